/*
 * Runs one WebRTC peer connection for a call: local camera and microphone tracks, the offer/answer
 * exchange and ICE candidates. Public methods only post work to a single daemon executor, so tasks
 * run one at a time in call order; createPeerConnectionFactory must be posted before
 * createPeerConnection, and close must come last because it shuts the executor down. WebRTC's
 * observer callbacks are posted back to the same executor and then forwarded to
 * PeerConnectionEvents. Remote candidates are held in a queue until both descriptions are set. The
 * first reported error sets a flag that turns most later operations into no-ops.
 */
package com.britevan.tiacare_covid.WebRtcUtils;

import android.content.Context;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One peer connection of a call: local audio and camera tracks, the offer/answer exchange and ICE. All work runs
 * on one executor thread; results go to the PeerConnectionEvents, which carry them over the call socket.
 */
public class PeerConnectionClient {
    /**
     * Tag for every log line of this class.
     */
    private static final String TAG = "PCRTCClient";
    /**
     * Capture size used when the parameters give 0 for width or height.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    /**
     * Frame rate used when the parameters give 0.
     */
    private static final int DEFAULT_FPS = 30;

    /**
     * One thread makes every posted task run in posting order; daemon so it does not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "callclient");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One instance each, shared by every call on the connection; onSetSuccess tells the steps
     * apart from isOfferer and which descriptions exist.
     */
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturer videoCapturer;
    /**
     * Lets stopVideoSource and startVideoSource run any number of times without stopping or
     * starting the capturer twice.
     */
    private boolean videoCapturerStopped;
    /**
     * Set by the first reportError and cleared only when a new factory is created.
     */
    private boolean isError;
    private VideoSink localRender;
    private List<VideoSink> remoteSinks;
    private MediaConstraints sdpMediaConstraints;
    /**
     * While non-null, incoming remote candidates are held here; drainCandidates applies them and
     * sets it to null, after which candidates go straight to the connection.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * Kept from onCreateSuccess so onSetSuccess can hand the same description to the events.
     */
    private SessionDescription localSdp;
    /**
     * Remembered so tracks created after setVideoEnabled still get the chosen state.
     */
    private boolean renderVideo = true;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private RtpSender localVideoSender;
    /**
     * Remembered so the audio track created later still gets the state from setAudioEnabled.
     */
    private boolean enableAudio = true;
    private AudioTrack localAudioTrack;
    /**
     * Effective capture format after defaults, reused when capture restarts.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * True only between createOffer and a later createAnswer or new connection; decides which
     * branch onSetSuccess takes.
     */
    public boolean isOfferer;

    public static class DataChannelParameters {
    }

    /**
     * Of these settings this class reads only videoCallEnabled, the video size and frame rate, and
     * videoMaxBitrate.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                                        int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean enableLevelControl, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * Peer connection events, delivered on the client's executor thread.
     */
    public interface PeerConnectionEvents {
        /**
         * The offering side gets this once its offer is set locally; the answering side once its
         * answer is set locally.
         */
        void onLocalDescription(SessionDescription sdp);

        /**
         * Only the answering side gets this, after the remote offer is set and before it has a
         * local description.
         */
        void onRemoteDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceChecking();

        void onIceConnected();

        void onIceDisconnected();

        void onIceFailed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        /**
         * Fires at most once until a new factory is created, because of the error flag.
         */
        void onPeerConnectionError(String description);

        void onCameraSwitchDone(boolean isFrontCamera);
    }

    /**
     * Does no WebRTC work; nothing is built until createPeerConnectionFactory runs.
     */
    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters, PeerConnectionEvents events) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            // A fresh factory starts with no error, so a client can be reused after a failure.
            isError = false;
            factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
            Log.d(TAG, "Peer connection factory created.");
        });
    }

    /**
     * The sinks and capturer are stored on the caller's thread before the task is queued; any
     * exception thrown while building is turned into a single error event.
     */
    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks, VideoCapturer videoCapturer, IceConfig iceConfig) {
        this.localRender = localRender;
        this.remoteSinks = remoteSinks;
        this.videoCapturer = videoCapturer;
        executor.execute(() -> {
            try {
                createPeerConnectionInternal(iceConfig);
            } catch (Exception e) {
                reportError("Failed to create peer connection: " + e.getMessage());
            }
        });
    }

    private void createPeerConnectionInternal(IceConfig iceConfig) {
        // Because tasks run in order, this only passes if createPeerConnectionFactory was posted
        // earlier and no error has been reported since.
        if (factory == null || isError) {
            Log.e(TAG, "Peerconnection factory is not created");
            return;
        }
        // Video needs both the parameter and a capturer; without a capturer the call is audio
        // only.
        boolean videoEnabled = peerConnectionParameters.videoCallEnabled && videoCapturer != null;
        // For example a width of 0 gives 1280 and a width of 640 stays 640.
        videoWidth = peerConnectionParameters.videoWidth == 0 ? HD_VIDEO_WIDTH : peerConnectionParameters.videoWidth;
        videoHeight = peerConnectionParameters.videoHeight == 0 ? HD_VIDEO_HEIGHT : peerConnectionParameters.videoHeight;
        videoFps = peerConnectionParameters.videoFps == 0 ? DEFAULT_FPS : peerConnectionParameters.videoFps;
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // Audio is always requested from the far side, video only when this side sends video too.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(videoEnabled)));
        // A new queue per connection, seeded with candidates that arrived with the config, so they
        // wait for the descriptions like later ones.
        queuedRemoteCandidates = new ArrayList<>();
        if (iceConfig.iceCandidates != null) {
            queuedRemoteCandidates.addAll(iceConfig.iceCandidates);
        }

        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(iceConfig.iceServers), pcObserver);
        // Starts as the answering side; createOffer switches it.
        isOfferer = false;
        // Audio and video share one stream label so the far side groups them into one stream.
        List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
        if (videoEnabled) {
            // The false argument marks the source as a camera, not a screencast.
            videoSource = factory.createVideoSource(false);
            // Frames are captured on their own thread using the shared EGL context, so they can be
            // rendered without copying between contexts.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            localVideoTrack.setEnabled(renderVideo);
            // Local frames also go to the preview sink.
            localVideoTrack.addSink(localRender);
            // The sender is kept so applyVideoMaxBitrate can cap the camera's bitrate later.
            localVideoSender = peerConnection.addTrack(localVideoTrack, mediaStreamLabels);
        }
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        localAudioTrack.setEnabled(enableAudio);
        peerConnection.addTrack(localAudioTrack, mediaStreamLabels);
        // Only a positive value sets a cap; on an audio-only call localVideoSender is null and the
        // cap is skipped.
        if (peerConnectionParameters.videoMaxBitrate > 0) {
            applyVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
        }
        // With an offer already in hand it is applied at once; onSetSuccess then finds no local
        // description and reports onRemoteDescription.
        if (iceConfig.offerSdp != null) {
            peerConnection.setRemoteDescription(sdpObserver, iceConfig.offerSdp);
        }
        Log.d(TAG, "Peer connection created.");
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // Set before the offer is made so every following onSetSuccess takes the offerer
                // branch.
                isOfferer = true;
                peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
            }
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                isOfferer = false;
                peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // Candidates arriving before the connection exists fail the check above and are
                // not kept.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    /**
     * Runs from onSetSuccess once both descriptions are set, since the connection cannot use
     * candidates before then.
     */
    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    public void setAudioEnabled(boolean enable) {
        executor.execute(() -> {
            enableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enableAudio);
            }
        });
    }

    /**
     * Affects both the camera track and the far side's video track.
     */
    public void setVideoEnabled(boolean enable) {
        executor.execute(() -> {
            renderVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(renderVideo);
            }
            if (remoteVideoTrack != null) {
                remoteVideoTrack.setEnabled(renderVideo);
            }
        });
    }

    /**
     * Caps the camera track's send bitrate at maxBitrateKbps, or lifts the cap when enable is false.
     */
    public void setVideoMaxBitrate(boolean enable, int maxBitrateKbps) {
        executor.execute(() -> applyVideoMaxBitrate(enable ? maxBitrateKbps : 0));
    }

    /**
     * Converts kilobits to bits per second on every encoding, e.g. 500 becomes 500000; 0 or less
     * clears the cap by setting null.
     */
    private void applyVideoMaxBitrate(int maxBitrateKbps) {
        if (peerConnection == null || localVideoSender == null || isError) {
            return;
        }
        RtpParameters parameters = localVideoSender.getParameters();
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            encoding.maxBitrateBps = maxBitrateKbps > 0 ? maxBitrateKbps * 1000 : null;
        }
        // A rejected change is only logged; the earlier parameters stay in force.
        if (!localVideoSender.setParameters(parameters)) {
            Log.e(TAG, "RtpSender.setParameters failed.");
        }
    }

    public void stopVideoSource() {
        executor.execute(() -> {
            // Does nothing if there is no capturer or capture is already stopped.
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the caught exception cleared.
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void startVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null && videoCapturerStopped) {
                // Restarts with the same size and frame rate chosen when the connection was built.
                videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                videoCapturerStopped = false;
            }
        });
    }

    public void switchCamera() {
        executor.execute(() -> {
            // Only camera capturers can switch; other capturers, or any state after an error, are
            // refused with a log.
            if (!(videoCapturer instanceof CameraVideoCapturer) || isError) {
                Log.e(TAG, "Will not switch camera, video capturer is not a camera");
                return;
            }
            ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    // The result is forwarded directly from the switch handler, without posting to
                    // the executor.
                    events.onCameraSwitchDone(isFrontCamera);
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    // A failed switch is only logged; no event is fired.
                    Log.e(TAG, "Camera switch error: " + errorDescription);
                }
            });
        });
    }

    /**
     * Releases the connection, the camera and the sources. remote tells whether the other side ended the call.
     */
    public void close(boolean remote) {
        executor.execute(() -> {
            // The remote flag is only used in this log line.
            Log.d(TAG, "Closing peer connection, ended by " + (remote ? "remote" : "local") + " side.");
            if (peerConnection != null) {
                // The connection goes first, then what feeds it, and the factory last because
                // everything else was created from it.
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Capture is stopped before the capturer is disposed.
                videoCapturerStopped = true;
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            // Dropping the sinks makes late onAddTrack tasks skip attaching remote video.
            localRender = null;
            remoteSinks = null;
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            // Shut down only once the connection is disposed, so its last callbacks can still be queued.
            executor.shutdown();
        });
    }

    /**
     * Logs on the calling thread at once but fires the event on the executor, where the flag lets
     * only the first error through.
     */
    private void reportError(String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        executor.execute(() -> {
            if (!isError) {
                events.onPeerConnectionError(errorMessage);
                isError = true;
            }
        });
    }

    /**
     * WebRTC calls these on its own threads; the ones that reach events or fields are posted to
     * the executor first, the rest only log or do nothing.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            executor.execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            executor.execute(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // Only CHECKING, CONNECTED, DISCONNECTED and FAILED reach the events; other states are
            // only logged.
            executor.execute(() -> {
                Log.d(TAG, "IceConnectionState: " + newState);
                if (newState == PeerConnection.IceConnectionState.CHECKING) {
                    events.onIceChecking();
                } else if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    events.onIceFailed();
                }
            });
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            executor.execute(() -> {
                // Only video tracks are attached, and only while sinks are set, which close
                // clears.
                if (receiver.track() instanceof VideoTrack && remoteSinks != null) {
                    remoteVideoTrack = (VideoTrack) receiver.track();
                    // Follows the current setVideoEnabled choice.
                    remoteVideoTrack.setEnabled(renderVideo);
                    for (VideoSink remoteSink : remoteSinks) {
                        remoteVideoTrack.addSink(remoteSink);
                    }
                }
            });
        }
    }

    /**
     * Drives the offer/answer steps: each created description is set locally, and each completed
     * set decides what to report next.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Stored on the callback thread, before the task that sets it locally.
            localSdp = sdp;
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    // Passing the same observer brings the result back to onSetSuccess.
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            // Offerer: after setting its offer, with no remote yet, it reports the offer; after
            // setting the answer it drains candidates. Answerer: after setting the remote offer,
            // with no local yet, it reports the remote description; after setting its answer it
            // reports the answer and drains.
            executor.execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                if (isOfferer) {
                    if (peerConnection.getRemoteDescription() == null) {
                        events.onLocalDescription(localSdp);
                    } else {
                        drainCandidates();
                    }
                } else {
                    if (peerConnection.getLocalDescription() != null) {
                        events.onLocalDescription(localSdp);
                        drainCandidates();
                    } else {
                        events.onRemoteDescription(peerConnection.getRemoteDescription());
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Both failure paths funnel into reportError, so either one stops later SDP steps.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
