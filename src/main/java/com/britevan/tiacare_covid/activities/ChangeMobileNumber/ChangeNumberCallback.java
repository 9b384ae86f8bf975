/*
 * Receives the outcome of a mobile-number change request started by MobileNumberChangeActivity and
 * works directly on that activity's views, reading its phone and country code fields. Each handler
 * first hides the progress bar and the loading layout. handleUser opens
 * MobileNumberSubmitActivity, marked as coming from the change list, and handleResult opens
 * MobileNumberVerificationActivity through openVerification; both then close the change screen.
 * handleError instead unlocks the input and button and shows the message, so the user stays on the
 * same screen and can retry.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import android.content.Intent;
import android.view.View;

import com.britevan.tiacare_covid.models.User;

import app.api2.ResponseCallback;

class ChangeNumberCallback implements ResponseCallback {
    /**
     * Held so the handlers can reach the package-private views of the screen that sent the
     * request.
     */
    final MobileNumberChangeActivity activity;

    ChangeNumberCallback(MobileNumberChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUser(User user) {
        this.activity.requestProgressBar.setVisibility(View.GONE);
        this.activity.phoneNumberInput.setFocusableInTouchMode(true);
        this.activity.phoneNumberInput.setFocusable(true);
        this.activity.generateButton.setClickable(true);
        this.activity.hideLoadingLayout();
        // 335544320 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        this.activity.startActivity(new Intent(this.activity, MobileNumberSubmitActivity.class).putExtra("phone_number", this.activity.phoneNumberInput.getText().toString()).putExtra("c_code", this.activity.countryCodeText.getText().toString()).putExtra("from_number_changelist", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.activity.finish();
    }

    @Override
    public void handleResult(Object data) {
        // The cast needs the result to be a User, although openVerification does not read it.
        openVerification((User) data);
    }

    @Override
    public void handleError(String message) {
        this.activity.requestProgressBar.setVisibility(View.GONE);
        // Brings back the cursor that the generate button's click handler hid, so the number can
        // be edited and sent again.
        this.activity.phoneNumberInput.setCursorVisible(true);
        this.activity.phoneNumberInput.setFocusableInTouchMode(true);
        this.activity.phoneNumberInput.setFocusable(true);
        this.activity.generateButton.setClickable(true);
        this.activity.hideLoadingLayout();
        this.activity.showCustomToast(message);
    }

    /**
     * The number and country code come from the screen's fields when the response arrives, not
     * from the request map.
     */
    public void openVerification(User data) {
        this.activity.requestProgressBar.setVisibility(View.GONE);
        this.activity.hideLoadingLayout();
        this.activity.startActivity(new Intent(this.activity, MobileNumberVerificationActivity.class).putExtra("phone_number", this.activity.phoneNumberInput.getText().toString()).putExtra("c_code", this.activity.countryCodeText.getText().toString()));
        this.activity.finish();
    }
}
