/*
 * Receives either the loaded alert messages or an error text, returning nothing.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.AlertsMessages;

public interface AlertsCallback {
    void onAlertsLoaded(AlertsMessages alerts);
    void showAlertError(String message);
}
