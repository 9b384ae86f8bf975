// Stand-in for WebRTC's org.webrtc.RtpReceiver (the WebRTC Android SDK is not served).
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
