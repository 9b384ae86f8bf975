/*
 * Runs the passcode step of a phone login: it shows a two-minute countdown before a new code can
 * be asked for, lets the user type the code or fill it from an SMS through the SMS User Consent
 * API, and sends it with the phone number and FCM token. The activity is handed to AppRequests and
 * implements UserCallback, whose methods handle the outcome: onUserDeleted stores session data and
 * picks an organization path, onUserLoaded opens registration, and showError unlocks input and
 * restarts the countdown. A text-opt-out checkbox writes the SessionPrefs unsubscribe flag and may
 * lead through confirm and email dialogs before the code is sent with that flag. The resendEnabled
 * field, the shared countdown timer and several SessionPrefs values tie these paths together.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Organization;
import com.britevan.tiacare_covid.models.User;

import app.api.AppRequests;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.UserCallback;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views are looked up in initViews and the dialog builders, so the fields stay null until onCreate
 * or the matching dialog has run.
 */
public class OTPAuthenticationActivity extends BaseActivity implements UserCallback {
    private TextView resendTimeView, headDataView, headData1View, confirmView, changeView, cancelView, payNowView, emailLabelView, okView;
    private EditText otpEditText, emailEditText;
    private MaterialButton submitButton;

    private CheckBox unsubscribeCheckBox;
    /**
     * Holds the digits-only token most recently pulled from a consented SMS in onActivityResult.
     */
    private String smsOtp = "";
    /**
     * Becomes true only in the timer's onFinish. It is set back to false when the countdown
     * restarts, when the code field is edited and on a server error. While true, submitOtpOrResend
     * asks for a new code instead of checking the typed one.
     */
    private boolean resendEnabled = false;
    /**
     * Chooses the email dialog's label: true when an existing user has no email on file, false
     * when the user is changing a confirmed email.
     */
    private boolean emailRequired = false;
    private boolean unsubscribeFlow;
    private boolean unsubscribeChanged = false;
    private Dialog membershipDialog, emailDialog, validationDialog;

    AppRequests presenter;
    private View membershipDialogView, validationDialogView;
    private LinearLayout confirmLayout;

    /**
     * Either checks the typed code or asks for a new one. It checks only when resendEnabled is
     * false and the button does not show the resend label. If the button shows that label while
     * resendEnabled is false, the field is cleared first and then a code is requested. If
     * resendEnabled is true, a code is requested and the field is kept. This is the path the
     * opt-out dialogs use, unlike the plain submit button.
     */
    private void submitOtpOrResend() {
        if (!resendEnabled) {
            boolean showsResendLabel = submitButton.getText().toString().contentEquals(getResources().getString(R.string.resend_otp));
            if (!showsResendLabel) {
                if (TextUtils.isEmpty(otpEditText.getText().toString())) {
                    showCustomToast(getResources().getString(R.string.please_enter_otp));
                    return;
                }
                // Locking the field and button stops a second tap from sending a duplicate request
                // while one is in flight; the UserCallback handlers unlock them.
                otpEditText.setFocusable(false);
                submitButton.setClickable(false);
                showLoadingDialog(this, "Please wait........");
                HashMap<String, String> map = new HashMap<>();
                // Falls back to an empty number when the launching intent carries no phone_number
                // extra.
                map.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
                map.put("otp_number", otpEditText.getText().toString());
                map.put("device_token", SessionPrefs.getFcmToken());
                map.put("app_type", "Cart");
                map.put("device_type", 0 + "");
                // Sent as "1" while texts stay on (isUnSub false) and "0" after the user opts out.
                // The submit button's own listener leaves this key out.
                map.put("new_user_sub", !SessionPrefs.isUnSub() ? "1" : "0");
                showLoading();
                presenter.updateProfile(map);
                return;
            }
            // Clears the stale code before a fresh one is requested.
            otpEditText.setText("");
        }
        requestOtp();
    }

    /**
     * Builds a new dialog on each call and rebinds emailEditText to it, so updateEmail later reads
     * whichever dialog was shown last.
     */
    private void showEmailDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.layout_patient_details, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        TextView tvSubmit = dialog.findViewById(R.id.btnsubmit);
        emailEditText = dialog.findViewById(R.id.edtEMail);
        emailLabelView = dialog.findViewById(R.id.txtEMail);
        emailLabelView.setText(emailRequired ? "Enter you email ID. Passcode and alerts will be shared to this ID" : "Enter new email ID");
        emailDialog = builder.create();
        emailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        emailDialog.setCanceledOnTouchOutside(false);
        emailDialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress = emailEditText.getText().toString().trim();
                if (emailEditText.getText().length() < 1 || emailAddress.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                    if (TextUtils.isEmpty(emailEditText.getText().toString())) {
                        showCustomToast(getResources().getString(R.string.please_enter_email));
                        return;
                    } else {
                        emailDialog.dismiss();
                        updateEmail();
                    }
                } else {
                    showCustomToast("Please enter a valid email");
                }
            }
        });
    }

    /**
     * Reuses the validation layout: it hides the single OK action and shows the confirm/change
     * row. Confirm submits with the stored email, and Change opens the email dialog to enter a new
     * one.
     */
    private void showEmailConfirmDialog() {
        validationDialogView = LayoutInflater.from(this).inflate(R.layout.validation_dialog, null);
        validationDialog = new Dialog(this);
        validationDialog.setContentView(validationDialogView);
        okView = validationDialogView.findViewById(R.id.txtVwoOk);
        okView.setVisibility(View.GONE);
        confirmLayout = validationDialogView.findViewById(R.id.layout_confirm);
        confirmLayout.setVisibility(View.VISIBLE);
        headData1View = validationDialogView.findViewById(R.id.txtHeadData1);
        confirmView = validationDialogView.findViewById(R.id.txtConfirm);
        changeView = validationDialogView.findViewById(R.id.txtChange);
        validationDialog.create();
        validationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        validationDialog.setCanceledOnTouchOutside(false);
        validationDialog.show();
        headData1View.setText("Confirm your registered " + SessionPrefs.getUserMail() + ". Passcode and alerts will be shared to this ID");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validationDialog.dismiss();
                submitOtpOrResend();
            }
        });
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validationDialog.dismiss();
                // Clearing the flag makes the email dialog ask for a new ID instead of a first
                // one.
                emailRequired = false;
                showEmailDialog();
            }
        });
    }

    /**
     * Binds the screen's views and sets the checkbox's first state from SessionPrefs. A checked
     * box means texts stay on, which is isUnSub false.
     */
    private void initViews() {
        otpEditText = findViewById(R.id.edtOTP);
        submitButton = findViewById(R.id.btnSubmit);
        resendTimeView = findViewById(R.id.txtResendTime);
        unsubscribeCheckBox = findViewById(R.id.unsub_checkbox);

        // A new user starts opted in. If their subscription is not "1", the else branch below
        // still unchecks the box, though the flag stays false.
        if (SessionPrefs.getNewUserOrNot().contentEquals("true")) {
            unsubscribeCheckBox.setChecked(true);
            SessionPrefs.setUnSub(false);
        }
        if (SessionPrefs.getUserSubscription().contentEquals("1")) {
            unsubscribeCheckBox.setChecked(true);
        } else {
            String emailMaskAddress = SessionPrefs.getUserMail();
            if (!SessionPrefs.getUserMail().contentEquals("")) {
                // masks all but the first and last characters of the local part and domain
                String maskPattern = "(?<=.)[^@](?=[^@]*[^@]@)|(?:(?<=@.)|(?!^)\\G(?=[^@]*$)).(?!$)";
                showCustomToast("With texts opted out, the code is only sent to " + emailMaskAddress.replaceAll(maskPattern, "*"));
            }
            unsubscribeCheckBox.setChecked(false);
        }

        // The listener is attached after the setChecked calls above, so the initial state does not
        // trigger it. Each change writes the flag, with checked meaning isUnSub false.
        unsubscribeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    unsubscribeChanged = true;
                    SessionPrefs.setUnSub(false);
                    Log.d("onCheckedChanged", "onCheckedChanged" + unsubscribeChanged);
                } else {
                    unsubscribeChanged = true;
                    SessionPrefs.setUnSub(true);
                    Log.d("onUNCheckedChanged", "onCheckedChanged" + unsubscribeChanged);
                }
                if (TextUtils.isEmpty(otpEditText.getText().toString())) {
                    // Forcing the box back on re-enters this listener, which sets isUnSub false.
                    // The code is still empty, so the listener calls setChecked(true) again, but
                    // the box is already checked and no further callback fires. The result is a
                    // checked box with the flag false.
                    unsubscribeCheckBox.setChecked(true);
                    showCustomToast(getResources().getString(R.string.please_enter_otp));
                    return;
                }

                // Only unchecking with a code already entered opens the opt-out confirmation.
                if (!unsubscribeCheckBox.isChecked()) {
                    showUnsubscribeDialog();
                }
            }
        });
        // Any edit stops the countdown and shows the resend link at once. That includes
        // setText("") from the resend paths and setText from the SMS.
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, so typing or pasting at once ends the countdown state
                // that startResendTimer set.
                OTPAuthenticationActivity.this.resendEnabled = false;
                OTPAuthenticationActivity.this.resendTimer.cancel();
                OTPAuthenticationActivity.this.resendTimeView.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString(OTPAuthenticationActivity.this.getResources().getString(R.string.resend_otp_new));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                OTPAuthenticationActivity.this.resendTimeView.setTypeface(OTPAuthenticationActivity.this.resendTimeView.getTypeface(), Typeface.BOLD);
                OTPAuthenticationActivity.this.resendTimeView.setText(content);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reacts only while the view shows the link text. During the countdown it shows
                // the timer text, so taps are ignored.
                if (resendTimeView.getText().toString().contentEquals(getResources().getString(R.string.resend_otp_new))) {
                    if (!resendEnabled) {
                        otpEditText.setText("");
                    }
                    requestOtp();
                }
            }
        });

        // Checks the typed code directly. Unlike submitOtpOrResend, it sends no new_user_sub and
        // shows no loading dialog.
        submitButton.setOnClickListener(view -> {
            if (TextUtils.isEmpty(otpEditText.getText().toString())) {
                showCustomToast(getResources().getString(R.string.please_enter_otp));
                return;
            }
            otpEditText.setFocusable(false);
            submitButton.setClickable(false);
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
            map.put("otp_number", otpEditText.getText().toString());
            map.put("device_token", SessionPrefs.getFcmToken());
            map.put("app_type", "Cart");
            map.put("device_type", 0 + "");
            showLoading();
            presenter.updateProfile(map);
        });
    }

    /**
     * Shared countdown of 120000 ms with a tick every 1000 ms. It is created when the activity is
     * constructed, so the watcher and showError can cancel or start it before any other setup.
     */
    private CountDownTimer resendTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // For 95000 ms left, 95 seconds gives 95/60 = 1 minute and 95%60 = 35 seconds, shown
            // as "01:35".
            resendTimeView.setText(getResources().getString(R.string.request_new_passcode_in) + " " + String.format("%02d:%02d", (millisUntilFinished / 1000) / 60 % 60, (millisUntilFinished / 1000) % 60));
        }

        @Override
        public void onFinish() {
            // This is the only place resendEnabled turns true, so the resend path in
            // submitOtpOrResend opens only after a full uninterrupted countdown.
            resendTimeView.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(getResources().getString(R.string.resend_otp_new));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            resendTimeView.setTypeface(resendTimeView.getTypeface(), Typeface.BOLD);
            resendTimeView.setText(content);
            OTPAuthenticationActivity.this.resendEnabled = true;
        }
    };

    /**
     * Asks the server to send a new code to the number and country code from the launching intent.
     * These extras have no empty fallback, unlike the verification map.
     */
    private void requestOtp() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("mobile_number", getIntent().getStringExtra("phone_number"));
        hashMap.put("c_code", getIntent().getStringExtra("c_code"));
        showLoading();
        hideKeyboard();
        ApiRepository.getInstance().generateOtp(hashMap, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object result) {
                // The result is cast to User, so any other result type would throw
                // ClassCastException here.
                handleOtpSent((User) result);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }

            // Called only from handleResult. The stored new-user flag and email later choose the
            // branch in the opt-out dialog's Proceed action.
            public void handleOtpSent(User user) {
                startResendTimer();
                dismissProgress();
                showCustomToast(user.getMessage());
                SessionPrefs.setNewUserOrNot(user.getNew_user());
                SessionPrefs.setUserMail(user.getUser_email());
            }
        });
    }

    /**
     * Shows the countdown view and locks resend until onFinish. onCreate calls it once and each
     * successful code request calls it again.
     */
    private void startResendTimer() {
        resendTimeView.setVisibility(View.VISIBLE);
        resendEnabled = false;
        resendTimer.start();
    }

    /**
     * Asks the user to confirm opting out of texts. Cancel puts the box and flag back. Proceed
     * sets the flag, then picks a path from the stored new-user flag and email.
     */
    private void showUnsubscribeDialog() {
        membershipDialogView = LayoutInflater.from(this).inflate(R.layout.membership_mandatory_dailog, null);
        membershipDialog = new Dialog(this);
        membershipDialog.setContentView(membershipDialogView);
        headDataView = membershipDialogView.findViewById(R.id.txtHeadData);
        TextView headData1View = membershipDialogView.findViewById(R.id.txtHead1);
        cancelView = membershipDialogView.findViewById(R.id.txtCancel);
        payNowView = membershipDialogView.findViewById(R.id.txtPayNow);
        membershipDialog.create();
        membershipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        membershipDialog.setCanceledOnTouchOutside(false);
        membershipDialog.show();
        headDataView.setText(getResources().getString(R.string.unsubscription_txt));
        payNowView.setText("Proceed");
        // Re-checking the box re-enters the checkbox listener, which sets isUnSub false again. A
        // code is present here, so no dialog reopens.
        cancelView.setOnClickListener(view -> {
            SessionPrefs.setUnSub(false);
            membershipDialog.dismiss();
            unsubscribeCheckBox.setChecked(true);
            membershipDialog.dismiss();
        });
        payNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionPrefs.setUnSub(true);
                // An existing user (flag "false") with no stored email must give one before the
                // code is sent. With emailRequired true the dialog asks for a first ID.
                if (SessionPrefs.getNewUserOrNot().contentEquals("false") && SessionPrefs.getUserMail().contentEquals("")) {
                    emailRequired = true;
                    showEmailDialog();
                } else if (SessionPrefs.getNewUserOrNot().contentEquals("false") && !TextUtils.isEmpty(SessionPrefs.getUserMail())) {
                    emailRequired = false;
                    membershipDialog.dismiss();
                    unsubscribeFlow = true;
                    showEmailConfirmDialog();
                } else {
                    emailRequired = false;
                    unsubscribeFlow = false;
                    submitOtpOrResend();
                    membershipDialog.dismiss();
                }
            }
        });
    }

    /**
     * Saves the email typed in the email dialog for the stored user id. On success it sends the
     * code through submitOtpOrResend, which then carries new_user_sub "0" because Proceed already
     * set isUnSub true.
     */
    private void updateEmail() {
        showLoadingDialog(this, "Please wait........");
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("user_id", SessionPrefs.getUserId());
        hashMap.put("email", String.valueOf(emailEditText.getText().toString()));
        ApiRepository.getInstance().updateUserEmail(hashMap, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object result) {
                // The result is cast to String; the value itself is not used.
                handleEmailUpdated((String) result);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }

            public void handleEmailUpdated(String result) {
                emailDialog.dismiss();
                dismissProgress();
                submitOtpOrResend();
            }
        });
    }

    /**
     * Sends the chosen organization for the logged-in user with doctor_id "0". The response's
     * settings are copied into SessionPrefs. isTermsConditions, set earlier in saveUserDetails,
     * picks the dashboard or the dynamic form as the next screen.
     */
    private void processOrganization(Organization organization) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", "0");
        hashMap.put("user_id", SessionPrefs.getUserId());
        hashMap.put("organization_id", organization.getOrgId());
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        ApiRepository.getInstance().saveDoctorOrganization(hashMap, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm concentForm) {
                Log.e("response", concentForm.getConcentForm());
                SessionPrefs.setInsurance(concentForm.getInsuranceEnabled());
                SessionPrefs.setInsuranceMandatoryFlag(concentForm.getInsuranceMandatory());
                SessionPrefs.setInsuranceMandatoryFlag(concentForm.getInsuranceMandatory());
                SessionPrefs.setVisittypeStatus(concentForm.getVisitsubtypes());
                SessionPrefs.saveWaitingRoomOrder(concentForm.getWaitingRoomOrderArray());
                SessionPrefs.setDisableBooking(concentForm.getDisable_booking());
                // The organization id and name come from the argument, not from the response.
                SessionPrefs.setOrganizationId(organization.getOrgId());
                SessionPrefs.setOrganizationName(organization.getOrgName());
                SessionPrefs.setConcentForm(concentForm.getConcentForm());
                SessionPrefs.setMaxSessions(concentForm.getMaxSessions());
                SessionPrefs.setMultipleAppointments(concentForm.getMultipleAppointments());
                SessionPrefs.setTermsCondition(concentForm.getTermsAndConditions());
                SessionPrefs.setConsentFormEnable(concentForm.getConcentFormEnable());
                SessionPrefs.setBroadcastCallEnable(concentForm.getBroadCastCallEnable());
                SessionPrefs.setChatEnable(concentForm.getChatEnable());
                SessionPrefs.setWelcomeScreenMessage(concentForm.getWelcomeScreenMessage());
                SessionPrefs.setDetailedRegistrationForm(concentForm.getDetailedRegistrationForm());
                SessionPrefs.setDirectoryEnabled(concentForm.getDirectoryEnabled());
                SessionPrefs.setFaqsMenuEnable(concentForm.getFaqs_menu_enable());
                SessionPrefs.setActivePlan(concentForm.getPlan_details_menu());
                SessionPrefs.setInboxMessageFlag(concentForm.getInboxMessageFlag());
                dismissProgress();
                String mLog = "starhealthsocket";
                Log.d(mLog, "setOrganizationId: " + SessionPrefs.getOrganizationId());
                // Both targets replace this screen. The form start clears the task above it, and
                // finish() keeps Back from returning to the passcode step.
                if (SessionPrefs.isTermsConditions()) {
                    startActivityClass(DashBoardActivity.class);
                } else {
                    startActivity(new Intent(OTPAuthenticationActivity.this, DynamicFormActivity.class).putExtra("loginSuccessORG", true).putExtra("fromnewreg", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                finish();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                showCustomToast(message);
                dismissProgress();
            }
        });
    }

    /**
     * Starts the SMS User Consent listener with a null sender, so a code message from any sender
     * can raise the consent prompt. Success and failure are only logged, and any exception is
     * printed and swallowed.
     */
    public void startSmsConsent() {
        try {
            smsRetrieverClient = SmsRetriever.getClient(this);
            Task<Void> task = smsRetrieverClient.startSmsUserConsent(null);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("starhealthsocket", "Successfully started retriever, : ");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("starhealthsocket", "Failed to start retriever : ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when verification leads to registration. It stores the user id, unlocks input, passes
     * pin_enabled to the registration screen and closes this one.
     */
    @Override
    public void onUserLoaded(User user) {
        dismissProgress();
        SessionPrefs.setUserId(user.getUserId());
        otpEditText.setFocusableInTouchMode(true);
        otpEditText.setFocusable(true);
        submitButton.setClickable(true);
        startActivity(new Intent(OTPAuthenticationActivity.this, UserRegistrationActivity.class).putExtra("pin_enabled", user.getPin_enabled()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Unlocks input after a failed request. The link text set here is replaced by the countdown on
     * the first tick of the restarted timer, so resend stays locked for another two minutes.
     */
    @Override
    public void showError(String message) {
        super.showError(message);
        dismissProgress();
        otpEditText.setFocusableInTouchMode(true);
        otpEditText.setFocusable(true);
        submitButton.setClickable(true);
        resendTimeView.setVisibility(View.VISIBLE);
        SpannableString content = new SpannableString(getResources().getString(R.string.resend_otp_new));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        resendTimeView.setTypeface(resendTimeView.getTypeface(), Typeface.BOLD);
        resendTimeView.setText(content);
        resendEnabled = false;
        resendTimer.start();
    }

    /**
     * Handles a verified user who has organizations. It saves the session, then goes straight to a
     * single organization's settings or hands several to handleOrganizations. An empty list only
     * shows the server's organization message.
     */
    @Override
    public void onUserDeleted(User user) {
        dismissProgress();

        if (user.getOrganizations().size() == 0) {
            showCustomToast(user.getOrgMessage());
            return;
        }

        SessionPrefs.setMandatory(true);
        otpEditText.setFocusableInTouchMode(true);
        otpEditText.setFocusable(true);
        submitButton.setClickable(true);
        // saveUserDetails must run before the organization steps, since it sets isTermsConditions,
        // which both of them read.
        saveUserDetails(user);
        CallSocket.setUserForActivity(this);
        if (user.getOrganizations() != null && user.getOrganizations().size() == 0) {
            SessionPrefs.setOrganizationId("");
            if (!TextUtils.isEmpty(user.getOrgMessage())){
                SessionPrefs.setSingleOrganization(false);
            }
            showCustomToast(user.getOrgMessage());
        } else if (user.getOrganizations() != null && user.getOrganizations().size() == 1) {
            SessionPrefs.setSingleOrganization(true);
            processOrganization(user.getOrganizations().get(0));
        } else {
            SessionPrefs.setSingleOrganization(false);
            handleOrganizations(user.getOrganizations());
        }
    }

    /**
     * Maps the box to the flag the same way as the change listener: checked means isUnSub false.
     */
    public void checkbox_clicked(View view) {
        SessionPrefs.setUnSub(!unsubscribeCheckBox.isChecked());
    }

    /**
     * Copies the login response into SessionPrefs. The selected member, user and patient start as
     * the logged-in user.
     */
    public void saveUserDetails(User user) {
        SessionPrefs.setSessionId(user.getSessionId());
        SessionPrefs.setUserName(user.getUserName());
        SessionPrefs.setLocation(user.getLocation());
        SessionPrefs.setTimeZone(user.getTimeZone());
        SessionPrefs.setDirectoryEnabled(user.getDirectoryEnabled());
        SessionPrefs.setSelectedMemberId(user.getUserId());
        SessionPrefs.setUserId(user.getUserId());
        SessionPrefs.setLoginPatientId(user.getLoginPatientId());
        SessionPrefs.setSelectedUserId(SessionPrefs.getUserId());
        SessionPrefs.setSelectedPatientId(SessionPrefs.getLoginPatientId());
        SessionPrefs.saveInsuranceDetails(user.getInsuranceDetails());
        SessionPrefs.setTermsNConditionReadStatus(user.getTermsNconditionReadStatus());
        Log.d("starhealthsocket", "getTermsNconditionReadStatus: " + SessionPrefs.getTermsNConditionReadStatus());
        Log.d("starhealthsocket", "eadStatus: " + SessionPrefs.getSelectedMemberId());
        // The terms flag is true only when the stored read status is exactly "true"; any other
        // value, including "", gives false.
        SessionPrefs.setTermsConditions(SessionPrefs.getTermsNConditionReadStatus().contentEquals("true") ? true : false);
        Log.d("starhealthsocket", "getTermsNconditionReadStatus: " + SessionPrefs.getTermsNConditionReadStatus());

    }

    /**
     * presenter is built before initViews because the listeners wired there call it, and
     * startResendTimer needs resendTimeView from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpauthentication);
        presenter = new AppRequests(this);
        initViews();
        startResendTimer();

        // The FCM token arrives asynchronously and is stored in SessionPrefs. The verification
        // maps read it when the code is sent, so a submission before this completes sends whatever
        // token was stored earlier.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    String TAG = "";
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();
                SessionPrefs.setFcmToken(token);
                String mLog = "starhealthsocket";
                Log.w(mLog, "tokatoken received");
            }
        });
    }

    private SmsRetrieverClient smsRetrieverClient;

    /**
     * The receiver is registered here and unregistered in onStop, keeping the pair balanced across
     * each visible period. The consent listener is restarted on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(smsReceiver, intentFilter);
        startSmsConsent();
    }

    /**
     * Acts only on a successful status by launching the system consent screen. Other statuses,
     * such as a timeout, are ignored.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // The consent screen's result arrives in onActivityResult under request code 2.
                if (smsRetrieverStatus.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    startActivityForResult(consentIntent, 2);
                }
            }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the consent screen's request code with an approval is handled, so a declined
        // consent leaves the field as it was.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String extraString = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            String mLog = "starhealthsocket";
            Log.d(mLog, "onActivityResult: message received");
            // the first word of the SMS that contains digits is taken as the passcode
            String[] array = extraString.split(" ");
            for (String value : array) {
                smsOtp = value.replaceAll("[^0-9]", "");
                if (!TextUtils.isEmpty(smsOtp)) {
                    // Stops the countdown and shows the link, as the text watcher does, because an
                    // auto-filled code ends the wait.
                    resendTimer.cancel();
                    resendTimeView.setVisibility(View.VISIBLE);
                    SpannableString content = new SpannableString(getResources().getString(R.string.resend_otp_new));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    resendTimeView.setTypeface(resendTimeView.getTypeface(), Typeface.BOLD);
                    resendTimeView.setText(content);
                    Log.d(mLog, "sign_otp received");
                    otpEditText.setText(smsOtp);
                    // Puts the cursor after the filled digits.
                    otpEditText.setSelection(smsOtp.length());
                    break;
                }
            }
        }
    }

    /**
     * Opens the organization list once terms have been read. Otherwise it goes straight to the
     * first active organization.
     */
    public void handleOrganizations(ArrayList<Organization> organizations) {
        if (SessionPrefs.isTermsConditions()) {
            startActivityClass(OrganizationListActivity.class);
            finish();
        } else {
            // Only the first organization whose getIsActive is "true" gets a consent-form request.
            // Its response sets the session organization fields and opens the next screen.
            for (Organization organization : organizations) {
                if (organization.getIsActive().contentEquals("true")) {
                    processOrganization(organization);
                    // If no organization is active, no request is sent and the screen stays as it
                    // is.
                    break;
                }
            }
        }
    }
}
