/*
 * Runs a Jitsi Meet group call inside a fragment, joining the room carried by the launching intent
 * and showing an elapsed-time counter once the conference is joined. onCreate sets the lock-screen
 * window flags, binds the views and joins; onConferenceJoined starts the counter;
 * onConferenceTerminated stops it and then either restarts the screen after a timeout error or
 * hangs up and asks for a call summary. A broadcast receiver is registered in onResume and removed
 * in onPause; it reacts to three call actions by leaving, finishing, opening the rating screen or
 * showing a countdown dialog. SessionPrefs call flags are set in onCreate and reset in finish and
 * onDestroy, with the static activeScreen deciding which instance owns the reset.
 */
package com.britevan.tiacare_covid.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.react.modules.core.PermissionListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.JitsiMeetFragment;

import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.json.JSONException;

import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.jitsi.meet.sdk.JitsiMeetViewListener;

public class JitsyVideoViewActivity extends AppCompatActivity implements JitsiMeetActivityInterface, JitsiMeetViewListener, View.OnClickListener {
    AlertDialog callEndDialog;
    private CountDownTimer timer;
    protected static final String TAG = JitsyVideoViewActivity.class.getSimpleName();
    private BroadcastReceiver callReceiver;
    private TextView timerView;

    /**
     * Created with no looper argument, so it posts to the thread that builds the activity (the
     * main thread), which lets timerRunnable update timerView directly.
     */
    private Handler handler = new Handler();
    /**
     * Holds the SystemClock.uptimeMillis value at join time; stopTimer puts it back to 0.
     */
    public float startTime = 0;
    // The screen of the call in progress. A rejoin creates its new screen before the old one is
    // destroyed, so the old one must not clear the call state then.
    private static JitsyVideoViewActivity activeScreen;

    /**
     * Reschedules itself every second until stopTimer removes it; for example, 125 seconds after
     * startTime it computes minutes 2 and seconds 5 and shows "2:05".
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            float currentTime = SystemClock.uptimeMillis(); // Get current time
            int elapsedTime = (int) ((currentTime - startTime) / 1000); // Calculate elapsed time in seconds
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            // Only seconds are zero-padded and minutes never roll into hours, so 65 minutes shows
            // as "65:00".
            timerView.setText(minutes + ":" + String.format("%02d", seconds)); // Update timer view
            handler.postDelayed(timerRunnable, 1000);
        }
    };

    private void bindViews() {
        timerView = findViewById(R.id.txtViewTime);
        TextView txtView = findViewById(R.id.txtHead);
    }

    /**
     * Rebuilds the conference options from SessionPrefs, using the Jitsi URL plus "/" plus the
     * group emergency id as the room, and starts a fresh instance of this screen with them.
     */
    private void rejoinConference() {
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(SessionPrefs.getUserName());
        Log.d("starhealthsocket", "URL : "+ SessionPrefs.getJitsiUrl() + "/" + SessionPrefs.getGroupEmergencyId());
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setRoom(SessionPrefs.getJitsiUrl()+ "/" + SessionPrefs.getGroupEmergencyId())

                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .setFeatureFlag("add-people.enabled", false)
                .setFeatureFlag("invite.enabled", "false")
                .setFeatureFlag("recording.enabled", "false")
                .setFeatureFlag("live-streaming.enabled", "false")
                .setFeatureFlag("meeting-password.enabled", "false")
                .setFeatureFlag("reactions.enabled", "false")
                .setFeatureFlag("video-share.enabled",false)
                .setFeatureFlag("kick-out.enabled", "true")
                .setFeatureFlag("lobby-mode.enabled", "false")
                .setFeatureFlag("call-integration.enable", "false")
                .setFeatureFlag("security-options.enabled", false)
                .setFeatureFlag("android.screensharing.enabled", false)

                .build();

        // The new instance runs onCreate and sets activeScreen to itself, so when the old instance
        // is destroyed its onDestroy skips resetting the call state.
        Intent conferenceIntent = new Intent(this, JitsyVideoViewActivity.class);

        // This action and extra key are the pair that getConferenceOptions checks, so the new
        // instance reads these options through initialize.
        conferenceIntent.setAction("org.jitsi.meet.CONFERENCE");
        conferenceIntent.putExtra("JitsiMeetConferenceOptions", options);

        startActivity(conferenceIntent);
    }

    /**
     * Registers broadcast receiver for call action.
     */
    private void registerCallReceiver() {
        // Only three actions arrive through the filter below: "20264" leaves the conference,
        // "20205" either finishes or opens the rating screen, and "212856" shows the countdown
        // dialog.
        callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "20264": {
                        leave();
                        break;
                    }
                    case "20205": {
                        // A status of "200" takes precedence; a "20205" broadcast with neither
                        // that status nor any of the four call extras changes nothing.
                        if (intent.hasExtra("status")
                                && intent.getStringExtra("status").contentEquals("200"))
                        {
                            finish();
                        }
                        else
                        if (intent.hasExtra("call_start")
                                || intent.hasExtra("call_end")
                                || intent.hasExtra("call_duration")
                                || intent.hasExtra("callParticipants"))
                        {
                            // Any one of the four extras is enough to open the rating screen;
                            // extras that are absent are passed on as null.
                            Intent screenIntent = new Intent(JitsyVideoViewActivity.this, CallRatingActivity.class);
                            screenIntent.putExtra("callStart", intent.getStringExtra("call_start"));
                            screenIntent.putExtra("callEnd", intent.getStringExtra("call_end"));
                            screenIntent.putExtra("callDuration", intent.getStringExtra("call_duration"));
                            screenIntent.putExtra("callParticipant", intent.getStringExtra("callParticipants"));
                            // CLEAR_TOP together with NEW_TASK starts the rating screen in a fresh
                            // task context and removes any activities above an existing instance
                            // of it.
                            screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(screenIntent);
                            finish();
                        }
                        break;
                    }
                    case "212856" : {
                        Log.e(TAG, "onReceive: HARD_HANGUP");
                        showCallEndDialog();
                        break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("20264");
        filter.addAction("20205");
        filter.addAction("212856");
        // Registered as not exported, so broadcasts from other apps do not reach it; a new
        // receiver object is built on every onResume and unregistered in onPause.
        registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Shows a dialog that counts down 10 seconds and then leaves the conference; the Continue
     * button dismisses it and cancels the countdown, so the call stays up.
     */
    private void showCallEndDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(JitsyVideoViewActivity.this);
        View dialogueView = LayoutInflater.from(JitsyVideoViewActivity.this).inflate(R.layout.dialog_groupcallend, null);
        builder.setView(dialogueView);
        Button btnCont=dialogueView.findViewById(R.id.btnContinue);
        TextView textTimer=dialogueView.findViewById(R.id.textTimer);
        callEndDialog= builder.create();
        callEndDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        callEndDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        callEndDialog.show();

        // Kept in a field so the Continue button and onDestroy can cancel it; each tick divides
        // the remaining milliseconds by 1000 with integer division, so 9,400 ms shows as 9.
        timer=new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                textTimer.setText("Call will end in " + String.valueOf(millisUntilFinished / 1000) + " Seconds.");
            }
            public void onFinish() {
                callEndDialog.dismiss();
                leave();
            }
        }.start();


        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callEndDialog.dismiss();
                timer.cancel();
            }
        });
    }



    /**
     * The first display update happens one second after joining, because the runnable is posted
     * with a delay rather than run at once.
     */
    private void  startTimer()
    {
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Removes any pending tick so the counter stops changing after the conference ends.
     */
    private void  stopTimer()
    {
        startTime = 0;
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * Helper method to get room from room link or room id
     */
    private JitsiMeetConferenceOptions getConferenceOptions(Intent intent) {
        // A VIEW intent yields options that carry only the room taken from its data URI, the
        // conference action yields the options stored in the extra, and anything else returns
        // null.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                return new JitsiMeetConferenceOptions.Builder()
                        .setRoom(data.toString())
                        .build();
            }
        } else if ("org.jitsi.meet.CONFERENCE".equals(action)) {
            return intent.getParcelableExtra("JitsiMeetConferenceOptions");
        }
        return null;
    }

    /**
     * If any step throws JSONException, only the stack trace is printed and no summary is requested.
     */
    private void sendCallSummary() {
        org.json.JSONObject payload = new org.json.JSONObject();
        try {
            // All three ids are read from SessionPrefs when the call ends, and the role is always
            // "PATIENT".
            payload.put("user_id", SessionPrefs.getGroupCallerId());
            payload.put("organization_id", SessionPrefs.getOrganizationId());
            payload.put("broadcast_id", SessionPrefs.getGroupEmergencyId());
            payload.put("role", "PATIENT");

            CallSocket.fetchCallSummary(payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Window window = getWindow();
        // These flags keep the screen on and let an incoming call screen appear over the lock
        // screen and wake the device.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_jitsy_video);
        bindViews();
        // Must come after setContentView, because getJitsiView looks up the fragment that this
        // layout contains.
        initJitsiView();

        // Set after the join so the flag and ownership belong to this instance; a rejoined screen
        // reaches this point before the old screen's onDestroy.
        SessionPrefs.setCalling(true);
        activeScreen = this;
    }

    private void initJitsiView() {
        // extraInitialize always returns false in this class, so initialize always runs here.
        if(!extraInitialize()){
            initialize();
        }
        getJitsiView().getListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("starhealthsocket","onStop: JitsyVideoView");
    }

    @Override
    public void finish() {
        // Leaving first means every finish path, including the receiver's, ends the conference
        // before the call flags are cleared.
        leave();
        super.finish();
        Log.d("starhealthsocket","finish: ");
        SessionPrefs.setCalling(false);
        SessionPrefs.setGroupCall(false);
        SessionPrefs.setEmergencyId("");
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    protected void initialize() {
        // Registers this activity for the conference events below before joining, so
        // onConferenceJoined can start the counter.
        getJitsiView().setListener(this);

        join(getConferenceOptions(getIntent()));
    }

    protected JitsiMeetView getJitsiView() {
        // Assumes the layout holds a JitsiMeetFragment with id jitsiFragment; any other fragment
        // there causes a ClassCastException.
        return ((JitsiMeetFragment) getSupportFragmentManager().findFragmentById(R.id.jitsiFragment)).getJitsiView();
    }

    public void join(JitsiMeetConferenceOptions options) {
        getJitsiView().join(options);
    }

    public void leave() {
        getJitsiView().leave();
    }

    /**
     * Hook that lets a subclass return true to skip the default listener setup and join.
     */
    protected boolean extraInitialize() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so call broadcasts are only handled while this
        // screen is in the foreground.
        registerCallReceiver();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        // Switches the call to picture-in-picture when the user leaves by pressing Home, instead
        // of stopping it.
        getJitsiView().enterPictureInPicture();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Jitsi delegate, which the SDK needs for its own activity
        // results.
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConferenceJoined(Map<String, Object> map) {
        Log.i("CONFDATA + join", map.toString());
        Log.d("starhealthsocket","onConferenceJoined: ");
        // Starts the elapsed-time counter only once the conference is actually joined, not when
        // the screen opens.
        startTimer();

    }

    @Override
    public void onConferenceTerminated(Map<String, Object> map) {
        Log.i("CONFDATA terminate", map.toString());
        Log.d("starhealthsocket","onConferenceTerminated: " + map);
        stopTimer();

        // Only an error whose text is exactly "Error: timeout" triggers a rejoin; every other end,
        // including one with no error, hangs up the group call and requests the summary.
        if(map!=null
                && map.get("error")!=null
                &&  map.get("error").toString().contentEquals("Error: timeout") ) {
            // finish clears the call flags and the emergency id, but rejoinConference reads the
            // group emergency id, which finish leaves in place.
            finish();
            rejoinConference();
        }
        else {
            CallSocket.hangupGroupCall();
            SessionPrefs.setCalling(false);
            sendCallSummary();
        }
    }

    @Override
    public void onConferenceWillJoin(Map<String, Object> map) {
        Log.i("CONFDATA + join will", map.toString());
        getJitsiView().getChildCount();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.d(TAG, "onPointerCaptureChanged: ");
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored while in a call.
    }

    @Override
    public void onDestroy() {
        // Same cleanup as finish, so the call state is reset even when the activity is destroyed
        // without finish, unless a rejoined screen has taken over the call.
        if (timer != null) timer.cancel();
        leave();
        super.onDestroy();
        Log.d("starhealthsocket","onDestroy: ");
        Log.d("SESSION", "onDestroy: " );
        if (activeScreen == this) {
            activeScreen = null;
            SessionPrefs.setCalling(false);
            SessionPrefs.setGroupCall(false);
            SessionPrefs.setEmergencyId("");
        }

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JitsiMeetConferenceOptions options = getConferenceOptions(intent);
        if (options != null) {
            join(options);
        } else {
            JitsiMeetActivityDelegate.onNewIntent(intent);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Required by JitsiMeetActivityInterface so the SDK can request its permissions through
        // this activity.
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results back to the delegate, which reports them to the listener given
        // in requestPermissions.
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return super.onWindowStartingActionMode(callback, type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver field always refers to the object
        // that was registered.
        unregisterReceiver(callReceiver);
    }
}
