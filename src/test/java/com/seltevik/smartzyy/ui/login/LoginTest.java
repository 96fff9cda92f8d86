/*
 * Covers the sign-in screens: password login, input checks, showing the password, reset by SMS
 * code, registration, the privacy dialog, QQ and WeChat sign-in, and an expired token. Tests type
 * and click through the Screens helpers. A click that opens another screen only records an intent:
 * nextOf reads it, and startNext also launches it for the next step. SMS codes are read back from
 * standIn.server. Results are mostly checked in LoginSpUtil, ZlpSpUtil and ZlpApplication.
 */
package com.seltevik.smartzyy.ui.login;

import static com.seltevik.smartzyy.Screens.awaitText;
import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.nextOf;
import static com.seltevik.smartzyy.Screens.start;
import static com.seltevik.smartzyy.Screens.startNext;
import static com.seltevik.smartzyy.Screens.text;
import static com.seltevik.smartzyy.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule public StandIn standIn = new StandIn();

    private LoginActivity loginWith(String phone, String password) {
        // Each call opens a fresh screen, so no text or error carries over. The screen is returned
        // so callers can read toast_error.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone_number, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test public void passwordLoginStoresTheTokenAndOpensTheMainScreen() {
        loginWith(StandIn.PHONE, StandIn.PASSWORD);
        nextOf(MainActivity.class);
        assertTrue(LoginSpUtil.getToken().length() > 0);
        // Login also stores the phone number under user_mobile.
        assertEquals(StandIn.PHONE, ZlpSpUtil.get("user_mobile", ""));
    }

    @Test public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginWith(StandIn.PHONE, "654321");
        // The server's answer arrives asynchronously, so the message is awaited.
        awaitText(login, R.id.toast_error, "账号或密码错误");
        // A failed login stores no token.
        assertEquals("", LoginSpUtil.getToken());
    }

    @Test public void inputIsCheckedBeforeAnyRequest() {
        // Each check writes its message into toast_error synchronously, before any request. The
        // cases are: an empty phone, a ten-digit number, an empty password, and a five-character
        // password.
        assertEquals("请输入手机号码", text(loginWith("", StandIn.PASSWORD), R.id.toast_error));
        assertEquals("手机号码格式有误", text(loginWith("1380000000", StandIn.PASSWORD), R.id.toast_error));
        assertEquals("请输入密码", text(loginWith(StandIn.PHONE, ""), R.id.toast_error));
        assertEquals("密码错误", text(loginWith(StandIn.PHONE, "12345"), R.id.toast_error));
    }

    @Test public void passwordShowsAndHides() {
        LoginActivity login = start(LoginActivity.class, null);
        EditText password = login.findViewById(R.id.password);
        click(login, R.id.password_open_btn);
        // The first click switches to visible-password input; the second click switches back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        // the eye shows the picture the code sets, with nothing drawn over it
        android.widget.ImageView eye = login.findViewById(R.id.password_open_btn);
        assertEquals(R.drawable.password_visible, org.robolectric.Shadows.shadowOf(eye.getBackground()).getCreatedFromResId());
        assertEquals(null, eye.getDrawable());
        click(login, R.id.password_open_btn);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // the screen's config fetch lands here, not in the next test's storage
        StandIn.await(() -> com.seltevik.smartzyy.util.ConfigUtil.getConfigInfo() != null);
    }

    @Test public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone_number, StandIn.PHONE);
        click(login, R.id.forget_password);
        PasswordResetActivity reset = startNext(PasswordResetActivity.class);
        // The code button is locked while its countdown runs. 61 seconds of looper time goes past
        // the countdown's end.
        assertFalse(reset.findViewById(R.id.count_btn).isClickable());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals("重新获取", text(reset, R.id.count_btn));
        // Counting first proves that the click sends exactly one more code request.
        int codeRequests = standIn.server.requests("app/password/code");
        click(reset, R.id.count_btn);
        StandIn.await(() -> text(reset, R.id.count_btn).startsWith("稍等"));
        assertFalse(reset.findViewById(R.id.count_btn).isClickable());
        // The resend must not raise an error message.
        assertNotEquals(android.view.View.VISIBLE, reset.findViewById(R.id.toast_error).getVisibility());
        assertEquals(codeRequests + 1, standIn.server.requests("app/password/code"));
        // Uses the code the server issued for this phone.
        type(reset, R.id.sms_number, standIn.server.smsCode(StandIn.PHONE));
        type(reset, R.id.password_login, "abcdef");
        type(reset, R.id.password_confirm, "abcdef");
        click(reset, R.id.reset_btn);
        StandIn.await(reset::isFinishing);
        // The new password must now log in.
        loginWith(StandIn.PHONE, "abcdef");
        nextOf(MainActivity.class);
    }

    @Test public void aNewPhoneRegistersAndIsLoggedIn() {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.phone_number, "13900000001");
        ((CheckBox) register.findViewById(R.id.xieyi_cb)).setChecked(true);
        click(register, R.id.next_btn);
        RegisterInActivity registerIn = startNext(RegisterInActivity.class);
        // The number typed on the first screen is carried over.
        assertEquals("13900000001", text(registerIn, R.id.phone));
        type(registerIn, R.id.sms_number, standIn.server.smsCode("13900000001"));
        type(registerIn, R.id.password_login, "abcdef");
        type(registerIn, R.id.password_confirm, "abcdef");
        click(registerIn, R.id.register_btn);
        nextOf(MainActivity.class);
        assertTrue(LoginSpUtil.getToken().length() > 0);
    }

    @Test public void privacyDialogLocksAgreeForTenSeconds() {
        RegisterActivity register = start(RegisterActivity.class, null);
        click(register, R.id.xieyi_layout);
        Button agree = ShadowDialog.getLatestDialog().findViewById(R.id.positive);
        // Agree is disabled when the dialog opens. After 11 seconds, just past the ten-second
        // lock, it is enabled.
        assertFalse(agree.isEnabled());
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The dialog loads the privacy page from the app's assets.
        assertEquals("file:///android_asset/www/FuTainPrivacyProtocol.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(agree.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        // Refusing in the dialog leaves the agreement box unticked.
        assertFalse(((CheckBox) register.findViewById(R.id.xieyi_cb)).isChecked());
    }

    @Test public void qqAccountWithoutPhoneIsBoundToAnExistingAccount() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.qq_login);
        Intent quick = nextOf(QuickLoginActivity.class);
        // QQ sign-in is marked type 1; the WeChat path expects type 2.
        assertEquals(1, quick.getIntExtra("type", 0));
        QuickLoginActivity quickLogin = start(QuickLoginActivity.class, quick);
        type(quickLogin, R.id.phone_number, StandIn.PHONE);
        ((CheckBox) quickLogin.findViewById(R.id.xieyi_cb)).setChecked(true);
        click(quickLogin, R.id.next_btn);
        BindingPhoneActivity bind = startNext(BindingPhoneActivity.class);
        type(bind, R.id.sms_number, standIn.server.smsCode(StandIn.PHONE));
        click(bind, R.id.login_btn);
        nextOf(MainActivity.class);
        // With the stored login cleared, a second QQ sign-in goes straight to the main screen,
        // because the QQ account is now bound.
        LoginSpUtil.cleanUserInfo();
        click(start(LoginActivity.class, null), R.id.qq_login);
        nextOf(MainActivity.class);
    }

    @Test public void weChatSignInHandedToTheEntryActivityGoesOnToBindAPhone() {
        // The bind type is set before the entry screen handles the reply.
        ZlpApplication.getInstance().setWx_bind_type(1);
        WXEntryActivity entry = start(WXEntryActivity.class, null);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        // Delivers the auth reply straight to onResp, as the WeChat SDK would.
        entry.onResp(resp);
        Intent quick = nextOf(QuickLoginActivity.class);
        assertEquals(2, quick.getIntExtra("type", 0));
        // The reply must mark the sign-in as wx and fill in the user info.
        assertEquals("wx", ZlpApplication.getInstance().getRes_type());
        assertNotEquals("", ZlpApplication.getInstance().getUser_info());
    }

    @Test public void policyPageClosesFromItsTitleBar() {
        PolicyActivity policy = start(PolicyActivity.class, null);
        assertEquals("用户协议", text(policy, R.id.title));
        click(policy, R.id.back);
        assertTrue(policy.isFinishing());
    }

    @Test public void expiredSessionClearsTheLoginAndOpensTheLoginScreen() {
        LoginSpUtil.saveToken("expired");
        // The server rejects the expired token, which clears it and opens the login screen.
        new com.seltevik.smartzyy.common.userinfo.UserInfoPresenter().getUserInfo();
        nextOf(LoginActivity.class);
        assertEquals("", LoginSpUtil.getToken());
    }
}
