// Stand-in for WebRTC's org.webrtc.MediaStream (the WebRTC Android SDK is not served).
package org.webrtc;

public class MediaStream {
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
