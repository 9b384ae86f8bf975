// Stand-in for WebRTC's org.webrtc.StatsReport (the WebRTC Android SDK is not served).
package org.webrtc;

public class StatsReport {
    public final String id;
    public final String type;
    public final double timestamp;

    public StatsReport(String id, String type, double timestamp) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "[id: " + id + ", type: " + type + ", timestamp: " + timestamp + "]";
    }
}
