/*
 * Sends an inbox message as a multipart request, optionally with one attached file. The message
 * fields, plus the organization and session ids from SessionPrefs, are packed into JSON, encrypted
 * with AesCipher, and sent as the single app_data_json form field. Upload progress and the
 * resulting inbox go to the InboxCallback.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.constants.AppKeys;
import app.crypto.AesCipher;
import app.navigation.InboxCallback;
import app.session.SessionPrefs;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageSender {
    private InboxCallback listener;

    public MessageSender(InboxCallback listener) {
        this.listener = listener;
    }

    // Builds the encrypted JSON payload sent as "app_data_json"
    private String buildParams(String userId, String senderId,
                               String receiverId, String messageId,
                               String message) {
        // This empty value is returned when building or encrypting fails, because the catch only
        // prints the trace. The request is then still sent with an empty app_data_json.
        String jsonApiInput = "";
        try {
            AesCipher aesCipher = new AesCipher(AppKeys.TYPE_BASE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("msg_sender_id", senderId);
            jsonObject.put("msg_receiver_id", receiverId);
            jsonObject.put("message_id", messageId);
            jsonObject.put("organization_id", SessionPrefs.getOrganizationId());
            jsonObject.put("session_id", SessionPrefs.getSessionId());
            // An empty message is left out of the JSON, so a file-only message carries no message
            // key.
            if (!TextUtils.isEmpty(message))
                jsonObject.put("message", message);
            // Line breaks are stripped from the cipher output so the form field holds a single
            // line.
            jsonApiInput = aesCipher.encrypt(jsonObject.toString()).replace("\n", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonApiInput;
    }


    public void sendMessage(String userId, String senderId, String receiverId,
                            String messageId, String message, String filePath) {
        // Has one slot, which stays null when filePath is empty.
        MultipartBody.Part[] messageFileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePath)) {
            // Upload progress from the attachment is reported through onUnreadCount.
            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(filePath), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    listener.onUnreadCount(progress);
                }
            });
            messageFileParts[0] = AppUtils.createFormPart("message_file[]", filePath, fileBody);
        }
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("app_data_json", RequestBody.create(MultipartBody.FORM, buildParams(userId, senderId, receiverId, messageId, message)));
        ApiRepository.getInstance().saveInboxMessages(params, messageFileParts, new ResponseCallback<InboxMaster>() {

            @Override
            public void handleResult(InboxMaster response) {
                listener.onInboxLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showInboxError(errorMessage);
            }
        });
    }

}
