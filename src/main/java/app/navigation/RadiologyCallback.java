/*
 * Receives a loaded radiology order or an error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.RadiologyOrder;

public interface RadiologyCallback {
    void onRadiologyOrderLoaded(RadiologyOrder order);
    void showRadiologyError(String message);
}
