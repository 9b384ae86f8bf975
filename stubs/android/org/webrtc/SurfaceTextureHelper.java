// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (the WebRTC Android SDK is not served): no GL thread, no
// texture.
package org.webrtc;

public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
