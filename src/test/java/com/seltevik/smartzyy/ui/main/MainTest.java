/*
 * Robolectric tests of the main screen that start MainActivity, log in through the standIn rule
 * where a test needs it, and drive the screen by clicks while the server reached through standIn
 * answers. Key rows are found by keyRow, which waits for the list to hold the expected count and
 * then scrolls until a row's location text contains the gate name; rowStatus reads that row's
 * status text. Results are checked through started intents, the latest dialog, ConfigUtil and the
 * KeyOrderManager cache. freshStart clears the key cache and the static last-tap time before each
 * test, so one test's keys and taps do not carry into the next.
 */
package com.seltevik.smartzyy.ui.main;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.nextOf;
import static com.seltevik.smartzyy.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.common.web.h5.H5Activity;
import com.seltevik.smartzyy.ktyp2p.RtosP2pVideoActivity;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.ui.call.NimCallActivity;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.mine.MineActivity;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.qrcode.QrcodeScannerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The rule gives each test login() and a server whose records the later asserts read.
     */
    @Rule public StandIn standIn = new StandIn();

    /**
     * The key cache and the last tap time outlive a test (the database stays open, the field is
     * static, the clock starts again), so each test starts from none.
     */
    @org.junit.Before public void freshStart() throws Exception {
        new KeyOrderManager().removeAllKey();
        // The field is reached by name, so renaming lastClickTime in MainActivity makes this setup
        // fail with NoSuchFieldException; passing null as the target works only because the field
        // is static.
        java.lang.reflect.Field lastClick = MainActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    /**
     * Returns the laid-out row whose location text contains gateName; an empty gateName matches
     * any row, and it also makes the wait expect exactly one item instead of the four the server
     * sends. When several rows match in one pass, the last one wins because the loop does not
     * break.
     */
    private View keyRow(MainActivity main, String gateName) {
        final RecyclerView keys = main.findViewById(R.id.key_list_rv);
        final View[] row = new View[1];
        // the server's keys replace the cached ones once they come
        StandIn.await(() -> keys.getAdapter().getItemCount() == (gateName.isEmpty() ? 1 : 4));
        // Half a second of looper time lets the tasks posted by the adapter change run before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the rows as the list lays them out, scrolled through as a user would
        StandIn.await(() -> {
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView location = keys.getChildAt(i).findViewById(R.id.device_location_tv);
                if (location.getText().toString().contains(gateName)) {
                    row[0] = keys.getChildAt(i);
                }
            }
            if (row[0] == null) {
                // Scrolling by half the list height between passes lets rows overlap from one pass
                // to the next; row[0] lives outside the lambda, so a match found in one check is
                // kept for the next.
                keys.scrollBy(0, keys.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return row[0] != null;
        });
        return row[0];
    }

    private String rowStatus(View row) {
        return ((TextView) row.findViewById(R.id.key_status_tv)).getText().toString();
    }

    @Test public void withoutLoginTheKeyIsAPlaceholderThatAsksToLogIn() {
        MainActivity main = main();
        View row = keyRow(main, "");
        assertEquals("申请钥匙", rowStatus(row));
        // Tapping the placeholder's status area is expected to start LoginActivity rather than
        // open a door.
        row.findViewById(R.id.key_status_root).performClick();
        nextOf(LoginActivity.class);
    }

    @Test public void keysComeFromTheServerAndOpenTheDoor() {
        standIn.login();
        MainActivity main = main();
        View row = keyRow(main, "东门");
        assertEquals("点击开门", rowStatus(row));
        row.findViewById(R.id.key_status_root).performClick();
        // The success text may appear after the click returns, so it is awaited rather than
        // asserted at once.
        StandIn.await(() -> "开门成功".equals(rowStatus(row)));
        // Two seconds of looper time pass so the row's status is back to the text it showed before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("点击开门", rowStatus(row));
        // The four server keys are now in the key cache, the same count keyRow waited for.
        assertEquals(4, new KeyOrderManager().getKeys().size());
    }

    @Test public void anOfflineDoorOffersTheScanner() {
        standIn.login();
        MainActivity main = main();
        keyRow(main, "西门").findViewById(R.id.key_status_root).performClick();
        // getLatestDialog can be null or an earlier dialog, so the wait also requires the scan
        // button to be in it.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.offline_scan) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_scan).performClick();
        nextOf(QrcodeScannerActivity.class);
    }

    @Test public void aFaceCheckOpensTheDoorWhenTheDoorSaysSo() {
        standIn.login();
        MainActivity main = main();
        keyRow(main, "南门").findViewById(R.id.key_status_root).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.door_state) != null
                && "人脸检测成功,门已开".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.door_state)).getText().toString()));
    }

    @Test public void aFaceCheckThatNeverPassesIsRecorded() {
        standIn.login();
        MainActivity main = main();
        keyRow(main, "北门").findViewById(R.id.key_status_root).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.open_state_tip) != null);
        // idleFor advances the looper clock and runs the tasks due within it, so eleven seconds of
        // dialog timers elapse with no real waiting before the tip text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("本次异常行为已记录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.open_state_tip)).getText().toString());
    }

    @Test public void configSectionsApplyAndAreStored() {
        standIn.login();
        MainActivity main = main();
        // Both the visible notice and a stored config are awaited, since the screen and ConfigUtil
        // may change at different moments.
        StandIn.await(() -> main.findViewById(R.id.notice_rl).getVisibility() == View.VISIBLE && ConfigUtil.getConfigInfo() != null);
        assertEquals("小区通知：本周六停水", ((TextView) main.findViewById(R.id.notice_tip_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.discovery_iv).getVisibility());
        assertEquals("4000000000", ConfigUtil.getServiceHotLine());
        assertEquals(1, ConfigUtil.getConfigInfo().getCfg_ver());
        assertEquals("1", ConfigUtil.getBannerAdConfigPlatform());
        click(main, R.id.discovery_iv);
        assertTrue(nextOf(H5Activity.class).getStringExtra("url").endsWith("pages/discover.html"));
    }

    @Test public void aDoorCallFromTheConfigRingsTheCallScreenUntilItsDeadline() throws Exception {
        standIn.login();
        standIn.server.raiseRing("GATE0001", 1);
        // Thread.sleep lets real wall-clock time pass, which idleFor does not; with 1 passed to
        // raiseRing and 2.1 s slept, the first main screen is expected to start no call screen.
        Thread.sleep(2100);
        main();
        StandIn.await(() -> ConfigUtil.getConfigInfo() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes each intent it returns, so this loop both checks every
        // queued start and empties the queue before the second screen starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(NimCallActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        standIn.server.raiseRing("GATE0001", 60);
        // A second MainActivity starts after the ring is raised again with 60, and this time it
        // launches the call screen.
        MainActivity main = main();
        Intent call = nextOf(NimCallActivity.class);
        assertNotNull(call.getParcelableExtra("intent_app_ring_out"));
        // a ring raised a minute ago whose deadline has passed rings nothing
        ConfigInfoResult.ConfigInfo.RingCallDataBean old = new ConfigInfoResult.ConfigInfo.RingCallDataBean();
        // Seconds, not milliseconds: with now at 1000 the ring was raised at 940 and its timeout
        // was 970, both already past.
        long now = System.currentTimeMillis() / 1000;
        old.setTimestamp(now - 60);
        old.setRing_timeout(now - 30);
        main.onVideoRing(old);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test public void buttonsOpenTheirScreens() {
        MainActivity main = main();
        click(main, R.id.mine_iv);
        nextOf(LoginActivity.class);
        click(main, R.id.custom_service_yuyin);
        nextOf(RtosP2pVideoActivity.class);
        standIn.login();
        click(main, R.id.mine_iv);
        nextOf(MineActivity.class);
        click(main, R.id.custom_service_iv);
        // The right button of the customer service dialog confirms, and the dial intent is then
        // read from the activity itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn_tv).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    /**
     * With east at zero opens and west at one, west sorts first; re-inserting west as a fresh
     * KeyBean keeps its count of 1 instead of resetting it to 0.
     */
    @Test public void cachedKeysAreOrderedByOpensAndKeepTheirCountOnRefresh() {
        KeyOrderManager keys = new KeyOrderManager();
        KeyBean east = new KeyBean("幸福小区", "东门");
        east.setGate_uid("GATE0001");
        KeyBean west = new KeyBean("幸福小区", "西门");
        west.setGate_uid("GATE0002");
        keys.insertKeys(java.util.Arrays.asList(east, west));
        // OpenDoorPresenter is built with null only to reach updateOpenCount, which raises the
        // cached count for GATE0002.
        new com.seltevik.smartzyy.common.open.OpenDoorPresenter(null).updateOpenCount("GATE0002");
        KeyBean fresh = new KeyBean("幸福小区", "西门");
        fresh.setGate_uid("GATE0002");
        keys.insertKey(fresh);
        assertEquals("GATE0002", keys.getOrderedKeys().get(0).getGate_uid());
        assertEquals(1, keys.getOrderedKeys().get(0).getOpenCount());
    }

    @Test public void theDeviceIsBoundForPushAfterResume() {
        standIn.login();
        main();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The registration id for the logged-in phone is expected to become non-empty on the
        // server once the screen has resumed.
        StandIn.await(() -> !standIn.server.registrationId(StandIn.PHONE).isEmpty());
    }
}
