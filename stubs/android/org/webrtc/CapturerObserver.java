// Stand-in for WebRTC's org.webrtc.CapturerObserver (the WebRTC Android SDK is not served).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
