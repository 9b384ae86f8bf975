/*
 * Keeps the call's on-screen state, made up of the mic, speaker and video flags, the timer and the
 * network label, and forwards each user action to the host through CallControls. The host is cast
 * to CallControls in onAttach, so it must implement that interface. Each toggle flips its flag,
 * notifies the host, and redraws through updateButtons. The network label is refreshed by a
 * runnable on a main-thread handler that reposts itself until removed. The timer keeps its elapsed
 * time across pauses, and onDestroyView stops polling and pauses the timer before the views go.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;

/**
 * The controls of a video call: mic, speaker, video, camera switch and hang-up, the call timer, the doctor's
 * details and the network in use. The hosting activity does the work through CallControls.
 */
public class CallFragment extends BaseFragment {

    /**
     * Interval, in milliseconds, between network label refreshes.
     */
    private static final long NETWORK_POLL_MS = 5000;

    /**
     * Implemented by the hosting activity, which owns the actual media; the fragment only calls
     * into it.
     */
    public interface CallControls {
        void endCall();

        void switchCamera();

        void setMicEnabled(boolean enabled);

        void setSpeakerEnabled(boolean enabled);

        void setVideoEnabled(boolean enabled);

        int getPreviewHeight();
    }

    /**
     * Bound to the main looper so the poll runnable may touch views directly.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private CallControls callControls;
    private TextView doctorNameText, specialityText, licenseText, networkText;
    private Chronometer callTimer;
    private LinearLayout controlsLayout;
    private ImageButton micButton, speakerButton, videoButton;
    /**
     * Starting state is mic on, speaker on and video off; updateButtons at the end of
     * onViewCreated draws it.
     */
    private boolean micEnabled = true;
    private boolean speakerEnabled = true;
    private boolean videoEnabled = false;
    private boolean timerRunning = false;
    /**
     * Milliseconds counted before the last pause; it starts at 0, so the first resume shows 00:00.
     */
    private long elapsedWhenPaused = 0;

    /**
     * Reposts itself on every run, so it keeps going until stopPolling or showNetworkInfo removes
     * it. The label is skipped while there is no view or context.
     */
    private final Runnable networkPoll = new Runnable() {
        @Override
        public void run() {
            if (networkText != null && getContext() != null) {
                networkText.setText(getNetworkName(getContext()));
            }
            pollHandler.postDelayed(this, NETWORK_POLL_MS);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_call;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CallControls fails here with a ClassCastException.
        callControls = (CallControls) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doctorNameText = view.findViewById(R.id.txtDoctorName);
        specialityText = view.findViewById(R.id.textSpeciality);
        licenseText = view.findViewById(R.id.txtLicenseNumber);
        networkText = view.findViewById(R.id.txtNetworkInfo);
        callTimer = view.findViewById(R.id.chronoCallTime);
        controlsLayout = view.findViewById(R.id.layoutCallControls);
        micButton = view.findViewById(R.id.imgBtnMic);
        speakerButton = view.findViewById(R.id.imgBtnSpeaker);
        videoButton = view.findViewById(R.id.imgBtnVideo);
        ImageButton switchCameraButton = view.findViewById(R.id.imgBtnSwitchCamera);
        ImageButton endCallButton = view.findViewById(R.id.imgBtnEndCall);

        micButton.setOnClickListener(v -> {
            micEnabled = !micEnabled;
            callControls.setMicEnabled(micEnabled);
            updateButtons();
        });
        speakerButton.setOnClickListener(v -> {
            speakerEnabled = !speakerEnabled;
            callControls.setSpeakerEnabled(speakerEnabled);
            updateButtons();
        });
        videoButton.setOnClickListener(v -> {
            videoEnabled = !videoEnabled;
            callControls.setVideoEnabled(videoEnabled);
            updateButtons();
        });
        switchCameraButton.setOnClickListener(v -> callControls.switchCamera());
        endCallButton.setOnClickListener(v -> callControls.endCall());
        updateButtons();
    }

    private void updateButtons() {
        micButton.setBackground(ContextCompat.getDrawable(requireContext(), micEnabled ? R.drawable.audio_on_consultation : R.drawable.ic_mute_self_button));
        videoButton.setBackground(ContextCompat.getDrawable(requireContext(), videoEnabled ? R.drawable.video_on_consultation : R.drawable.video_off_consultation));
        speakerButton.setActivated(speakerEnabled);
        speakerButton.setAlpha(speakerEnabled ? 1f : 0.5f);
    }

    /**
     * Calls made before the view exists are ignored, and null values show as empty text.
     */
    public void showDoctorInfo(String name, String speciality, String licenseNumber) {
        if (doctorNameText == null) {
            return;
        }
        doctorNameText.setText(name != null ? name : "");
        specialityText.setText(speciality != null ? speciality : "");
        licenseText.setText(licenseNumber != null ? licenseNumber : "");
    }

    /**
     * Shows whether the camera is sending; the camera itself is switched by the activity.
     */
    public void showVideoState(boolean enabled) {
        // The flag is stored even without a view, so the first updateButtons draws it.
        videoEnabled = enabled;
        if (videoButton != null) {
            updateButtons();
        }
    }

    /**
     * Shows the network in use now and every five seconds until stopPolling.
     */
    public void showNetworkInfo() {
        // Removing first keeps repeated calls from running two polling loops.
        pollHandler.removeCallbacks(networkPoll);
        pollHandler.post(networkPoll);
    }

    public void stopPolling() {
        pollHandler.removeCallbacks(networkPoll);
    }

    /**
     * Called with true when the call goes to picture-in-picture and false when it comes back: the controls
     * are out of the small window while it is shown.
     */
    public void setCallControlsVisible(boolean inPictureInPicture) {
        if (controlsLayout != null) {
            controlsLayout.setVisibility(inPictureInPicture ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Moves the base back by the stored elapsed time so counting continues: paused at 65000 ms,
     * the base becomes now − 65000 and shows 01:05. timerRunning stops a second start.
     */
    public void resumeTimer() {
        if (callTimer != null && !timerRunning) {
            callTimer.setBase(SystemClock.elapsedRealtime() - elapsedWhenPaused);
            callTimer.start();
            timerRunning = true;
        }
    }

    public void pauseTimer() {
        if (callTimer != null && timerRunning) {
            elapsedWhenPaused = SystemClock.elapsedRealtime() - callTimer.getBase();
            callTimer.stop();
            timerRunning = false;
        }
    }

    /**
     * Wi-Fi is checked before cellular, so a network with both transports is labelled Wi-Fi; no
     * active network or no capabilities gives the "none" label.
     */
    private String getNetworkName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
        if (capabilities == null) {
            return getString(R.string.network_none);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return getString(R.string.network_wifi);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return getString(R.string.network_mobile);
        }
        return getString(R.string.network_other);
    }

    @Override
    public void onDestroyView() {
        stopPolling();
        pauseTimer();
        super.onDestroyView();
    }
}
