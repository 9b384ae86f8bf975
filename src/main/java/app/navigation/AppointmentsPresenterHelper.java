/*
 * Static methods that pair an AppointmentsCallback with a list, appointment, call, family member,
 * patient details, registration result or message text. No method body holds a statement, so no
 * call reaches the callback and any argument, null included, is accepted. They are invoked through
 * the class name, with no instance.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;

import java.util.ArrayList;

/** Empty static handlers for {@link AppointmentsCallback}. */
public final class AppointmentsPresenterHelper {

    /**
     * Overloaded with the String version further down. For showAppointmentsList(cb, list) Java
     * binds to this one, and for showAppointmentsList(cb, "text") it binds to the String one. A
     * bare null second argument fits both, which the compiler rejects as ambiguous until it is
     * cast.
     */
    public static void showAppointmentsList(AppointmentsCallback callback, ArrayList<?> result) {}

    public static void showAppointmentDetails(AppointmentsCallback callback, Appointment response) {}

    public static void showCall(AppointmentsCallback callback, AppointmentCall response) {}

    public static void showFamilyMember(AppointmentsCallback callback, FamilyMemberMaster response) {}

    public static void showPatientDetails(AppointmentsCallback callback, PatientMasterInfoDetails response) {}

    public static void showRegisteredPatient(AppointmentsCallback callback, RegisterPatient response) {}

    public static void showAppointmentsMessage(AppointmentsCallback callback, String message) {}

    /**
     * Takes a message with a boolean flag in one call, the same shape as the onStatusUpdated
     * callback method.
     */
    public static void showAppointmentsState(AppointmentsCallback callback, String message, boolean error) {}

    public static void hidePatientDetails(AppointmentsCallback callback, PatientMasterInfoDetails response) {}

    public static void hideAppointmentsMessage(AppointmentsCallback callback, String message) {}

    public static void hideAppointmentsList(AppointmentsCallback callback, ArrayList<?> result) {}

    public static void clearAppointmentsMessage(AppointmentsCallback callback, String message) {}

    public static void refreshAppointmentsMessage(AppointmentsCallback callback, String message) {}

    public static void dismissAppointmentsMessage(AppointmentsCallback callback, String message) {}
    /**
     * This and showProgressMessage share the (callback, String) shape, so they can be swapped
     * without touching the arguments.
     */
    public static void showAppointmentsProgress(AppointmentsCallback callback, String message) {}
    public static void showProgressMessage(AppointmentsCallback callback, String message) {}
    public static void refreshAppointments(AppointmentsCallback callback, AppointmentCall response) {}
    public static void refreshAppointmentsList(AppointmentsCallback callback, Appointment response) {}
    public static void showAppointmentForms(AppointmentsCallback callback, ArrayList<?> result) {}
    /**
     * load_forms takes exactly the same parameters as showAppointmentForms, so either name accepts
     * the same list.
     */
    public static void load_forms(AppointmentsCallback callback, ArrayList<?> result) {}
    public static void showAppointmentsList(AppointmentsCallback callback, String message) {}
}
