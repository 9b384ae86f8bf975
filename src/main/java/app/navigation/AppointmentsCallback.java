/*
 * Lists the outcomes an appointment workflow reports. These are progress, message, toast, dialog
 * and warning texts, saved or deleted appointments, patient lists and details, and call and
 * family-member data. Forms and registration results are reported too. All methods are abstract
 * and void, so an implementer must define each one.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;

import java.util.ArrayList;

public interface AppointmentsCallback {
    void showProgress(String msg);
    void showMessage(String msg);
    void showToast(String msg);
    void showDialog(String msg);
    void showWarning(String msg);
    void onAppointmentSaved(Appointment appointmentDetail);
    void onDeleted(String msg);
    void showPatients(ArrayList<Patient> data);
    void onCallLoaded(AppointmentCall detail);
    /**
     * Matches VitalsCallback.onStatusUpdated(String, boolean) exactly, so a class implementing
     * both interfaces answers both through one method.
     */
    void onStatusUpdated(String msg, boolean isError);
    void onFamilyMemberLoaded(FamilyMemberMaster data);
    void showPatientInfo(PatientMasterInfoDetails data);
    void onPatientDetailsLoaded(PatientMasterInfoDetails detail);
    void showForms(ArrayList<FormModel> formModels);
    void onPatientRegistered(RegisterPatient data);
}
