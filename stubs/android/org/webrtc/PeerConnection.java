/*
 * Part of the WebRTC stand-in (see VideoFrame). A peer connection with no media path: the offer and
 * answer name the local tracks, each side sends one host candidate per media line, and once both
 * descriptions are set and a remote candidate has arrived it is connected. The far side's tracks
 * (as its description names them) then carry plain frames and silence.
 */
package org.webrtc;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every callback here runs on the calling thread before the call returns, whereas WebRTC calls
 * observers later from its own signaling thread.
 */
public class PeerConnection {

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            List<String> urls = new ArrayList<>();
            urls.add(url);
            return new Builder(urls);
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "", password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public boolean disableIpv6;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);
    }

    private static final ScheduledExecutorService MEDIA = Executors.newScheduledThreadPool(1);
    private static final int REMOTE_WIDTH = 320, REMOTE_HEIGHT = 240, REMOTE_FPS = 15;
    /**
     * The configuration is kept but never read, so ICE servers, policies and the IPv6 setting
     * change nothing here.
     */
    private final RTCConfiguration configuration;
    private final Observer observer;
    private final String remoteId;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription, remoteDescription;
    private MediaStream remoteStream;
    private boolean remoteCandidate;
    private IceConnectionState state = IceConnectionState.NEW;
    private final FrameSource remoteVideo = new FrameSource();
    private ScheduledFuture<?> remoteAudio;
    private final long startedMs = System.currentTimeMillis();

    PeerConnection(RTCConfiguration configuration, Observer observer, String remoteId) {
        this.configuration = configuration;
        this.observer = observer;
        this.remoteId = remoteId;
    }

    public synchronized boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public synchronized void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Constraints are ignored; the offer is built at once from the local streams.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
    }

    /**
     * Fixed text with one opus line and one H264 line, each sendrecv when a local stream has that
     * kind of track and recvonly otherwise, not SDP that WebRTC negotiates.
     */
    private synchronized String describe() {
        boolean audio = false, video = false;
        for (MediaStream stream : localStreams) {
            audio |= !stream.audioTracks.isEmpty();
            video |= !stream.videoTracks.isEmpty();
        }
        return "v=0\r\no=- " + remoteId.hashCode() + " 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=" + (audio ? "sendrecv" : "recvonly") + "\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=" + (video ? "sendrecv" : "recvonly") + "\r\na=rtpmap:96 H264/90000\r\n";
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            localDescription = sdp;
        }
        sdpObserver.onSetSuccess();
        // Candidates come straight from the description, one host candidate per m= line, with no
        // STUN or TURN gathering as WebRTC would do.
        int index = 0;
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(index), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 stand-in.local 9 typ host"));
                index++;
            }
        }
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        MediaStream stream;
        synchronized (this) {
            remoteDescription = sdp;
            stream = remoteStream == null ? remoteStream = new MediaStream(remoteId) : null;
        }
        if (stream != null) {
            for (String section : sdp.description.split("m=")) {
                boolean sends = section.contains("a=sendrecv") || section.contains("a=sendonly");
                if (section.startsWith("audio") && sends) {
                    stream.addTrack(new AudioTrack(remoteId + "-audio"));
                } else if (section.startsWith("video") && sends) {
                    stream.addTrack(new VideoTrack(remoteId + "-video"));
                }
            }
        }
        sdpObserver.onSetSuccess();
        if (stream != null) {
            observer.onAddStream(stream);
        }
        checkConnected();
    }

    /**
     * Any candidate is accepted and only marks that one arrived; its content is not checked.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            remoteCandidate = true;
        }
        checkConnected();
        return true;
    }

    private void checkConnected() {
        synchronized (this) {
            if (state != IceConnectionState.NEW || localDescription == null || remoteDescription == null || !remoteCandidate) {
                return;
            }
            // The state jumps from NEW to CONNECTED with no CHECKING step, and generated remote
            // frames and 10 ms chunks of silence start.
            state = IceConnectionState.CONNECTED;
            if (!remoteStream.videoTracks.isEmpty()) {
                remoteVideo.start(REMOTE_WIDTH, REMOTE_HEIGHT, REMOTE_FPS, 160, remoteStream.videoTracks.get(0));
            }
            if (!remoteStream.audioTracks.isEmpty()) {
                final AudioTrack track = remoteStream.audioTracks.get(0);
                final ByteBuffer silence = ByteBuffer.allocateDirect(AudioTrack.CHUNK_FRAMES * 2);
                remoteAudio = MEDIA.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        track.deliver(silence);
                    }
                }, 0, 10, TimeUnit.MILLISECONDS);
            }
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    /** Counters of what went out and came in, in the shape WebRTC reports them. */
    public void getStats(RTCStatsCollectorCallback callback) {
        // Counts are derived, not measured: outbound audio assumes one 40-byte packet per 10 ms
        // since construction, so 2 seconds give 200 packets and 8000 bytes.
        long nowUs = System.currentTimeMillis() * 1000;
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        synchronized (this) {
            for (MediaStream stream : localStreams) {
                if (!stream.audioTracks.isEmpty()) {
                    long chunks = (System.currentTimeMillis() - startedMs) / 10;
                    rtp(stats, nowUs, "outbound-rtp", "audio", "packetsSent", chunks, "bytesSent", chunks * 40);
                    remoteInbound(stats, nowUs, "audio", chunks);
                }
                if (!stream.videoTracks.isEmpty()) {
                    VideoTrack track = stream.videoTracks.get(0);
                    rtp(stats, nowUs, "outbound-rtp", "video", "packetsSent", track.frames, "bytesSent", track.bytes);
                    remoteInbound(stats, nowUs, "video", track.frames);
                }
            }
            if (remoteStream != null) {
                for (AudioTrack track : remoteStream.audioTracks) {
                    rtp(stats, nowUs, "inbound-rtp", "audio", "packetsReceived", track.chunks, "bytesReceived", track.chunks * 40);
                }
                for (VideoTrack track : remoteStream.videoTracks) {
                    rtp(stats, nowUs, "inbound-rtp", "video", "packetsReceived", track.frames, "bytesReceived", track.bytes);
                }
            }
        }
        callback.onStatsDelivered(new RTCStatsReport(nowUs, stats));
    }

    private static void rtp(Map<String, RTCStats> stats, long nowUs, String type, String kind, String packetsKey,
                            long packets, String bytesKey, long bytes) {
        Map<String, Object> members = new HashMap<>();
        members.put("kind", kind);
        members.put("transportId", "T01");
        members.put(packetsKey, packets);
        members.put(bytesKey, BigInteger.valueOf(bytes));
        if (type.equals("inbound-rtp")) {
            members.put("packetsLost", 0);
            members.put("jitter", 0.0);
        }
        stats.put(type + "-" + kind, new RTCStats(nowUs, type, type + "-" + kind, members));
    }

    /** What the far end got of what was sent: the stand-in network loses one packet in a hundred. */
    private static void remoteInbound(Map<String, RTCStats> stats, long nowUs, String kind, long packetsSent) {
        Map<String, Object> members = new HashMap<>();
        members.put("kind", kind);
        members.put("transportId", "T01");
        // WebRTC's int32 members, as packetsLost, are Integers
        members.put("packetsLost", (int) (packetsSent / 100));
        members.put("jitter", 0.0);
        members.put("roundTripTime", 0.0);
        stats.put("remote-inbound-rtp-" + kind, new RTCStats(nowUs, "remote-inbound-rtp", "remote-inbound-rtp-" + kind, members));
    }

    public void close() {
        MediaStream stream;
        synchronized (this) {
            if (state == IceConnectionState.CLOSED) {
                return;
            }
            state = IceConnectionState.CLOSED;
            remoteVideo.stop();
            if (remoteAudio != null) {
                remoteAudio.cancel(false);
            }
            stream = remoteStream;
        }
        if (stream != null) {
            observer.onRemoveStream(stream);
        }
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    /**
     * Only closes; unlike WebRTC, the local streams are neither removed nor disposed.
     */
    public void dispose() {
        close();
    }
}
