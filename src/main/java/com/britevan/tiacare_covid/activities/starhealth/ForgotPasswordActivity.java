/*
 * Takes an email address and asks PasswordRequests to start a password reset. The presenter
 * answers through the TextCallback methods and showError. A warning dismisses the loading dialog,
 * shows a toast and closes the screen. An error dismisses the dialog and shows a toast but leaves
 * the user here to try again.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;

import app.api.PasswordRequests;
import app.navigation.TextCallback;
import app.navigation.TextHelper;

public class ForgotPasswordActivity extends BaseActivity implements TextCallback {

    private MaterialButton resetButton;
    private EditText emailField;
    private PasswordRequests forgotPasswordPresenter;

    /**
     * Text errors are passed to TextHelper with this activity.
     */
    @Override
    public void showTextError(String s) {
        TextHelper.showTextMessage(this, s);
    }

    @Override
    public void showError(String s) {
        super.showError(s);
        dismissProgress();
        showCustomToast(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password2);
        setupToolbarTitle(getResources().getString(R.string.forgot_password));

        // The presenter is given this activity so it can call back into the methods of this class.
        forgotPasswordPresenter = new PasswordRequests(this);
        resetButton = findViewById(R.id.btnForgotPass);
        emailField = findViewById(R.id.edtTextEmail);

        resetButton.setOnClickListener(view -> {
            // The emptiness check and the request both use the trimmed text.
            // The loading dialog shows only when a request goes out.
            if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
                showLoadingDialog(ForgotPasswordActivity.this, getResources().getString(R.string.msg_please_wait));
                forgotPasswordPresenter.requestPasswordReset(emailField.getText().toString().trim());
            } else {
                showCustomToast(getResources().getString(R.string.please_enter_email));
            }
        });
    }

    @Override
    public void showTextWarning(String s) {
        dismissProgress();
        showCustomToast(s);
        finish();
    }

}
