/*
 * Uploads one chat file and passes the stored ChatMessage, progress and errors to a ChatCallback.
 * uploadChatFile builds a one-element multipart array around the file path, if there is one.
 * buildUploadFields supplies an encrypted JSON string of ids from SessionPrefs and the file type.
 * The repository sends both.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.constants.AppKeys;
import app.crypto.AesCipher;
import app.navigation.ChatCallback;
import app.session.SessionPrefs;

import java.io.File;

import org.json.JSONObject;
import okhttp3.MultipartBody;

public class ChatPresenter {

    private ChatCallback view;

    public ChatPresenter(ChatCallback view) {
        this.view = view;
    }

    public void uploadChatFile(String data, String type) {

        // The array always has one slot. If data is null or empty, the slot stays null and the
        // array is still sent.
        MultipartBody.Part[] parts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(data))
            parts[0] = AppUtils.createMultipartPart("media_file", data,
                    new ProgressRequestBody(1, new File(data),
                            new ProgressRequestBody.ProgressListener() {
                                @Override
                                public void onProgress(int percentage) {
                                    // Each progress percentage reported during the upload is
                                    // passed to the view's onUnreadCount.
                                    view.onUnreadCount(percentage);
                                }
                            }));

        // The encrypted fields are built at call time, so they carry the session and chat ids
        // current at the moment of the upload.
        ApiRepository.getInstance().uploadChatMessage(buildUploadFields(type), parts,
                new ResponseCallback<ChatMessage>() {
                    @Override
                    public void handleError(String error) {
                        view.showChatError(error);
                    }

                    @Override
                    public void handleUser(User user) {
                        CallbackUtils.dispatch(this, user);
                    }

                    @Override
                    public void handleResult(ChatMessage message) {
                        view.onMessageReceived(message);
                    }
                });
    }

    // Encrypts the session and chat ids for the upload; returns "" on failure
    private static String buildUploadFields(String fileType) {
        String param = "";
        try {
            // The cipher is built from AppKeys.TYPE_NODE. Its constructor, put and encrypt all sit
            // inside the try, so any of them failing leaves param at its initial value.
            AesCipher cipher = new AesCipher(AppKeys.TYPE_NODE);
            JSONObject object = new JSONObject();
            object.put("user_id", SessionPrefs.getUserId());
            object.put("session_id", SessionPrefs.getSessionId());
            object.put("sender_id", SessionPrefs.getSelectedUserId());
            object.put("receiver_id", SessionPrefs.getChatReceiverId());
            object.put("broadcast_id", SessionPrefs.getChatId());
            object.put("file_type", fileType);

            // Line breaks are removed from the cipher output so the field is sent as a single
            // line.
            param = cipher.encrypt(object.toString()).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

}
