/*
 * Reports a loaded lab order, an upload result, a cleared state, or a preset error text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.models.LabOrderUpload;

public interface LabOrderCallback {
    void onLabOrderLoaded(LabOrder labOrder);
    void onLabOrderUploaded(LabOrderUpload upload);
    void onLabOrderCleared();
    /**
     * Shares this exact signature with PatientRecordCallback and SpinnerPresetCallback, so one
     * implementation serves all three.
     */
    void showPresetError(String msg);
}
