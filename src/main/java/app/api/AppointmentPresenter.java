/*
 * Connects an AppointmentListView to the ApiRepository singleton for booking, rescheduling,
 * cancelling and listing appointments, slots, doctors and specialities. Each public method sends
 * one repository request with an anonymous ResponseCallback that routes its outcome back to the
 * view. Every callback passes a User to CallbackUtils.dispatch, and most report errors with
 * showError. The view field is the only state, and the presenter imposes no order on requests, so
 * overlapping calls answer independently.
 */
package app.api;

import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AppointmentListView;

import java.util.HashMap;

public class AppointmentPresenter {

    /**
     * Set once in the constructor; every response reaches the screen through this reference.
     */
    private AppointmentListView view;

    public AppointmentPresenter(AppointmentListView view) {
        this.view = view;
    }

    /**
     * Takes no params. A failure goes to showEmptyState instead of showError, so the view shows
     * its empty state with the error text.
     */
    public void loadVisitReasons() {
        ApiRepository.getInstance().fetchAppointmentReasons(new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleError(String error) {
                view.showEmptyState(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(SpinnerPreset data) {
                view.onPresetLoaded(data);
            }
        });
    }

    /**
     * Several requests end in onMemberAppointmentLoaded: this one, createMultipleBooking,
     * makeBookingWithoutSlot, rescheduleMultipleBooking and rescheduleAppointment. The view cannot tell
     * which request answered.
     */
    public void loadMemberAppointment(HashMap<String, String> params) {
        // Sends the params through makeBooking, and the booking result comes back as a
        // MemberAppointment.
        ApiRepository.getInstance().makeBooking(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentLoaded(data);
            }
        });
    }

    public void loadMemberAppointmentWithFlag(HashMap<String, String> params, boolean isEdit) {
        // isEdit is captured by the callback and passed back unchanged with the history result, so
        // the view knows which mode made the request.
        ApiRepository.getInstance().fetchAppointmentHistory(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentUpdated(data, isEdit);
            }
        });
    }

    /**
     * On success the server's text goes to onWarning through the callback's own showWarning
     * helper, not to an error path.
     */
    public void cancelAppointment(HashMap<String, String> params) {
        ApiRepository.getInstance().cancelAppointment(params, new ResponseCallback<String>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(String data) {
                showWarning(data);
            }

            // Local to this anonymous callback, so only handleResult above can reach it.
            public void showWarning(String warning) {
                view.onWarning(warning);
            }
        });
    }

    public void removeBookingRequest(HashMap<String, String> params) {
        // Same result path as cancelAppointment; only the repository request differs.
        ApiRepository.getInstance().removeBookingRequest(params, new ResponseCallback<String>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(String data) {
                showWarning(data);
            }

            public void showWarning(String warning) {
                view.onWarning(warning);
            }
        });
    }

    public void createMultipleBooking(HashMap<String, String> params) {
        // The created bookings arrive as one MemberAppointment on onMemberAppointmentLoaded.
        ApiRepository.getInstance().createMultipleBooking(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentLoaded(data);
            }
        });
    }

    public void fetchDoctorsCaseList(HashMap<String, String> params) {
        // The whole Appointment from the case-list request is passed to onDoctorsCaseListLoaded
        // without being unpacked.
        ApiRepository.getInstance().fetchDoctorsCaseList(params, new ResponseCallback<Appointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Appointment data) {
                view.onDoctorsCaseListLoaded(data);
            }
        });
    }

    /**
     * Both this and loadSpecialities read getSpecialityData() from an Appointment. This
     * one delivers to onPresetsLoaded and the other to showPresetList. The response must be
     * non-null.
     */
    public void loadSpecialityData(HashMap<String, String> params) {
        // Although this uses the doctors-list request, only the speciality data is kept and the
        // rest of the response is dropped.
        ApiRepository.getInstance().fetchDoctorsList(params, new ResponseCallback<Appointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Appointment appointment) {
                view.onPresetsLoaded(appointment.getSpecialityData());
            }
        });
    }

    public void loadAppointmentSlots(HashMap<String, String> params) {
        // The slots object goes to onSlotsLoaded as received.
        ApiRepository.getInstance().fetchAppointmentSlots(params, new ResponseCallback<AppointmentSlots>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(AppointmentSlots data) {
                view.onSlotsLoaded(data);
            }
        });
    }

    public void loadSpecialities(HashMap<String, String> params) {
        // Uses the speciality-list request and passes only getSpecialityData() on.
        ApiRepository.getInstance().fetchSpecialityList(params, new ResponseCallback<Appointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Appointment appointment) {
                view.showPresetList(appointment.getSpecialityData());
            }
        });
    }

    public void loadAppointmentDetails(HashMap<String, String> params) {
        // Uses the available-time-slots request and passes the full Appointment to
        // onAppointmentLoaded.
        ApiRepository.getInstance().fetchAvailableTimeSlots(params, new ResponseCallback<Appointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Appointment appointment) {
                view.onAppointmentLoaded(appointment);
            }
        });
    }

    public void loadBookingDetails(HashMap<String, String> params) {
        // The doctor's booking status comes back as a Doctor and is passed to onDoctorLoaded.
        ApiRepository.getInstance().fetchDoctorBookingStatus(params, new ResponseCallback<Doctor>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Doctor data) {
                view.onDoctorLoaded(data);
            }
        });
    }

    public void makeBookingWithoutSlot(HashMap<String, String> params) {
        // Books without choosing a slot; the result joins the other booking results on
        // onMemberAppointmentLoaded.
        ApiRepository.getInstance().makeBookingWithoutSlot(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentLoaded(data);
            }
        });
    }

    public void rescheduleMultipleBooking(HashMap<String, String> params) {
        // Rescheduled bookings come back as one MemberAppointment on onMemberAppointmentLoaded.
        ApiRepository.getInstance().rescheduleMultipleBooking(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentLoaded(data);
            }
        });
    }

    public void createAppointment(HashMap<String, String> params) {
        // Sends the params through the repository's rescheduleAppointment request and passes the
        // result to onMemberAppointmentLoaded.
        ApiRepository.getInstance().rescheduleAppointment(params, new ResponseCallback<MemberAppointment>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(MemberAppointment data) {
                view.onMemberAppointmentLoaded(data);
            }
        });
    }

    public void sendAppointmentRequest(HashMap<String, String> params) {
        ApiRepository.getInstance().sendAppointmentRequest(params, new ResponseCallback<Doctor>() {
            @Override
            public void handleError(String error) {
                // The only method here that reports failure through onNetworkError instead of
                // showError.
                view.onNetworkError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Doctor data) {
                view.onAppointmentRequestSent(data);
            }
        });
    }
}
