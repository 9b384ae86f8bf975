/*
 * Fetches, deletes and uploads lab orders, sending each outcome to a LabOrderCallback.
 * fetchLabOrders builds its filter map from SessionPrefs and its optional arguments, while the
 * other two methods pass caller-built maps straight to ApiRepository. Every failure goes to
 * showPresetError.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.models.LabOrderUpload;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.LabOrderCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class LabOrderRequests {
    private LabOrderCallback listener;

    public LabOrderRequests(LabOrderCallback listener) {
        this.listener = listener;
    }

    /**
     * Session id and patient id are always present in the filter. Start date, doctor and status
     * are added only when non-empty.
     */
    private HashMap<String, String> buildLabOrderParams(String startDate,
                                                        String endDate, String doctor,
                                                        String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getPatientId());
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate);
        // An empty or null end date defaults to the current UTC timestamp, read in yyyyMMddHHmmss
        // form and rewritten as a yyyy-MM-dd date, so every query has an upper bound. The start
        // date gets no default.
        if (TextUtils.isEmpty(endDate))
            params.put("end_date", AppUtils.reformatDate("yyyyMMddHHmmss",
                    AppUtils.getUtcTimestamp(), "yyyy-MM-dd"));
        else
            params.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctor))
            params.put("doctor_name", doctor);
        if (!TextUtils.isEmpty(status))
            params.put("result_status", status);
        return params;
    }

    public void fetchLabOrders(String startDate, String endDate,
                               String doctor, String status) {
        ApiRepository.getInstance().fetchLabOrder(buildLabOrderParams(startDate, endDate,
                doctor, status), new ResponseCallback<LabOrder>() {

            @Override
            public void handleResult(LabOrder response) {
                listener.onLabOrderLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showPresetError(errorMessage);
            }
        });
    }

    /**
     * The response text is ignored; success only triggers onLabOrderCleared.
     */
    public void deleteTestResults(HashMap<String, String> params) {
        ApiRepository.getInstance().deleteTestResults(params, new ResponseCallback<String>() {

            @Override
            public void handleResult(String response) {
                listener.onLabOrderCleared();
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showPresetError(errorMessage);
            }
        });
    }

    /**
     * Passes the caller's map unchanged and hands the upload result to onLabOrderUploaded.
     */
    public void fetchLabOrderUpload(HashMap<String, String> params) {
        ApiRepository.getInstance().fetchLabOrderUpload(params, new ResponseCallback<LabOrderUpload>() {

            @Override
            public void handleResult(LabOrderUpload response) {
                listener.onLabOrderUploaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showPresetError(errorMessage);
            }
        });
    }
}
