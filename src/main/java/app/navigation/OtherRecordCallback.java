/*
 * Receives a loaded other-record object or an error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.OtherRecord;

public interface OtherRecordCallback {
    void onOtherRecordLoaded(OtherRecord otherRecord);
    void showOtherRecordError(String message);
}
