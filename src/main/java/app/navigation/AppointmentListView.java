/*
 * Declares what an appointment screen must handle. The data cases are appointments, slots,
 * doctors, member appointments, case lists and presets. The text cases are error, network-failure,
 * empty-state and warning messages. Every method is void, so results flow only into the
 * implementer.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public interface AppointmentListView {
    /**
     * Six other interfaces here declare this same showError(String) signature, so one class
     * implementing several of them satisfies all with a single method.
     */
    void showError(String msg);
    void onNetworkError(String msg);
    void showEmptyState(String msg);
    void onAppointmentLoaded(Appointment data);
    void onSlotsLoaded(AppointmentSlots data);
    void onDoctorLoaded(Doctor data);
    void onMemberAppointmentLoaded(MemberAppointment data);
    void onMemberAppointmentUpdated(MemberAppointment data, boolean canCheckout);
    void onPresetLoaded(SpinnerPreset data);
    void onWarning(String msg);
    void onDoctorsCaseListLoaded(Appointment data);
    void onPresetsLoaded(ArrayList<SpinnerPreset> data);
    void onAppointmentRequestSent(Doctor data);
    void showPresetList(ArrayList<SpinnerPreset> data);
}
