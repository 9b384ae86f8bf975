/*
 * Loads discharge summaries for the current session's patient over an optional date range and
 * doctor name, and passes the result or error to a DischargeCallback. buildDischargeParams turns
 * the optional filters into the request map, and loadDischargeSummaries sends it through the
 * repository.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.DischargeSummary;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.DischargeCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class DischargePresenter {

    private DischargeCallback view;

    public DischargePresenter(DischargeCallback view) {
        this.view = view;
    }

    private HashMap<String, String> buildDischargeParams(String fromDate, String toDate, String docName) {
        // session_id and patient_id are always sent, read from SessionPrefs at call time.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getPatientId());
        // Optional filters are left out of the map entirely when null or empty, instead of being
        // sent blank.
        if (!TextUtils.isEmpty(fromDate))
            params.put("start_date", fromDate);
        // end_date is always present. Without toDate it defaults to the current UTC date: a
        // yyyyMMddHHmmss stamp is reformatted to just its yyyy-MM-dd part.
        if (TextUtils.isEmpty(toDate))
            params.put("end_date", AppUtils.reformatDate("yyyyMMddHHmmss", AppUtils.getUtcTimestamp(),"yyyy-MM-dd"));
        else
            params.put("end_date", toDate);
        if (!TextUtils.isEmpty(docName))
            params.put("doctor_name", docName);

        return params;
    }

    public void loadDischargeSummaries(String fromDate, String toDate, String docName) {
        ApiRepository.getInstance().fetchDischargeSummary(buildDischargeParams(fromDate, toDate, docName),
                new ResponseCallback<DischargeSummary>() {
                    @Override
                    public void handleError(String error) {
                        view.showDischargeError(error);
                    }

                    @Override
                    public void handleUser(User user) {
                        CallbackUtils.dispatch(this, user);
                    }

                    @Override
                    public void handleResult(DischargeSummary summary) {
                        view.onDischargeSummaryLoaded(summary);
                    }
                });
    }
}
