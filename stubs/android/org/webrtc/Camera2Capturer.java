// Stand-in for WebRTC's org.webrtc.Camera2Capturer (the WebRTC Android SDK is not served): opens no camera; keeps
// the chosen device and the capture state, and switches between the enumerated devices.
package org.webrtc;

import java.util.Arrays;
import java.util.List;

public class Camera2Capturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String deviceName;
    private CapturerObserver capturerObserver;
    private boolean capturing;
    private int width;
    private int height;
    private int framerate;

    Camera2Capturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /**
     * Width, height and framerate are only stored, and onCapturerStarted(true) is reported at once
     * on the calling thread; the SDK opens the camera on its own thread and reports the start, or
     * a failure, only once the camera is open.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("This capturer is not initialized.");
        }
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturerObserver.onCapturerStopped();
        }
        capturing = false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        List<String> names = Arrays.asList(enumerator.getDeviceNames());
        if (names.size() < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        synchronized (this) {
            deviceName = names.get((names.indexOf(deviceName) + 1) % names.size());
        }
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
