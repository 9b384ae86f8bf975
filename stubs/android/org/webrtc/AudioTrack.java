// Stand-in for WebRTC's org.webrtc.AudioTrack (the WebRTC Android SDK is not served).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return AUDIO_TRACK_KIND;
    }
}
