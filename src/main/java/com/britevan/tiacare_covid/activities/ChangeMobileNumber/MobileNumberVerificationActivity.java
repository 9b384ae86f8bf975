/*
 * Collects the one-time code sent to the new number and submits it, together with the number and
 * country code passed in by ChangeNumberCallback, to verifyPatientMobileNumber, whose response
 * OtpVerifyCallback handles. A 60-second CountDownTimer controls the single button. While it runs
 * the button verifies; when it ends the button resends through changePatientMobileNumber, and a
 * successful resend restarts the timer. While the activity is started it listens for SMS Retriever
 * broadcasts and asks Play services for SMS user consent. A consented message that comes back
 * through onActivityResult is scanned for digits and typed into the input. At creation the
 * activity also stores the Firebase instance id token in SessionPrefs.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.User;

import app.api.AppRequests;
import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.UserCallback;
import app.session.SessionPrefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class MobileNumberVerificationActivity extends BaseActivity implements UserCallback {
    private MaterialButton verifyButton;
    private TextView resendTimerText;
    private EditText otpInput;
    /**
     * Holds the digits pulled from the last word tried in a consented SMS; it stays empty until
     * such a message is handled.
     */
    private String otpCode = "";
    /**
     * Decides whether the button resends or verifies. The timer's onFinish sets it;
     * startResendTimer and every text edit clear it.
     */
    private boolean canResend = false;
    private com.google.android.gms.auth.api.phone.SmsRetrieverClient retriever;

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                ((Status) intent.getExtras().get("com.google.android.gms.auth.api.phone.EXTRA_STATUS")).getStatusCode();
            }
        }
    };

    private CountDownTimer resendTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            resendTimerText.setVisibility(View.GONE);
            verifyButton.setText(getResources().getString(R.string.resend_otp));
            canResend = true;
            // The input stays disabled until a resend re-enables it in resendOtp.
            otpInput.setEnabled(false);
            otpInput.setClickable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, modulo 60, e.g. 45300 ms left gives 45, shown as "45
            // Sec".
            resendTimerText.setText(String.format("%02d Sec", (millisUntilFinished / 1000) % 60));
        }
    };

    private void initViews() {
        otpInput = findViewById(R.id.edtOTP);
        verifyButton = findViewById(R.id.btnVerify);
        resendTimerText = findViewById(R.id.txtResendTime);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any edit, including setText from an auto-read SMS, restarts the countdown
                // hidden and returns the button to verify mode.
                canResend = false;
                // Cancelling first drops any pending tick, so the countdown restarts once from the
                // full 60 seconds.
                resendTimer.cancel();
                resendTimer.start();
                // The countdown keeps running but stays hidden after an edit; only
                // startResendTimer makes the text visible again.
                resendTimerText.setVisibility(View.GONE);
                verifyButton.setText(getResources().getString(R.string.verify_otp));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        verifyButton.setOnClickListener(view -> {
            // Once the timer has finished, the same button resends instead of verifying, even if
            // the field holds a code.
            if (canResend) {
                resendOtp();
            } else if (TextUtils.isEmpty(otpInput.getText().toString())) {
                showCustomToast(getResources().getString(R.string.please_enter_otp));
            } else {
                HashMap<String, String> verifyParams = new HashMap<>();
                // A missing phone_number extra is sent as an empty string, while the country code
                // is sent as whatever getStringExtra returns, which is null if the extra is
                // missing.
                verifyParams.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
                verifyParams.put("otp_number", otpInput.getText().toString());
                verifyParams.put("country_code", getIntent().getStringExtra("c_code"));
                // The result and error handlers of OtpVerifyCallback hide the loading state again.
                showLoading();
                ApiRepository.getInstance().verifyPatientMobileNumber(verifyParams, new OtpVerifyCallback(MobileNumberVerificationActivity.this));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);
        setupToolbarTitle(getResources().getString(R.string.change_mob_number));
        setupBottomNavigation(0, true);
        new AppRequests(this);
        initViews();
        // The first verify window opens with the screen, before any SMS has arrived.
        startResendTimer();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // When task.isSuccessful() holds, the value is stored as the FCM token. Otherwise only a
                // warning is logged.
                if (task.isSuccessful()) {
                    String deviceToken = task.getResult().getToken();
                    SessionPrefs.setFcmToken(deviceToken);
                    Log.w("otpsocket", "tokatoken received");
                    return;
                }
                Log.w("", "getInstanceId failed", task.getException());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The receiver is registered here and unregistered in onStop, so it is active only while
        // the screen is started; each onStart also starts a new consent request.
        registerReceiver(smsReceiver, filter);
        startSmsRetriever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BroadcastReceiver receiver = smsReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from changing views after the activity is destroyed.
        resendTimer.cancel();
        super.onDestroy();
    }

    private void resendOtp() {
        HashMap<String, String> resendParams = new HashMap<>();
        resendParams.put("mobile_number", getIntent().getStringExtra("phone_number"));
        resendParams.put("country_code", getIntent().getStringExtra("c_code"));
        // The input is re-enabled before the request is sent, which undoes onFinish, so it stays
        // enabled even if the resend fails.
        otpInput.setEnabled(true);
        otpInput.setClickable(true);
        showLoading();
        // The resend reuses the same change endpoint that sent the first code.
        ApiRepository.getInstance().changePatientMobileNumber(resendParams, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
            }

            @Override
            public void handleResult(Object data) {
                // Success restarts the 60-second countdown. On error a toast is shown.
                onResendSuccess((User) data);
            }

            @Override
            public void handleError(String message) {
                showCustomToast(message);
                hideLoadingLayout();
            }

            public void onResendSuccess(User user) {
                startResendTimer();
                hideLoadingLayout();
            }
        });
    }

    private void startResendTimer() {
        resendTimerText.setVisibility(View.VISIBLE);
        canResend = false;
        verifyButton.setText(getResources().getString(R.string.verify_otp));
        resendTimer.start();
    }

    private void startSmsRetriever() {
        // Any exception while getting the client or starting consent is printed and ignored, and
        // the code can still be typed by hand.
        try {
            retriever = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this);
            // A null sender means consent is requested for messages from any sender.
            Task<Void> smsRegister = retriever.startSmsUserConsent((String) null);
            smsRegister.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("otpsocket", "Successfully started retriever, : ");
                }
            });
            smsRegister.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("otpsocket", "Failed to start retriever : ");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled; if consent is denied, the field is left
        // for manual entry.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            Log.d("otpsocket", "onActivityResult: message received");
            // The first word that contains digits is taken as the OTP
            for (String word : message.split(" ")) {
                otpCode = word.replaceAll("[^0-9]", "");
                if (!TextUtils.isEmpty(otpCode)) {
                    // Cancelling stops the running countdown; the setText below starts it again
                    // from the full 60 seconds.
                    resendTimer.cancel();
                    resendTimerText.setVisibility(View.GONE);
                    // This label does not last: the setText below fires the watcher, which sets
                    // the verify text again and clears canResend.
                    verifyButton.setText(getResources().getString(R.string.ok));
                    Log.d("otpsocket", "sign_otp received");
                    otpInput.setText(otpCode);
                    // Puts the cursor after the filled code.
                    otpInput.setSelection(otpCode.length());
                    return;
                }
            }
        }
    }
}
