/*
 * Pairs an AppointmentListView with an appointment, slot set, doctor, member appointment, preset,
 * list or message in static methods whose bodies hold no statements. Calling any of them therefore
 * leaves the view untouched and cannot throw, whatever is passed, nulls included. The methods are
 * called on the class, as AppointmentsHelper.showDoctor(view, doctor), since none needs an
 * instance.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

/** Empty static handlers for {@link AppointmentListView}. */
public final class AppointmentsHelper {

    public static void showAppointment(AppointmentListView view, Appointment appointment) {
    }

    public static void showAppointmentSlots(AppointmentListView view, AppointmentSlots data) {
    }

    public static void showDoctor(AppointmentListView view, Doctor doctor) {
    }

    public static void showMemberAppointment(AppointmentListView view, MemberAppointment appointment) {
    }

    public static void showMemberAppointmentState(AppointmentListView view, MemberAppointment appointment, boolean showCloseButton) {
    }

    public static void showSpinnerPreset(AppointmentListView view, SpinnerPreset data) {
    }

    /**
     * Shares the (view, String) shape with hideAppointmentMessage and clearAppointmentMessage, so
     * a caller can switch among the three without changing its arguments.
     */
    public static void showAppointmentMessage(AppointmentListView view, String msg) {
    }

    /**
     * ArrayList<?> accepts a list of any element type, such as ArrayList<Doctor> or
     * ArrayList<SpinnerPreset>, without a cast.
     */
    public static void showAppointmentList(AppointmentListView view, ArrayList<?> data) {
    }

    public static void hideAppointment(AppointmentListView view, Appointment appointment) {
    }

    public static void hideAppointmentList(AppointmentListView view, ArrayList<?> data) {
    }

    public static void hideDoctor(AppointmentListView view, Doctor doctor) {
    }

    public static void hideAppointmentMessage(AppointmentListView view, String msg) {
    }

    public static void clearAppointmentMessage(AppointmentListView view, String msg) {
    }

    public static void removeAppointment(AppointmentListView view, Appointment appointment) {
    }
}
