// Stand-in for WebRTC's org.webrtc.VideoSink (the WebRTC Android SDK is not served).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
