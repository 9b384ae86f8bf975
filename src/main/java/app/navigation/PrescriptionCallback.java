/*
 * Receives a loaded prescription or an error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Prescription;

public interface PrescriptionCallback {
    void onPrescriptionLoaded(Prescription prescription);
    void showPrescriptionError(String message);
}
