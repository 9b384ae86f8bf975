// Stand-in for WebRTC's org.webrtc.RtpSender (the WebRTC Android SDK is not served).
package org.webrtc;

/**
 * getParameters returns the stored object itself, not a fresh copy as WebRTC's does.
 */
public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
