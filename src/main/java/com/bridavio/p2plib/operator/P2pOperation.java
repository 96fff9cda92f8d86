/*
 * Wraps one peer-to-peer call in a lazily created, process-wide singleton. Construction builds the
 * ICE and RTC settings and picks a WebSocket or plain-socket signaling channel. callUser checks
 * the two user ids, connects to signaling on a background task and then allows the remote peer. A
 * single inner observer takes client events, keeps the remote stream, reapplies remembered remote
 * mute choices, decodes in-band control messages and forwards them to the app listener. A
 * session-close event marks the session as left and calls release, which clears the singleton so
 * the next getInstance builds a fresh client; getMediaStats turns WebRTC reports into per-interval
 * rates using snapshots kept between calls.
 */
package com.bridavio.p2plib.operator;

import android.content.Context;
import android.text.TextUtils;

import com.bridavio.p2p.P2PClient;
import com.bridavio.p2p.P2PClientConfiguration;
import com.bridavio.p2p.RemoteStream;
import com.bridavio.p2p.SignalChannelTypeBean;
import com.bridavio.p2p.SignalingChannelInterface;
import com.bridavio.p2p.SocketSignalingChannel;
import com.bridavio.p2p.WSocketSignalingChannel;
import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2pbase.MediaCodecs;
import com.bridavio.p2pbase.VideoCodecParameters;
import com.bridavio.p2pbase.VideoEncodingParameters;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.callback.P2pClientObserverListener;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.model.AudioStats;
import com.bridavio.p2plib.model.MediaStats;
import com.bridavio.p2plib.model.P2pUserBean;
import com.bridavio.p2plib.model.VideoStats;
import com.bridavio.p2plib.util.Base64Utils;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.MD5;
import com.bridavio.p2plib.util.MediaThreadPool;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.qiyi.basecore.taskmanager.TM;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Description: 点对点操作类
 */
public class P2pOperation {

    // 是否使用websocket 信令方式
    private boolean useWebSocket = true;

    /**
     * Created only when an added remote stream has video, and released and cleared when that
     * stream ends.
     */
    private VideoFrameStatistics videoFrameStatistics = null;
    /**
     * Milliseconds without a video frame before onVideoFrameLoss fires. Zero or less, including
     * the default of -1, turns the watchdog off.
     */
    private int videoFrameLossThreshold = -1;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     * release sets it back to null.
     */
    private static volatile P2pOperation p2pOperation;
    // 上下文
    private Context mContext;
    /**
     * Built in init and set to null by release. Most public methods check it for null and do
     * nothing once the engine is released.
     */
    private P2PClient p2PClient;
    // 信令通道
    private SignalingChannelInterface signalingChannelInterface;
    // 回调接口
    private P2pClientObserverListener p2pClientObserverInterface;

    /**
     * Set by onStreamAdded and cleared when that stream ends. The remote mute methods act on
     * whatever is stored here.
     */
    private RemoteStream otherRemoteStream;
    /**
     * Stored only after connect succeeds. The value calling makes this side answer a received join
     * marker.
     */
    private P2pJoinType p2pJoinType;
    //本方信息
    private P2pUserBean myBean;
    //对方信息
    private P2pUserBean otherUser;

    /**
     * Start point for the first-frame delay. It is set by setFirstFrameStartTime or by a
     * "publish_start" message.
     */
    private long firstFrameStartTime;

    /**
     * Stops leave from running twice. onSessionClose also sets it, and nothing on this instance
     * clears it again.
     */
    private boolean isLeaved = false;
    // 信令服务器地址; static, so the host set once serves the instances made after release()
    private static String signalingHost = "https://signaling.example:443";
    /**
     * Static like signalingHost. When true and WebSocket signaling is used, connect reads the host
     * from a debug string resource instead.
     */
    private static boolean debugMode;

    /**
     * Private, so instances come only from getInstance. The whole client setup runs here.
     */
    private P2pOperation() {
        init();
    }

    /**
     * The first unsynchronized read serves the common case. The second check inside the lock makes
     * two racing first callers end up with one instance.
     */
    public static P2pOperation getInstance() {
        if (p2pOperation == null) {
            synchronized (P2pOperation.class) {
                if (p2pOperation == null) {
                    p2pOperation = new P2pOperation();
                }
            }
        }
        return p2pOperation;
    }

    /**
     * Builds a new client and channel each time it runs. The constructor calls it once per
     * instance.
     */
    public void init() {
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // This single TURN entry is the only ICE server the peer connection gets.
        PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder("turn:203.0.113.10:3478")
                .setUsername("TURN_USERNAME")
                .setPassword("TURN_PASSWORD")
                .createIceServer();
        iceServers.add(iceServer);

        PeerConnection.RTCConfiguration rtcConfig;

        // Records the channel type, 0 for WebSocket and 1 for socket, alongside the choice. The
        // WebSocket path reuses a shared channel instance, while the socket path makes a new one.
        if (useWebSocket) {
            SignalChannelTypeBean.getInstance().setSignalChannelType(0);
            signalingChannelInterface = WSocketSignalingChannel.getInstance();
        } else {
            SignalChannelTypeBean.getInstance().setSignalChannelType(1);
            signalingChannelInterface = new SocketSignalingChannel();
        }

        rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates and IPv6 are off. Gathering continues after the first pass, so candidates
        // keep arriving on network changes, and MAXBUNDLE puts all media on one transport.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.disableIpv6 = true;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;

        // Gives one video encoding entry, H.264 with the value 800 as its second parameter.
        P2PClientConfiguration configuration = P2PClientConfiguration.builder()
                .setRTCConfiguration(rtcConfig)
                .addVideoParameters(new VideoEncodingParameters(new VideoCodecParameters(MediaCodecs.VideoCodec.H264), 800))
                .build();

        p2PClient = new P2PClient(configuration, signalingChannelInterface);
        // Resets the mute flags, so a freshly built client starts with remote audio and video
        // enabled.
        disableRemoteAudio = false;
        disableRemoteVideo = false;
    }

    /**
     * Writes the static field, so the value applies to instances made later as well. A later
     * initContext overwrites it from a resource.
     */
    public void setSignalingHost(String signalingHost) {
        P2pOperation.signalingHost = signalingHost;
    }

    /**
     * After release, p2PClient is null and the listener is ignored without notice. Otherwise the
     * listener is stored and the shared inner observer is registered with the client.
     */
    public void addP2PClientObserver(P2pClientObserverListener p2pClientObserverListener) {
        if (null != p2PClient) {
            setP2pClientObserverInterface(p2pClientObserverListener);
            p2PClient.addObserver(p2PClientObserver);
        }
    }

    public void setP2pClientObserverInterface(P2pClientObserverListener p2pClientObserverInterface) {
        this.p2pClientObserverInterface = p2pClientObserverInterface;
    }

    /** Drops the listener while it is still the one set; a released engine holds none. */
    public static void removeP2PClientObserver(P2pClientObserverListener p2pClientObserverListener) {
        // Compares by identity. If another listener has replaced this one since, the current
        // listener stays in place.
        if (p2pOperation != null && p2pOperation.p2pClientObserverInterface == p2pClientObserverListener) {
            p2pOperation.p2pClientObserverInterface = null;
        }
    }

    /**
     * Failure codes are 7004 for a missing user or id, 7005 for calling oneself, and 7002 when
     * connect fails. The checks call the callback directly, so it must be non-null.
     */
    public void callUser(Context context, final P2pUserBean me, final P2pUserBean other, final P2pJoinType p2pJoinType, P2pSignalType p2pSignalType, final P2pCallBack<Void> p2pConnectCallback) {
        if (me == null || other == null || TextUtils.isEmpty(me.getUserId()) || TextUtils.isEmpty(other.getUserId())) {
            // 工号或者对方工号错误
            p2pConnectCallback.onFailed(7004, "");
            return;
        }
        if (me.getUserId().equals(other.getUserId())) {
            // 不允许自己给自己呼叫
            p2pConnectCallback.onFailed(7005, "");
            return;
        }

        LogUtils.debugInfo("call---------->" + other.getUserId());

        // For example, me "a" and other "b" in WebSocket mode make connect send localpeer a and
        // remotepeer b. Success then allows peer b.
        connect(context, me.getUserId(), other.getUserId(), new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 点对点连接成功，发起通信呼叫
                P2pOperation.this.p2pJoinType = p2pJoinType;
                P2pOperation.this.myBean = me;
                P2pOperation.this.otherUser = other;

                call(otherUser.getUserId());
                p2pConnectCallback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // 失败
                p2pConnectCallback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 连接信令服务器
     *
     * @param context            上下文
     * @param localp2pId         本地p2p id
     * @param remoteP2pId        对端p2p id
     * @param p2pConnectCallback 回调
     */
    private void connect(Context context, final String localp2pId, final String remoteP2pId, final P2pCallBack<Void> p2pConnectCallback) {
        // The work is posted as an async task, so callUser returns before any connection attempt.
        // Its result arrives on whatever thread P2PClient uses for its callbacks.
        TM.postAsync(new Runnable() {
            @Override
            public void run() {
                // If release runs before the task starts, the task does nothing and the callback
                // is never invoked.
                if (null != p2PClient) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // In WebSocket mode the host goes onto the channel and the JSON holds both
                        // peer ids. In socket mode the JSON carries the host and the local id as
                        // token.
                        if (useWebSocket) {
                            if (debugMode) {
                                signalingChannelInterface.setHost(context.getString(com.bridavio.p2plib.R.string.p2p_signaling_debug_host));
                            } else {
                                signalingChannelInterface.setHost(signalingHost);
                            }
                            jsonObject.put("localpeer", localp2pId);
                            jsonObject.put("remotepeer", remoteP2pId);
                        } else {
                            jsonObject.put("host", signalingHost);
                            jsonObject.put("token", localp2pId);
                        }
                    } catch (JSONException e) {
                        // A JSON error is only logged. connect still runs with the keys that were
                        // put before it.
                        e.printStackTrace();
                    }
                    // The JSON string is the connection payload handed to the selected signaling
                    // channel through P2PClient.
                    p2PClient.connect(jsonObject.toString(), new ActionCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.debugInfo("p2p connect 成功:" + s);
                            if (p2pConnectCallback != null) {
                                p2pConnectCallback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onFailure(KtyError ktyError) {
                            LogUtils.debugInfo("p2p connect 失败:" + ktyError.errorMessage);
                            if (p2pConnectCallback != null) {
                                p2pConnectCallback.onFailed(7002, ktyError.errorMessage);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Only registers the id as an allowed remote peer and returns at once. Nothing is awaited
     * here.
     */
    private void call(String remoteP2pId) {
        if (p2PClient != null) {
            p2PClient.addAllowedRemotePeer(remoteP2pId);
        }
    }

    /**
     * synchronized together with isLeaved, so repeated or concurrent calls stop capture and the
     * session only once.
     */
    public synchronized void leave() {
        if (isLeaved) {
            return;
        }
        isLeaved = true;
        stopCapturer();
        // With a known peer, the media session is stopped and signaling is disconnected. Without
        // one, a synthetic onSessionClose with reason NO_CONNECTION runs the normal close path,
        // which tells the listener and calls release.
        if (null != otherUser) {
            LogUtils.debugInfo("leave: " + otherUser.getUserId());
            stop(otherUser.getUserId());
            disconnect();
        } else {
            if (p2PClientObserver != null) {
                p2PClientObserver.onSessionClose("", "NO_CONNECTION");
            }
        }
    }

    // 底层断链
    public void disconnect() {
        // Exceptions from the client are logged and swallowed, so the teardown path that calls
        // this keeps going.
        try {
            if (p2PClient != null) {
                LogUtils.debugInfo("调用了disconnect");
                p2PClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放所有资源（底层会有回调信息）
     */
    public void release() {
        // onSessionClose calls this. Clearing p2pOperation makes the next getInstance build a new
        // engine, and any old reference still held now sees a null client, so its methods do
        // nothing.
        LogUtils.debugInfo("调用了release");
        stopCapturer();

        if (p2PClient != null) {
            p2PClient.removeObserver(p2PClientObserver);
        }

        // Nulled after removeObserver, so a later leave on this released instance skips the
        // synthetic close call.
        p2PClientObserver = null;
        p2pClientObserverInterface = null;
        p2PClient = null;

        p2pOperation = null;
    }

    /**
     * Never cleared on this instance. A new instance made after release starts with false again.
     */
    private boolean isStopCapture = false;
    private final Object captureLock = new Object();

    /**
     * The flag is checked and set under the lock, but the stop call runs outside it. Any second
     * caller returns at once without stopping again.
     */
    private void stopCapturer() {
        synchronized (captureLock) {
            if (isStopCapture) {
                return;
            }
            isStopCapture = true;
        }
        MineP2pAudioVideoUtil.getInstance().stopCapturer();
    }

    /**
     * Does nothing for a released client or for a null or empty peer id.
     */
    public void stop(String remotePeer) {
        if (p2PClient == null || TextUtils.isEmpty(remotePeer)) {
            return;
        }
        LogUtils.debugInfo("调用了stop");
        p2PClient.stop(remotePeer);
    }

    /**
     * This one observer is registered by addP2PClientObserver and removed in release. Every
     * callback checks the listener for null, because the listener can be cleared at any time.
     */
    private P2PClient.P2PClientObserver p2PClientObserver = new P2PClient.P2PClientObserver() {
        @Override
        public void onServerDisconnected() {
            LogUtils.debugInfo("onServerDisconnected2--->");
            if (null != p2pClientObserverInterface) {
                p2pClientObserverInterface.onServerDisconnected();
            }
        }

        @Override
        public void onStreamAdded(RemoteStream otherRemoteStream) {
            LogUtils.debugInfo("call onStreamAdded");
            // Stored before the mute flags are applied, because p2pMuteRemoteAudio and
            // p2pMuteRemoteVideo find the stream through getOtherRemoteStream.
            P2pOperation.this.otherRemoteStream = otherRemoteStream;
            if (disableRemoteAudio) {
                p2pMuteRemoteAudio();
            }
            if (disableRemoteVideo) {
                p2pMuteRemoteVideo();
            }
            otherRemoteStream.addObserver(new com.bridavio.p2pbase.RemoteStream.StreamObserver() {
                @Override
                public void onEnded() {
                    // Cleanup runs on the picture scheduler, the same executor that runs the
                    // frame-loss and first-frame tasks. It removes the stream observer, then drops
                    // the stream and the frame statistics.
                    MediaThreadPool.getInstance().getPictureScheduler().execute(() ->{
                        P2pOperation.this.otherRemoteStream.removeObserver(this);
                        P2pOperation.this.otherRemoteStream = null;
                        if (videoFrameStatistics != null) {
                            videoFrameStatistics.release();
                            videoFrameStatistics = null;
                        }
                    });
               }

               @Override
               public void onUpdated() {
               }
            });
            // onStreamAdd fires only when a listener is set, myBean has an id, and the stream's
            // origin differs from that id. A stream whose origin is the local user is not
            // reported.
            if (null != p2pClientObserverInterface && otherRemoteStream != null
                    && myBean != null && !TextUtils.isEmpty(myBean.getUserId())
                    && !myBean.getUserId().equals(otherRemoteStream.origin())) {
                p2pClientObserverInterface.onStreamAdd();
            }

            // Frame statistics are made only for streams with video. The constructor attaches them
            // as a sink.
            if (otherRemoteStream.hasVideo()) {
                videoFrameStatistics = new VideoFrameStatistics(otherRemoteStream);
            }

        }


        @Override
        public void onDataReceived(String remotePeer, String message) {
            // In WebSocket mode, control arrives as plain words or JSON. In socket mode it arrives
            // as tagged Base64 payloads.
            if(useWebSocket) {
                if(message.equals("p2pleave")) {
                    LogUtils.debugInfo("call onPersonLeave");
                    // leave() may release the engine, which drops the listener: it is told all the same
                    P2pClientObserverListener listener = p2pClientObserverInterface;
                    leave();
                    if (listener != null) {
                        listener.onPersonLeave();
                    }
                } else if(message.equals("publish_start")) {
                    // Marks the start time that the first rendered frame is measured against.
                    firstFrameStartTime = System.currentTimeMillis();
                } else {
                    try {
                        // Any other text is parsed as JSON; non-JSON is logged and dropped. Only
                        // objects whose type is "p2ptype" reach the listener, carrying their
                        // connect_type.
                        JSONObject jsonObject = new JSONObject(message);
                        if(jsonObject.optString("type").equals("p2ptype")) {
                            if(null != p2pClientObserverInterface) {
                                p2pClientObserverInterface.onConnectionInfo(jsonObject.optString("connect_type"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The tag is the MD5 hex digest of a fixed string. A message containing it in
                // either letter case is a control message, and anything else goes to
                // onMessageReceived as ordinary text.
                String avTagMd5 = MD5.MD5("kty");
                LogUtils.debugInfo("avTagMd5:" + avTagMd5);
                if (null != message && (message.contains(avTagMd5.toUpperCase()) || message.contains(avTagMd5.toLowerCase()))) {
                    // Control messages are dropped before myBean is set and when they come from
                    // the local user's own id.
                    if (null != myBean && !TextUtils.isEmpty(myBean.getUserId()) && !myBean.getUserId().equals(remotePeer) && (message.contains(avTagMd5.toUpperCase()) || message.contains(avTagMd5.toLowerCase()))) {
                        // Removes every copy of the tag in both cases. The remainder is
                        // Base64-decoded to text that should hold one marker.
                        String untagged = message.replace(avTagMd5.toUpperCase(), "").replace(avTagMd5.toLowerCase(), "");
                        LogUtils.debugInfo("去掉md5：" + untagged);
                        String decoded = Base64Utils.decodeToString(untagged);
                        LogUtils.debugInfo("base64解密后：" + decoded);

                        if (null != p2pClientObserverInterface) {
                            // Markers are tested in this order and the first match wins. Decoded
                            // text with no known marker is ignored.
                            if (decoded.contains("!@#$%p2p_join*&^%$")) {
                                p2pClientObserverInterface.onPersonJoin();
                                // 接收端回复消息
                                if (null != p2pJoinType && p2pJoinType == P2pJoinType.calling) {
                                    P2pMessageUtil.p2pJoin();
                                }
                            } else if (decoded.contains("!@#$%p2p_leave*&^%$")) {
                                p2pClientObserverInterface.onPersonLeave();
                            } else if (decoded.contains("!@#$%p2p_mute_audio*&^%$")) {
                                p2pClientObserverInterface.onOtherMuteAudio();
                            } else if (decoded.contains("!@#$%p2p_unmute_audio*&^%$")) {
                                p2pClientObserverInterface.onOtherUnmuteAudio();
                            } else if (decoded.contains("!@#$%p2p_open_video*&^%$")) {
                                p2pClientObserverInterface.onOtherOpenVideo();
                            } else if (decoded.contains("!@#$%p2p_close_video*&^%$")) {
                                p2pClientObserverInterface.onOtherCloseVideo();
                            }
                        }
                    }
                } else {
                    if (null != p2pClientObserverInterface) {
                        p2pClientObserverInterface.onMessageReceived(remotePeer, message);
                    }
                }
            }
        }

        @Override
        public void onServerReconnecting(boolean reconnecting, boolean success) {
            // 底层信令自动重连
            if (null != p2pClientObserverInterface) {
                p2pClientObserverInterface.onServerReconnect(reconnecting, success);
            }
        }

        @Override
        public void onSessionClose(String remotePeer, String reason) {
            LogUtils.debugInfo("call onSessionClose");

            // Set first, so that a later leave() returns at once instead of stopping a session
            // that is already closed.
            isLeaved = true;

            if (p2pClientObserverInterface != null) {
                p2pClientObserverInterface.onSessionClose(remotePeer, reason);
            }

            // Runs after the listener is told, so the close event is delivered before release
            // clears the listener.
            release();
        }
    };

    //获取已经连接的p2pID
    String getOtherP2pId() {
        // Returns an empty string, never null, before a call connects. getMediaStats and
        // sendMessage use it as their target.
        return otherUser == null ? "" : otherUser.getUserId();
    }

    P2PClient getP2PClient() {
        return p2PClient;
    }

    public RemoteStream getOtherRemoteStream() {
        return otherRemoteStream;
    }


    /**
     * Holds the previous sample for each media kind and direction: sender for the local side,
     * receiver for the remote side. Rates are deltas against these.
     */
    private LastSRStats audioSender = new LastSRStats();
    private LastSRStats audioReceiver = new LastSRStats();

    private LastSRStats videoSender = new LastSRStats();
    private LastSRStats videoReceiver = new LastSRStats();

    /**
     * The byte delta times eight is divided by interval, so passing the seconds since the previous
     * call gives bits per second. A zero interval makes that step throw, and the catch then turns
     * the whole stat into null.
     */
    public void getMediaStats(final P2pCallBack<List<MediaStats>> p2pCallBack, final int interval) {
        if (p2PClient == null) {
            p2pCallBack.onFailed(-1, "communication is not established yet");
            return;
        }
        p2PClient.getStats(getOtherP2pId(), new ActionCallback<RTCStatsReport>() {
            @Override
            public void onSuccess(RTCStatsReport rtcStatsReport) {
                List<MediaStats> statsList = new ArrayList<>();
                // The local entry uses outbound stats under the local id, and the remote entry
                // uses inbound stats under the peer id. An entry with neither audio nor video is
                // left out, so the list can be empty.
                MediaStats myselfStats = P2pOperation.this.getPeerMediaStats(rtcStatsReport, myBean.getUserId(), false, interval);
                if (myselfStats != null) {
                    statsList.add(myselfStats);
                }

                MediaStats remoteStats = P2pOperation.this.getPeerMediaStats(rtcStatsReport, getOtherP2pId(), true, interval);
                if (remoteStats != null) {
                    statsList.add(remoteStats);
                }

                p2pCallBack.onSuccess(statsList);
            }

            @Override
            public void onFailure(KtyError ktyError) {
                p2pCallBack.onFailed(ktyError.errorCode, ktyError.errorMessage);
            }
        });
    }

    /**
     * The flag is stored even when no stream exists yet, so onStreamAdded applies it to a stream
     * that arrives later.
     */
    public void p2pMuteRemoteAudio() {
        disableRemoteAudio = true;
        RemoteStream remoteStream = getOtherRemoteStream();
        if (remoteStream != null && remoteStream.hasAudio()) {
            remoteStream.disableAudio();
        }
    }

    public void p2pUnmuteRemoteAudio() {
        disableRemoteAudio = false;
        RemoteStream remoteStream = getOtherRemoteStream();
        if (remoteStream != null && remoteStream.hasAudio()) {
            remoteStream.enableAudio();
        }
    }

    public void p2pUnmuteRemoteVideo() {
        disableRemoteVideo = false;
        RemoteStream remoteStream = getOtherRemoteStream();
        if (remoteStream != null && remoteStream.hasVideo()) {
            remoteStream.enableVideo();
        }
    }

    public void p2pMuteRemoteVideo() {
        disableRemoteVideo = true;
        RemoteStream remoteStream = getOtherRemoteStream();
        if (remoteStream != null && remoteStream.hasVideo()) {
            remoteStream.disableVideo();
        }

    }

    /**
     * Targets the connected peer. Before a call, that id is the empty string.
     */
    public void sendMessage(String message, P2pCallBack<Void> p2pCallBack) {
        sendMessage(getOtherP2pId(), message, p2pCallBack);
    }

    /**
     * 发送信息
     *
     * @param otherId         对端p2pId
     * @param message         文本内容
     * @param p2pConnectCallback 回调
     */
    public void sendMessage(String otherId, String message, final P2pCallBack<Void> p2pConnectCallback) {
        // {"type":"chat-signal","data":{"msg":"...","type":"message"}}
        try {
            // Sent through the signaling channel itself, not through P2PClient. A JSON error only
            // logs, and the callback then never fires.
            JSONObject object = new JSONObject();
            object.put("type", "chat-signal");
            JSONObject data = new JSONObject();
            data.put("msg", message);
            data.put("type", "message");
            object.put("data", data);
            signalingChannelInterface.sendMessage(otherId, object.toString(), new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (null != p2pConnectCallback) {
                        p2pConnectCallback.onSuccess(aVoid);
                    }
                }

                @Override
                public void onFailure(KtyError ktyError) {
                    if (null != p2pConnectCallback) {
                        p2pConnectCallback.onFailed(ktyError.errorCode, ktyError.errorMessage);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when both the audio and video parts are null.
     */
    private MediaStats getPeerMediaStats(RTCStatsReport report, String peer, boolean other, int interval) {
        AudioStats audioStats = getAudioStats(report, other, interval);
        VideoStats videoStats = getVideoStats(report, other, interval);

        if (audioStats == null && videoStats == null) {
            return null;
        }
        return new MediaStats(peer, audioStats, videoStats);
    }

    private AudioStats getAudioStats(RTCStatsReport report, boolean other, int interval) {
        if (report == null || report.getStatsMap() == null) {
            return null;
        }

        // Each call reads and then overwrites the snapshot for its direction. Two callers that
        // alternate on one direction therefore shorten each other's intervals.
        LastSRStats lastSRStats = (other ? audioReceiver : audioSender);
        long packetsLost = 0;
        long sendOrRecvPackets = 0;
        long bytesSendOrRecv = 0;
        double jitter = 0;
        double rtt = 0;
        String inboundTransportId = null;
        try {
            Collection<RTCStats> rtcStatsCollection = report.getStatsMap().values();
            if (rtcStatsCollection == null) {
                return null;
            }
            for (RTCStats rtcStats : rtcStatsCollection) {
                if (TextUtils.isEmpty(rtcStats.getType())) {
                    continue;
                }
                try {
                    // For the remote side, the inbound-rtp audio entry supplies every value. For
                    // the local side, outbound-rtp supplies packets and bytes, while jitter,
                    // round-trip time and loss come from the remote-inbound-rtp entry with the
                    // same transportId.
                    if (rtcStats.getType().equals(other ? "inbound-rtp" : "outbound-rtp")) {
                        Map<String, Object> members = rtcStats.getMembers();
                        if (members == null) {
                            continue;
                        }
                        if (!"audio".equals(members.get("kind"))) {
                            continue;
                        }
                        inboundTransportId = (String) members.get("transportId");
                        if (other) {
                            if (members.containsKey("jitter")) {
                                // Converts seconds to milliseconds, so a jitter of 0.012 becomes
                                // 12.
                                jitter = (double) members.get("jitter") * 1000;
                            }
                            if (members.containsKey("roundTripTime")) {
                                rtt = (double) members.get("roundTripTime") * 1000;
                            }
                            packetsLost = (int) members.get("packetsLost");
                            // The loss-rate denominator counts expected packets: received plus
                            // lost.
                            sendOrRecvPackets = (long) members.get("packetsReceived") + packetsLost;
                            bytesSendOrRecv = ((BigInteger) members.get("bytesReceived")).longValue();

                        } else {
                            sendOrRecvPackets = (long) members.get("packetsSent");
                            bytesSendOrRecv = ((BigInteger) members.get("bytesSent")).longValue();
                        }
                    }
                    // Needs the transportId stored from an outbound entry seen earlier in this
                    // same loop. If none has been seen yet, the entry is skipped.
                    if (!other && rtcStats.getType().equals("remote-inbound-rtp") && inboundTransportId != null) {
                        Map<String, Object> members = rtcStats.getMembers();
                        if (!members.get("transportId").equals(inboundTransportId)) {
                            continue;
                        }
                        if (!"audio".equals(members.get("kind"))) {
                            continue;
                        }
                        if (members.containsKey("jitter")) {
                            jitter = (double) members.get("jitter") * 1000;
                        }
                        if (members.containsKey("roundTripTime")) {
                            rtt = (double) members.get("roundTripTime") * 1000;
                        }
                        packetsLost = (int) members.get("packetsLost");
                    }
                } catch (Exception e) {
                    // A missing or differently typed member throws here and skips only this entry.
                    // The loop goes on with the rest.
                    e.printStackTrace();
                }
            }

            double packetLossRate = 0;
            // With 1000 packets and 10 lost before, and 1200 and 16 now, the rate is 6*100/200 =
            // 3.0 percent. The first call, or an unchanged packet count, reports 0 and avoids
            // dividing by zero.
            if (lastSRStats.sendOrReceivedPackets != 0 && sendOrRecvPackets != lastSRStats.sendOrReceivedPackets) {
                packetLossRate = (packetsLost - lastSRStats.packetsLost) * 100f / (sendOrRecvPackets - lastSRStats.sendOrReceivedPackets);
            }
            long bps = 0;
            if (lastSRStats.bytesSendOrReceive != 0) {
                // Bytes going from 50000 to 75000 with interval 2 give 25000*8/2 = 100000. The
                // first call reports 0.
                bps = (bytesSendOrRecv - lastSRStats.bytesSendOrReceive) * 8 / interval;
            }
            // Overwritten on every successful call, so the next call measures from this sample.
            lastSRStats.sendOrReceivedPackets = sendOrRecvPackets;
            lastSRStats.packetsLost = packetsLost;
            lastSRStats.bytesSendOrReceive = bytesSendOrRecv;
            return new AudioStats(jitter, rtt, packetLossRate, bps);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors getAudioStats for video entries, reading and updating the video snapshots.
     */
    private VideoStats getVideoStats(RTCStatsReport report, boolean other, int interval) {
        if (report == null || report.getStatsMap() == null) {
            return null;
        }
        LastSRStats lastSRStats = (other ? videoReceiver : videoSender);
        long packetsLost = 0;
        long sendOrRecvPackets = 0;
        long bytesSendOrRecv = 0;
        double jitter = 0;
        double rtt = 0;
        String inboundTransportId = null;
        try {
            Collection<RTCStats> rtcStatsCollection = report.getStatsMap().values();
            if (rtcStatsCollection == null) {
                return null;
            }
            for (RTCStats rtcStats : rtcStatsCollection) {
                if (TextUtils.isEmpty(rtcStats.getType())) {
                    continue;
                }
                try {
                    if (rtcStats.getType().equals(other ? "inbound-rtp" : "outbound-rtp")) {
                        Map<String, Object> members = rtcStats.getMembers();
                        if (members == null) {
                            continue;
                        }
                        if (!"video".equals(members.get("kind"))) {
                            continue;
                        }
                        inboundTransportId = (String) members.get("transportId");
                        if (other) {
                            if (members.containsKey("jitter")) {
                                jitter = (double) members.get("jitter") * 1000;
                            }
                            if (members.containsKey("roundTripTime")) {
                                rtt = (double) members.get("roundTripTime") * 1000;
                            }
                            packetsLost = (int) members.get("packetsLost");
                            sendOrRecvPackets = (long) members.get("packetsReceived") + packetsLost;
                            bytesSendOrRecv = ((BigInteger) members.get("bytesReceived")).longValue();

                        } else {
                            sendOrRecvPackets = (long) members.get("packetsSent");
                            bytesSendOrRecv = ((BigInteger) members.get("bytesSent")).longValue();
                        }
                    } else if (!other && rtcStats.getType().equals("remote-inbound-rtp")) {
                        Map<String, Object> members = rtcStats.getMembers();
                        if (!members.get("transportId").equals(inboundTransportId)) {
                            continue;
                        }
                        if (!"video".equals(members.get("kind"))) {
                            continue;
                        }
                        if (members.containsKey("jitter")) {
                            jitter = (double) members.get("jitter") * 1000;
                        }
                        if (members.containsKey("roundTripTime")) {
                            rtt = (double) members.get("roundTripTime") * 1000;
                        }
                        packetsLost = (int) members.get("packetsLost");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same formulas and first-sample rules as the audio version.
            double packetLossRate = 0;
            if (lastSRStats.sendOrReceivedPackets != 0 && sendOrRecvPackets != lastSRStats.sendOrReceivedPackets) {
                packetLossRate = (packetsLost - lastSRStats.packetsLost) * 100f / (sendOrRecvPackets - lastSRStats.sendOrReceivedPackets);
            }
            long bps = 0;
            if (lastSRStats.bytesSendOrReceive != 0) {
                bps = (bytesSendOrRecv - lastSRStats.bytesSendOrReceive) * 8 / interval;
            }
            lastSRStats.sendOrReceivedPackets = sendOrRecvPackets;
            lastSRStats.packetsLost = packetsLost;
            lastSRStats.bytesSendOrReceive = bytesSendOrRecv;
            return new VideoStats(jitter, rtt, packetLossRate, bps);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * <p>设置上下文</p>
     *
     * @param context 上下文
     */
    public void initContext(Context context) {
        // Keeps the application context, so the singleton holds no activity. It also replaces any
        // earlier setSignalingHost value with the resource value.
        mContext = context.getApplicationContext();
        signalingHost = mContext.getString(com.bridavio.p2plib.R.string.p2p_signaling_host);
        com.bridavio.p2plib.http.api.Api.init(mContext);
        // This helper receives the context as passed, not the application context.
        ContextInitializationUtil.init(context);
    }

    public void initAudioMonitor(Context context) {
        AudioInitializationUtil.getInstance().setContext(context);
    }

    public void deinitAudioMonitor() {
        AudioInitializationUtil.getInstance().release();
    }

    public void setDebugMode(boolean on) {
        debugMode = on;
    }

    /**
     * Remote mute choices remembered across streams. init resets both to false.
     */
    private boolean disableRemoteAudio;
    private boolean disableRemoteVideo;

    /**
     * 视频帧丢失回调
     *
     */
    private class VideoFrameStatistics implements VideoSink {

        /**
         * The first-frame delay is reported once per instance, and there is one instance per
         * remote video stream.
         */
        private boolean onFirstFrame = false;

        private ScheduledFuture frameLossFuture;
        /**
         * Runs on the picture scheduler once the threshold passes without a new frame.
         */
        private Runnable frameLossNotifier = new Runnable() {
            @Override
            public void run() {
                if (p2pClientObserverInterface != null) {
                    // Reads otherUser when it fires, so the id reported is the current peer's.
                    p2pClientObserverInterface.onVideoFrameLoss(otherUser.getUserId());
                }
            }
        };

        private RemoteStream remoteStream;

        /**
         * Attaches itself as a sink at once, so onFrame is called for the frames that follow.
         */
        public VideoFrameStatistics(RemoteStream stream) {
            remoteStream = stream;
            remoteStream.attach(this);
        }

        @Override
        public void onFrame(VideoFrame videoFrame) {
            // The delay is measured from firstFrameStartTime. If that was never set it is 0, and
            // the value reported is the current epoch time in milliseconds.
            if (!onFirstFrame) {
                onFirstFrame = true;
                MediaThreadPool.getInstance().getPictureScheduler().execute(() ->{
                    long curTime = System.currentTimeMillis();
                    if (p2pClientObserverInterface != null) {
                        p2pClientObserverInterface.onFirstVideoFrameRendered(curTime - firstFrameStartTime);
                    }
                });
            }
            // Each frame cancels the pending notice and schedules a new one. With a threshold of
            // 2000, frames every 40 ms keep pushing it back, and it fires only after two seconds
            // without frames.
            if (videoFrameLossThreshold > 0) {
                if (frameLossFuture != null && !frameLossFuture.isCancelled()) {
                    frameLossFuture.cancel(true);
                }
                frameLossFuture = MediaThreadPool.getInstance().getPictureScheduler().schedule(frameLossNotifier, videoFrameLossThreshold, TimeUnit.MILLISECONDS);
            }
        }

       /**
        * Cancels any pending loss notice. It detaches the sink only while the stream still reports
        * video.
        */
       public void release() {
            if (frameLossFuture != null && !frameLossFuture.isCancelled()) {
                frameLossFuture.cancel(true);
            }
            if (remoteStream.hasVideo()) {
                remoteStream.detach(this);
            }
       }
    }

    /**
     * Read on each frame. Setting 0 or less stops new schedules, but a notice already scheduled
     * can still fire.
     */
    public void setVideoFrameLossThreshold(int videoFrameLossThreshold) {
        this.videoFrameLossThreshold = videoFrameLossThreshold;
    }

    /**
     * Replaces the start point that the first-frame delay is measured from.
     */
    public void setFirstFrameStartTime(long firstFrameStartTime) {
        this.firstFrameStartTime = firstFrameStartTime;
    }

    /**
     * Counters from the previous stats call. Zeros mean there is no earlier sample yet.
     */
    private class LastSRStats {
        long packetsLost = 0;
        long sendOrReceivedPackets = 0;
        long bytesSendOrReceive = 0;
    }
}
