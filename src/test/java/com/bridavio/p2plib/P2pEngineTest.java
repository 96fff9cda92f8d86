/*
 * Runs KTP2pEngine under Robolectric against the servers held by the StandIn rule. Before each
 * test, the rule's P2P server gets a user, two cameras are registered, and the engine logs in,
 * keeping the caller's user and token. After each test the engine is released. Engine callbacks
 * write into AtomicReferences or the events list, and the test thread polls these with
 * StandIn.await, so each step waits for its answer rather than a fixed time. Most tests place a
 * call through call(), then drive the server or the engine and wait for the listener's events.
 */
package com.bridavio.p2plib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.callback.P2pClientObserverListener;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.constans.VideoContants;
import com.bridavio.p2plib.http.response.P2pLicenceResponseBean;
import com.bridavio.p2plib.http.response.P2pLoginResponseBean;
import com.bridavio.p2plib.http.rquest.P2pLoginRequestBean;
import com.bridavio.p2plib.model.AudioVideoP2pParam;
import com.bridavio.p2plib.model.MediaStats;
import com.bridavio.p2plib.model.P2pUserBean;
import com.bridavio.p2plib.operator.P2pOperation;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.standin.P2pCloud;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Native graphics mode gives Robolectric real bitmap pixels and compression rather than stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P2pEngineTest {

    /**
     * standIn.server.p2p adds users, hangs up, drops clients and records the message types that
     * clients sent.
     */
    @Rule public StandIn standIn = new StandIn();
    /**
     * Engine callbacks add from their own threads while the test thread polls, so the list must
     * allow concurrent use. Entries are matched as exact strings.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private P2pUserBean me;
    private String token;

    /**
     * Only join, leave, stream, first-frame, connection, frame-loss, server-lost, reconnect and
     * close events are recorded; the others are ignored. Reconnect entries carry both flags, so an
     * attempt still running without success reads "reconnect true false".
     */
    private final P2pClientObserverListener listener = new P2pClientObserverListener() {
        public void onPersonJoin() { events.add("join"); }
        public void onPersonLeave() { events.add("leave"); }
        public void onStreamAdd() { events.add("stream"); }
        public void onOtherOpenVideo() { }
        public void onOtherCloseVideo() { }
        public void onOtherMuteAudio() { }
        public void onOtherUnmuteAudio() { }
        public void onMessageReceived(String senderId, String message) { }
        public void onFirstVideoFrameRendered(long timeCost) { events.add("first frame"); }
        public void onConnectionInfo(String info) { events.add("connection " + info); }
        public void onVideoFrameLoss(String streamId) { events.add("frame loss"); }
        public void onServerDisconnected() { events.add("server lost"); }
        public void onServerReconnect(boolean reconnecting, boolean success) { events.add("reconnect " + reconnecting + " " + success); }
        public void onSessionClose(String sessionId, String reason) { events.add("closed"); }
    };

    /**
     * Returns the first non-null value. A reference reused for a second request must be set back
     * to null first, or this returns the old value at once.
     */
    private static <T> T await(AtomicReference<T> value) {
        StandIn.await(() -> value.get() != null);
        return value.get();
    }

    /**
     * Success stores the response, or "ok" when it is null so that await still ends. Failure
     * stores code and message joined by a space, so code 7002 with message offline becomes "7002
     * offline".
     */
    private static <T> P2pCallBack<T> into(AtomicReference<Object> result) {
        return new P2pCallBack<T>() {
            public void onSuccess(T response) { result.set(response == null ? "ok" : response); }
            public void onFailed(int code, String msg) { result.set(code + " " + msg); }
        };
    }

    /**
     * The same for ActionCallback: "ok" on success, the error's message on failure.
     */
    private static ActionCallback<Void> action(AtomicReference<Object> result) {
        return new ActionCallback<Void>() {
            public void onSuccess(Void v) { result.set("ok"); }
            public void onFailure(KtyError e) { result.set(e.errorMessage); }
        };
    }

    @Before public void logIn() {
        // the signalling socket is process-wide and may still point at the last test's server: a
        // host other than the app's makes the next call connect afresh
        com.bridavio.p2p.WSocketSignalingChannel.getInstance().setHost("http://127.0.0.1:8090/");
        // The name and password must match the login request below.
        standIn.server.p2p.addUser("sdk_test", "123456");
        // Registers a front camera at index 0 and a back camera at index 1, so Camera reports two
        // cameras, one facing each way.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        AtomicReference<Object> login = new AtomicReference<>();
        // A failed login stores a string, so the cast on the next line throws and the test fails
        // here.
        KTP2pEngine.login(new P2pLoginRequestBean("app", "token", "sdk_test", "123456"), into(login));
        P2pLoginResponseBean user = (P2pLoginResponseBean) await(login);
        me = new P2pUserBean(user.getId(), user.getName());
        token = user.getToken();
        // Set only after the login succeeded, from the library's own string resource, and before
        // the listener is added.
        KTP2pEngine.setSignalingHost(RuntimeEnvironment.getApplication().getString(com.bridavio.p2plib.R.string.p2p_signaling_host));
        KTP2pEngine.addP2PListener(listener);
    }

    @org.junit.After public void release() {
        // Ensures the next test's logIn starts from a released engine.
        KTP2pEngine.release();
    }

    /**
     * Shared call setup. Calls the device, then publishes local audio and video at the Standard
     * profile. It then waits until a remote stream was added and the connection was reported as
     * p2p. Each step asserts "ok", so a refused call fails the test here.
     */
    private void call(String device) {
        AtomicReference<Object> called = new AtomicReference<>();
        KTP2pEngine.callUser(RuntimeEnvironment.getApplication(), me, new P2pUserBean(device, device),
                P2pJoinType.calling, P2pSignalType.RTOS_TYPE, into(called));
        assertEquals("ok", await(called));
        AudioVideoP2pParam param = new AudioVideoP2pParam();
        param.setOpenVideo(true);
        param.setOpenAudio(true);
        param.setVideoProfileType(VideoContants.VideoProfileType.Standard);
        AtomicReference<Object> published = new AtomicReference<>();
        KTP2pEngine.publishVideo(RuntimeEnvironment.getApplication(), param, into(published));
        assertEquals("ok", await(published));
        StandIn.await(() -> events.contains("stream") && events.contains("connection p2p"));
    }

    @Test public void aCallConnectsAndEndsWithTheDevice() throws Exception {
        AtomicReference<Object> licence = new AtomicReference<>();
        // The licence returned for the default device is used as the id of the called user.
        KTP2pEngine.getUserLicence(token, P2pCloud.DEFAULT_DEVICE, into(licence));
        call(((P2pLicenceResponseBean) await(licence)).getLicence());

        AtomicReference<Object> stats = new AtomicReference<>();
        KTP2pEngine.getMediaStats(into(stats), 1000);
        @SuppressWarnings("unchecked") List<MediaStats> list = (List<MediaStats>) await(stats);
        assertEquals(2, list.size());
        // the next poll reads the own audio's and video's loss (one in a hundred on the stand-in network;
        // video sends a packet a frame at 15 fps, so the poll comes after more than a hundred frames)
        Thread.sleep(7000);
        // Cleared so that await waits for the second poll's list instead of returning the first.
        stats.set(null);
        KTP2pEngine.getMediaStats(into(stats), 1000);
        @SuppressWarnings("unchecked") List<MediaStats> next = (List<MediaStats>) await(stats);
        // Both loss rates of entry 0 must be above zero after the wait.
        assertTrue(next.get(0).getAudioStats().getPackeLossRate() > 0);
        assertTrue(next.get(0).getVideoStats().getPackeLossRate() > 0);

        AtomicReference<Object> sent = new AtomicReference<>();
        KTP2pEngine.sendMessage("hello", into(sent));
        assertEquals("ok", await(sent));
        // The server must have received a __post_message after sendMessage reported ok.
        StandIn.await(() -> standIn.server.p2p.received("__post_message"));

        File snapshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg");
        AtomicReference<Object> shot = new AtomicReference<>();
        // The callback only reports the write. The file is then read back and must begin with FF
        // D8, the JPEG start-of-image marker.
        KTP2pEngine.captureOneFrame(snapshot.getPath(), 90, action(shot));
        assertEquals("ok", await(shot));
        byte[] jpeg = Files.readAllBytes(snapshot.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // Leaving must both fire the local close event and reach the server as __disconnected.
        KTP2pEngine.leave();
        StandIn.await(() -> events.contains("closed") && standIn.server.p2p.received("__disconnected"));
    }

    @Test public void theRemoteStreamIsRecordedToMp4() throws Exception {
        // Encoder body used for both codecs: it copies as much of the input as fits in the output.
        // With 300 bytes waiting and room for 200, the limit becomes position plus 200, so put
        // copies 200 bytes and never overflows out.
        org.robolectric.shadows.ShadowMediaCodec.CodecConfig.Codec copy = (in, out) -> {
            int size = Math.min(in.remaining(), out.remaining());
            in.limit(in.position() + size);
            out.put(in);
        };
        // Registers an AAC audio and an H.264 video encoder, so MediaCodecList lists them and
        // MediaCodec can create them. The video one also declares YUV420 semi-planar input.
        for (String mime : new String[]{"audio/mp4a-latm", "video/avc"}) {
            android.media.MediaFormat format = new android.media.MediaFormat();
            format.setString(android.media.MediaFormat.KEY_MIME, mime);
            org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                    org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true);
            if (mime.startsWith("video")) {
                capabilities.setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar});
            }
            org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                    .setName("stand-in." + mime).setIsEncoder(true).setCapabilities(capabilities.build()).build());
            org.robolectric.shadows.ShadowMediaCodec.addEncoder(mime, new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(200000, 200000, copy));
        }
        call(P2pCloud.DEFAULT_DEVICE);
        File movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "call.mp4");
        AtomicReference<Object> recording = new AtomicReference<>();
        KTP2pEngine.startMediaRecorder(movie.getPath(), action(recording));
        assertEquals("ok", await(recording));
        assertTrue(KTP2pEngine.isMediaRecording());
        // One second of recording must leave more than 1024 bytes in the file once the recorder
        // stops.
        Thread.sleep(1000);
        KTP2pEngine.stopMediaRecorder();
        assertFalse(KTP2pEngine.isMediaRecording());
        assertTrue(movie.length() > 1024);
    }

    @Test public void callAudioFollowsTheHeadset() {
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        KTP2pEngine.deinitAudioMonitor(); // a screen of an earlier test may have left it on
        // Starting the monitor must switch the audio mode to in-communication and turn the speaker
        // on.
        KTP2pEngine.initAudioMonitor(RuntimeEnvironment.getApplication());
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        // A headset-plugged broadcast with state 1. It is delivered when the main looper is idled,
        // after which the speaker must be off.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
        KTP2pEngine.deinitAudioMonitor();
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test public void anOfflineDeviceRefusesTheCall() {
        AtomicReference<Object> called = new AtomicReference<>();
        // This overload takes no signal type.
        KTP2pEngine.callUser(RuntimeEnvironment.getApplication(), me, new P2pUserBean("KTSC-00-OFFL-INE0-00000003", "x"),
                P2pJoinType.calling, into(called));
        // The server refuses an offline device with 7002 and message offline. Calling oneself
        // gives 7005 with an empty message, hence the trailing space.
        assertEquals("7002 offline", await(called));
        AtomicReference<Object> self = new AtomicReference<>();
        KTP2pEngine.callUser(RuntimeEnvironment.getApplication(), me, me, P2pJoinType.calling, into(self));
        assertEquals("7005 ", await(self));
    }

    @Test public void sessionsAskedForWhileTheServerIsDownEachFail() {
        com.bridavio.p2p.WSocketSignalingChannel channel = com.bridavio.p2p.WSocketSignalingChannel.getInstance();
        // An address where nothing answers. logIn resets the host for the next test, which is why
        // it sets one first.
        channel.setHost("http://127.0.0.1:9/");
        List<String> failed = new CopyOnWriteArrayList<>();
        // Two connects for different peers are asked before either fails. Each must get its own
        // onFailure, so the wait ends only at two.
        for (String peer : new String[]{"A", "B"}) {
            channel.connect("{\"remotepeer\":\"" + peer + "\"}", new ActionCallback<String>() {
                public void onSuccess(String result) { }
                public void onFailure(KtyError error) { failed.add(peer); }
            });
        }
        StandIn.await(() -> failed.size() == 2);
    }

    @Test public void theDeviceHangingUpIsReported() {
        call(P2pCloud.DEFAULT_DEVICE);
        // The server hangs up from the device's side, which must arrive as a leave event.
        standIn.server.p2p.hangUp(P2pCloud.DEFAULT_DEVICE);
        StandIn.await(() -> events.contains("leave"));
    }

    @Test public void aLostServerIsReportedAndReconnected() {
        call(P2pCloud.DEFAULT_DEVICE);
        // Dropping clients must first report the lost server and a reconnect in progress, then a
        // finished, successful reconnect.
        standIn.server.p2p.dropClients();
        StandIn.await(() -> events.contains("server lost") && events.contains("reconnect true false"));
        StandIn.await(() -> events.contains("reconnect false true"));
    }

    @Test public void mutedRemoteVideoStopsFramesAndWarns() {
        // Set before the call so the frame-loss check uses this threshold once remote frames stop.
        KTP2pEngine.setVideoFrameLossThreshold(300);
        call(P2pCloud.DEFAULT_DEVICE);
        StandIn.await(() -> events.contains("first frame"));
        // Muting remote video stops frames, which must raise the frame-loss event.
        KTP2pEngine.muteRemoteVideo();
        KTP2pEngine.muteRemoteAudio();
        StandIn.await(() -> events.contains("frame loss"));
        // Muting remote audio must disable the remote stream's first audio track, read through the
        // P2pOperation singleton.
        assertFalse(P2pOperation.getInstance().getOtherRemoteStream().getMediaStream().audioTracks.get(0).enabled());
        // The local toggles and the camera switch are run only to show that none throws during a
        // live call.
        KTP2pEngine.muteAudio();
        KTP2pEngine.closeVideo();
        KTP2pEngine.switchCamera();
        KTP2pEngine.openVideo();
        KTP2pEngine.unmuteAudio();
        // The AEC dump must report that it started.
        assertTrue(KTP2pEngine.startAECDump(new File(RuntimeEnvironment.getApplication().getCacheDir(), "aec.dump").getPath(), 10));
        KTP2pEngine.stopAECDump();
    }
}
