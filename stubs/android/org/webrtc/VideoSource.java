// Stand-in for WebRTC's org.webrtc.VideoSource (the WebRTC Android SDK is not served).
package org.webrtc;

/**
 * getCapturerObserver gives an observer that drops callbacks; WebRTC's passes captured frames on.
 */
public class VideoSource {
    private final boolean isScreencast;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }
        };
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public void dispose() {
    }
}
