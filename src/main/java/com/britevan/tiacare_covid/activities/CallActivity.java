/*
 * Shows an incoming call over the lock screen, rings, and waits up to a minute for an answer.
 * onCreate binds the views, fills in the caller from the app-wide call or group event, and
 * registers a receiver for hang-up broadcasts. onStart starts the ringtone and the timeout, and
 * onStop stops both. Accepting opens a Jitsi conference screen for group calls or a meeting screen
 * for one-to-one calls. Rejecting, a matching hang-up broadcast and the timeout each go through
 * endCall, which clears the call flags in SessionPrefs, cancels notifications and finishes.
 * SessionPrefs.isGroupCall is read separately by populateCallDetails, onClickAcceptCall and
 * onClickRejectCall.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.CallFragment;
import com.britevan.tiacare_covid.models.CallEvent;
import com.britevan.tiacare_covid.models.GroupEvent;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

import app.api2.ApiRepository;
import app.session.SessionPrefs;
import app.socket.CallSocket;

public class CallActivity extends BaseActivity {
  /**
   * Registered once in onCreate. Unregistered by the accept and reject handlers and again in
   * onDestroy.
   */
  private BroadcastReceiver callStateReceiver;
  /**
   * Replaced by startRinging on every onStart. Null before the first onStart, or when no default
   * ringtone resolves.
   */
  private Ringtone ringtone;
  /**
   * Null until the first onStart, so cancelTimeoutTimer checks for null before cancelling.
   */
  private CountDownTimer timeoutTimer;
  private TextView callerNameView;
  private TextView callTypeView;
  private ImageView callerAvatarView;
  private ImageView acceptButton;
  private ImageView rejectButton;
  /**
   * Both events start as empty objects. populateCallDetails replaces one of them with the app-wide
   * event, which may be null, so every reader checks for null first.
   */
  private CallEvent callEvent = new CallEvent();
  private GroupEvent groupEvent = new GroupEvent();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    Window window = getWindow();
    // These flags let the call screen show over the keyguard, wake the display and keep it on
    // while ringing.
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_call);

    // A static reference to this screen, cleared again in onDestroy.
    TiaPerpheralApp.currentActivity = this;
    Log.d("starhealthsocket", "onCreate: CallActivity");

    ApiRepository.getInstance();
    ApiRepository.initServices();

    CallFragment callFragment = new CallFragment();
    // bindViews binds the views that populateCallDetails writes to, so it must run first
    // or those fields are still null.
    bindViews();
    populateCallDetails();
    // The receiver is registered here rather than in onStart. Hang-up broadcasts can therefore
    // still end the call while the screen is stopped but not yet destroyed.
    registerCallStateReceiver();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      // After accept or reject the receiver is already unregistered, so this call throws
      // IllegalArgumentException. Without the catch, onDestroy would crash after either button.
      unregisterReceiver(callStateReceiver);
      Log.d("starhealthsocket", "onDestroy : unregisterReceiver");
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    // The field is cleared only if it still points here, so a newer activity that has already
    // taken it is left alone.
    if (TiaPerpheralApp.currentActivity == this) {
      TiaPerpheralApp.currentActivity = null;
    }
    Log.d("starhealthsocket", "onDestroy: ");
  }

  /**
   * The dialog text depends on type: "CAMERA" selects the video text, and any other value the
   * microphone text. On Proceed, Dexter requests just that one permission. If the grant succeeds
   * but hasPermissions still reports a missing permission, the dialog opens again with "AUDIO", so
   * a camera grant leads on to the microphone request.
   */
  private void showPermissionDialog(String type) {
    String[] PERMISSIONS =
        {  Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };
    LayoutInflater factory = LayoutInflater.from(this);
    final View view = factory.inflate(R.layout.permission_req, null);
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(view);

    Button btnProceed = view.findViewById(R.id.btnProceed);
    TextView txtPermission = view.findViewById(R.id.txtcontent);

    // A transparent window background lets the inflated layout's own shape show instead of the
    // default dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    dialog.show();


    if (type.contentEquals("CAMERA")) {
      txtPermission.setText(R.string.permissoion_content_video);

    }else{
      txtPermission.setText(R.string.permissoion_content_mico);

    }
    btnProceed.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View arg0) {
        dialog.dismiss();
        if (type.contentEquals("CAMERA")) {
          Dexter.withActivity(CallActivity.this)
              .withPermissions(Manifest.permission.CAMERA)
              .withListener(new MultiplePermissionsListener() {
                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                  if (report.areAllPermissionsGranted()) {
                    if (!hasPermissions()) {
                      showPermissionDialog("AUDIO");
                    }
                  }
                }

                @Override public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> permissions, PermissionToken token) {
                  // Continues straight to the system prompt without any further rationale step.
                  token.continuePermissionRequest();
                }
              })
              .check();
        } else {
          Dexter.withActivity(CallActivity.this)
              .withPermissions(Manifest.permission.RECORD_AUDIO)
              .withListener(new MultiplePermissionsListener() {
                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                  if (report.areAllPermissionsGranted()) {
                    if (!hasPermissions()) {
                      showPermissionDialog("AUDIO");
                    }
                  }
                }

                @Override public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> permissions, PermissionToken token) {
                  token.continuePermissionRequest();
                }
              })
              .check();
        }
      }
    });
  }

  /**
   * Returns true only when both camera and microphone are granted. If either is missing, the
   * result is false.
   */
  private boolean hasPermissions() {
    int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    int audioResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
    Log.e("TAG", "checkpermission: " + cameraResult);
    return (audioResult == PackageManager.PERMISSION_GRANTED)
        && cameraResult == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Does nothing when no ringtone was obtained or it is not playing, so onStop, stopCallAlerts and
   * endCall can all call it in any order. Any IllegalStateException is caught and logged.
   */
  private void stopRingtone() {
    try {
      if (ringtone != null) {
        if (ringtone.isPlaying()) {
          ringtone.stop();
        }
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  private void bindViews() {
    callerNameView = findViewById(R.id.textName);
    TextView patientName = findViewById(R.id.patientName);
    TextView patientMrn = findViewById(R.id.patientMrn);
    TextView patientAgeGender = findViewById(R.id.patientAgeGender);
    TextView patientLocation = findViewById(R.id.patientLocation);
    LinearLayout locationLayout = findViewById(R.id.layoutCallDetails);
    acceptButton = findViewById(R.id.imgViewAcceptCall);
    rejectButton = findViewById(R.id.imgViewRejectCall);
    callTypeView = findViewById(R.id.txtCallType);
    callerAvatarView = findViewById(R.id.imageView);

    // Sets the shared call-screen flag to "1", which CallConfirmationActivity also does.
    SessionPrefs.setCallScreenFlag("1");


    acceptButton.setOnClickListener(new SafeClickListener() {
      @Override public void onSafeClick(View v) {
        // accept call
        onClickAcceptCall();
      }
    });

    rejectButton.setOnClickListener(new SafeClickListener() {
      @Override public void onSafeClick(View v) {
        // reject call
        onClickRejectCall();
      }
    });

    // This runs during onCreate, so the permission dialog appears over the ringing screen before
    // the user answers.
    if (!hasPermissions()) {
      showPermissionDialog("CAMERA");
    }
  }

  /**
   * Tells the socket that the group call is accepted. It then builds Jitsi options with audio and
   * video on, chat off and picture-in-picture on. The room is the SessionPrefs room prefix, a
   * slash and the room id: prefix "ward" and id "42" give room "ward/42". The in-call,
   * group-active and not-paused flags are set before the video screen starts. This screen finishes
   * so that back does not return to ringing.
   */
  private void joinConference() {
    CallSocket.acceptGroupCall();
    SessionPrefs.setConferencePending(false);
    JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
    userInfo.setDisplayName(SessionPrefs.getDisplayName());
    Log.d("starhealthsocket",
        SessionPrefs.getDisplayName() + "/" + SessionPrefs.getRoomPrefix() + "/"
            + SessionPrefs.getRoomId());

    JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
        .setRoom(SessionPrefs.getRoomPrefix() + "/" + SessionPrefs.getRoomId())
        .setUserInfo(userInfo)
        .setVideoMuted(false)
        .setAudioMuted(false)
        .setWelcomePageEnabled(false)
        .setFeatureFlag("chat.enabled", false)
        .setFeatureFlag("pip.enabled", true)
        .build();

    SessionPrefs.setInCall(true);
    SessionPrefs.setGroupCallActive(true);
    SessionPrefs.setCallPaused(false);

    Intent intent = new Intent(this, JitsyVideoViewActivity.class);
    intent.setAction("org.jitsi.meet.CONFERENCE");
    intent.putExtra("JitsiMeetConferenceOptions", options);
    startActivity(intent);
    finish();
  }

  /**
   * Handles three actions. The two hang-up actions end the call only when the "emergency_id" extra
   * equals the current call event's broadcast id. "20263" ends it only when SessionPrefs reports a
   * call ongoing, and clears the in-call flag first. Every other case returns without touching any
   * state. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
   */
  private void registerCallStateReceiver() {
    callStateReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
          case "122334":
          case "com.britevan.rapidresponzcph.Services.notificationhangup":
            // only the broadcast for the call shown here ends it
            if (callEvent != null
                && callEvent.getBroadcastId() != null
                && callEvent.getBroadcastId().contentEquals(intent.getStringExtra("emergency_id"))) {
              Log.d("starhealthsocket", "onReceive: NOTIFICATION_ACCEPTED");
            } else {
              return;
            }
            break;
          case "20263":
            if(SessionPrefs.isCallOngoing()) {
              SessionPrefs.setInCall(false);
            }else{
              return;
            }
            break;
          default:
            return;
        }
        endCall();
      }
    };
    IntentFilter filter = new IntentFilter("122334");
    filter.addAction("com.britevan.rapidresponzcph.Services.notificationhangup");
    filter.addAction("20263");
    this.registerReceiver(callStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  /**
   * Resets the active call id and the group-active, initiated and in-call flags. It then cancels
   * every notification this app has posted, stops ringing and the timer, and finishes the screen.
   */
  private void endCall() {
    SessionPrefs.setActiveCallId("");
    SessionPrefs.setGroupCallActive(false);
    SessionPrefs.setCallInitiated(false);
    SessionPrefs.setInCall(false);
    Log.d("starhealthsocket", "rejectCall: callActivity ");
    NotificationManager notificationManager =
        (NotificationManager) getApplicationContext().getSystemService(
            Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
    stopCallAlerts();
    finish();
  }

  /**
   * A group call shows the org name in parentheses on a new line, for example "Caller \n(Clinic)".
   * A one-to-one call shows it on the same line, for example "Caller (Clinic)". An empty org name
   * adds nothing. Only the group branch sets the call-type text, and it marks the group call
   * active before the user has accepted.
   */
  private void populateCallDetails() {
    if (SessionPrefs.isGroupCall()) {
      callTypeView.setText("Incoming Conference Call");
      callerAvatarView.setImageResource(R.drawable.ic_group_icon___incoming_call);
      groupEvent = TiaPerpheralApp.getInstance().getGroupEvent();
      if (groupEvent != null) {
        callerNameView.setText(groupEvent.getCallerName() + (
            !TextUtils.isEmpty(groupEvent.getOrgName())
                ? " \n(" + groupEvent.getOrgName() + ")" : ""));
      }
      SessionPrefs.setGroupCallActive(true);
    } else {
      callEvent = TiaPerpheralApp.getInstance().getCallEvent();
      callerAvatarView.setImageResource(R.drawable.ic_patient_icon___incoming_call);
      if (callEvent != null) {
        callerNameView.setText(callEvent.getSenderName() + (!TextUtils.isEmpty(callEvent.getOrgName())
            ? " (" + callEvent.getOrgName() + ")" : ""));
      }
    }
  }

  /**
   * Reconnects the call socket if needed, plays the default ringtone when one resolves, and
   * reports call status over the socket. An exception during lookup or playback is logged and
   * swallowed, and updateCallStatus is then skipped too.
   */
  private void startRinging() {
    if (!CallSocket.isConnected()){
      CallSocket.connect();
    }
    try {
      ringtone =
          RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(
              getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
      if (ringtone != null && !ringtone.isPlaying()) {
        ringtone.play();
      }
      CallSocket.updateCallStatus();
      Log.d("starhealthsocket", "startRinging: ");
    } catch (Exception e) {
      Log.d("", "startRinging: ");
    }
  }

  private void startTimeoutTimer() {
    // Runs for 60 000 ms with a 1 000 ms tick; onTick does nothing. Because onStop cancels the
    // timer and onStart creates a new one, returning to the screen starts a fresh minute.
    timeoutTimer = new CountDownTimer((60 * 1000), 1000) {
      public void onTick(long millisUntilFinished) {

      }

      public void onFinish() {
        Log.d("starhealthsocket", "countDownTimer Finish: ");
        stopCallAlerts();
        endCall();
      }
    }.start();
  }

  private void stopCallAlerts() {
    cancelTimeoutTimer();
    stopRingtone();
  }

  private void cancelTimeoutTimer() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
  }

  @Override protected void onStart() {
    super.onStart();
    startRinging();
    startTimeoutTimer();
  }

  /**
   * Ringing and the timeout stop whenever the screen leaves view. The receiver stays registered,
   * so until onStart rings again, only a broadcast can end the call.
   */
  @Override protected void onStop() {
    super.onStop();
    Log.d("starhealthsocket", "onStop: ");
    cancelTimeoutTimer();
    stopRingtone();
  }

  /**
   * Unregisters the receiver first so that a late hang-up broadcast cannot run endCall during the
   * hand-off. It then stops the alerts and records acceptance. Group calls go to joinConference;
   * other calls go to MeetingActivity with "accepted" set to the string "true".
   */
  public void onClickAcceptCall() {
    Log.d("starhealthsocket", "onClickAcceptCall : unregisterReceiver");
    unregisterReceiver(callStateReceiver);

    stopCallAlerts();
    SessionPrefs.setCallAccepted(true);
    if (SessionPrefs.isGroupCall()) {
      joinConference();
    } else {
      Intent inte = new Intent(CallActivity.this, MeetingActivity.class);
      inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      inte.putExtra("accepted", "true");
      startActivity(inte);
      finish();
    }
  }

  /**
   * The sender is told about the rejection only when a sender id is known: the group event's caller
   * for a group call, the call event's sender otherwise. A group call rejects as the group user id,
   * a one-to-one call as this user's own id. Local state is then cleared as in any ended call.
   */
  public void onClickRejectCall() {
    if (SessionPrefs.isGroupCall()) {
      if (groupEvent != null && groupEvent.getCallerId() != null) {
        CallSocket.rejectCallFromMember(SessionPrefs.getGroupUserId(),
            groupEvent.getCallerId());
      }
    } else {
      if (callEvent != null && callEvent.getSender() != null) {
        String myId = SessionPrefs.getUserId();
        CallSocket.rejectCallFromMember(myId, callEvent.getSender());
      }
    }
    Log.d("starhealthsocket", "onClickRejectCall : unregisterReceiver");
    unregisterReceiver(callStateReceiver);

    stopCallAlerts();
    // Acceptance is recorded as false before endCall clears the remaining call flags.
    SessionPrefs.setCallAccepted(false);

    endCall();
  }
}
