/*
 * Settings screen that shows the stored location, lets the user edit it in a dialog and opens the
 * password change screen. The location edit is saved to SessionPrefs and also sent through
 * CallSocket, and the label is refreshed from the saved value. While the screen is resumed, a
 * broadcast receiver plays an alert and vibrates on new-message broadcasts. onResume registers it
 * and onPause unregisters it, so the two calls stay paired. The activity also records itself as
 * the app's current activity.
 */
package com.britevan.tiacare_covid.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PasswordChangeActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.socket.CallSocket;
import app.session.SessionPrefs;

public class SettingsActivity extends BaseActivity {

    /**
     * A new receiver is created on every resume and removed on the matching pause. Unregistering
     * one that was never registered would throw IllegalArgumentException, so the pairing must be
     * kept.
     */
    private BroadcastReceiver newMessageReceiver;

    private void registerNewMessageReceiver() {
        newMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Log.d("TiaMD ", "Broadcast Received" + action);
                // Only the new-message action triggers the alert. Any other action is just logged.
                switch (action) {
                    case "com.britevan.rapidresponzcph.Services.newmessage":
                        AppUtils.playAlertAndVibrate();
                        return;
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.britevan.rapidresponzcph.Services.newmessage");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app itself.
        this.registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbarTitle(getResources().getString(R.string.settings));

        // Records this screen as the app's current activity, cleared again in onDestroy.
        TiaPerpheralApp.currentActivity = this;

        ((TextView) findViewById(R.id.txtLocation)).setText(getString(R.string.location, TextUtils.isEmpty(SessionPrefs.getLocation()) ? getString(R.string.not_entered_tap_to_enter_newone) : SessionPrefs.getLocation()));
    }

    /**
     * The dialog is prefilled with the current location, and only its two buttons close it.
     */
    public void onLocationTextviewTapped(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_location, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(popupView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        Button buttonSend = popupView.findViewById(R.id.buttonSend);
        Button buttonCancel = popupView.findViewById(R.id.buttonCancel);
        EditText editLocation = popupView.findViewById(R.id.edit_location);

        editLocation.setText(SessionPrefs.getLocation());

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The trimmed text is saved first and then sent, so the session and the socket get
                // the same value.
                SessionPrefs.setLocation(editLocation.getText().toString().trim());

                CallSocket.updateCartLocation(editLocation.getText().toString().trim());

                ((TextView) findViewById(R.id.txtLocation)).setText(getString(R.string.location, TextUtils.isEmpty(SessionPrefs.getLocation()) ? getString(R.string.not_entered_tap_to_enter_newone) : SessionPrefs.getLocation()));
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Touches outside the dialog and the back key are ignored, so only Send or Cancel can
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void onPasswordChangeTextviewTapped(View view) {
        final Intent intent = new Intent(SettingsActivity.this, PasswordChangeActivity.class);
        intent.putExtra("user_id", SessionPrefs.getUserId());
        // from_login false tells PasswordChangeActivity it was opened from settings rather than
        // from the login flow.
        intent.putExtra("from_login", false);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(newMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNewMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so a newer activity that has
        // since set itself is left in place.
        if (TiaPerpheralApp.currentActivity == this) {
            TiaPerpheralApp.currentActivity = null;
        }
    }
}
