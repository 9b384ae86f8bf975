/*
 * Sends single-file document uploads and fetches upload history for a screen that implements
 * PatientRecordCallback. uploadDocument encrypts the form fields into one string with
 * buildUploadForm and attaches at most one file part, whose upload progress goes to onUnreadCount.
 * Both are handed to ApiRepository together. fetchUploads forwards caller-built parameters and
 * gives the returned record list to onRecordsLoaded. Errors from either call go to
 * showPresetError.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.PatientRecord;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.crypto.AesCipher;
import app.navigation.PatientRecordCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import okio.Buffer;

public class DocumentUploadApi {


    /**
     * Package-private receiver for results, errors and upload progress. It is set only by the
     * constructor.
     */
    PatientRecordCallback view;

    public DocumentUploadApi(PatientRecordCallback view) {
        this.view = view;
    }


    //region Build Form with Progress
    private static String buildUploadForm(String title, String patientId, String description, String patientRecordId, String fileNo, String categoryId) {
        String encrypted = "";
        try {
            AesCipher cipher = new AesCipher("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", SessionPrefs.getUserId());
            builder.add("session_id", SessionPrefs.getSessionId());
            builder.add("patient_id", patientId);
            builder.add("title", title);
            builder.add("description", description);
            // upload_date is the current local time converted to UTC, using the yyyy-MM-dd
            // HH:mm:ss pattern for both input and output.
            builder.add("upload_date", AppUtils.convertLocalToUtc("yyyy-MM-dd HH:mm:ss", AppUtils.currentDateTime(), "yyyy-MM-dd HH:mm:ss"));
            builder.add("document_type", categoryId);
            builder.add("session_id", SessionPrefs.getSessionId());
            builder.add("user_id", SessionPrefs.getUserId());
            builder.add("type", fileNo);
            // fileNo is sent as "type". Only the value "update" also carries upload_id, so any
            // other type omits patientRecordId.
            if (fileNo.contentEquals("update")) {
                builder.add("upload_id", patientRecordId);
            }

            FormBody body = builder.build();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Newlines are removed from the cipher output so the result is a single line.
            encrypted = cipher.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }


    public void uploadDocument(String patientId, String description,
                               String title, String mediaPath,
                               String patientRecordId, String fileNo, final String categoryId) {
        // One slot only. A non-empty mediaPath fills it; an empty or null path leaves the slot
        // null, and the array is still passed on.
        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(mediaPath)) {
            fileParts[0] = AppUtils.createFormPart("file_upload[]", mediaPath, new ProgressRequestBody(1, new File(mediaPath), new ProgressRequestBody.ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    // Each progress value is forwarded to the view as it is reported, so the
                    // screen can show live upload progress.
                    view.onUnreadCount(progress);
                }
            }));
        }
        ApiRepository.getInstance().uploadDocument(buildUploadForm(title, patientId, description, patientRecordId, fileNo, categoryId), fileParts, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                // The raw callback delivers Object, and the cast assumes a String result.
                onStringResult((String) model);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showPresetError(errorMessage);
            }

            public void onStringResult(String submitResult) {
                // On success, the response text is passed to showRecordError.
                view.showRecordError(submitResult);
            }
        });
    }

    /**
     * params is sent as given; no session fields are added here.
     */
    public void fetchUploads(HashMap<String, String> params) {
        ApiRepository.getInstance().fetchUploadHistory(params, new ResponseCallback<PatientRecord>() {

            @Override
            public void handleResult(PatientRecord result) {
                view.onRecordsLoaded(result.getRecordArrayList());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showPresetError(errorMessage);
            }
        });
    }


}
