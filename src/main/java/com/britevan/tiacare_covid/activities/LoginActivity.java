/*
 * Login screen that checks the credential fields, requires an auth token from an app code, and
 * sends the login request through AppRequests. As a UserCallback it receives app data and stores
 * the server, socket, TURN and certificate settings in SessionPrefs, then starts the socket
 * service, either at once or after a certificate download finishes. The onUserDeleted callback
 * opens the dashboard and closes this screen. It also saves the Firebase token on creation, and
 * eight taps on the logo open the app code screen.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.ForgotPasswordActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.User;

import app.api.AppRequests;
import app.api2.ApiRepository;
import app.navigation.UserCallback;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LoginActivity extends BaseActivity implements UserCallback {

    AppRequests appRequests;
    TextView forgotText;
    EditText userNameEdit, passwordEdit;
    MaterialButton signInButton;
    /**
     * Counts logo taps; it goes back to 0 when it reaches 8.
     */
    private int logoClickCount = 0;

    private void initViews() {
        appRequests = new AppRequests(this);
        userNameEdit = findViewById(R.id.edit_user_name);
        passwordEdit = findViewById(R.id.edit_password);
        signInButton = findViewById(R.id.btn_sign_in);
        forgotText = findViewById(R.id.txtForgot);

        forgotText.setOnClickListener(v -> {startActivity(new Intent(this, ForgotPasswordActivity.class));
        });

        // Login goes ahead only when both fields are filled and ApiRepository already has an auth
        // token; otherwise the user is asked for the app code.
        signInButton.setOnClickListener(v -> {
            if (validateInputs()) {
                if (TextUtils.isEmpty(ApiRepository.getInstance().authToken)) {
                    showCustomToast(getResources().getString(R.string.please_enter_correct_app_code));
                } else {
                    showLoadingDialog(this, getResources().getString(R.string.logging_in));
                    // The user name is trimmed but the password is sent exactly as typed.
                    appRequests.login(userNameEdit.getText().toString().trim(), passwordEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Shows only the first failed check, the user name before the password, and returns true only
     * when both are non-empty.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(userNameEdit.getText().toString())) showCustomToast(getResources().getString(R.string.please_enter_user_name));
        else if (TextUtils.isEmpty(passwordEdit.getText().toString()))  showCustomToast(getResources().getString(R.string.please_enter_password));
        else return true;
        return false;
    }

    @Override
    public void onAppDataLoaded(AppData data, boolean updateAuth) {
        dismissProgress();
        SessionPrefs.setServerUrl(data.getBaseUrl());
        SessionPrefs.setJitsiUrl(data.getApiGroupCallURL());
        ApiRepository.getInstance().setAuthToken(data.getBaseUrl());
        ApiRepository.getInstance().onMessage(data.getBaseUrlNode());
        SessionPrefs.setNodeUrl(data.getBaseUrlNode());
        SessionPrefs.setSocketUrl(data.getSocketUrl());
        SessionPrefs.setTurnUrl(data.getTurnUrl());
        SessionPrefs.setTurnPassword(data.getTurnPassword());
        SessionPrefs.setTurnUname(data.getTurnUsereName());
        SessionPrefs.setCertFilePath(data.getCertificatePath());
        SessionPrefs.setProjectType(data.getProjectType());

        // With a certificate path that is not downloaded yet, only the download starts here, and
        // downloadReceiver starts the services when it completes; otherwise they start at once.
        if (!TextUtils.isEmpty(SessionPrefs.getCertFilePath()) && !appRequests.isFileDownloaded(SessionPrefs.getCertFilePath()))
            appRequests.downloadFile(SessionPrefs.getCertFilePath());
        else {
            ApiRepository.peekInstance();
            ApiRepository.initServices();
            // Stops a socket service that is already running, so the new one picks up the URLs
            // saved above.
            if (TiaPerpheralApp.socketIntent != null) stopService(TiaPerpheralApp.socketIntent);
            TiaPerpheralApp.getInstance().startSocketService();
        }
    }

    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void showError(String message) {
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void onUserDeleted(User user) {
        dismissProgress();
        CallSocket.setUserForActivity(this);
        startActivityClass(DashBoardActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("", "getInstanceId failed", task.getException());
                            return;
                        }

                        // The token is saved to SessionPrefs only when the request succeeds; on
                        // failure the warning is logged and nothing is stored.
                        String token = task.getResult().getToken();
                        SessionPrefs.setFcmToken(token);

                        Log.w("tokatoken", token);

                    }
                });
    }

    /**
     * Opens the app code screen on every eighth tap, then starts the count again.
     */
    public void onImageLogoClick(View view) {
        logoClickCount++;
        if (logoClickCount == 8) {
            logoClickCount = 0;
            startActivityClass(AppCodeActivity.class);
        }
    }

    /**
     * Starts the services for any completed download broadcast received while registered; unlike
     * the direct path, it does not stop an existing socket service first.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            ApiRepository.peekInstance();
            ApiRepository.initServices();
            TiaPerpheralApp.getInstance().startSocketService();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so only downloads that finish while
        // this screen is visible start the services.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(downloadReceiver);
    }
}
