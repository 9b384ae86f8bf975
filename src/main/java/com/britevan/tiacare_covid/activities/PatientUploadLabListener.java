/*
 * Relays upload responses to a PatientUploadLabActivity: users go to CallbackUtils.dispatch,
 * failures only dismiss the progress dialog, and string results are shown as a toast before the
 * upload list reloads.
 */
package com.britevan.tiacare_covid.activities;

import com.britevan.tiacare_covid.models.User;

import app.api2.CallbackUtils;
import app.api2.ResponseCallback;

class PatientUploadLabListener implements ResponseCallback {

    final PatientUploadLabActivity activity;

    PatientUploadLabListener(PatientUploadLabActivity _activity) {
        activity = _activity;
    }

    @Override
    public void handleUser(User user) {
        CallbackUtils.dispatch(this, user);
    }

    @Override
    public void handleResult(Object response) {
        // The response is cast, so anything but a String throws ClassCastException.
        handleError((String)response);
    }

    public void handleFailure(String error) {
        activity.dismissProgress();
    }

    public void handleError(String error) {
        activity.dismissProgress();
        activity.showCustomToast(error);

        activity.reloadUploads();
    }
}
