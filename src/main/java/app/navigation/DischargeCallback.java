/*
 * Receives a loaded discharge summary or an error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.DischargeSummary;

public interface DischargeCallback {
    void onDischargeSummaryLoaded(DischargeSummary summary);
    void showDischargeError(String message);
}
