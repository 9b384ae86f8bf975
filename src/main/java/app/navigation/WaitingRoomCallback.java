/*
 * Declares what a waiting-room screen must handle: presets, intake heads, a doctor, intake form
 * data, a patient, and a total count. It also covers success, warning and error texts. All methods
 * are void and abstract, so every one must be implemented.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import java.util.ArrayList;

public interface WaitingRoomCallback {
    void onWaitingPresets(ArrayList<SpinnerPreset> list);
    void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> heads);
    void onWaitingDoctorLoaded(Doctor doctor);
    void onIntakeFormLoaded(WaitingIntakeFormData data);
    void onWaitingPatientLoaded(WaitingRoomPatient data);
    void onWaitingCount(int total);
    /**
     * onSuccess(String) also appears on PresetCallback, so one implementation can serve both
     * interfaces.
     */
    void onSuccess(String message);
    void showWaitingWarning(String message);
    void showError(String message);
}
