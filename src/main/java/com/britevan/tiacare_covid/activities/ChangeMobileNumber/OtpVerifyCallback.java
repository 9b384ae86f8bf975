/*
 * Receives the response to the code-verification request sent by MobileNumberVerificationActivity.
 * A result hides loading, opens MobileNumberSubmitActivity in its updated state and closes the
 * verification screen. An error hides loading and shows the message, so the user can retry.
 * handleUser passes the user to CallbackUtils.dispatch instead of acting on it here.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import android.content.Intent;

import com.britevan.tiacare_covid.models.User;

import app.api2.CallbackUtils;
import app.api2.ResponseCallback;

class OtpVerifyCallback implements ResponseCallback {
    final MobileNumberVerificationActivity activity;

    OtpVerifyCallback(MobileNumberVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUser(User response) {
        CallbackUtils.dispatch(this, response);
    }

    @Override
    public void handleResult(Object data) {
        // The result is cast to String, which openSubmitScreen receives but does not read.
        openSubmitScreen((String) data);
    }

    @Override
    public void handleError(String message) {
        this.activity.hideLoadingLayout();
        this.activity.showCustomToast(message);
    }

    public void openSubmitScreen(String data) {
        this.activity.hideLoadingLayout();
        this.activity.startActivity(new Intent(this.activity, MobileNumberSubmitActivity.class).putExtra("from_verify_list", true));
        this.activity.finish();
    }
}
