/*
 * Receives the result of an OTP request made from GenerateOTPActivity and updates that activity's
 * screen. On success it unlocks the input, stores the returned user's id, new-user flag, email and
 * subscription in SessionPrefs, opens OTPAuthenticationActivity with the entered phone number and
 * country code, and closes the request screen. On failure it re-enables input, hides the loading
 * layout and shows the reason as a toast.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;

import com.britevan.tiacare_covid.models.User;

import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

class OtpRequestCallback implements ResponseCallback<User> {

    final GenerateOTPActivity activity;

    OtpRequestCallback(GenerateOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUser(User user) {
        CallbackUtils.dispatch(this,user);
    }

    @Override
    public void handleResult(User user) {
        openOtpScreen(user);
    }

    @Override
    public void handleError(String failureReason) {
        activity.phoneField.setFocusableInTouchMode(true);
        activity.phoneField.setFocusable(true);
        activity.generateButton.setClickable(true);
        activity.hideLoadingLayout();
        activity.showCustomToast(failureReason);
    }

    public void openOtpScreen(User user) {

        activity.phoneField.setFocusable(true);
        activity.generateButton.setClickable(true);

        activity.hideLoadingLayout();

        SessionPrefs.setUserId(user.getUserId());
        SessionPrefs.setNewUserOrNot(user.getNew_user());
        SessionPrefs.setUserMail(user.getUser_email());
        SessionPrefs.setUserSubscription(user.getUser_subscription());
        // The phone number and country code are read from the views at this moment, so they are
        // whatever the user entered when the response arrived.
        activity.startActivity(new Intent(activity, OTPAuthenticationActivity.class)
                .putExtra("phone_number", activity.phoneField.getText().toString())
                .putExtra("c_code", activity.countryCodeView.getText().toString())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK));
        // Closing this screen means Back from the OTP screen does not return to it.
        activity.finish();
    }
}
