/*
 * Receives patient records, an unread count, or record and preset error texts.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.PatientRecord;

import java.util.ArrayList;

public interface PatientRecordCallback {
    void onRecordsLoaded(ArrayList<PatientRecord> records);
    void onUnreadCount(int count);
    void showRecordError(String message);
    void showPresetError(String message);
}
