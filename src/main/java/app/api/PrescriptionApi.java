/*
 * Loads the prescriptions of the patient whose record is open in SessionPrefs, optionally filtered
 * by start date and doctor, and passes the result or error to a PrescriptionCallback.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.Prescription;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.PrescriptionCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class PrescriptionApi {

    private PrescriptionCallback view;

    public PrescriptionApi(PrescriptionCallback view) {
        this.view = view;
    }

    /**
     * Builds the filters and passes the Prescription result to onPrescriptionLoaded, or the error
     * text to showPrescriptionError.
     */
    public void loadPrescriptions(String startDate, String endDate, String doctorId) {
        HashMap<String, String> params = buildPrescriptionParams(startDate, endDate, doctorId);
        ApiRepository.getInstance().fetchPrescription(params, new ResponseCallback<Prescription>() {

            @Override
            public void handleResult(Prescription result) {
                view.onPrescriptionLoaded(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showPrescriptionError(message);
            }
        });
    }

    /**
     * An empty or null startDate or doctorId is left out of the request. doctorId is sent under
     * the key doctor_name.
     */
    private HashMap<String, String> buildPrescriptionParams(String startDate, String endDate, String doctorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getRecordPatientId());
        if (!TextUtils.isEmpty(startDate)) {
            params.put("start_date", startDate);
        }
        // end_date is always sent. When endDate is empty, it defaults to the date part of
        // AppUtils.getUtcTimestamp, read as yyyyMMddHHmmss and reformatted to yyyy-MM-dd.
        if (TextUtils.isEmpty(endDate)) {
            endDate = AppUtils.reformatDate("yyyyMMddHHmmss", AppUtils.getUtcTimestamp(), "yyyy-MM-dd");
        }
        params.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctorId)) {
            params.put("doctor_name", doctorId);
        }
        return params;
    }

}
