/*
 * Receives patient history on load, update, save or list load. Each of these takes the same
 * PatientHistory type, so the method called tells which case occurred.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.PatientHistory;

public interface PatientHistoryCallback {
    void onHealthRecordLoaded(PatientHistory history);
    void onHistoryUpdated(PatientHistory history);
    void onHistorySaved(PatientHistory history);
    void onHistoryListLoaded(PatientHistory history);
    /**
     * Same showError(String) signature as several sibling interfaces, so one implementation can
     * serve them all.
     */
    void showError(String msg);
}
