/*
 * Loads radiology orders for the patient whose record is open in SessionPrefs, with optional date,
 * doctor and status filters, and passes the result or error to a RadiologyCallback.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.RadiologyOrder;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.RadiologyCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class RadiologyOrderApi {


    private RadiologyCallback view;

    public RadiologyOrderApi(RadiologyCallback view) {
        this.view = view;
    }

    /**
     * Builds the filters and passes the RadiologyOrder result to onRadiologyOrderLoaded, or the
     * error text to showRadiologyError.
     */
    public void loadRadiologyOrders(String startDate, String endDate, String doctor, String statusType) {
        HashMap<String, String> params = buildRadiologyParams(startDate, endDate, doctor, statusType);
        ApiRepository.getInstance().fetchRadiologyOrder(params, new ResponseCallback<RadiologyOrder>() {

            @Override
            public void handleResult(RadiologyOrder result) {
                view.onRadiologyOrderLoaded(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showRadiologyError(message);
            }
        });
    }

    /**
     * start_date, doctor_name and result_status are sent only when their arguments are non-empty,
     * so empty filters are left out of the request.
     */
    private HashMap<String, String> buildRadiologyParams(String startDate, String endDate, String doctor, String statusType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getRecordPatientId());
        if (!TextUtils.isEmpty(startDate)) {
            params.put("start_date", startDate);
        }
        // end_date is always sent. An empty endDate defaults to the date part of
        // AppUtils.getUtcTimestamp, read as yyyyMMddHHmmss and reformatted to yyyy-MM-dd, matching
        // the prescription filters.
        if (TextUtils.isEmpty(endDate)) {
            endDate = AppUtils.reformatDate("yyyyMMddHHmmss", AppUtils.getUtcTimestamp(), "yyyy-MM-dd");
        }
        params.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctor)) {
            params.put("doctor_name", doctor);
        }
        if (!TextUtils.isEmpty(statusType)) {
            params.put("result_status", statusType);
        }
        return params;
    }

}
