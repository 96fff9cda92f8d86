/*
 * Drives the P2P login, settings and video-call screens through Robolectric against the p2p part
 * of standIn.server, which holds users and a default device to call. Before each test the
 * signalling host is reset, the static activity list is emptied and one front camera is
 * registered. KTP2pEngine is released after each test, so engine state does not carry over. Calls
 * are set up asynchronously, so the tests use StandIn.await on shared singletons such as
 * P2pOperation's remote stream. The last test builds a P2pVideoCustomView on its own and steps the
 * main looper by hand to order its load and release.
 */
package com.seltevik.smartzyy.ktyp2p;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.nextOf;
import static com.seltevik.smartzyy.Screens.start;
import static com.seltevik.smartzyy.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.bridavio.p2plib.operator.P2pOperation;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.standin.P2pCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P2pScreensTest {

    @Rule public StandIn standIn = new StandIn();

    @Before public void cameraAndUser() {
        // the signalling socket is process-wide and may still point at the last test's server: a
        // host other than the app's makes the next call connect afresh
        com.bridavio.p2p.WSocketSignalingChannel.getInstance().setHost("http://127.0.0.1:8090/");
        // activityList is static, so screens from an earlier test would still be listed.
        com.seltevik.smartzyy.ktyp2p.util.ActivityUtil.activityList.clear();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at index 0, so the call screens have a camera to open
        // and switch.
        ShadowCamera.addCameraInfo(0, front);
        // The login screen signs in as this user; settings() checks that it passes the name on.
        standIn.server.p2p.addUser("sdk_test", "YOUR_PASSWORD");
    }

    @After public void release() {
        KTP2pEngine.release();
    }

    private RtosP2pSettingActivity settings() {
        // The login click only records an intent. nextOf takes that intent and start launches the
        // settings screen with the same extras.
        LoginP2PActivity login = start(LoginP2PActivity.class, null);
        click(login, R.id.login_btn);
        Intent settings = nextOf(RtosP2pSettingActivity.class);
        assertEquals("sdk_test", settings.getStringExtra("userName"));
        return start(RtosP2pSettingActivity.class, settings);
    }

    private static void awaitToast(String text) {
        // Toasts come from callbacks after the click, so this polls until a toast with exactly
        // this text has been shown.
        StandIn.await(() -> ShadowToast.showedToast(text));
    }

    @Test public void loginCallsTheChosenCalleeWithThePickedParametersTwice() throws Exception {
        RtosP2pSettingActivity settings = settings();
        ((android.widget.Spinner) settings.findViewById(R.id.resoultion_spinner)).setSelection(1);
        click(settings, R.id.p2p_join_btn);
        Intent video = nextOf(RtosP2pVideoActivity.class);
        // Without any typing, the callee is the server's default device.
        assertEquals(P2pCloud.DEFAULT_DEVICE, video.getStringExtra("otherName"));
        RtosP2pVideoActivity call = start(RtosP2pVideoActivity.class, video);
        // The call counts as connected once P2pOperation holds the remote stream. The status text
        // reports the first-frame time only after that.
        StandIn.await(() -> P2pOperation.getInstance().getOtherRemoteStream() != null);
        StandIn.await(() -> String.valueOf(((android.widget.TextView) call.findViewById(R.id.status_text_view)).getText()).contains("视频首帧时间"));
        assertEquals("sdk_test", ((android.widget.TextView) call.findViewById(R.id.mine_video_view).findViewById(R.id.compere_name_text_view)).getText().toString());
        // the P2P entry during the call brings the running call back to the front
        start(LoginP2PActivity.class, null);
        Intent again = nextOf(RtosP2pVideoActivity.class);
        // Because the launch mode is singleTask, the running call comes forward instead of a
        // second call screen.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                call.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        click(call, R.id.capture_picture);
        awaitToast("capture one frame success");
        // The capture writes a .jpg into the app's external files directory.
        assertTrue(call.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg")).length > 0);
        click(call, R.id.ll_silience);
        click(call, R.id.ll_remote_video);
        click(call, R.id.switch_camera_btn);
        // These clicks toggle silence, remote video and the camera before ll_hook hangs up.
        click(call, R.id.ll_hook);
        // Hanging up must both finish the screen and send __disconnected to the server.
        StandIn.await(() -> call.isFinishing() && standIn.server.p2p.received("__disconnected"));
        // Joining again after the hang-up must still open a call screen. This is the second call
        // in the test's name.
        click(settings, R.id.p2p_join_btn);
        nextOf(RtosP2pVideoActivity.class);
    }

    @Test public void anEmptyOrOfflineCalleeIsRefused() {
        RtosP2pSettingActivity settings = settings();
        type(settings, R.id.device_address, "");
        click(settings, R.id.p2p_join_btn);
        // An empty callee is refused on the spot without a request, so the toast can be read
        // without waiting.
        assertEquals("请输入要呼叫的用户名", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.device_address, "KTSC-00-OFFL-INE0-00000003");
        click(settings, R.id.p2p_join_btn);
        // The offline refusal comes back from the server, so this toast is awaited.
        awaitToast("呼叫失败： offline");
    }

    @Test public void thePeerHangingUpEndsTheCall() {
        // Opens the call screen directly with the extras the settings screen would pass.
        RtosP2pVideoActivity call = start(RtosP2pVideoActivity.class, new Intent()
                .putExtra("myName", "sdk_test").putExtra("myId", "KTSC-USER-1").putExtra("otherName", P2pCloud.DEFAULT_DEVICE));
        StandIn.await(() -> P2pOperation.getInstance().getOtherRemoteStream() != null);
        // The server hangs up on the device's behalf, and the screen must say so in a toast.
        standIn.server.p2p.hangUp(P2pCloud.DEFAULT_DEVICE);
        awaitToast("对方结束通话");
    }

    @Test public void theVariantShowsItsCallingLayoutUntilTheStreamArrives() {
        RtosP2pVideoActivity02 call = start(RtosP2pVideoActivity02.class, new Intent()
                .putExtra("myName", "sdk_test").putExtra("myId", "KTSC-USER-1").putExtra("otherName", P2pCloud.DEFAULT_DEVICE));
        // The variant first shows the callee's name in its calling layout, then swaps to the video
        // layout once the stream arrives.
        StandIn.await(() -> P2pCloud.DEFAULT_DEVICE.equals(((android.widget.TextView) call.findViewById(R.id.call_view_name)).getText().toString()));
        StandIn.await(() -> call.findViewById(R.id.call_view_layout).getVisibility() != View.VISIBLE
                && call.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        click(call, R.id.ll_hook);
        StandIn.await(call::isFinishing);
    }

    @Test public void aClosedVariantScreenNoLongerHearsTheEngine() throws Exception {
        // A controller is used so the lifecycle can be driven all the way to destroy.
        org.robolectric.android.controller.ActivityController<RtosP2pVideoActivity02> call = org.robolectric.Robolectric.buildActivity(
                RtosP2pVideoActivity02.class, new Intent().putExtra("myName", "sdk_test").putExtra("myId", "KTSC-USER-1")
                        .putExtra("otherName", P2pCloud.DEFAULT_DEVICE)).setup();
        StandIn.await(() -> P2pOperation.getInstance().getOtherRemoteStream() != null);
        call.pause().stop().destroy();
        // The observer field is private, so reflection reads it. After destroy it must be null, so
        // engine events no longer reach the closed screen.
        java.lang.reflect.Field listener = P2pOperation.class.getDeclaredField("p2pClientObserverInterface");
        listener.setAccessible(true);
        assertEquals(null, listener.get(P2pOperation.getInstance()));
    }

    @Test public void aVideoTileReleasedWhileLoadingStaysQuiet() {
        com.seltevik.smartzyy.ktyp2p.view.P2pVideoCustomView tile = new com.seltevik.smartzyy.ktyp2p.view.P2pVideoCustomView(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // A one-element array lets the anonymous callback write a result the test can read.
        final String[] outcome = new String[1];
        com.bridavio.p2plib.callback.MeetCallBack<Void> report = new com.bridavio.p2plib.callback.MeetCallBack<Void>() {
            @Override public void onSuccess(Void result) { outcome[0] = "shown"; }
            @Override public void onFailed(int code, String message) { outcome[0] = "failed"; }
        };
        // no remote stream yet: the load fails and says so
        tile.loadOtherStream(report);
        // The tile posts its load to the main looper, so nothing reports until the looper runs.
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        main.idle();
        // Failure is reported only after the posted load has run.
        assertEquals("failed", outcome[0]);
        // released before its load ran, or while the renderer's answer is on its way
        tile.loadOtherStream(report);
        // Release comes before the posted load runs. Nothing more is asserted: the idle must
        // simply not throw.
        tile.release();
        main.idle();
        // A fresh tile is needed because the first one has been released.
        tile = new com.seltevik.smartzyy.ktyp2p.view.P2pVideoCustomView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        main.idle();
        tile.loadOtherStream(report);
        // runOneTask runs only the load and leaves the renderer's answer queued, so the release
        // lands between the two.
        main.runOneTask();
        tile.release();
        main.idle();
    }
}
