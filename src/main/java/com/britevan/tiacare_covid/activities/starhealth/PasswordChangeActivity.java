/*
 * Lets a user replace their password. A button tap checks the three masked fields locally and,
 * when the device is online, hands the old and new password to the PasswordRequests presenter
 * along with an optional user_id extra. Replies arrive through the overridden callbacks: showError
 * and showTextError both dismiss the loading dialog shown before the request. showTextError closes
 * the screen and reopens login on a fresh task when the intent carried from_login true. showError
 * clears stored credentials when the message asks the user to log in. The call receiver is
 * registered only between onResume and onPause.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.LoginActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;
import app.api.PasswordRequests;
import app.navigation.TextCallback;
import app.navigation.TextHelper;

/**
 * PasswordChangeActivity used to change password
 */
public class PasswordChangeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, TextCallback {

    /**
     * Created in onCreate with this activity as its callback; attemptPasswordChange only runs from
     * the button listener set afterwards, so the presenter exists whenever it is used.
     */
    private PasswordRequests passwordChangePresenter;
    private EditText oldPasswordField, newPasswordField, confirmPasswordField;

    /**
     * Validate the entered passwords and request the password change
     */
    private void attemptPasswordChange() {
        // Clears errors left by an earlier attempt so only the current problem is flagged.
        oldPasswordField.setError(null);
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);
        String oldPassword = oldPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // The network check comes first: when offline, no field is validated and only the
        // no-connection toast appears.
        if (AppUtils.isNetworkAvailable(this)) {
            // The checks stop at the first failure, so with both the old and new fields empty only
            // the old one shows an error; TextUtils.isEmpty treats a value made of spaces as
            // filled.
            if (TextUtils.isEmpty(oldPassword)) {
                oldPasswordField.setError(getString(R.string.error_field_password));
                focusView = oldPasswordField;
                cancel = true;
            } else if (TextUtils.isEmpty(newPassword)) {
                newPasswordField.setError(getString(R.string.error_field_new_password));
                focusView = newPasswordField;
                cancel = true;
            } else if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordField.setError(getString(R.string.error_field_conf_password));
                focusView = confirmPasswordField;
                cancel = true;
            } else if (!newPassword.equals(confirmPassword)) {
                showCustomToast(getString(R.string.error_field_password_not_match));
                cancel = true;
            }
            if (cancel) {
                if (focusView != null)
                    focusView.requestFocus();
            } else {
                // The dialog stays up until one of the callbacks calls dismissProgress.
                showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
                // Without a user_id extra, an empty string is sent in its place.
                passwordChangePresenter.changePassword(oldPassword, newPassword, getIntent().hasExtra("user_id") ? getIntent().getStringExtra("user_id") : "");
            }
        } else {
            showCustomToast(getString(R.string.error_no_internet_connection));
        }
    }

    /**
     * Clear session and redirect user to login screen
     */
    private void logout() {
        //Clear session
        SessionPrefs.clearCredentials();
        // Navigate to login screen
        Intent loginkIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so back cannot return
        // here; NEW_TASK is also needed because the start goes through the application context
        // rather than this activity.
        loginkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TiaPerpheralApp.appContext.startActivity(loginkIntent);
        finish();
    }

    /**
     * show error while token not available while api call fail
     *
     * @param errorMsg error message to be shown
     */
    @Override
    public void showError(String errorMsg) {
        dismissProgress();
        // An empty message skips the toast, but the login check below still runs.
        if (!errorMsg.isEmpty())
            showCustomToast(errorMsg);
        // The substring match is case-sensitive, so only messages containing exactly "Please
        // login" end the session.
        if (errorMsg.contains("Please login")) {
            logout();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped navigation item unselected.
        return false;
    }

    /**
     * automatically called on activity created
     * find the views by id
     * setup toolbar layout
     *
     * @param savedInstanceState for retrieving stored values
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_password_change);
        setupToolbarTitle(getResources().getString(R.string.change_password));

        //Find views
        oldPasswordField = findViewById(R.id.etOldPassChangePass);
        // Setting the default typeface keeps the font consistent while the transformation shows
        // the typed characters as dots; the same two steps repeat for the other two fields.
        oldPasswordField.setTypeface(Typeface.DEFAULT);
        oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        newPasswordField = findViewById(R.id.etNewPassChangePass);
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        confirmPasswordField = findViewById(R.id.etConfirmPassChangePass);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        passwordChangePresenter = new PasswordRequests(this);
        MaterialButton changePasswordButton = findViewById(R.id.btnChangePass);

        //Listeners
        changePasswordButton.setOnClickListener(view -> attemptPasswordChange());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerCallReceiver in onResume, so the receiver is live only while the
        // screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    public void showTextError(String errorMsg) {
        dismissProgress();
        showCustomToast(errorMsg);
        // This is true only when from_login is a boolean extra set to true; in either case the
        // screen finishes afterwards.
        if (getIntent().hasExtra("from_login") && getIntent().getBooleanExtra("from_login", false)) {
            // Navigate to login screen
            Intent loginkIntent = new Intent(this, LoginActivity.class);
            loginkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TiaPerpheralApp.appContext.startActivity(loginkIntent);
        }
        finish();
    }

    @Override
    public void showTextWarning(String errorMsg) {
        // Only forwards the message to TextHelper; unlike the error callbacks, it neither
        // dismisses progress nor finishes the screen.
        TextHelper.hideTextMessage(this, errorMsg);
    }
}
