// Stand-in for WebRTC's org.webrtc.PeerConnection (the WebRTC Android SDK is not served): no media flows. It
// writes SDP for its tracks, answers an offer's media lines, gathers one loopback host candidate a media line once
// the local description is set, and reports ICE checking and connected when a remote candidate arrives after both
// descriptions are set, so that a call connects through the app's own signalling. Callbacks run on one
// signalling thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onSignalingChange(SignalingState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final Pattern MEDIA = Pattern.compile("(?m)^m=(audio|video) ");
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling");
        thread.setDaemon(true);
        return thread;
    });
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private final long sessionId = System.nanoTime() & 0x7fffffffffffL;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
    }

    /**
     * Each call adds a new sender and streamIds are ignored, whereas WebRTC refuses a track that
     * already has a sender.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        return sender;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    private String writeSdp(List<String> kinds) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            boolean sending = false;
            for (RtpSender sender : senders) {
                sending |= sender.track().kind().equals(kind) && sender.track().enabled();
            }
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(kind.equals("audio") ? "111" : "96").append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(i).append("\r\n")
                    .append(kind.equals("audio") ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n")
                    .append(sending ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        }
        return sdp.toString();
    }

    private static List<String> mediaKinds(String sdp) {
        List<String> kinds = new ArrayList<>();
        Matcher matcher = MEDIA.matcher(sdp);
        while (matcher.find()) {
            kinds.add(matcher.group(1));
        }
        return kinds;
    }

    /**
     * Constraints other than a true OfferToReceiveAudio or OfferToReceiveVideo are ignored here.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            List<String> kinds = new ArrayList<>();
            for (RtpSender sender : senders) {
                if (!kinds.contains(sender.track().kind())) {
                    kinds.add(sender.track().kind());
                }
            }
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                String kind = pair.getKey().equals("OfferToReceiveAudio") ? "audio" : pair.getKey().equals("OfferToReceiveVideo") ? "video" : null;
                if (kind != null && "true".equals(pair.getValue()) && !kinds.contains(kind)) {
                    kinds.add(kind);
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(kinds)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp(mediaKinds(remoteDescription.description))));
        });
    }

    /**
     * Any description is taken in any signalling state, and no onSignalingChange or
     * onIceGatheringChange is fired; WebRTC checks the description against the signalling state
     * and gathers candidates from the network.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            List<String> kinds = mediaKinds(sdp.description);
            for (int i = 0; i < kinds.size(); i++) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(i), i,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host generation 0"));
            }
            checkConnectivity();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            // Only the leading v=0 is checked; WebRTC parses the whole description and fails on
            // any malformed line.
            if (sdp.description == null || !sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse the remote session description.");
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            MediaStream stream = new MediaStream("remote");
            for (String kind : mediaKinds(sdp.description)) {
                MediaStreamTrack track = kind.equals("audio") ? new AudioTrack("remote-audio") : new VideoTrack("remote-video");
                observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
            }
            checkConnectivity();
        });
    }

    /**
     * True is returned before the candidate is even queued, whereas WebRTC returns the native
     * connection's answer to adding it.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        signalingThread.execute(() -> {
            remoteCandidates.add(candidate);
            checkConnectivity();
        });
        return true;
    }

    private void checkConnectivity() {
        if (iceState == IceConnectionState.NEW && localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty()) {
            setIceState(IceConnectionState.CHECKING);
            setIceState(IceConnectionState.CONNECTED);
        }
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    public void close() {
        signalingThread.execute(() -> iceState = IceConnectionState.CLOSED);
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }
}
