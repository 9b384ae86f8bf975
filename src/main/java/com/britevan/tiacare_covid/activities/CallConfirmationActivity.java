/*
 * Asks the user how to call before any call starts. Confirming leads to the doctor list for a
 * consultation. The cancel button, shown only when broadcast calling is "1" in SessionPrefs,
 * starts the emergency path. Confirming first makes sure camera and microphone are granted through
 * PermissionHelper, which receives the system result from onRequestPermissionsResult through the
 * stored handle. The call socket connects on create, and the base class's call receiver is
 * registered only while this screen is resumed.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.utilities.PermissionHelper;

import app.session.SessionPrefs;
import app.socket.CallSocket;

public class CallConfirmationActivity extends BaseActivity {
  private MaterialButton confirmButton;
  private MaterialButton cancelButton;
  /**
   * Holds the pending permission request so onRequestPermissionsResult can pass the answer back.
   * It is null until the first request and is replaced by each new one.
   */
  private PermissionHelper.PermissionRequestHandle permissionRequestHandle;

  static {
    String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_call_confirmation);
    setupToolbarTitle(getResources().getString(R.string.call_options));
    // bindViews binds the buttons that setupButtons configures, so the order matters.
    CallSocket.connect();
    bindViews();
    setupButtons();
  }

  @SuppressLint("MissingSuperCall") @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // super is not called. Results go only to the pending handle and are dropped when no request
    // was made from this screen.
    if (permissionRequestHandle != null) {
      permissionRequestHandle.onResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Registering in onResume and removing in onPause means call broadcasts reach this screen only
    // while it is in front.
    registerCallReceiver(this);
  }

  @Override protected void onPause() {
    super.onPause();
    unregisterCallReceiver(this);
  }

  private void setupButtons() {
    SessionPrefs.setCallScreenFlag("1");
    // contentEquals is called on the returned value, so it must not be null. Only exactly "1"
    // shows the button.
    if (SessionPrefs.getBroadcastCallEnable().contentEquals("1")) {
      cancelButton.setVisibility(View.VISIBLE);
    } else {
      cancelButton.setVisibility(View.GONE);
    }
    // The cancel button takes the emergency path through openNextScreen(false).
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openNextScreen(false);
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // When both permissions are already granted, the doctor list opens at once. Otherwise the
        // callback given to requestPermissions opens it, and request code 9 is set on the handle
        // that receives the forwarded result.
        if (PermissionHelper.get(CallConfirmationActivity.this)
            .hasPermission(Manifest.permission.CAMERA) && PermissionHelper.get(
            CallConfirmationActivity.this)
            .hasPermission(Manifest.permission.RECORD_AUDIO)) {
          openNextScreen(true);
        } else {
          PermissionHelper.PermissionRequestHandle handle =
              PermissionHelper.get(CallConfirmationActivity.this)
                  .requestPermissions(new String[] {
                      Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, () -> {
                    openNextScreen(true);
                  });
          handle.setRequestCode(9);
          permissionRequestHandle = handle;
        }
      }
    });
  }

  private void bindViews() {
    TextView toolbarText = findViewById(R.id.toolbar_title);
    TextView doctorNameText = findViewById(R.id.txtDoctorName);
    confirmButton = findViewById(R.id.btnConfirm);
    cancelButton = findViewById(R.id.btnCancel);
    Toolbar topToolbar = findViewById(R.id.toolbar);
    RelativeLayout layoutToolBar = findViewById(R.id.layoutToolBar);
    LinearLayout emergencyCallLayout = findViewById(R.id.layoutEmergencyCall);
    LinearLayout consultationCallLayout = findViewById(R.id.layoutNormalCall);
  }

  /**
   * true opens the doctor list with callFromEmergency false. false is the emergency path. When the
   * consent form setting is "1", the stored consent name and date are cleared and the user
   * agreement screen opens first. Otherwise the emergency flag is set and MeetingActivity starts
   * at once as initiator with an empty viral_id. This screen is not finished, so it stays in the
   * back stack.
   */
  public void openNextScreen(boolean forConsult) {
    Intent intent;
    if (forConsult) {
      intent = new Intent(CallConfirmationActivity.this, DoctorsListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("callFromEmergency", false);
    } else {
      if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
        SessionPrefs.setConsentName("");
        SessionPrefs.setConsentDate("");
        intent = new Intent(CallConfirmationActivity.this, UserAgreementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("callFromEmergency", true);
      } else {
        SessionPrefs.setEmergencyCall(true);
        intent = new Intent(CallConfirmationActivity.this, MeetingActivity.class);
        intent.putExtra("callFromEmergency", true);
        intent.putExtra("isInitiater", true);
        intent.putExtra("viral_id", "");
      }
    }
    startActivity(intent);
  }
}
