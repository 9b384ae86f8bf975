/*
 * Wraps the app's account, configuration and file endpoints. Each public method builds request
 * parameters or multipart parts, calls ApiRepository, and forwards the outcome to the UserCallback
 * given to the constructor. Session values such as the session id, user id, device token and app
 * code are read from or written to SessionPrefs. Downloads go through the system DownloadManager
 * into a HealthVault folder under Downloads, and isFileDownloaded checks for the same file name on
 * disk. Public methods return nothing, so results reach the listener only through the
 * ResponseCallback handlers.
 */
package app.api;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.Images;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import android.util.Base64;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.UserCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

public class AppRequests {
    /**
     * Receives every result and error from the requests below. It is never null-checked, so a null
     * listener fails when a callback fires.
     */
    private UserCallback listener;
    /**
     * Reassigned from the download service on each downloadFile call, and stays null until the
     * first download on this instance.
     */
    public DownloadManager downloadManager;

    public AppRequests(UserCallback listener) {
        this.listener = listener;
    }


    /**
     * Session pair shared by calls that only need to identify the logged-in user, such as logout.
     */
    private HashMap<String, String> buildSessionParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("user_id", SessionPrefs.getUserId());
        return params;
    }

    /**
     * The user name is sent under the key email, and the FCM token from SessionPrefs is added as
     * device_token. The remaining three values are fixed constants.
     */
    private HashMap<String, String> buildLoginParams(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", username);
        params.put("password", password);
        params.put("device_token", SessionPrefs.getFcmToken());
        params.put("app_type", "Cart");
        params.put("device_type", "0");
        params.put("app_name", "brightclinic");
        return params;
    }

    /**
     * Both outcomes go to error-style callbacks: a success response text is shown through
     * showUserError, and a failure through showError.
     */
    public void logout() {
        ApiRepository.getInstance().logout(buildSessionParams(),
                new ResponseCallback<String>() {
                    @Override
                    public void handleResult(String response) {
                        listener.showUserError(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showError(errorMessage);
                    }
                });
    }

    public void downloadFile(String fileUrl) {

        downloadManager = (DownloadManager) TiaPerpheralApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may use mobile data or Wi-Fi but not roaming. The MIME type is guessed from
        // the URL text.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType(AppUtils.getMimeType(uri.toString()));
        request.setTitle("File Downloading ...");
        request.setVisibleInDownloadsUi(true);

        // The file name is everything from the last slash of the URL, slash included. A URL ending
        // in /docs/report.pdf is saved as HealthVault/report.pdf in the public Downloads folder. A
        // URL with no slash makes lastIndexOf return -1, so substring throws before anything is
        // queued.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "/HealthVault" + fileUrl.substring(fileUrl.lastIndexOf("/")));

        // If the service is unavailable, the request is dropped without notice. The download id
        // returned by enqueue is not kept.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }


    }

    /**
     * Checks a user-entered app code for a device. Success needs both encoded app data and a
     * non-empty base URL inside it; otherwise the user sees the app-code error.
     */
    public void checkAppCode(final String appCode, String deviceCode) {
        ApiRepository.peekInstance().fetchAppDataForDevice(appCode, deviceCode, new ResponseCallback<AppData>() {
            @Override
            public void handleResult(AppData response) {
                try {
                    if (response.getAppData() != null) {
                        // App data arrives as a Base64-encoded JSON document
                        byte[] data = Base64.decode(response.getAppData(), Base64.DEFAULT);
                        // If UTF-8 decoding throws, the catch below only prints the trace, and the
                        // listener gets no callback.
                        String jsonAppData = new String(data, "UTF-8");
                        AppData appData = new Gson().fromJson(jsonAppData, AppData.class);
                        // A decoded config without a base URL is treated the same as missing app
                        // data.
                        if (!TextUtils.isEmpty(appData.getBaseUrl())) {
                            // The entered code is saved only after the config proves usable. Then
                            // both listener methods fire in order, with the same decoded data and
                            // the update flags from the outer response.
                            SessionPrefs.setAppCode(appCode);
                            listener.onAppDataLoaded(appData,response.isUpdated());
                            listener.onAppDataDetailsLoaded(appData, response.isUpdated(), response.getUpdatedVersion(), response.getNewFeatures());
                        }else
                        {
                            listener.showError("Please enter correct App code");
                        }
                    }else
                    {
                        listener.showError("Please enter correct App code");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * Registers a patient with one optional main file and any number of extra images, reporting
     * upload progress through onUnreadCount.
     */
    public void uploadImages(String type, String fileUrl, ArrayList<Images> imagesList) {
        // This array always has one slot. The slot stays null when fileUrl is empty, so the
        // repository receives an array holding a null part.
        MultipartBody.Part[] fileParts =new MultipartBody.Part[1];
        // Holds one part per image, in list order. A null list throws here, before any request is
        // sent.
        MultipartBody.Part[] patientImagesParts = new MultipartBody.Part[imagesList.size()];
        if (!TextUtils.isEmpty(fileUrl)) {

            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(fileUrl),  new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    listener.onUnreadCount(progress);
                }
            });
            fileParts[0] = AppUtils.createFormPart("file_upload[]", fileUrl, fileBody);
        }
        for (int i = 0; i < imagesList.size(); i++) {
            Images imagesDetails = imagesList.get(i);
            // Each image body gets the list size as its first argument, while the main file's body
            // gets 1.
            ProgressRequestBody fileBody = new ProgressRequestBody(imagesList.size(), new File(imagesDetails.getFilepath()), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    listener.onUnreadCount(progress);
                }
            });
            // Image parts use the key file_upload_pin[], separate from the main file's
            // file_upload[].
            patientImagesParts[i] = AppUtils.createFormPart("file_upload_pin[]", imagesDetails.getFilepath(), fileBody);
        }
        ApiRepository.getInstance().registerPatient(type, fileParts, patientImagesParts, new ResponseCallback<User>() {
            @Override
            public void handleResult(User response) {
                listener.onUserLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * Works like checkAppCode but looks up by the given location parameters. The app code and
     * country code to store come from the server response, and only onAppDataDetailsLoaded is
     * called.
     */
    public void validateAppCode(HashMap<String, String> params) {
        ApiRepository.peekInstance().fetchAppDetailsByLocation(params, new ResponseCallback<AppData>() {

            @Override
            public void handleResult(AppData response) {
                try {
                    if (response.getAppData() != null) {
                        byte[] data = Base64.decode(response.getAppData(), Base64.DEFAULT);
                        String jsonAppData = new String(data, "UTF-8");
                        AppData appData = new Gson().fromJson(jsonAppData, AppData.class);
                        if (!TextUtils.isEmpty(appData.getBaseUrl())) {
                            // Both codes are saved before the listener is called, so listener code
                            // can already read them from SessionPrefs.
                            SessionPrefs.setAppCode(response.getAppCode());
                            SessionPrefs.setCountryCode(response.getCountryCode());
                            listener.onAppDataDetailsLoaded(appData, response.isUpdated(), response.getUpdatedVersion(), response.getNewFeatures());
                        }else
                        {
                            listener.showError("Wrong Input");
                        }
                    }else
                    {
                        listener.showError("Wrong Input");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });

    }

    /**
     * Country list failures go to showUserFailure, not showError.
     */
    public void fetchCountries(HashMap<String, String> params)
    {
        ApiRepository.peekInstance().fetchUserCountryList(params, new ResponseCallback<AppData>() {

            @Override
            public void handleResult(AppData response) {
                listener.onUserNamesLoaded(response.getCountryList());
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showUserFailure(errorMessage);
            }
        });
    }

    /**
     * Looks only on local storage under Downloads/HealthVault, using the name from the last "/" of
     * the URL. No request is made, and a URL without "/" throws.
     */
    public boolean isFileDownloaded(String fileUrl) {
        return new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS,
                "/HealthVault" + fileUrl.substring(fileUrl.lastIndexOf("/"))).exists();
    }

    /**
     * Success can arrive through handleUser, which is routed to onUserDeleted, or through
     * handleResult, which is routed to onUserLoaded. The repository decides which one fires.
     */
    public void login(String userId, String password)
    {
        ApiRepository.getInstance().login(buildLoginParams(userId, password),
                new ResponseCallback<User>() {
                    @Override
                    public void handleUser(User user) {
                        listener.onUserDeleted(user);
                    }

                    @Override
                    public void handleResult(User response) {
                        listener.onUserLoaded(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showError(errorMessage);
                    }
                });
    }

    /**
     * Sends the caller's map unchanged to the fetchUser endpoint and routes the three callback
     * paths the same way login does.
     */
    public void updateProfile(HashMap<String, String> params)
    {
        ApiRepository.getInstance().fetchUser(params, new ResponseCallback<User>() {
            @Override
            public void handleUser(User user) {
                listener.onUserDeleted(user);
            }

            @Override
            public void handleResult(User response) {
                listener.onUserLoaded(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }

    /**
     * Single-file form of the upload in uploadImages, sent to the profile-image endpoint. The
     * saved user goes to onUserSaved.
     */
    public void uploadFile(String type, String fileUrl)
    {
        MultipartBody.Part[] fileParts =new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(fileUrl)) {

            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(fileUrl),  new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    listener.onUnreadCount(progress);
                }
            });
            fileParts[0] = AppUtils.createFormPart("file_upload[]", fileUrl, fileBody);
        }
        ApiRepository.getInstance().saveProfileImage(type, fileParts, new ResponseCallback<User>() {
            @Override
            public void handleResult(User response) {
                listener.onUserSaved(response);
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showError(errorMessage);
            }
        });
    }
}
