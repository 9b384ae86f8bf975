/*
 * Wraps the document endpoints of ApiRepository for a screen that implements
 * SpinnerPresetCallback. It loads document types as spinner presets and sends new or edited
 * document records as multipart requests. addDocument and updateDocument share buildDocumentParts
 * for the text fields and build one file part per path. In every callback, User objects go to
 * CallbackUtils.dispatch and errors go to showPresetError; a successful save ends in
 * onPresetsCleared.
 */
package app.api;

import com.britevan.tiacare_covid.models.Document;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.SpinnerPresetCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DocumentApi {

    /**
     * Receives every result and error. It is set once in the constructor and then called from
     * inside the asynchronous repository callbacks.
     */
    private SpinnerPresetCallback view;

    public DocumentApi(SpinnerPresetCallback view) {
        this.view = view;
    }

    /**
     * Builds the text fields of the multipart form, keyed by field name. Session and patient ids
     * are read from SessionPrefs at call time, so they follow the current session. A null argument
     * would throw at RequestBody creation or at isEmpty.
     */
    private HashMap<String, RequestBody> buildDocumentParts(String patientRecordName, String patientRecordDoc,
                                                            String patientRecordDate, String DocumentTypeId) {
        HashMap<String, RequestBody> props = new HashMap<>();
        props.put("title", RequestBody.create(MultipartBody.FORM, patientRecordName));
        props.put("doctor_name", RequestBody.create(MultipartBody.FORM, patientRecordDoc));
        props.put("session_id", RequestBody.create(MultipartBody.FORM, SessionPrefs.getSessionId()));
        props.put("patient_id", RequestBody.create(MultipartBody.FORM, SessionPrefs.getPatientId()));
        props.put("upload_date", RequestBody.create(MultipartBody.FORM, patientRecordDate));
        // resultTypeId is sent only for a non-empty id, so an empty id leaves the field out
        // instead of sending a blank value.
        if (!DocumentTypeId.isEmpty()) {
            props.put("resultTypeId", RequestBody.create(MultipartBody.FORM, DocumentTypeId));
        }
        return props;
    }

    /**
     * Requests the document model and gives its document type list to the view as spinner presets.
     */
    public void loadDocumentTypes() {
        ApiRepository.getInstance().fetchDocument(new ResponseCallback<Document>() {

            @Override
            public void handleResult(Document result) {
                view.onSpinnerPresetsLoaded(result.getDocumentTypes());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showPresetError(message);
            }
        });
    }

    /**
     * Sends a new document record with zero or more files. An empty list sends a zero-length part
     * array alongside the text fields.
     */
    public void addDocument(String patientRecordName, String patientRecordDoc, String patientRecordDate, String DocumentTypeId, ArrayList<String> mediaPathList) {
        int fileCount = mediaPathList.size();
        MultipartBody.Part[] fileParts = new MultipartBody.Part[fileCount];
        if (mediaPathList.size() > 0) {
            for (int i = 0; i < mediaPathList.size(); i++) {
                // Each path is opened as a File and wrapped in a ProgressRequestBody whose
                // listener does nothing, so upload progress is not reported to the view.
                fileParts[i] = AppUtils.createMultipartPart("file_upload[]", mediaPathList.get(i), new ProgressRequestBody(fileCount, new File(mediaPathList.get(i)), progress -> { }));
            }
        }
        // The raw ResponseCallback delivers its result as Object, and handleResult casts it to
        // String. The submit text itself is not used; success only clears the presets.
        ApiRepository.getInstance().addDocument(buildDocumentParts(patientRecordName, patientRecordDoc, patientRecordDate, DocumentTypeId), fileParts, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                view.showPresetError(message);
            }

            public void onStringResult(String submitResult) {
                view.onPresetsCleared();
            }
        });
    }

    /**
     * Same request shape as addDocument, built the same way, but sent to the repository's update
     * endpoint.
     */
    public void updateDocument(String patientRecordName, String patientRecordDoc, String patientRecordDate, String DocumentTypeId, ArrayList<String> mediaPathList) {
        final int fileCount = mediaPathList.size();
        MultipartBody.Part[] fileParts = new MultipartBody.Part[fileCount];
        if (mediaPathList.size() > 0) {
            for (int i = 0; i < mediaPathList.size(); i++) {
                fileParts[i] = AppUtils.createMultipartPart("file_upload[]", mediaPathList.get(i), new ProgressRequestBody(fileCount, new File(mediaPathList.get(i)), progress -> { }));
            }
        }
        ApiRepository.getInstance().updateDocument(buildDocumentParts(patientRecordName, patientRecordDoc, patientRecordDate, DocumentTypeId), fileParts, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                // As in addDocument, the cast assumes the repository delivers a String here.
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                view.showPresetError(message);
            }

            public void onStringResult(String submitResult) {
                view.onPresetsCleared();
            }
        });
    }

}
