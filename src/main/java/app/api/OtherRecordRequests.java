/*
 * Fetches the patient's other records for a date range and an optional doctor, and forwards the
 * result or the error to an OtherRecordCallback. The filter is built the same way as in
 * LabOrderRequests, but without the status filter.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.OtherRecord;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.OtherRecordCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class OtherRecordRequests {
    OtherRecordCallback listener;

    public OtherRecordRequests(OtherRecordCallback listener) {
        this.listener = listener;
    }

    /**
     * Session id and patient id come from SessionPrefs and are always sent. Start date and doctor
     * name are sent only when non-empty.
     */
    private HashMap<String, String> buildRecordParams(String startDate, String endDate, String doctor) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getPatientId());
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate);
        // With no end date, the current UTC date in yyyy-MM-dd form is used. A missing start date
        // is simply left out.
        if (TextUtils.isEmpty(endDate))
            params.put("end_date", AppUtils.reformatDate("yyyyMMddHHmmss",
                    AppUtils.getUtcTimestamp(), "yyyy-MM-dd"));
        else
            params.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctor))
            params.put("doctor_name", doctor);
        return params;
    }

    public void fetchOtherRecords(String startDate, String endDate, String doctor) {
        ApiRepository.getInstance().fetchOtherRecord(buildRecordParams(startDate, endDate, doctor),
                new ResponseCallback<OtherRecord>() {

                    @Override
                    public void handleResult(OtherRecord response) {
                        listener.onOtherRecordLoaded(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showOtherRecordError(errorMessage);
                    }
                });
    }
}
