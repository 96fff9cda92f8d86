package com.seltevik.smartzyy.common;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.nextOf;
import static com.seltevik.smartzyy.Screens.start;
import static com.seltevik.smartzyy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.common.web.h5.H5Activity;
import com.seltevik.smartzyy.common.web.notice.NoticeWebActivity;
import com.seltevik.smartzyy.common.web.weex.NewPageActivity;
import com.seltevik.smartzyy.ocr.FileOcrUtil;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.taobao.weex.bridge.JSCallback;

import cn.finalteam.galleryfinal.PhotoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {

    @Rule public StandIn standIn = new StandIn();
    /**
     * Last value a page callback received; String.valueOf turns even a null payload into "null",
     * so any reply counts as an answer.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final JSCallback page = data -> answer.set(String.valueOf(data));

    /**
     * Config and user info load asynchronously after MainActivity starts; later bridge calls read
     * the token and user data, so the wait comes first.
     */
    @Before public void logIn() {
        standIn.login();
        start(MainActivity.class, null);
        StandIn.await(() -> ConfigUtil.getConfigInfo() != null && LoginSpUtil.getUserInfo() != null);
    }

    private NewPageActivity weexPage() {
        return start(NewPageActivity.class, new Intent().putExtra("url", standIn.server.url("pages/card.js?weex=1")));
    }

    /**
     * Clears the answer first so awaitAnswer waits for this call's reply and not an earlier one,
     * then idles the main looper so work the module posted there runs.
     */
    private void call(NewPageActivity host, String method, Object... args) {
        answer.set(null);
        host.getWXSDKInstance().callModuleMethod("appInterface", method, args);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Undoes escaped slashes from the JSON reply, so "files\/idcard\/x.jpg" becomes
     * "files/idcard/x.jpg" and the path checks match.
     */
    private String awaitAnswer() {
        StandIn.await(() -> answer.get() != null);
        return answer.get().replace("\\/", "/");
    }

    /**
     * Solid-colour picture saved as JPEG at quality 90; the colour and size are what the tests
     * vary between matching and differing photos.
     */
    private static File picture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks the picture in the stand-in gallery the app just opened. */
    private void pick(File picture) {
        // Starts the picker with the intent the app sent, then answers the picker's own request
        // with RESULT_OK and the file's Uri.
        PhotoActivity picker = start(PhotoActivity.class, nextOf(PhotoActivity.class));
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Takes the ID card picture with the stand-in OCR camera. */
    private void photographCard(NewPageActivity host, int width, int height) throws Exception {
        // The host must have started the OCR camera for a result; the picture is written to the
        // path FileOcrUtil gives before the result returns, and the contentType extra is echoed
        // back.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        picture(FileOcrUtil.getSaveFile(host), width, height, Color.rgb(0x3B, 0x7D, 0xD8));
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", camera.getStringExtra("contentType")));
    }

    @Test public void h5PageLoadsShowsItsTitleAndAnswersTheBridge() throws Exception {
        H5Activity h5 = start(H5Activity.class, new Intent().putExtra("url", standIn.server.url("pages/notice.html")));
        WebView web = h5.findViewById(R.id.h5_webview);
        // The page must load exactly the URL passed in the intent.
        assertEquals(standIn.server.url("pages/notice.html"), shadowOf(web).getLastLoadedUrl());
        // Simulates the page reporting its title, which the activity must copy to its title view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "通知");
        assertEquals("通知", text(h5, R.id.h5_title_tv));
        // The bridge's class is not referenced here, so its methods are looked up and invoked by
        // name.
        Object bridge = shadowOf(web).getJavascriptInterface("appInterface");
        bridge.getClass().getMethod("getApptoken", String.class).invoke(bridge, "{\"callback\":\"onToken\"}");
        // The app answers by loading a javascript: URL calling the named callback, and the token
        // must be in it.
        StandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onToken("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(LoginSpUtil.getToken()));
        bridge.getClass().getMethod("updateInfo", String.class).invoke(bridge, "{\"callback\":\"onUpdated\"}");
        // updateInfo refreshes user data until the stored id-certified flag turns true.
        StandIn.await(LoginSpUtil::getIdCertified);
        // the page's own bridge thread asks for a picture: the chooser shows
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("upload", String.class).invoke(bridge, "{\"callback\":\"onUpload\",\"data\":\"HEAD\"}");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridgeThread.start();
        // Joining makes sure the upload call has returned before the wait runs the main looper
        // until the chooser with its pick-photo item shows.
        bridgeThread.join();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_tv) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // a colour the page gets wrong leaves the title as it was
        bridge.getClass().getMethod("setNavigationTitle", String.class).invoke(bridge, "{\"title\":\"新\",\"color\":\"\"}");
        assertEquals("新", text(h5, R.id.h5_title_tv));
        // The left title item closes the page.
        click(h5, R.id.h5_title_left_tv);
        assertTrue(h5.isFinishing());
    }

    @Test public void theBridgeServesOnlyTheAppServersPages() {
        H5Activity own = start(H5Activity.class, new Intent().putExtra("url", standIn.server.url("pages/a.html")));
        WebView web = own.findViewById(R.id.h5_webview);
        // Navigating the web view to another host must drop the bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html");
        assertEquals(null, shadowOf(web).getJavascriptInterface("appInterface"));
        // A page started directly on another host never gets the bridge.
        H5Activity other = start(H5Activity.class, new Intent().putExtra("url", "https://elsewhere.example/"));
        assertEquals(null, shadowOf((WebView) other.findViewById(R.id.h5_webview)).getJavascriptInterface("appInterface"));
    }

    /**
     * Idles the looper first so pending shows and dismisses apply, then looks for a LoadingDialog
     * still showing.
     */
    private static boolean loadingShown() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.android.tu.loadingdialog.LoadingDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test public void pageLoadingShowsUntilItEndsAndToastsShow() {
        NewPageActivity host = weexPage();
        call(host, "loading", page);
        assertTrue(loadingShown());
        // Two loading calls followed by one loadend must still leave no loading dialog showing.
        call(host, "loading", page);
        call(host, "loadend", page);
        assertTrue(!loadingShown());
        // An empty payload must toast the app's network-error text.
        WebUtil.getInstance().sendShowToast("{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请求网络出错，请重试!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test public void weexPageCallsTheModule() {
        NewPageActivity host = weexPage();
        call(host, "getApptoken", page);
        assertTrue(awaitAnswer().contains(LoginSpUtil.getToken()));
        // openWebUrl must start H5Activity with the given URL.
        call(host, "openWebUrl", standIn.server.url("pages/help.html"), page);
        assertTrue(nextOf(H5Activity.class).getStringExtra("url").endsWith("pages/help.html"));
    }

    @Test public void pageStackClosesAndLogsOut() {
        H5Activity first = start(H5Activity.class, new Intent().putExtra("url", standIn.server.url("pages/a.html")));
        NewPageActivity host = weexPage();
        // closeOthers must finish the H5 page opened earlier.
        call(host, "closeOthers", page);
        StandIn.await(first::isFinishing);
        // Logout must start LoginActivity and leave the stored token empty.
        call(host, "logout", page);
        nextOf(LoginActivity.class);
        assertEquals("", LoginSpUtil.getToken());
    }

    @Test public void closeAfterABackClosesTheCallingPage() throws Exception {
        H5Activity below = start(H5Activity.class, new Intent().putExtra("url", standIn.server.url("pages/a.html")));
        org.robolectric.android.controller.ActivityController<H5Activity> above = org.robolectric.Robolectric.buildActivity(
                H5Activity.class, new Intent().putExtra("url", standIn.server.url("pages/b.html"))).setup();
        click(above.get(), R.id.h5_title_left_tv);
        // Ending the top page as Android would leaves the lower page's bridge as the one calling
        // close.
        above.pause().stop().destroy();
        Object bridge = shadowOf((WebView) below.findViewById(R.id.h5_webview)).getJavascriptInterface("appInterface");
        bridge.getClass().getMethod("close", String.class).invoke(bridge, "{\"callback\":\"onClosed\"}");
        StandIn.await(below::isFinishing);
    }

    @Test public void anUploadedPictureReachesThePage() throws Exception {
        NewPageActivity host = weexPage();
        // An upload opens the chooser; the picked picture's answer must carry an idcard/ key and a
        // files/idcard/ path.
        call(host, "upload", "HEAD", page);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_tv).performClick();
        pick(picture(new File(host.getCacheDir(), "p.jpg"), 64, 48, Color.GRAY));
        String result = awaitAnswer();
        assertTrue(result, result.contains("\"key\":\"idcard/") && result.contains("files/idcard/"));
    }

    @Test public void anIdCardIsReadAndUploadedAndANonCardIsRejected() throws Exception {
        NewPageActivity host = weexPage();
        call(host, "upload", "IDCARD_A", page);
        // The camera is started asynchronously, so wait for the request before answering it.
        StandIn.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        photographCard(host, 856, 540);
        String accepted = awaitAnswer();
        assertTrue(accepted, accepted.contains("idNumber") && accepted.contains("files/idcard/"));
        call(host, "upload", "IDCARD_A", page);
        StandIn.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // A square picture must be rejected with the app's wrong-card message.
        photographCard(host, 400, 400);
        assertTrue(awaitAnswer().contains("识别有误,请上传正确的身份证正面照"));
    }

    @Test public void faceVerificationOpensTheHoldPicturePage() {
        NewPageActivity host = weexPage();
        call(host, "toInterface", page);
        // toInterface answers with exactly this JSON, then opens the hold-picture page.
        assertEquals("{\"code\":200,\"data\":\"\"}", awaitAnswer());
        assertTrue(nextOf(H5Activity.class).getStringExtra("url").endsWith("pages/holdpic.html"));
    }

    @Test public void aFacePhotoIsMatchedWithTheIdPhoto() throws Exception {
        NewPageActivity host = weexPage();
        call(host, "upload", "IDCARD_A", page);
        StandIn.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        photographCard(host, 856, 540);
        awaitAnswer();
        // Refreshes user info until the card photo path is stored, which the face comparison
        // needs.
        new com.seltevik.smartzyy.common.userinfo.UserInfoPresenter().getUserInfo();
        StandIn.await(() -> !LoginSpUtil.getUserInfo().getUser_card_a_path().isEmpty());
        call(host, "toPicture", page);
        // The same colour as the card photo must match; the white picture below must not.
        pick(picture(new File(host.getCacheDir(), "same.jpg"), 64, 64, Color.rgb(0x3B, 0x7D, 0xD8)));
        assertTrue(awaitAnswer().contains("人脸比对通过"));
        call(host, "toPicture", page);
        pick(picture(new File(host.getCacheDir(), "other.jpg"), 64, 64, Color.WHITE));
        assertTrue(awaitAnswer().contains("人脸比对不一致"));
    }

    @Test public void aDoorFaceIsRegistered() throws Exception {
        NewPageActivity host = weexPage();
        call(host, "toInputImg", "{\"type\":\"1\",\"url\":\"" + standIn.server.url("app/upload/face") + "\"}", page);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_tv).performClick();
        pick(picture(new File(host.getCacheDir(), "face.jpg"), 64, 64, Color.GRAY));
        String result = awaitAnswer();
        assertTrue(result, result.contains("\"code\":200") && result.contains("face/"));
    }

    @Test public void noticeAndPolicyPagesStart() {
        NoticeWebActivity notice = start(NoticeWebActivity.class, new Intent().putExtra("url", standIn.server.url("pages/notice.html")));
        assertTrue(!notice.isFinishing());
        WebView web = notice.findViewById(R.id.webView1);
        // Full progress must hide the loading bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(android.view.View.GONE, notice.findViewById(R.id.progressBarLoading).getVisibility());
        // A null intent makes start build a plain one, so the policy page must open without
        // extras.
        start(com.seltevik.smartzyy.ui.login.PolicyActivity.class, null);
    }
}
