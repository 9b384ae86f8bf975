/*
 * Takes an app code from the user and sends it, with the app version, through
 * AppRequests.checkAppCode. The answer comes back through the UserCallback methods onAppDataLoaded
 * or showError. On success the returned URLs, TURN settings, certificate path and project type are
 * written to SessionPrefs. Then one of two things happens: a certificate download starts, or
 * ApiRepository is reset and reinitialised, the socket service is restarted and the app moves on
 * to GenerateOTPActivity. downloadReceiver, registered only between onStart and onStop, does the
 * same service restart and navigation once a download completes.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.AppRequests;
import app.api2.ApiRepository;
import app.navigation.UserCallback;
import app.session.SessionPrefs;

public class AppCodeActivity extends BaseActivity implements UserCallback {

    EditText codeEdit;
    Button continueButton;
    private AppRequests codeChecker;

    private void submitCode(String code) {
        // The dialog stays up until codeChecker answers, and it is dismissed in onAppDataLoaded or
        // in showError.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        codeChecker.checkAppCode(code, AppUtils.getAppVersion(this));
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE broadcasts, which arrive after downloadFile in
     * onAppDataLoaded. It repeats the service reset, socket start and move to GenerateOTPActivity
     * from the no-download branch.
     */
    BroadcastReceiver downloadReceiver=new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            ApiRepository.resetServices();
            ApiRepository.initServices();
            TiaPerpheralApp.getInstance().startSocketService();
            startActivityClass(GenerateOTPActivity.class);
            finish();
        }
    };


    private void bindViews() {
        // codeChecker takes this activity as its UserCallback, and it must exist before the
        // continue button can call submitCode.
        codeChecker = new AppRequests(this);
        codeEdit = findViewById(R.id.edtTextData);
        continueButton = findViewById(R.id.btnContinue);
        // Pre-fills the field with the code stored in SessionPrefs, so a saved code only needs
        // confirming.
        codeEdit.setText(SessionPrefs.getAppCode());
        continueButton.setOnClickListener(v -> submitCode(codeEdit.getText().toString()));
    }

    @Override
    public void onAppDataLoaded(AppData data, boolean isUpdated) {
        dismissProgress();
        // These values are stored before the branch below, because that branch reads the
        // certificate path back from SessionPrefs.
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


        // Fetch the certificate when it is not present yet, otherwise start the services directly
        if (!TextUtils.isEmpty(SessionPrefs.getCertFilePath()) && !codeChecker.isFileDownloaded(SessionPrefs.getCertFilePath())) {
            codeChecker.downloadFile(SessionPrefs.getCertFilePath());
        }else {
            ApiRepository.resetServices();
            ApiRepository.initServices();
            // Stops a socket service started earlier, so that the call below starts a fresh one
            // after the services were reset.
            if(TiaPerpheralApp.socketIntent!=null){
                stopService(TiaPerpheralApp.socketIntent);
            }

            TiaPerpheralApp.getInstance().startSocketService();
            // When a certificate download is needed, navigation happens in downloadReceiver
            // once the download completes.
            startActivityClass(GenerateOTPActivity.class);
            // Finishing removes the code screen from the back stack, so Back from the OTP screen
            // does not return here.
            finish();
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        // No state is changed on error, so the user can edit the code and submit again.
        showCustomToast(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_code);
        bindViews();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only while the activity is started, so a download that
        // finishes while it is stopped triggers no navigation.
        registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(downloadReceiver);
    }

}
