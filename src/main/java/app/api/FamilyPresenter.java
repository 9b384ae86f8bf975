/*
 * Fetches the current user's relationship presets and uploads one file through one of two
 * repository calls, handing the outcomes to the PresetCallback given at construction. Each request
 * gets an anonymous ResponseCallback whose handlers split the reply: a result or an error message
 * goes to the view, and a User goes to CallbackUtils.dispatchUser. The two upload methods build a
 * one-slot multipart array the same way but differ in how the path is read and whether progress
 * reaches the view.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.PresetCallback;
import app.session.SessionPrefs;

import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;

/**
 * Presenter that loads the family member presets and uploads files,
 * reporting results to the PresetCallback view.
 */
public class FamilyPresenter {

    /**
     * Set once by the constructor and read by the result, error and progress handlers. The
     * presenter keeps no other state, so its calls do not depend on one another.
     */
    private PresetCallback view;

    public FamilyPresenter(PresetCallback view) {
        this.view = view;
    }

    public void loadFamilyMembers() {
        HashMap<String, String> map = new HashMap<>();
        // The request map holds a single entry, the user id read from SessionPrefs when the method
        // runs, so whichever session is current at call time decides the list.
        map.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchRelationshipList(map, new ResponseCallback<FamilyMemberMaster>() {
            @Override
            public void handleResult(FamilyMemberMaster master) {
                // Only the spinner presets leave this callback; the rest of the FamilyMemberMaster
                // is not passed to the view.
                view.onPresetsReceived(master.getSpinnerPresets());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showError(message);
            }
        });
    }

    public void uploadFile(String fileTag, String data) {
        // addDependentDetails runs even when data is empty, receiving an array whose only slot is
        // then null.
        MultipartBody.Part[] filePart = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(data)) {
            ProgressRequestBody fileBody = new ProgressRequestBody(1,
                    new File(data), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int percentage) {
                    // Upload progress percentages are reported through onUnreadCount, the only
                    // progress outlet this presenter uses.
                    view.onUnreadCount(percentage);
                }
            });
            filePart[0] = AppUtils.createFormPart("file_upload[]", data, fileBody);
        }
        ApiRepository.getInstance().addDependentDetails(fileTag, filePart, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                view.onSuccess(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showError(message);
            }
        });
    }

    public void uploadFileFromUri(String fileTag, String data) {
        // The string is parsed as a URI and only its path becomes the File, so a plain path such
        // as "/sdcard/a.jpg" also works. Empty data or a URI without a path sends no file.
        String path = TextUtils.isEmpty(data) ? null : Uri.parse(data).getPath();
        MultipartBody.Part[] filePart = new MultipartBody.Part[1];
        if (path != null) {
            ProgressRequestBody fileBody = new ProgressRequestBody(1,
                    new File(path), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int percentage) {
                    // progress is not shown for this upload
                }
            });
            filePart[0] = AppUtils.createFormPart("file_upload[]", data, fileBody);
        }
        ApiRepository.getInstance().editProfile(fileTag, filePart, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                view.onSuccess(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showError(message);
            }
        });
    }

}
