/*
 * Switches call audio between the speaker phone and the earpiece through the system AudioManager.
 * The first setListener call starts routing: it saves the current mode, speaker and mute state,
 * enters communication mode, unmutes the microphone, builds the set of devices and selects the
 * speaker phone. setAudioDevice acts only while routing runs, and stop puts the saved settings
 * back and forgets the listener, so setListener must come before any device switch.
 */
package com.britevan.tiacare_covid.WebRtcUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio to the speaker phone or the earpiece. Setting the listener starts routing (communication
 * mode, speaker phone first); stop gives the audio settings back as they were.
 */
public class AudioRouter {

    public enum AudioDevice {
        SPEAKER_PHONE, EARPIECE
    }

    public interface AudioRouterListener {
        void onAudioDevicesChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    /**
     * The speaker phone is always added on start, the earpiece only on devices with telephony, and
     * the set is emptied by stop.
     */
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    private AudioRouterListener listener;
    private AudioDevice selectedAudioDevice;
    private boolean running;
    /**
     * Captured on start so stop can restore exactly what was in effect before the call.
     */
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    private AudioRouter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouter create(Context context) {
        return new AudioRouter(context);
    }

    public void setListener(AudioRouterListener listener) {
        this.listener = listener;
        // A second call while running only swaps the listener and keeps the saved settings, so
        // they are never overwritten with call-time values.
        if (running) {
            return;
        }
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        setAudioDevice(AudioDevice.SPEAKER_PHONE);
    }

    public void setAudioDevice(AudioDevice device) {
        // Fails with a log both before start and after stop, and for the earpiece on a device
        // without telephony.
        if (!running || !audioDevices.contains(device)) {
            Log.e("AudioRouter", "Can not select " + device + " from available " + audioDevices);
            return;
        }
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        if (listener != null) {
            // The listener gets a copy, so it cannot change the set this class checks against.
            listener.onAudioDevicesChanged(selectedAudioDevice, new HashSet<>(audioDevices));
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Restores speaker and mute before the mode, undoing start in reverse order.
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioDevices.clear();
        selectedAudioDevice = null;
        listener = null;
    }
}
