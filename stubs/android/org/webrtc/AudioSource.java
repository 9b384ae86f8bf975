// Stand-in for WebRTC's org.webrtc.AudioSource (the WebRTC Android SDK is not served).
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
