/*
 * Fetches a page of the doctor directory for the given params and passes the doctor list to a
 * DoctorListCallback. The fetchNext flag is captured and returned unchanged with the list. The
 * response must be non-null because the list is read from it.
 */
package app.api;

import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.DoctorListCallback;

import java.util.HashMap;

public class DoctorPresenter {

    private DoctorListCallback view;

    public DoctorPresenter(DoctorListCallback view) {
        this.view = view;
    }

    public void loadDoctors(HashMap<String, String> params, boolean fetchNext) {
        ApiRepository.getInstance().fetchDoctorDirectory(params, new ResponseCallback<Doctor>() {
            @Override
            public void handleError(String error) {
                view.showError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Doctor doctor) {
                // fetchNext comes back alongside the list, so the view can tell whether this
                // result is a further page or a fresh load.
                view.onDoctorsLoaded(doctor.getDoctorArrayList(), fetchNext);
            }
        });
    }
}
