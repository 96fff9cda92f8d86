/*
 * Robolectric tests of the profile screen and the quick-login bindings, reached from a
 * MainActivity that has logged in and fetched its config and user info in logIn. mine() opens
 * MineActivity by clicking the main screen's profile button and then starting the intent that
 * click produced; menu() finds a list item by its title and taps it. Results are read from started
 * intents, the latest dialog, stored preferences and the standIn server's records of the avatar
 * and the logout.
 */
package com.seltevik.smartzyy.ui.mine;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.nextOf;
import static com.seltevik.smartzyy.Screens.start;
import static com.seltevik.smartzyy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.common.web.h5.H5Activity;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.login.MineQuickLoginActivity;
import com.seltevik.smartzyy.ui.main.KeyOrderManager;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;

import cn.finalteam.galleryfinal.PhotoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule public StandIn standIn = new StandIn();
    /**
     * Started in logIn; mine() clicks on it, so it must exist before any test opens the profile.
     */
    private MainActivity main;

    /** Logged in, with the config and the user info the main screen fetches. */
    @Before public void logIn() {
        standIn.login();
        main = start(MainActivity.class, null);
        StandIn.await(() -> ConfigUtil.getConfigInfo() != null && LoginSpUtil.getUserInfo() != null);
    }

    private MineActivity mine() {
        click(main, R.id.mine_iv);
        // Under Robolectric the click only queues the intent; starting it here creates the
        // MineActivity the test drives.
        return start(MineActivity.class, nextOf(MineActivity.class));
    }

    /**
     * Makes at most 20 passes, each idling the main looper, checking every laid-out item's title
     * and then scrolling half the list's height; the first exact match is clicked, and a title
     * never seen fails with an AssertionError.
     */
    private void menu(MineActivity mine, String title) {
        RecyclerView items = mine.findViewById(R.id.mine_items_rv);
        // the items as the list lays them out, scrolled through as a user would
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < items.getChildCount(); i++) {
                if (title.equals(((TextView) items.getChildAt(i).findViewById(R.id.mine_item_tv)).getText().toString())) {
                    items.getChildAt(i).performClick();
                    return;
                }
            }
            items.scrollBy(0, items.getHeight() / 2);
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test public void profileShowsTheMaskedPhoneNameAndCertification() {
        MineActivity mine = mine();
        // The number shows its first three and last four digits with four asterisks between.
        assertEquals("138****0000", text(mine, R.id.my_phone_number_tv));
        assertEquals("用户0000", text(mine, R.id.user_nick_name_tv));
        assertEquals("未认证", text(mine, R.id.id_card_verified_tv));
        assertEquals("V1.0.0", text(mine, R.id.version_app));
        click(mine, R.id.id_card_verified_tv);
        assertTrue(nextOf(H5Activity.class).getStringExtra("url").endsWith("pages/certification.html"));
    }

    @Test public void aPickedPhotoBecomesTheAvatar() throws Exception {
        MineActivity mine = mine();
        // Tapping the avatar opens a chooser dialog; its pick option leads through GalleryFinal to
        // PhotoActivity, which is started from the intent it queued.
        click(mine, R.id.mine_head_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_tv).performClick();
        PhotoActivity picker = start(PhotoActivity.class, nextOf(PhotoActivity.class));
        // The file must exist before the picker's result comes back, since PhotoActivity copies it
        // from the returned URI.
        File photo = new File(mine.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // With the camera flag false, PhotoActivity asked for ACTION_GET_CONTENT; that pending
        // request is taken here and answered with the file's URI.
        Intent pickRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickRequest.getAction());
        shadowOf(picker).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Awaited because the upload and the stored local path follow the result; both the
        // server's avatar and the LOCAL_AVATAR_PATH_KEY preference must change.
        StandIn.await(() -> standIn.server.avatar(StandIn.PHONE).contains("avatar/")
                && !ZlpSpUtil.get(MineActivity.LOCAL_AVATAR_PATH_KEY, "").isEmpty());
    }

    @Test public void menuItemsLeadToTheirActions() {
        MineActivity mine = mine();
        menu(mine, "快捷登录");
        nextOf(MineQuickLoginActivity.class);
        menu(mine, "使用帮助");
        // The help page URL ends with a file named after the item's own title.
        assertTrue(nextOf(H5Activity.class).getStringExtra("url").endsWith("使用帮助.html"));
        menu(mine, "联系客服");
        // The dialog shows the same hotline that ConfigUtil returns in MainTest.
        assertEquals("4000000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message_tv)).getText().toString());
    }

    @Test public void logoutTellsTheServerClearsTheAppAndOpensLogin() {
        MineActivity mine = mine();
        menu(mine, "退出登录");
        // The left button is the confirming one in this dialog, so the cancel path is not
        // exercised here.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_tv).performClick();
        nextOf(LoginActivity.class);
        assertEquals("", LoginSpUtil.getToken());
        assertNull(ConfigUtil.getConfigInfo());
        assertEquals(0, new KeyOrderManager().getKeys().size());
        assertTrue(standIn.server.loggedOut(StandIn.PHONE));
    }

    @Test public void cancellationRemovesTheAccount() {
        MineActivity mine = mine();
        menu(mine, "用户注销");
        // Account cancellation is checked through the same server logout record and empty token as
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_tv).performClick();
        nextOf(LoginActivity.class);
        assertEquals("", LoginSpUtil.getToken());
        assertTrue(standIn.server.loggedOut(StandIn.PHONE));
    }

    @Test public void qqIsBoundAndUnbound() {
        // Started directly, without opening the profile, yet still logged in from logIn.
        MineQuickLoginActivity quick = start(MineQuickLoginActivity.class, null);
        StandIn.await(() -> "未绑定".equals(text(quick, R.id.qq_bind_status_tv)));
        // The same button binds when unbound and unbinds when bound, so two clicks return to the
        // first status.
        click(quick, R.id.qq_bind_btn);
        StandIn.await(() -> "已绑定".equals(text(quick, R.id.qq_bind_status_tv)));
        click(quick, R.id.qq_bind_btn);
        StandIn.await(() -> "未绑定".equals(text(quick, R.id.qq_bind_status_tv)));
    }

    @Test public void weChatIsBoundThroughTheEntryActivity() {
        MineQuickLoginActivity quick = start(MineQuickLoginActivity.class, null);
        StandIn.await(() -> "未绑定".equals(text(quick, R.id.wx_bind_status_tv)));
        // The bind type is set on the application before onResp, and the response is then expected
        // to bind WeChat as shown on the quick-login screen that is still open.
        com.seltevik.smartzyy.ZlpApplication.getInstance().setWx_bind_type(2);
        com.seltevik.smartzyy.wxapi.WXEntryActivity entry = start(com.seltevik.smartzyy.wxapi.WXEntryActivity.class, null);
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = "bind-code";
        // onResp is called directly with a built response, so no WeChat app takes part.
        entry.onResp(resp);
        StandIn.await(() -> "已绑定".equals(text(quick, R.id.wx_bind_status_tv)));
    }

    @Test public void leavingSlidesDown() {
        MineActivity mine = mine();
        click(mine, R.id.exit_iv);
        assertTrue(mine.isFinishing());
        assertEquals(R.anim.slide_bottom_out, shadowOf(mine).getPendingTransitionExitAnimationResourceId());
    }
}
