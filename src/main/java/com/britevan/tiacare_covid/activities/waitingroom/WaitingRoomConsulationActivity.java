/*
 * Runs the waiting-room step of a consultation: a rotated front-camera self preview, audio and
 * video toggles, and a start-call button whose state follows server status polling. onCreate binds
 * views, wires the controls, sends a waiting-room alert, registers a receiver for group-call
 * broadcasts, and then starts one of two timers. The first is statusRunnable, which calls
 * requestCallStatus every second. The second is countdownRunnable, which counts a hold period down
 * and then hands over to statusRunnable. The presenter answers through the WaitingRoomCallback
 * overrides, where showWaitingWarning turns the start button on or off. Starting a call checks
 * camera and audio permissions, then opens a consent screen, sends a group-call socket
 * notification, or opens MeetingActivity with a JSON payload. The onStart/onStop pair opens and
 * releases the camera, receiver and handler callbacks, and onRestart registers the receiver and
 * posts the timers again.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.JitsyVideoViewActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.CameraPreview;

import app.api.WaitingRoomPresenter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class WaitingRoomConsulationActivity extends BaseActivity implements WaitingRoomCallback {
    private MaterialButton backButton, nextButton, startCallButton;
    private ImageButton audioButton, videoButton;
    private CameraPreview cameraPreview;
    /**
     * Opened lazily by startCameraPreview and released and set back to null in onStop, so the null
     * check there reopens it each time the activity becomes visible.
     */
    private Camera camera = null;
    private FrameLayout cameraFrame, cameraFrame2;

    /**
     * Both flags start true, matching the "1" audio and video statuses that initControls writes.
     * Each toggle listener flips its flag and mirrors it into SessionPrefs as "1" or "0".
     */
    private boolean audioEnabled = true, videoEnabled = true;
    private WaitingRoomPresenter presenter;
    private TextView countdownText, consultationText, netQualityText;
    private LinearLayout countdownLayout;
    /**
     * Written only by updateSlowNetworkFlag, which runs for mobile connections; for any other
     * connection it keeps its initial false.
     */
    private boolean slowNetwork = false;
    /**
     * registerCallReceiver replaces this field with a new instance on every call, so onStop and
     * startMeeting unregister only the most recently registered receiver.
     */
    private BroadcastReceiver groupCallReceiver;
    /**
     * Assigned at the end of onCreate and read by onStart and onRestart, which both run after
     * onCreate has returned.
     */
    private MemberAppointment appointment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room_consulation);

        setupToolbarTitle(getResources().getString(R.string.consultation));
        setupBottomNavigation(2, true);
        // The presenter gets this activity as its WaitingRoomCallback; its replies arrive through
        // the overrides at the bottom of the class.
        presenter = new WaitingRoomPresenter(this);
        // bindViews must run before initControls, because initControls attaches listeners to the
        // button fields that bindViews fills.
        bindViews();
        initControls();

        String prevId = SessionPrefs.getLastAppointmentId();
        String currentId = TiaPerpheralApp.getInstance().getMemberAppointment().getId();
        // The waiting-room alert is sent only when the appointment differs from the stored last one.
        // alertPatientInWaitingRoom stores the current id only on success, so after an error a later
        // open tries the alert again.
        if (!prevId.equals(currentId)) {
            alertPatientInWaitingRoom();
        }
        registerCallReceiver();
        // The screen position arrives as a string extra and is parsed with Integer.valueOf, so a
        // missing or non-numeric value throws here.
        int totalPos = Integer.valueOf(getIntent().getStringExtra("currentScreenPosition"));

        // The progress indicator takes a zero-based step, so a position of "3" marks step 2.
        updateProgressSteps(totalPos - 1);

        // Runs once per creation; the quality text is not refreshed later while the screen is
        // open.
        checkNetworkQuality();

        Log.d("CallDuring", "CallDuring" + SessionPrefs.getAllowCallsDuring());
        // When calls during the slot are not allowed, or the time slot is hidden (either value
        // "0"), the screen is locked: back, next and start-call are dimmed, and both toggles are
        // disabled.
        if (SessionPrefs.getAllowCallsDuring().contentEquals("0") || SessionPrefs.getShowTimeSlot().contentEquals("0")) {
            startCallButton.setClickable(false);
            startCallButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_light2));
            startCallButton.setAlpha(0.5f);

            backButton.setClickable(false);
            backButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_light2));
            backButton.setAlpha(0.5f);

            videoButton.setEnabled(false);
            audioButton.setEnabled(false);
            videoButton.setAlpha(0.5f);

            nextButton.setEnabled(false);
            nextButton.setBackgroundTintList(getResources().getColorStateList(R.color.light_grey));
            nextButton.setAlpha(0.5f);

            // Both flags are still true from their initializers here, so flipping them turns video
            // and audio off and shows the off icons. The self-preview frame is hidden and
            // cameraFrame2 is shown instead. The new states are not written to SessionPrefs, which
            // keep the "1" values set in initControls.
            videoEnabled = !videoEnabled;
            videoButton.setBackground(ContextCompat.getDrawable(this, (videoEnabled ? R.drawable.video_on_consultation : R.drawable.video_off_consultation)));
            audioEnabled = !audioEnabled;
            audioButton.setBackground(ContextCompat.getDrawable(this, (audioEnabled ? R.drawable.audio_on_consultation : R.drawable.ic_mute_self_button)));
            cameraFrame.setVisibility(videoEnabled ? View.VISIBLE : View.INVISIBLE);
            cameraFrame2.setVisibility(View.VISIBLE);
        }

        appointment = TiaPerpheralApp.getInstance().getMemberAppointment();
        // The hold flag is compared as a string: "false" starts status polling, "true" starts the
        // countdown, and any other value starts neither timer.
        if (appointment.getIsCallInHold().contentEquals("false")) {
            handler.postDelayed(statusRunnable, 0);
        }

        if (appointment.getIsCallInHold().contentEquals("true") && !appointment.getRemainingTime().contentEquals("0")) {
            // For example, a remaining time of "45" starts the countdown at 45 seconds. An empty
            // string gives 0, so the first countdown tick goes straight to status polling. The
            // value "0" is excluded by the check above.
            remainingSeconds = TextUtils.isEmpty(appointment.getRemainingTime()) ? 0 : Integer.parseInt(appointment.getRemainingTime());
            handler.postDelayed(countdownRunnable, 0);
        }


    }

    /**
     * Created during construction on the main thread, so every runnable posted to it runs on the
     * UI thread and can touch views directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("partnersocket", "Waiting room onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered the receiver and removed both runnables, so a restart has to
        // register and post them again. remainingSeconds is not reset, so a paused countdown
        // resumes from where it stopped, and one that had reached 0 moves on to polling at once.
        registerCallReceiver();
        if (appointment.getIsCallInHold().contentEquals("false")) {
            handler.postDelayed(statusRunnable, 0);
        } else if (appointment.getIsCallInHold().contentEquals("true") && !appointment.getRemainingTime().contentEquals("0")) {
            handler.postDelayed(countdownRunnable, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The camera permission is checked on every start. Without it, a dialog explains the
        // request and only a later grant opens the preview.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showCameraPermissionDialog("CAMERA");
        } else
            startCameraPreview();

        // Sends one status request right away on each start, in addition to the requests made by
        // statusRunnable when it is posted.
        if (appointment.getIsCallInHold().contentEquals("false")) requestCallStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after startMeeting has already removed it; that case is caught here.
        try {
            unregisterReceiver(groupCallReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Releasing here lets other activities, such as the meeting screen, open the camera.
        // Setting the field to null makes startCameraPreview open it again on the next start.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Removing both runnables stops the per-second polling and the countdown while the screen
        // is not visible.
        if (handler != null) {
            handler.removeCallbacks(statusRunnable);
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Called by the group-call receiver with the broadcast id. The id is saved and appended to the
     * stored Jitsi base URL as the room, so id "abc" joins base + "/abc" with camera and
     * microphone unmuted, chat off and picture-in-picture on.
     */
    private void startJitsiCall(String id) {
        SessionPrefs.setGroupEmergencyId(id);
        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getMemberAppointment();


        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(memberAppointment.getName());
        Log.d("partnersocket", "waiting room : " + SessionPrefs.getJitsiUrl() + "/" + id);
        Log.d("CHECKCHECK", "intiateGroupCall: ");
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setRoom(SessionPrefs.getJitsiUrl() + "/" + id)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .build();
        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");

        // These session flags mark a group call that this device started, and they are set before
        // the conference activity opens.
        SessionPrefs.setGroupCall(true);
        SessionPrefs.setCalling(true);
        SessionPrefs.setGroupInitiator(true);
        Intent intent = new Intent(this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
    }

    /**
     * Shows a dialog about one missing media permission and, on proceed, requests only that
     * permission through Dexter. After a grant both permissions are checked again: if both are
     * held the meeting starts, otherwise the dialog for the other permission follows. For example,
     * with both missing the order is CAMERA, then AUDIO, then startMeeting. A denial ends the
     * chain with no message.
     */
    private void showPermissionDialog(String content) {
        String[] arrPermissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
        View view = LayoutInflater.from(WaitingRoomConsulationActivity.this).inflate(R.layout.permission_req, null);
        Dialog dialog = new Dialog(WaitingRoomConsulationActivity.this);
        dialog.setContentView(view);
        Button btnProceed = view.findViewById(R.id.btnProceed);
        TextView txtContent = view.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Any content other than "CAMERA" shows the microphone explanation.
        txtContent.setText(content.contentEquals("CAMERA") ? R.string.permissoion_content_video : R.string.permissoion_content_mico);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (content.contentEquals("CAMERA")) {

                    Dexter.withActivity(WaitingRoomConsulationActivity.this)
                            .withPermissions(Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        if (hasMediaPermissions()) startMeeting();
                                        else showPermissionDialog("AUDIO");
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continuing without a custom rationale goes straight to the
                                    // system permission prompt.
                                    token.continuePermissionRequest();
                                }
                            }).check();

                } else {

                    Dexter.withActivity(WaitingRoomConsulationActivity.this)
                            .withPermissions(Manifest.permission.RECORD_AUDIO)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        if (hasMediaPermissions()) startMeeting();
                                        else showPermissionDialog("CAMERA");
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }

            }
        });
    }

    /**
     * Reads the active network through NetworkInfo. On Wi-Fi the quality text is hidden; on mobile
     * its visibility follows slowNetwork; any other type is only logged.
     */
    private void checkNetworkQuality() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            int networkType = activeNetwork.getType();
            int subType = activeNetwork.getSubtype();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                NetworkCapabilities networkCapabilities = null;
                // getActiveNetwork exists only from API 23, so on older devices the capabilities
                // stay null and that block is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                }
                if (networkCapabilities != null) {
                    int downSpeed = networkCapabilities.getLinkDownstreamBandwidthKbps(); //  kbps
                    int upSpeed = networkCapabilities.getLinkUpstreamBandwidthKbps();   //  kbps
                }
                netQualityText.setVisibility(View.GONE);
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                updateSlowNetworkFlag(subType);
                netQualityText.setVisibility(slowNetwork ? View.GONE : View.VISIBLE);
            } else {
                Log.e("type", "Poor");
            }
        } else {
            // With no connection, only the text changes; its visibility is left as the layout set
            // it.
            netQualityText.setText("No Connection");
        }
    }


    /**
     * Camera-only version of the permission dialog, used from onStart. A grant opens the self
     * preview instead of starting a meeting.
     */
    private void showCameraPermissionDialog(String content) {
        String[] arrPermissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
        View view = LayoutInflater.from(WaitingRoomConsulationActivity.this).inflate(R.layout.permission_req, null);
        Dialog dialog = new Dialog(WaitingRoomConsulationActivity.this);
        dialog.setContentView(view);
        Button btnProceed = view.findViewById(R.id.btnProceed);
        TextView txtContent = view.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Only "CAMERA" sets the explanation text and has a proceed action; any other content
        // keeps the layout's default text, and proceed just closes the dialog.
        if (content.contentEquals("CAMERA")) txtContent.setText(R.string.permissoion_content_video);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (content.contentEquals("CAMERA")) {
                    Dexter.withActivity(WaitingRoomConsulationActivity.this)
                            .withPermissions(Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        // Checks the camera permission again with ContextCompat
                                        // after Dexter reports it granted, and only then opens the
                                        // preview.
                                        if (ContextCompat.checkSelfPermission(WaitingRoomConsulationActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            showLongToast("Camera permission not enabled");
                                        } else {
                                            startCameraPreview();
                                        }
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }
            }
        });
    }

    /**
     * True only when both camera and microphone are granted; either one missing sends the start
     * button into the permission dialogs.
     */
    private boolean hasMediaPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return (audioPermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Booking type "2" hides the call controls and the self preview and sends no request. Because
     * statusRunnable calls this every second, those views are hidden again on each tick. Any other
     * type sends appointment_id (when an appointment is set) and the device time zone to the
     * presenter.
     */
    private void requestCallStatus() {
        if (TiaPerpheralApp.getInstance().getMemberAppointment().getBookingType().contentEquals("2")) {
            startCallButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            audioButton.setVisibility(View.GONE);
            cameraFrame.setVisibility(View.GONE);


        } else {
            HashMap<String, String> params = new HashMap<>();
            if (TiaPerpheralApp.getInstance().getMemberAppointment() != null) {
                params.put("appointment_id", TiaPerpheralApp.getInstance().getMemberAppointment().getId());
            }
            params.put("time_zone", AppUtils.getTimeZoneId());
            presenter.loadTimeStatus(params);
        }

    }

    private void initControls() {
        // The loading overlay is hidden after a fixed 3 seconds, whatever the load state. It uses
        // a new Handler rather than the field, so onStop does not cancel it.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingLayout();
            }
        }, 3000);


        backButton.setOnClickListener(view -> finish());
        // Next starts disabled and dimmed on this screen.
        nextButton.setEnabled(false);
        nextButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        nextButton.setAlpha(0.5f);
        // Reset to "1" on each creation so the stored statuses match the initial true flags.
        SessionPrefs.setAudioStatus("1");
        SessionPrefs.setVideoStatus("1");
        audioButton.setOnClickListener(view -> {
            audioEnabled = !audioEnabled;
            audioButton.setBackground(ContextCompat.getDrawable(this, (audioEnabled ? R.drawable.audio_on_consultation : R.drawable.ic_mute_self_button)));

            SessionPrefs.setAudioStatus(audioEnabled ? "1" : "0");
        });
        videoButton.setOnClickListener(view -> {
            videoEnabled = !videoEnabled;
            videoButton.setBackground(ContextCompat.getDrawable(this, (videoEnabled ? R.drawable.video_on_consultation : R.drawable.video_off_consultation)));
            // INVISIBLE keeps the frame's layout space, so turning video off does not move the
            // surrounding views.
            cameraFrame.setVisibility(videoEnabled ? View.VISIBLE : View.INVISIBLE);
            SessionPrefs.setVideoStatus(videoEnabled ? "1" : "0");

        });
        // With both permissions held, the meeting starts at once. Otherwise the camera is asked
        // for first, and audio only when the camera is already granted.
        startCallButton.setOnClickListener(view -> {
            Log.d("partnersocket", "initControls: btnStartCall");
            if (hasMediaPermissions()) {
                startMeeting();
            } else {
                //Camera Permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("CAMERA");
                } else {
                    showPermissionDialog("AUDIO");
                }
            }
        });
    }

    private void bindViews() {
        cameraFrame = findViewById(R.id.cameraViewFrameLayout);
        cameraFrame2 = findViewById(R.id.cameraViewFrameLayout2);
        backButton = findViewById(R.id.btnBack);
        nextButton = findViewById(R.id.btnNext);
        audioButton = findViewById(R.id.btnAudio);
        videoButton = findViewById(R.id.btnVideo);
        startCallButton = findViewById(R.id.btnStartCall);
        countdownText = findViewById(R.id.txtCountDownTimer);

        countdownLayout = findViewById(R.id.layoutCountDown);
        consultationText = findViewById(R.id.txtConsultation);
        netQualityText = findViewById(R.id.netQuality);
    }

    /**
     * Saves the caller id and sends a group call through the socket to a single recipient, the
     * appointment's doctor user id, passing "0" as the isAudio argument and the appointment id.
     */
    private void sendCallNotification() {
        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getMemberAppointment();
        SessionPrefs.setGroupCallerId(memberAppointment.getUserId());
        JSONArray requestedSendToUserIdsArray = new JSONArray();
        requestedSendToUserIdsArray.put(memberAppointment.getDoctorUserId());
        String isAudio = "0";
        CallSocket.startGroupCall(memberAppointment.getName(), requestedSendToUserIdsArray, isAudio, memberAppointment.getId());
    }

    private void startMeeting() {

        // Unregistering first stops a broadcast that arrives while the meeting starts from
        // also opening a conference through startJitsiCall. A group call without consent stays
        // here, and its answer opens the conference through this receiver.
        if (SessionPrefs.getConsentFormEnable().contentEquals("1") || !SessionPrefs.isGroupCallAppointment()) {
            try {
                unregisterReceiver(groupCallReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getMemberAppointment();
        try {
            // The payload describes the sender, the doctor as receiver, the organization and this
            // device. It goes to either the consent screen or the meeting screen as a string
            // extra.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender_id", memberAppointment.getUserId());
            jsonObject.put("sender_name", memberAppointment.getName());
            jsonObject.put("patient_id", memberAppointment.getPatientId());
            jsonObject.put("appointment_id", memberAppointment.getId());
            jsonObject.put("receiver_id", memberAppointment.getDoctorUserId());
            jsonObject.put("organization_id", SessionPrefs.getOrganizationId());
            jsonObject.put("device_type", "android".toUpperCase());
            jsonObject.put("device_version", Build.VERSION.SDK_INT);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
            jsonObject.put("role", "PATIENT");
            // JSONObject.put replaces an earlier value for the same key, so the device_model and
            // device_version sent are the manufacturer-model pair and the release string, not the
            // values put above.
            jsonObject.put("device_model", Build.MANUFACTURER + "-" + Build.MODEL);
            jsonObject.put("device_version", Build.VERSION.RELEASE);
            jsonObject.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));

            // These doctor and call flags are set before all three routes below, including the
            // consent screen.
            SessionPrefs.setCallToDoctor(true);
            SessionPrefs.setDoctorIdValue(memberAppointment.getDoctorId());
            SessionPrefs.setDoctorUserId(memberAppointment.getDoctorUserId());

            // Consent enabled opens UserAgreementActivity with the payload. Otherwise a group-call
            // appointment only sends the socket notification and stays here, and any other
            // appointment opens MeetingActivity as initiator.
            if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
                startActivity(new Intent(this, UserAgreementActivity.class)
                        .putExtra("appointmentCall", true)
                        .putExtra("appointment_data", jsonObject.toString()));
            } else {
                if (SessionPrefs.isGroupCallAppointment()) {
                    sendCallNotification();
                } else {
                    startActivity(new Intent(this, MeetingActivity.class)
                            .putExtra("isInitiater", true)
                            .putExtra("appointmentCall", true)
                            .putExtra("fromWaitingRoom", true)
                            .putExtra("appointment_data", jsonObject.toString()));
                    // Only the direct meeting route closes this screen; the consent route leaves
                    // it on the back stack.
                    finish();
                }
            }
        } catch (JSONException e) {
            // A failure while building the payload skips the session flags and every navigation
            // step.
            e.printStackTrace();
        }
    }

    private void registerCallReceiver() {
        groupCallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "20262" action is handled, and a broadcast without a broadcast_id extra
                // is ignored.
                switch (intent.getAction()) {
                    case "20262":
                        if (intent.hasExtra("broadcast_id")) startJitsiCall(intent.getStringExtra("broadcast_id"));
                        break;
                }
            }
        };
        IntentFilter callFilter = new IntentFilter("20262");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(groupCallReceiver, callFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Picks the supported picture size with the largest width. For example, widths 640, 1920 and
     * 1280 give 1920. On equal widths the first one in the list is kept. Each call replaces the
     * preview view in cameraFrame.
     */
    private void startCameraPreview() {
        if (camera == null) {
            // Opens the camera at the index given by findFrontCameraIndex, rotated for portrait
            // display.
            camera = openRotatedCamera(WaitingRoomFaceCaptureActivity.findFrontCameraIndex());
        }
        // openRotatedCamera returns null when opening fails, and then the preview is skipped
        // without a message.
        if (camera == null) {
            return;
        }
        // The preview starts before the picture parameters are applied.
        camera.startPreview();
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size currentSize = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > currentSize.width) {
                currentSize = sizes.get(i);
            }
        }
        parameters.setPictureSize(currentSize.width, currentSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        // 100 is the highest JPEG quality the Camera API accepts.
        parameters.setJpegQuality(100);
        camera.setParameters(parameters);
        // Removing the previous view stops a second preview from stacking in the frame each time
        // onStart runs.
        if (cameraPreview != null) {
            cameraFrame.removeView(cameraPreview);
        }
        cameraPreview = new CameraPreview(this, camera);
        cameraFrame.addView(cameraPreview);
    }

    /**
     * Any exception from opening, such as a camera already in use or a bad index, is swallowed and
     * gives null. The 90-degree display rotation suits a portrait screen.
     */
    public static Camera openRotatedCamera(int type) {
        Camera camera = null;
        try {
            camera = Camera.open(type);
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * Seeded from the appointment's remaining time in onCreate, and lowered by one on each
     * countdown tick.
     */
    int remainingSeconds = 0;

    /**
     * Ticks once a second while the count is above zero, showing the count and "On hold" on a
     * disabled start button. For example, 3 shows "3 Sec", "2 Sec" and "1 Sec", and the fourth run
     * posts statusRunnable. Nothing here enables the button again; showWaitingWarning does that
     * later.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                startCallButton.setAlpha(0.5f);
                startCallButton.setEnabled(false);
                countdownLayout.setVisibility(View.VISIBLE);
                startCallButton.setText("On hold");
                countdownText.setText(remainingSeconds + " Sec");
                remainingSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(statusRunnable, 0);
            }
        }
    };

    // Status check runnable
    Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends a status request through the presenter, so polling makes one request
            // per second until onStop removes this runnable.
            requestCallStatus();
            handler.postDelayed(this, 1000); // Repeat after 1 second
        }
    };

    private void updateSlowNetworkFlag(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                slowNetwork = false;
                break;
            default:
                slowNetwork = true;
                break;
        }
    }

    /**
     * Sends the doctor and patient ids. A result is cast to String and saves the current
     * appointment id as the last alerted one, and an error is ignored.
     */
    public void alertPatientInWaitingRoom() {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", TiaPerpheralApp.getInstance().getMemberAppointment().getDoctorId());
        params.put("patient_id", TiaPerpheralApp.getInstance().getMemberAppointment().getPatientId());

        ApiRepository.getInstance().alertPatientInWaitingRoom(params, new ResponseCallback() {
            public void handleStringResult(String result) {
                SessionPrefs.setAppointmentId(TiaPerpheralApp.getInstance().getMemberAppointment().getId());
            }
            @Override
            public void handleUser(User user) { CallbackUtils.dispatch(this, user); }
            @Override
            public void handleResult(Object result) { handleStringResult((String) result); }
            @Override
            public void handleError(String message) { }
        });
    }

    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData data) { WaitingRoomHelper.showWaitingIntakeForm(this, data); }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient patient) { WaitingRoomHelper.showWaitingPatient(this, patient); }

    @Override
    public void showError(String message) { super.showError(message); }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presets) { WaitingRoomHelper.hideWaitingList(this, presets); }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) { WaitingRoomHelper.showWaitingDoctor(this, doctor); }

    @Override
    public void onWaitingCount(int count) { WaitingRoomHelper.setWaitingRoomCount(this, count); }

    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> list) { WaitingRoomHelper.showWaitingList(this, list); }

    @Override
    public void onSuccess(String title) { WaitingRoomHelper.clearWaitingMessage(this, title); }

    @Override
    public void showWaitingWarning(String value) {
        // Every status reply hides the countdown and restores the "Start Call" label, replacing
        // what countdownRunnable showed.
        consultationText.setVisibility(View.VISIBLE);
        startCallButton.setText("Start Call");
        countdownLayout.setVisibility(View.GONE);
        // "1" enables the start button at full opacity; any other value disables and dims it. The
        // waiting message text is set only when calls during the slot are not allowed.
        if (value.contentEquals("1")) {
            if (SessionPrefs.getAllowCallsDuring().contentEquals("0")) {
                consultationText.setText(getString(R.string.waitingromm_msg));
            }
            startCallButton.setAlpha(1.0f);
            startCallButton.setEnabled(true);
        } else {
            startCallButton.setAlpha(0.5f);
            startCallButton.setEnabled(false);
        }
    }
}
