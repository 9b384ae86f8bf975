/*
 * Loads and downloads patient history data through ApiRepository, routing each result to its own
 * PatientHistoryCallback method; all failures go to showError. The two load methods build their
 * map from the user id and the selected patient id in SessionPrefs. The two download methods send
 * the caller's map unchanged.
 */
package app.api;

import com.britevan.tiacare_covid.models.PatientHistory;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.PatientHistoryCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class PatientHistoryRequests {
    private PatientHistoryCallback listener;

    public PatientHistoryRequests(PatientHistoryCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses the selected patient id, not the patient id the lab and record requests send, so it
     * reads whichever patient is currently selected.
     */
    public void loadHistoryList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        // The history response goes to onHistoryListLoaded.
        ApiRepository.getInstance().fetchPatientHistory(params, new ResponseCallback<PatientHistory>() {

            @Override
            public void handleResult(PatientHistory response) {
                listener.onHistoryListLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * The referral response is delivered through onHistorySaved.
     */
    public void downloadReferralDetails(HashMap<String, String> params) {
        ApiRepository.getInstance().downloadReferralDetails(params, new ResponseCallback<PatientHistory>() {

            @Override
            public void handleResult(PatientHistory response) {
                listener.onHistorySaved(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * Same parameters as loadHistoryList, but a different endpoint, with the result going to
     * onHealthRecordLoaded.
     */
    public void loadHealthRecord() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        ApiRepository.getInstance().fetchVitalHistory(params, new ResponseCallback<PatientHistory>() {

            @Override
            public void handleResult(PatientHistory response) {
                listener.onHealthRecordLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * Visit details arrive through onHistoryUpdated, which no other method here uses.
     */
    public void downloadVisitDetails(HashMap<String, String> params) {
        ApiRepository.getInstance().downloadVisitDetails(params, new ResponseCallback<PatientHistory>() {

            @Override
            public void handleResult(PatientHistory response) {
                listener.onHistoryUpdated(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }
}
