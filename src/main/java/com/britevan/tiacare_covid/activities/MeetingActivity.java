/*
 * Runs a one-to-one WebRTC video call screen, either placing the call or answering an incoming
 * CallEvent. onCreate builds the renderers, then the shared static PeerConnectionClient (which
 * needs the EGL context), a background signaling thread and an audio router, and then asks
 * CallSocket to start or accept the call. Signaling from CallSocket is posted to the background
 * handler and passed to the peer connection, whose callbacks go back to CallSocket or to the UI
 * thread. App broadcasts drive toasts, teardown and the post-call screens. disconnect releases
 * media in a fixed order, clears the call flags in SessionPrefs and reports the end of the call to
 * the server.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.WebRtcUtils.AudioRouter;
import com.britevan.tiacare_covid.WebRtcUtils.CrashHandler;
import com.britevan.tiacare_covid.WebRtcUtils.IceConfig;
import com.britevan.tiacare_covid.WebRtcUtils.PeerConnectionClient;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.CallFragment;
import com.britevan.tiacare_covid.models.CallEvent;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Callbacks arrive on several threads: PeerConnectionEvents come from WebRTC threads,
 * WebRtcListener comes from the socket and CallControls come from the fragment UI. Handlers move
 * work to backgroundHandler or runOnUiThread before they touch views or the client.
 */
public class MeetingActivity extends BaseActivity implements
        PeerConnectionClient.PeerConnectionEvents, CallSocket.WebRtcListener, CallFragment.CallControls {

    /**
     * Requested together with request code 1 in onCreate; onRequestPermissionsResult finishes the
     * activity unless both are granted.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    /**
     * The peer connection is given these two fixed proxies. setSwappedFeeds repoints them at the
     * views, and disconnect clears their targets before it releases the views.
     */
    private final VideoSinkProxy localSink = new VideoSinkProxy();
    private final VideoSinkProxy remoteSink = new VideoSinkProxy();
    /**
     * Holds only localSink, which initVideoRenderers adds once; it is passed to
     * createPeerConnection alongside remoteSink.
     */
    private final List<VideoSink> videoSinks = new ArrayList<>();
    /**
     * Static, so it outlives this instance; disconnect sets it back to null, and most callers
     * check for null before using it.
     */
    public static PeerConnectionClient peerConnectionClient = null;
    public CallFragment callFragment;
    public AudioRouter audioRouter;
    private EglBase eglBase;
    private SurfaceViewRenderer pipVideoView;
    private SurfaceViewRenderer fullscreenVideoView;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Read from the "isInitiater" extra. It chooses between sending an offer and an answer,
     * placing the call and accepting one, and showing or skipping the consent panel.
     */
    boolean isInitiator = false;
    private boolean isStatsReady;
    private String sessionId;
    /**
     * Kept in step with onPictureInPictureModeChanged; onStop and the "20205" broadcast branch
     * behave differently while it is true.
     */
    private boolean isInPictureInPicture = false;
    /**
     * Cleared after the first ICE connection of an outgoing call, so later reconnects do not call
     * showVideoState again.
     */
    private boolean isFirstConnection = true;
    /**
     * Posts to the "callclient" HandlerThread; SDP and candidate work queued here runs one task at
     * a time in posting order.
     */
    private Handler backgroundHandler;
    /**
     * Starts false and changes only in setVideoEnabled; onIceConnected applies it again once media
     * is flowing.
     */
    private boolean isCameraEnabled = false;
    private boolean isStatsDisabled;
    private CameraManager cameraManager;
    private Handler mainHandler;
    /**
     * Set by endCall, rejection, remote hangup and busy handling. It stops onUserLeaveHint from
     * entering picture-in-picture and lets onStop unregister the receiver on Oreo and later.
     */
    private boolean isCallDisconnecting = false;
    private boolean isCameraUnavailable = false;
    private BroadcastReceiver callActionReceiver;
    /**
     * Last mic state asked for through setMicEnabled; onStart applies it again when the activity
     * returns to the foreground.
     */
    private boolean isAudioEnabled = true;
    private Toolbar toolbar;
    private CallEvent currentCallEvent;
    private LinearLayout arrowBackLayout;
    /**
     * Only one tone player is held at a time; each tone method calls releaseRingtone before it
     * creates a new player.
     */
    private MediaPlayer ringtonePlayer;
    private RelativeLayout consentLayout;
    private TextView agreeText, cancelText;
    private WebView consentWebView;
    private LinearLayout readMoreLayout;
    /**
     * Set only by the consent Agree button; until then onIceConnected keeps the mic off for an
     * incoming call when the consent form is enabled.
     */
    private boolean isConsentAccepted = false;
    /**
     * Filled in by the "20266" broadcast and passed to showDoctorInfo on ICE connect; the values
     * are null if no broadcast has arrived yet.
     */
    private String remoteUserName;
    private String remoteSpeciality;
    private String remoteLicenseNumber;
    /**
     * Registered only while in picture-in-picture. When camera "0" is taken by another client the
     * local video source stops, and it restarts when the camera is released.
     */
    CameraManager.AvailabilityCallback cameraAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            Log.d("callsocket", "CameraManager onCameraAvailable: " + cameraId + " , isCameraUnavailable:" + isCameraUnavailable);
            if (peerConnectionClient != null) {
                // Only camera id "0" toggles the source; for other ids only the log runs, and on
                // availability the flag is still reset.
                if (cameraId.contentEquals("0")) {
                    peerConnectionClient.startVideoSource();
                }
            }
            isCameraUnavailable = false;
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            Log.d("callsocket", "CameraManager onCameraUnavailable: " + cameraId + " , isCameraUnavailable:" + isCameraUnavailable);
            if (peerConnectionClient != null) {
                if (cameraId.contentEquals("0")) {
                    peerConnectionClient.stopVideoSource();
                }
            }
        }
    };

    /**
     * Uses only the Camera2 enumerator; a null result means the call starts without a video
     * capturer.
     */
    private VideoCapturer createVideoCapturer() {
        return createCameraCapturer(new Camera2Enumerator(this));
    }

    /**
     * Called at the end of disconnect; sends the user, organization and broadcast ids with a fixed
     * PATIENT role so CallSocket can fetch the call summary. A JSON failure is only logged.
     */
    private void notifyCallParticipants() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", SessionPrefs.getUserId());
            obj.put("organization_id", SessionPrefs.getOrganizationId());
            obj.put("broadcast_id", SessionPrefs.getEmergencyId());
            obj.put("role", "PATIENT");
            CallSocket.fetchCallSummary(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logging.d("callclient", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("callclient", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        Logging.d("callclient", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("callclient", "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Only logs; the route chosen by AudioRouter is not changed here.
     */
    private void onAudioDevicesChanged(AudioRouter.AudioDevice selectedAudioDevice, Set<AudioRouter.AudioDevice> availableAudioDevices) {
        Log.d("", "onAudioManagerDevicesChanged: " + availableAudioDevices + ", "
                + "selected: " + selectedAudioDevice);
    }

    /**
     * A capturer is created only when videoCallEnabled is set in peerConnectionParameters;
     * otherwise null is passed and no local video is captured.
     */
    private void startCall(IceConfig iceConfig) {
        VideoCapturer videoCapturer = null;
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }
        peerConnectionClient.createPeerConnection(remoteSink, videoSinks, videoCapturer, iceConfig);
    }

    /**
     * Chooses the hangup message from where the call came from. The RC flag is checked first, so
     * it wins when both are set; with no flag set no hangup is sent.
     */
    private void handleCallState() {
        if (SessionPrefs.isCallFromRc()) {
            CallSocket.rapidEmergencyHangUp();
        } else if (SessionPrefs.isCallFromWeb() || SessionPrefs.isCallToDoctor()) {
            CallSocket.callFromMobileHangup();
        }
    }

    /**
     * The CallFragment receives the launching intent's extras as its arguments and is added to the
     * back stack under "Call Screen". The back arrow enters picture-in-picture.
     */
    private void initViews() {

        pipVideoView = findViewById(R.id.pip_video_view);
        fullscreenVideoView = findViewById(R.id.fullscreen_video_view);
        toolbar = findViewById(R.id.toolbar);

        final Intent intent = getIntent();

        callFragment = new CallFragment();

        Bundle bundle = intent.getExtras();

        callFragment.setArguments(bundle);

        addFragment(R.id.call_fragment_container, callFragment, "Call Screen", true);

        CoordinatorLayout parentLayout = findViewById(R.id.parentLayout);

        arrowBackLayout = findViewById(R.id.layoutArrowBack);

        ImageView drawerIcon = findViewById(R.id.imgDrawerIcon);

        arrowBackLayout.setVisibility(View.VISIBLE);

        // Below API 26 a tap on the back arrow does nothing.
        arrowBackLayout.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // start picture-in-picture

                enterPictureInPicture();

                callFragment.setCallControlsVisible(true);

            }
        });
    }

    /**
     * Must run before createPeerConnectionClient, which takes eglBase. Both renderers share this
     * EGL context, and setZOrderMediaOverlay draws the small view above the full-screen one.
     */
    private void initVideoRenderers() {
        videoSinks.add(localSink);

        eglBase = EglBase.create();

        pipVideoView.init(eglBase.getEglBaseContext(), null);
        pipVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        fullscreenVideoView.init(eglBase.getEglBaseContext(), null);
        fullscreenVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        pipVideoView.setZOrderMediaOverlay(true);
        pipVideoView.setEnableHardwareScaler(true);
        fullscreenVideoView.setEnableHardwareScaler(true);

        // With false, remote frames go to pipVideoView and local frames fill fullscreenVideoView,
        // and neither view is mirrored.
        setSwappedFeeds(false);
    }

    /**
     * remote is true when the other side ended the call: the client is closed with that flag and
     * no hangup is sent. Resources are freed in order (sinks, views, audio, EGL, peer connection),
     * then the flags are cleared and the server is told.
     */
    private void disconnect(boolean remote) {
        callFragment.stopPolling();
        Log.d("callsocket", "Disconnect ..");
        // Targets are cleared first so frames still arriving on WebRTC threads are dropped by
        // VideoSinkProxy instead of reaching released views.
        localSink.setTarget(null);
        remoteSink.setTarget(null);
        if (pipVideoView != null) {
            pipVideoView.release();
            pipVideoView = null;
        }

        if (fullscreenVideoView != null) {
            fullscreenVideoView.release();
            fullscreenVideoView = null;
        }
        Log.d("callsocket", "Audio Disconnect ..");
        audioRouter.stop();
        // The EGL context is released only after both renderers that were initialised with it.
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }

        if (peerConnectionClient != null) {
            peerConnectionClient.close(remote);
            MeetingActivity.peerConnectionClient = null;
        }

        // Only locally ended calls send a hangup message through handleCallState.
        if (!remote) {
            handleCallState();
        }
        Log.d("callsocket", "setCallFromRC false");
        // Resets the call flags so the next call starts from a known state. CartCall and
        // CallConnected are not cleared here; callers such as onRemoteHangUp and playRingingTone
        // clear them before they call disconnect.
        SessionPrefs.setCalling(false);
        SessionPrefs.setNormalCallFromWeb(false);
        SessionPrefs.setCallForwarding(false);
        SessionPrefs.setIceConnected(false);
        SessionPrefs.setEmergencyFromMobile(false);
        SessionPrefs.setCallDropped(false);
        SessionPrefs.setPatientName("");
        SessionPrefs.setReceiver("");
        SessionPrefs.setCallFromRc(false);
        SessionPrefs.setCallFromWeb(false);
        SessionPrefs.setCallToDoctor(false);
        SessionPrefs.setChatReceiverId("");
        Log.d("callsocket", "inPictureinPictureMode : finish: " + isInPictureInPicture);
        mainHandler = null;
        isInitiator = false;
        Log.d("callsocket", "finish: ");
        // The busy status "0" reverses the "1" that onIceConnected reports.
        notifyCallEnded();
        notifyCallParticipants();
        CallSocket.updateUserCallBusyStatus("0");
    }

    /**
     * Offers a single ICE server built from the TURN url, username and password stored in
     * SessionPrefs.
     */
    private void startPeerConnection() {

        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

        iceServers.add(new PeerConnection.IceServer(SessionPrefs.getTurnUrl(),
                SessionPrefs.getTurnUname(), SessionPrefs.getTurnPassword()));

        IceConfig iceConfig = new IceConfig(iceServers, false, null, null);

        startCall(iceConfig);
    }

    /**
     * true shows the remote video full screen and the local video in the small view, with both
     * views mirrored; false swaps the targets and turns mirroring off.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Log.d("callsocket", "setSwappedFeeds: " + isSwappedFeeds);
        remoteSink.setTarget(isSwappedFeeds ? fullscreenVideoView : pipVideoView);
        localSink.setTarget(isSwappedFeeds ? pipVideoView : fullscreenVideoView);
        fullscreenVideoView.setMirror(isSwappedFeeds);
        pipVideoView.setMirror(isSwappedFeeds);
    }

    /**
     * A single receiver handles every call-related app broadcast by action string. It is
     * registered as not exported, and actions in the filter that have no case, such as newmessage
     * and notificationwebhangup, are ignored.
     */
    private void registerCallActionReceiver() {
        Log.d("APPOINT", "socket check : Broadcast Received ");
        callActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("CallApp ", "socket check : Broadcast Received " + action);
                switch (action) {

                    // The peer dropped the call, so disconnect(true) skips sending a hangup.
                    case "com.britevan.rapidresponzcph.Services.calldroppedbyuser":
                        showCustomToast(getString(R.string.call_dropped_by_caller));

                        disconnect(true);
                        break;

                    // Shows a toast only; the call keeps running.
                    case "100002":

                        showCustomToast(getResources().getString(R.string.cart_not_available_message));
                        break;

                    // Shows a toast only, like "100002".
                    case "100005":

                        showCustomToast(getResources().getString(R.string.cart_out_of_focus_message));
                        break;

                    // Forwarding is cleared before teardown; the call is then closed as ended by
                    // the remote side.
                    case "100007":
                        showCustomToast(intent.getStringExtra("message"));
                        SessionPrefs.setCallForwarding(false);
                        disconnect(true);
                        break;

                    // The message extra is optional; without it nothing happens.
                    case "100111":
                        if (intent.hasExtra("message")) {
                            showCustomToast(intent.getStringExtra("message"));
                        }
                        break;

                    // Records the selected user id in sessionId, then tears down as a remote end.
                    case "com.britevan.rapidresponzcph.Services.callaccepted":
                        showCustomToast(intent.getStringExtra("message"));
                        sessionId = SessionPrefs.getSelectedUserId();
                        disconnect(true);
                        break;

                    // Clears three flags here; disconnect clears them again along with the rest.
                    case "com.britevan.rapidresponzcph.Services.remotehangup":
                        showCustomToast(getString(R.string.ended_by_participant));
                        SessionPrefs.setCalling(false);
                        SessionPrefs.setNormalCallFromWeb(false);
                        SessionPrefs.setCallForwarding(false);
                        disconnect(true);
                        break;

                    // A broadcast_id of "0" shows the message and finishes the activity; any other
                    // value becomes the emergency id that notifyCallEnded and
                    // notifyCallParticipants later send.
                    case "10333":
                        Log.d("callsocket", " APPOINTMENT_CALL: ");
                        if (intent.hasExtra("broadcast_id")) {
                            if (intent.getStringExtra("broadcast_id").contentEquals("0")) {
                                showCustomToast(intent.getStringExtra("message"));
                                SessionPrefs.setCalling(false);
                                SessionPrefs.setCallToDoctor(false);
                                finish();
                            } else {
                                SessionPrefs.setEmergencyId(intent.getStringExtra("broadcast_id"));
                            }
                        }
                        break;

                    // Stops the local video while the camera is opened elsewhere in the app for
                    // image upload, and restarts it afterwards.
                    case "10245":
                        Log.d("callsocket", "onReceive: UPLOAD_IMAGES");
                        if (intent.getBooleanExtra("isCameraOpened", false)) {
                            peerConnectionClient.stopVideoSource();
                        } else {
                            peerConnectionClient.startVideoSource();
                        }
                        break;
                    // A status of "200" relaunches the appointment list (when launched from the
                    // waiting room) or the dashboard, but only when not in picture-in-picture,
                    // then removes this task. Otherwise any summary extra opens the rating screen.
                    case "20205":
                        if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("200")) {
                            if (!isInPictureInPicture) {
                                if (getIntent().getBooleanExtra("fromWaitingRoom", false)) {
                                    startActivity(new Intent(MeetingActivity.this, AppointmentsListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                } else {
                                    startActivity(new Intent(MeetingActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            }
                            finishAndRemoveTask();
                        } else if (intent.hasExtra("call_start") || intent.hasExtra("call_end") || intent.hasExtra("call_duration") || intent.hasExtra("callParticipants")) {

                            Log.d("callsocket", "onReceive: inPictureinPictureMode : " + isInPictureInPicture);

                            // In picture-in-picture the activity first brings itself to the front
                            // and removes its task, and then starts the rating screen.
                            if (isInPictureInPicture) {
                                Intent in = new Intent(MeetingActivity.this, MeetingActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(in);
                                finishAndRemoveTask();
                            }
                            // Summary extras that are missing are copied as null values into the
                            // rating intent.
                            Intent rateIntent = new Intent(MeetingActivity.this, CallRatingActivity.class);
                            rateIntent.putExtra("callStart", intent.getStringExtra("call_start"));
                            rateIntent.putExtra("callEnd", intent.getStringExtra("call_end"));
                            rateIntent.putExtra("callDuration", intent.getStringExtra("call_duration"));
                            rateIntent.putExtra("callParticipant", intent.getStringExtra("callParticipants"));
                            startActivity(rateIntent);
                            // Outside picture-in-picture the activity finishes after the rating
                            // screen starts.
                            if (!isInPictureInPicture) {
                                finish();
                            }
                        }
                        break;

                    // Each field is replaced only when its extra is present, so a partial update
                    // keeps the earlier values.
                    case "20266":
                        if (intent.hasExtra("user_name")) {
                            remoteUserName = intent.getStringExtra("user_name");
                        }
                        if (intent.hasExtra("speciality")) {
                            remoteSpeciality = intent.getStringExtra("speciality");
                        }
                        if (intent.hasExtra("license_number")) {
                            remoteLicenseNumber = intent.getStringExtra("license_number");
                        }

                        break;

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.britevan.rapidresponzcph.Services.newmessage");

        intentFilter.addAction("100002");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.callaccepted");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.calldroppedbyuser");
        intentFilter.addAction("100111");
        intentFilter.addAction("100007");
        intentFilter.addAction("100005");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.remotehangup");
        intentFilter.addAction("10333");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.notificationwebhangup");
        intentFilter.addAction("10245");
        intentFilter.addAction("20205");
        intentFilter.addAction("20266");

        registerReceiver(callActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Posts the patient, broadcast, user and doctor ids through saveConsentForms; both the success
     * and the error path clear the stored doctor id value.
     */
    private void notifyCallEnded() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("broadcast_id", SessionPrefs.getEmergencyId());
        params.put("user_id", SessionPrefs.getUserId());
        params.put("doctor_id", SessionPrefs.getDoctorIdAlt());

        ApiRepository.getInstance().saveConsentForms(params, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object result) {
                // We expect a String result
                handleStringResult((String) result);
            }

            // Not an override; the response text is ignored and only the doctor id is cleared.
            public void handleStringResult(String response) {
                SessionPrefs.setDoctorIdValue("");
            }

            @Override
            public void handleError(String errorMessage) {
                SessionPrefs.setDoctorIdValue("");
            }
        });

    }

    /**
     * Runs only for the caller. After 1000 ms it plays the busy prompt once, and when the prompt
     * finishes it calls disconnect(false), which sends a hangup. For an incoming call nothing
     * happens.
     */
    private void handleUserBusy() {

        if (isInitiator) {
            isCallDisconnecting = true;
            releaseRingtone();

            showCustomToast(getResources().getString(R.string.on_another_call));

            Log.d("onAnotherCallRespons", "onAnotherCallRespons");

            // The Handler binds to the calling thread's looper; onAnotherCall calls this from
            // runOnUiThread, so the main looper is used.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    ringtonePlayer = MediaPlayer.create(MeetingActivity.this, R.raw.busy_in_another_call);

                    ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    ringtonePlayer.setLooping(false);

                    ringtonePlayer.start();

                    ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            disconnect(false);
                        }
                    });
                }
            }, 1000);
        }

    }

    /**
     * Runs only for incoming calls. A consent enable value of "1" shows the stored form text or,
     * when it is empty, the built-in text; any other value hides the panel.
     */
    private void setupConsentView() {

        if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {

            if (!SessionPrefs.getConcentForm().contentEquals("")) {
                // The rendered text length decides truncation, but the substring is cut from the
                // raw HTML. Example: markup of 700 characters that renders to 450 is shown in full
                // without Read more.
                if (Html.fromHtml(SessionPrefs.getConcentForm()).length() > 500) {
                    readMoreLayout.setVisibility(View.VISIBLE);
                    // The white span keeps the text readable on the blue_dark WebView background
                    // set in onCreate; Read more loads the full form.
                    consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + SessionPrefs.getConcentForm().substring(0, 500) + "...", "text/html", "UTF-8", null);
                } else {
                    consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + SessionPrefs.getConcentForm(), "text/html", "UTF-8", null);
                }
                readMoreLayout.setOnClickListener(view -> {
                    readMoreLayout.setVisibility(View.GONE);
                    consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + SessionPrefs.getConcentForm(), "text/html", "UTF-8", null);
                });
            } else {
                // With no stored form, Read more is always offered and switches from the half text
                // to the full text.
                readMoreLayout.setVisibility(View.VISIBLE);
                consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + getResources().getString(R.string.consent_agreement_text_half), "text/html", "UTF-8", null);
                readMoreLayout.setOnClickListener(view -> {
                    readMoreLayout.setVisibility(View.GONE);
                    consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + getResources().getString(R.string.consent_agreement_text_full), "text/html", "UTF-8", null);
                });
            }
        } else {
            consentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caller side only; the tone loops until releaseRingtone runs from onIceConnected, a
     * rejection, busy handling or onStop.
     */
    private void playCallerTone() {
        if (isInitiator) {
            releaseRingtone();
            ringtonePlayer = MediaPlayer.create(this, R.raw.phone_caller_tone);
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
            Log.e("setcallertone", "tone");
        }
    }

    /**
     * Plays once for both roles; it is started from onCreate for calls that were not already
     * accepted and from onIceChecking.
     */
    private void playConnectingTone() {
        Log.e("TAG", "setConnectingTone: " + isInitiator);
        releaseRingtone();
        ringtonePlayer = MediaPlayer.create(this, R.raw.call_connecting);
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringtonePlayer.setLooping(false);
        ringtonePlayer.start();

    }

    /**
     * Used after a rejection. After 500 ms the busy signal plays once; when it ends, the flags are
     * cleared and disconnect(false) sends a hangup.
     */
    private void playRingingTone() {
        Log.e("TAG", "setRingingTone: " + isInitiator);
        releaseRingtone();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ringtonePlayer = MediaPlayer.create(MeetingActivity.this, R.raw.busy_signal);

                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                ringtonePlayer.setLooping(false);

                ringtonePlayer.start();

                ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        releaseRingtone();
                        SessionPrefs.setCalling(false);
                        SessionPrefs.setNormalCallFromWeb(false);
                        SessionPrefs.setCallForwarding(false);
                        SessionPrefs.setCartCall(false);
                        SessionPrefs.setCallDropped(false);
                        SessionPrefs.setCallConnected(false);
                        disconnect(false);
                    }
                });
            }
        }, 500);

    }

    /**
     * Needs eglBase from initVideoRenderers. The parameters pick VP8 for video and OPUS for audio,
     * and the factory is created at once with default options.
     */
    private void createPeerConnectionClient() {
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(true, false, false, 0, 0, 0, 0, "VP8", true, false, 0, "OPUS", false, false, false, false, false, false, false, false, false, false, null);

        peerConnectionClient = new PeerConnectionClient(
                getApplicationContext(), eglBase, peerConnectionParameters, MeetingActivity.this);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        peerConnectionClient.createPeerConnectionFactory(options);

    }

    /**
     * The listener only forwards device changes to onAudioDevicesChanged, which logs them.
     */
    private void createAudioRouter() {
        final long delay = System.currentTimeMillis();
        audioRouter = AudioRouter.create(getApplicationContext());
        audioRouter.setListener(new AudioRouter.AudioRouterListener() {
            @Override
            public void onAudioDevicesChanged(AudioRouter.AudioDevice audioDevice, Set<AudioRouter.AudioDevice> availableAudioDevices) {
                MeetingActivity.this.onAudioDevicesChanged((audioDevice), availableAudioDevices);
            }

        });
    }

    /**
     * backgroundHandler is ready only after this runs; onCreate calls it before
     * startPeerConnection and before any CallSocket request is made.
     */
    private void startSignalingThread() {
        HandlerThread handlerThread = new HandlerThread("callclient");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Incoming offer: setting it as the remote description leads to onRemoteDescription, which
     * creates the answer.
     */
    @Override
    public void onOffer(String sdp) {
        backgroundHandler.post(() -> {
            Log.e("PCRTCClient", "onOfferResponseReceived");
            SessionDescription sessionDescription = new SessionDescription(
                    SessionDescription.Type.OFFER, sdp);
            peerConnectionClient.setRemoteDescription(sessionDescription);

        });
    }

    /**
     * Caller side: applies the callee's answer on the signaling thread.
     */
    @Override
    public void onAnswer(String sdp) {
        backgroundHandler.post(() -> {
            Log.e("PCRTCClient", "onAnswerResponseReceived");
            SessionDescription sessionDescription = new SessionDescription(
                    SessionDescription.Type.ANSWER, sdp);
            peerConnectionClient.setRemoteDescription(sessionDescription);
        });
    }

    /**
     * The peer has signalled it is ready, so the offer is created; onLocalDescription then sends
     * it.
     */
    @Override
    public void onReady(String message) {
        backgroundHandler.post(() -> {
            peerConnectionClient.createOffer();
        });
    }

    /**
     * Takes the aspect ratio from the current size of the full-screen renderer; for example, a
     * 1080 by 1920 view gives a 9:16 window.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void enterPictureInPicture() {

        Rational ratio = new Rational(fullscreenVideoView.getWidth(), fullscreenVideoView.getHeight());

        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        builder.setAspectRatio(ratio);
        enterPictureInPictureMode(builder.build());

    }

    /**
     * Does nothing when no player is held, so it can be called before each new tone and again in
     * onStop.
     */
    public void releaseRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * Commits the fragment asynchronously; it is added to the back stack only when addToBackStack
     * is true.
     */
    @Override
    public void addFragment(int container, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(container, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * An answer is sent only when this side neither placed the call nor is the offerer; every
     * other case sends the description as an offer.
     */
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        Log.d("callsocket", "On Local Description Before");
        backgroundHandler.post(() -> {
            Log.d("PCRTCClient", "On Local Description");
            if (!isInitiator && !peerConnectionClient.isOfferer) {
                Log.d("PCRTCClient", "Send Answer....");
                CallSocket.sendAnswer(sdp);
            } else {
                Log.d("PCRTCClient", "Send Offer...." + sdp.type + "description: " + sdp.description);

                CallSocket.sendOffer(sdp);
            }
        });
    }

    /**
     * The state is stored only while a client exists, so calls made after disconnect change
     * neither the client nor isAudioEnabled.
     */
    @Override
    public void setMicEnabled(final boolean enabled) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setAudioEnabled(enabled);
            isAudioEnabled = enabled;

        }
    }

    /**
     * Reports are only logged, and only while stats are ready and not disabled.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isStatsDisabled && isStatsReady) {
                    Log.d("CallApp ", "Peer Connection Stats Ready " + reports);
                }
            }
        });
    }

    /**
     * The SDP type is only logged; createAnswer is requested whatever the type, unless the client
     * is already gone.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        backgroundHandler.post(() -> {
            if (peerConnectionClient == null) {
                Log.e("callclient", "Received remote SDP for non-initilized peer connection.");
                return;
            }
            Log.d("callclient",
                    "PeerConnectionClient remote sdp type before createAnswer" + sdp.type);

            peerConnectionClient.createAnswer();


        });

    }

    /**
     * Switches only between the speaker and the earpiece.
     */
    @Override
    public void setSpeakerEnabled(final boolean enabled) {
        Log.d("callsocket", "onSpeakerAudio: " + enabled);
        audioRouter.setAudioDevice(enabled ? AudioRouter.AudioDevice.SPEAKER_PHONE : AudioRouter.AudioDevice.EARPIECE);
    }

    /**
     * Moves to the UI thread because busy handling plays media and shows a toast.
     */
    @Override
    public void onAnotherCall() {
        runOnUiThread(() -> {
            handleUserBusy();
            setupToolbarTitle("User busy");
        });
    }

    /**
     * The flag is remembered even without a client, so onIceConnected can apply it later;
     * pipVideoView visibility follows it.
     */
    @Override
    public void setVideoEnabled(final boolean enabled) {
        isCameraEnabled = enabled;
        Log.d("callsocket", "onEnableVideo: camera :" + enabled + " :peerConnectionClient " + peerConnectionClient);
        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(enabled);
            pipVideoView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {

    }

    /**
     * Broadcasts the ICE disconnect inside the app package only, then marks the call as not
     * connected and pauses the timer until onIceConnected resumes it.
     */
    @Override
    public void onIceDisconnected() {
        Log.d("callsocket", "On IceDisConneted....");
        Intent intentIcedisconnected = new Intent("com.britevan.rapidresponzcph.Services.icedisconnected");
        intentIcedisconnected.setPackage(TiaPerpheralApp.appContext.getPackageName());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            intentIcedisconnected.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        TiaPerpheralApp.appContext.sendBroadcast(intentIcedisconnected);
        runOnUiThread(() -> {
            setupToolbarWithTitle(getResources().getString(R.string.call_disconnected));
            SessionPrefs.setCallConnected(false);
            callFragment.pauseTimer();
        });
    }

    /**
     * Treated as a remote end, so no hangup is sent; disconnect is posted to the UI thread and
     * finish is called straight away.
     */
    @Override
    public void onIceFailed() {
        Log.d("callsocket", "Ice Failed....");
        runOnUiThread(() -> disconnect(true));
        finish();
    }

    /**
     * Returns 0 once disconnect has released the renderer.
     */
    @Override
    public int getPreviewHeight() {
        if (fullscreenVideoView != null) {
            return fullscreenVideoView.getHeight();
        }
        return 0;
    }

    @Override
    public void switchCamera() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    /**
     * Reached from the call controls and the consent Cancel button. isCallDisconnecting stops
     * picture-in-picture on leave and lets onStop unregister the receiver.
     */
    @Override
    public void endCall() {

        runOnUiThread(() -> {
            isCallDisconnecting = true;
            disconnect(false);
            setupToolbarWithTitle(getResources().getString(R.string.call_disconnected));
            callFragment.pauseTimer();
        });
    }

    /**
     * ICE checking started, so the connecting tone plays and the title changes.
     */
    @Override
    public void onIceChecking() {
        Log.d("callsocket", "Ice Checking....");
        runOnUiThread(() -> {
            playConnectingTone();
            setupToolbarWithTitle(getResources().getString(R.string.call_connectingg));
        });
    }

    /**
     * The caller tone plays only for the caller; the title is set for both roles.
     */
    @Override
    public void onUpdateCallStatus() {
        runOnUiThread(() -> {
            playCallerTone();
            setupToolbarWithTitle("Ringing..");
        });
    }

    /**
     * super is never called, so Back does not finish the call; below API 26 it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPicture();
            callFragment.setCallControlsVisible(true);

        }
    }

    /**
     * The setup order matters: renderers before the client (EGL context), then the signaling
     * thread before any socket request. The permission request is asynchronous, and the peer
     * connection starts without waiting for its result.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Show the call over the lock screen and keep the screen on
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_meeting);

        CallSocket.setWebRtcListener(this);

        Log.d("callsocket", "onCreate: meeting activity");

        // The extra key is spelled "isInitiater"; a missing extra means an incoming call.
        isInitiator = getIntent().getBooleanExtra("isInitiater", false);

        // When accepted is "true" no connecting tone plays and only the title is set.
        if (getIntent().hasExtra("accepted") && getIntent().getStringExtra("accepted").contentEquals("true")) {
            setupToolbarWithTitle(getResources().getString(R.string.connectingg));
        } else {
            playConnectingTone();
            setupToolbarWithTitle(getResources().getString(R.string.calling));
        }

        initViews();

        initBottomSheet();

        initVideoRenderers();

        createPeerConnectionClient();

        startSignalingThread();

        createAudioRouter();

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        mainHandler = new Handler();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int RecordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int CameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (RecordAudioPermission != PackageManager.PERMISSION_GRANTED || CameraPermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);

            }
        }

        AppUtils.cancelAllNotifications();

        SessionPrefs.setCalling(true);

        // Replaces the process-wide default uncaught exception handler with a CrashHandler bound
        // to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // For an incoming call with a CallEvent, the call is accepted and the device details are
        // sent with that event's broadcast id.
        currentCallEvent = TiaPerpheralApp.getInstance().getCallEvent();

        startPeerConnection();

        if (!isInitiator && currentCallEvent != null) {
            CallSocket.acceptCallFromMobile(currentCallEvent);
            CallSocket.updateReceiverDeviceDetails(currentCallEvent.getBroadcastId());
        }

        // Registered for the life of the call; registerCallReceiver in onResume is a separate
        // receiver managed by the base activity.
        registerCallActionReceiver();

        if (isInitiator) {
            // Emergency calls take priority, then appointment calls using the appointment_data
            // extra, then the default call.
            if (getIntent().hasExtra("callFromEmergency") && getIntent().getBooleanExtra("callFromEmergency", false)) {
                CallSocket.newEmergencyCallRequest();

                toolbar.setBackgroundColor(getResources().getColor(R.color.purple_dark));

            } else {
                if (getIntent().hasExtra("appointmentCall") && getIntent().getBooleanExtra("appointmentCall", false)) {
                    Log.d("APPOINT", "appointmentCall: ");
                    CallSocket.initiateDirectCall(getIntent().getStringExtra("appointment_data"));
                } else {
                    // The name is first and last name joined with no separator, for example "Ann"
                    // and "Lee" become "AnnLee". The patient id falls back to "0" when empty, and
                    // viral_id to "" when absent.
                    CallSocket.makeCallWithViralScreening(SessionPrefs.getSelectedUserId(), SessionPrefs.getTopMember().getFirstName() + SessionPrefs.getTopMember().getLastName(), SessionPrefs.getDoctorUserId(), !TextUtils.isEmpty(SessionPrefs.getSelectedPatientId()) ? SessionPrefs.getSelectedPatientId() : "0", getIntent().hasExtra("viral_id") ? getIntent().getStringExtra("viral_id") : "");
                }
            }
        } else {

           /*
            * set receiver id for call based chat
           */

            if (TiaPerpheralApp.getInstance().getCallEvent() != null) {
                if (TiaPerpheralApp.getInstance().getCallEvent().getSender() != null) {
                    SessionPrefs.setChatReceiverId(currentCallEvent.getSender());
                }
            }

            // The consent panel exists only for incoming calls; Read more stays hidden until
            // setupConsentView decides.
            consentLayout = findViewById(R.id.layoutconsentAgreement);
            agreeText = findViewById(R.id.txtAgree);
            cancelText = findViewById(R.id.txtCancel);
            consentWebView = findViewById(R.id.webViewConcent);
            consentWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_dark));
            readMoreLayout = findViewById(R.id.layoutReadMore);
            readMoreLayout.setVisibility(View.GONE);
            consentLayout.setVisibility(View.VISIBLE);
            setupConsentView();

            // Accepting turns the mic on, which onIceConnected had kept off, and shows the current
            // video state.
            agreeText.setOnClickListener(view -> {
                consentLayout.setVisibility(View.GONE);
                isConsentAccepted = true;
                setMicEnabled(true);
                callFragment.showVideoState(isCameraEnabled);

            });

            // Declining ends the call locally, which sends a hangup.
            cancelText.setOnClickListener(v -> {
                consentLayout.setVisibility(View.GONE);
                endCall();
            });
        }
    }

    /**
     * quitSafely lets already queued signaling tasks finish before the thread stops; the call is
     * not disconnected here.
     */
    @Override
    protected void onDestroy() {
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Candidates go through the same looper as the offer or answer from onLocalDescription, so
     * they are sent in the order they were posted.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        backgroundHandler.post(() -> {
            CallSocket.sendCandidate(candidate);
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

    }

    /**
     * Pairs with registerCallReceiver in onResume; callActionReceiver stays registered.
     */
    @Override
    public void onPause() {
        Log.d("", "onPause: ");
        super.onPause();
        unregisterCallReceiver(this);
    }

    /**
     * Entering picture-in-picture watches camera availability, shrinks the small view to 50 by 70
     * dp in the corner and hides the toolbar. Leaving reverses this, resets the selected user to
     * the lower user id and tells the socket. Nothing runs after disconnect has released
     * pipVideoView.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Log.d("callsocket", "onPictureInPictureModeChanged : " + isInPictureInPictureMode);
        if (pipVideoView != null) {
            if (isInPictureInPictureMode) {
                cameraManager.registerAvailabilityCallback(cameraAvailabilityCallback, mainHandler);
                isInPictureInPicture = true;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 50), AppUtils.dpToPx(this, 70));
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pipVideoView.setLayoutParams(layoutParams);

                toolbar.setVisibility(View.GONE);
                callFragment.setCallControlsVisible(true);

            } else {

                // Full-screen layout: 100 by 130 dp, 30 dp from the right and 120 dp from the
                // bottom.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 100), AppUtils.dpToPx(this, 130));
                layoutParams.setMargins(0, 0, AppUtils.dpToPx(this, 30), AppUtils.dpToPx(this, 120));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pipVideoView.setLayoutParams(layoutParams);

                // Undoes the registration made on entering picture-in-picture.
                cameraManager.unregisterAvailabilityCallback(cameraAvailabilityCallback);
                isInPictureInPicture = false;

                toolbar.setVisibility(View.VISIBLE);

                SessionPrefs.setSelectedUserId(SessionPrefs.getLowerUserId());

                CallSocket.changeStarHealthMember(SessionPrefs.getLowerUserId());

                callFragment.setCallControlsVisible(false);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in onCreate.
            case 1:
                boolean hasAllPermissions;
                // Every entry of grantResults is checked. An
                // empty result array, as from an interrupted request, also finishes the activity.
                hasAllPermissions = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasAllPermissions = false;
                    }
                }
                // Example: grantResults of GRANTED and DENIED leaves the flag false, so the
                // activity finishes with RESULT_CANCELED.
                if (!hasAllPermissions) {
                    Log.d("callsocket", "permissionssss: ");
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    /**
     * Restarts local video and applies the remembered mic state again when the activity becomes
     * visible; before Oreo, onStop had stopped the video source.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.d("TEST", "onStart: ");
        if (peerConnectionClient != null) {
            peerConnectionClient.startVideoSource();
            setMicEnabled(isAudioEnabled);
        }
    }

    /**
     * Tones are released in every case. On Oreo and later the call runs on when stopped, unless it
     * was in picture-in-picture. Before Oreo the receiver is unregistered and video stops.
     */
    @Override
    protected void onStop() {

        Log.d("callsocket", "onStop: inPictureinPictureMode : " + isInPictureInPicture + " isCallDiconnecting :" + isCallDisconnecting);

        super.onStop();

        releaseRingtone();

        if (AppUtils.isAndroidOreoOrLater()) {
            if (isCallDisconnecting) {
                try {

                    // unregisterReceiver throws IllegalArgumentException when the receiver is no
                    // longer registered; the exception is caught and logged.
                    unregisterReceiver(callActionReceiver);
                    Log.d("callsocket", "onStop : unregisterReceiver");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // When the activity stops while in picture-in-picture, the call ends as a local hangup
            // and the RC flag is cleared.
            if (isInPictureInPicture) {
                disconnect(false);
                SessionPrefs.setCallFromRc(false);
            }
        } else {
            try {

                unregisterReceiver(callActionReceiver);
                Log.d("callsocket", "onDestroy : unregisterReceiver");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (peerConnectionClient != null) {
                Log.d("callsocket", "onStop : stopVideoSource");
                peerConnectionClient.stopVideoSource();
            }
        }

    }

    @Override
    public void onUserLeaveHint() {
        Log.d("callsocket", "On onUserLeaveHint - isCallDiconnecting :" + isCallDisconnecting);
        // Pressing Home or switching away enters picture-in-picture unless the call is already
        // ending.
        if (!isCallDisconnecting && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPicture();
            callFragment.setCallControlsVisible(true);

        }
    }

    @Override
    public void onPeerConnectionError(String description) {

    }

    /**
     * Tone and busy status are handled on the callback thread and the rest on the UI thread. An
     * incoming call with consent "0" gets mic and video at once; otherwise the mic stays off until
     * Agree.
     */
    @Override
    public void onIceConnected() {

        releaseRingtone();
        CallSocket.updateUserCallBusyStatus("1");
        Log.d("callsocket", "On IceConneted...");

        runOnUiThread(() -> {

            // Caps the video bitrate at 1000 with the first argument set to true.
            peerConnectionClient.setVideoMaxBitrate(true, 1000);
            setSwappedFeeds(false);
            callFragment.resumeTimer();
            callFragment.showDoctorInfo(remoteUserName, remoteSpeciality, remoteLicenseNumber);
            callFragment.showNetworkInfo();
            setupToolbarWithTitle(getResources().getString(R.string.call_connected));
            SessionPrefs.setCallConnected(true);

            if (isFirstConnection && isInitiator) {
                callFragment.showVideoState(isCameraEnabled);
                isFirstConnection = false;
            }
            if (!isInitiator) {
                if (SessionPrefs.getConsentFormEnable().contentEquals("0")) {
                    callFragment.showVideoState(isCameraEnabled);
                    setMicEnabled(true);
                } else {
                    if (!isConsentAccepted) {
                        setMicEnabled(false);
                    }
                }
            }
            Log.d("callsocket", "view Updatedddd...");

            // The small view is made visible, and setVideoEnabled then hides it again if the
            // camera flag is off.
            pipVideoView.setVisibility(View.VISIBLE);
            setVideoEnabled(isCameraEnabled);

        });
    }

    /**
     * Expects JSON with id, a numeric label string and candidate; for example label "0" gives
     * index 0. Missing keys raise JSONException, which is logged and the candidate dropped.
     */
    @Override
    public void onCandidate(final String message) {
        backgroundHandler.post(() -> {
            try {
                JSONObject json = new JSONObject(message);
                IceCandidate candidate = new IceCandidate(json.getString("id"), Integer.valueOf(json.getString("label")), json.getString("candidate"));
                peerConnectionClient.addRemoteIceCandidate(candidate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Releases the caller tone and marks the call as ending; playRingingTone then plays the busy
     * signal and disconnects when it ends.
     */
    @Override
    public void onCallRejected(String message) {
        runOnUiThread(() -> {
            releaseRingtone();
            setupToolbarTitle("Call rejected");
            isCallDisconnecting = true;
            showCustomToast(message);
            playRingingTone();

        });
    }

    /**
     * A socket hangup still goes down the local path: disconnect(false) sends a hangup message
     * too.
     */
    @Override
    public void onRemoteHangUp(String message) {
        runOnUiThread(() -> {
            isCallDisconnecting = true;
            showCustomToast(message);
            SessionPrefs.setCalling(false);
            SessionPrefs.setNormalCallFromWeb(false);
            SessionPrefs.setCallForwarding(false);
            SessionPrefs.setCartCall(false);
            SessionPrefs.setCallDropped(false);
            SessionPrefs.setCallConnected(false);
            disconnect(false);
        });
    }


    /**
     * Both methods are synchronized so a target change from the UI thread and a frame from a
     * render thread do not interleave; with no target, frames are dropped.
     */
    private static class VideoSinkProxy implements VideoSink {
        private VideoSink target;

        synchronized public void setTarget(VideoSink target) {

            this.target = target;

        }

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);

        }

    }
}
