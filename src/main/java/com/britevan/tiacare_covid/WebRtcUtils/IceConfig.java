package com.britevan.tiacare_covid.WebRtcUtils;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.List;

/**
 * What a peer connection is set up with: the ICE servers, whether this side starts the call, and an offer and
 * candidates already received, if any.
 */
public class IceConfig {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final SessionDescription offerSdp;
    public final List<IceCandidate> iceCandidates;

    public IceConfig(List<PeerConnection.IceServer> iceServers, boolean initiator, SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.offerSdp = offerSdp;
        this.iceCandidates = iceCandidates;
    }
}
