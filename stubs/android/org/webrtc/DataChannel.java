// Stand-in for WebRTC's org.webrtc.DataChannel (the WebRTC Android SDK is not served): the stand-in connection
// opens no data channels.
package org.webrtc;

public class DataChannel {
}
