/*
 * Drives NimCallActivity, the screen for ringing and talking to a gate, against standIn.server and
 * the AVChatManager singleton. Before each test the user logs in, user info is fetched and audio
 * and camera are granted, so the screen can answer. ringing() raises a ring on the server and
 * opens the screen for the same gate and time left. Time-outs are driven by idling the main looper
 * for a set Duration instead of waiting in real time.
 */
package com.seltevik.smartzyy.ui.call;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.start;
import static com.seltevik.smartzyy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.Screens;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.ui.call.model.AppRingOut;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.LoginSpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Rule public StandIn standIn = new StandIn();

    @Before public void logIn() {
        standIn.login();
        new UserInfoPresenter().getUserInfo();
        StandIn.await(() -> LoginSpUtil.getUserInfo() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static AppRingOut ring(long secondsLeft) {
        ConfigInfoResult.ConfigInfo.RingCallDataBean bean = new ConfigInfoResult.ConfigInfo.RingCallDataBean();
        // Times are Unix seconds, and ring_timeout is an absolute time. With now = 1000 and
        // secondsLeft = 30, the timeout is 1030.
        long now = System.currentTimeMillis() / 1000;
        bean.setTimestamp(now);
        bean.setRing_timeout(now + secondsLeft);
        // The gate name holds the zone and the gate joined by a space. The screen shows them as
        // two labels.
        bean.setGate_name("幸福小区 东门");
        bean.setGate_av_id("station-GATE0001");
        bean.setDevice_id("GATE0001");
        bean.setUser_avatar("http://127.0.0.1:8090/files/visitor.jpg");
        return new AppRingOut(bean);
    }

    private NimCallActivity ringing(long secondsLeft) {
        // The server ring and the intent use the same gate and time left, so server state matches
        // the screen.
        standIn.server.raiseRing("GATE0001", secondsLeft);
        return start(NimCallActivity.class, NimCallActivity.buildCallIntent(RuntimeEnvironment.getApplication(), ring(secondsLeft)));
    }

    @Test public void aRingShowsTheGateAndHangsUpWhenItTimesOut() {
        NimCallActivity call = ringing(30);
        assertEquals("幸福小区", text(call, R.id.caller_zone_tv));
        assertEquals("东门", text(call, R.id.caller_gate_tv));
        assertEquals(View.VISIBLE, call.findViewById(R.id.answer_tv).getVisibility());
        // Shows the screen has not closed early before the time is run forward.
        assertFalse(call.isFinishing());
        // 31 seconds is one past the 30 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(call.isFinishing());
        // With zero seconds left, the screen closes as soon as it starts.
        assertTrue(ringing(0).isFinishing());
    }

    @Test public void answeringCallsTheGateBackAndTalks() {
        NimCallActivity call = ringing(30);
        click(call, R.id.answer_tv);
        assertEquals(View.GONE, call.findViewById(R.id.answer_tv).getVisibility());
        // Once talking, the countdown ends in s and the current call targets the gate's av id.
        StandIn.await(() -> text(call, R.id.count_down_tv).endsWith("s") && AVChatManager.getInstance().getCurrentCall() != null);
        assertEquals("station-GATE0001", AVChatManager.getInstance().getCurrentCall().getAccount());
        // Answering ends the ring on the server.
        StandIn.await(() -> standIn.server.ringing() == false);
        // The gate leaving brings up the peer-hangup panel. The screen then closes within 2
        // seconds of looper time.
        AVChatManager.getInstance().stationLeave("station-GATE0001");
        StandIn.await(() -> call.findViewById(R.id.peer_hangup_rl).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
    }

    @Test public void hangingUpEndsTheCallAndTheRing() {
        NimCallActivity call = ringing(30);
        click(call, R.id.hangup_tv);
        assertTrue(call.isFinishing());
        // The static CHECK_RING flag must be cleared with the call.
        assertFalse(MainActivity.CHECK_RING);
        StandIn.await(() -> !standIn.server.ringing());
    }

    @Test public void theDoorOpensDuringTheCall() {
        NimCallActivity call = ringing(30);
        click(call, R.id.tvDirectOpenDoor);
        StandIn.await(call::isFinishing);
    }

    @Test public void aStationsCallOpensTheAnswerScreenAndIsAccepted() {
        // The NIM login must run before an incoming station call can reach the app.
        NimCallHelper.getInstance().login(null);
        AVChatManager.getInstance().stationCall("station-GATE0002", "resident-" + StandIn.PHONE);
        // The incoming call opens the screen by itself. startNext takes the recorded intent and
        // launches it.
        NimCallActivity call = Screens.startNext(NimCallActivity.class);
        StandIn.await(() -> AVChatManager.getInstance().getCurrentCall() != null
                && "station-GATE0002".equals(AVChatManager.getInstance().getCurrentCall().getAccount()));
        assertFalse(call.isFinishing());
    }

    @Test public void refusedAudioPermissionIsExplained() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        NimCallActivity call = ringing(30);
        // Delivers a denied RECORD_AUDIO result straight to the screen, as the system would after
        // the permission dialog.
        call.onRequestPermissionsResult(3002, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(call.getString(R.string.if_you_refuse_audio_permission_you_will_not_use_audio_normally), ShadowToast.getTextOfLatestToast());
    }
}
