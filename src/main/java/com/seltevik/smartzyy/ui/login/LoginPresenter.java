package com.seltevik.smartzyy.ui.login;

import android.text.TextUtils;

import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.base.BasePresenter;
import com.seltevik.smartzyy.common.eventbean.MineBindResultBean;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackBind;
import com.seltevik.smartzyy.http.ZlpHttpCallbackQq;
import com.seltevik.smartzyy.http.ZlpHttpCallbackWx;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The presenter of the login screens. Each reply reaches the screen in the form that screen reads:
 * the whole body for resetCode and the QQ and WeChat user info, the data's code for authQQ, authWX
 * and authPhone ("200": QQ or WeChat without a phone, or a phone that has an account), the server's
 * message otherwise. A reply that carries a token logs in: the token is stored before the screen
 * hears of it. Bind results of the mine screen go out as MineBindResultBean (type 1 done, 2 failed).
 */
public class LoginPresenter extends BasePresenter<LoginContract.Login> implements LoginContract.Presenter {

    private static final int BIND_OK = 1, BIND_FAILED = 2;
    private final LoginContract.Model mModel = new LoginModel();

    /** Hands the reply on as the view reads it, storing a token that comes with it. */
    private abstract class Reply extends ZlpHttpCallback02 {
        abstract String content(String message, JSONObject body) throws Exception;

        @Override
        protected void onSuccess(String message, String body) {
            try {
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("data");
                if (data != null && StringUtil.isStringValid(data.optString("token"))) {
                    LoginSpUtil.saveToken(data.getString("token"));
                }
                String content = content(message, json);
                getView().onSuccess(content);
            } catch (Exception e) {
                onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            getView().onFailed(TextUtils.isEmpty(e.getMessage()) ? "网络错误，请重试" : e.getMessage());
        }
    }

    private class MessageReply extends Reply {
        @Override
        String content(String message, JSONObject body) {
            return message;
        }
    }

    private class CodeReply extends Reply {
        @Override
        String content(String message, JSONObject body) throws Exception {
            return body.getJSONObject("data").getString("code");
        }
    }

    private class BodyReply extends Reply {
        @Override
        String content(String message, JSONObject body) {
            return body.toString();
        }
    }

    @Override
    public void loginByPassword(String phone, String password) {
        mModel.loginByPassword(phone, password, new MessageReply());
    }

    @Override
    public void registerCode(String phone, String type) {
        mModel.registerCode(phone, type, new MessageReply());
    }

    /** The callers pass (phone, type, pwd, SMS code, open id, user info). */
    @Override
    public void register(String phone, String type, String pwd, String smsCode, String openid, String userInfo) {
        mModel.register(phone, type, pwd, smsCode, openid, userInfo, new MessageReply());
    }

    @Override
    public void sendVerifyCode(String phone) {
        // the verify-code login has no screen
    }

    @Override
    public void verifyCodeCheck(String phone, String code) {
        // the verify-code login has no screen
    }

    @Override
    public void preLogin(String phone) {
        // the verify-code login has no screen
    }

    @Override
    public void getQQUserInfo(String access_token, String openid) {
        mModel.getQQUserInfo(access_token, openid, new ZlpHttpCallbackQq() {
            @Override
            protected void onSuccess(String message, String data) {
                getView().onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                getView().onFailed(e.getMessage());
            }
        });
    }

    @Override
    public void authQQ(String openid, String user_info) {
        mModel.authQQ(openid, user_info, new CodeReply());
    }

    /** The callers pass (mobile, type, open id). */
    @Override
    public void authPhone(String mobile, String type, String openid) {
        mModel.authPhone(mobile, type, openid, new CodeReply());
    }

    /** WeChat's access-token reply (access_token, openid), whole. */
    @Override
    public void getWXAccessToken(String appid, String code) {
        mModel.getWXAccessToken(appid, code, new WxReply());
    }

    @Override
    public void getWXUserInfo(String accessToken, String openid) {
        mModel.getWXUserInfo(accessToken, openid, new WxReply());
    }

    private class WxReply extends ZlpHttpCallbackWx {
        @Override
        protected void onSuccess(String message, String data) {
            getView().onSuccess(data);
        }

        @Override
        public void onError(Exception e) {
            getView().onFailed(e.getMessage());
        }
    }

    @Override
    public void authWX(String openid, String user_info) {
        mModel.authWX(openid, user_info, new CodeReply());
    }

    @Override
    public void resetCode(String mobile) {
        mModel.resetCode(mobile, new BodyReply());
    }

    /** The caller passes (mobile, new password, SMS code). */
    @Override
    public void passwordReset(String mobile, String pwd, String smsCode) {
        mModel.passwordReset(mobile, smsCode, pwd, new MessageReply());
    }

    @Override
    public void qqUnBind() {
        mModel.qqUnBind(new BindReply());
    }

    @Override
    public void wxUnBind() {
        mModel.wxUnBind(new BindReply());
    }

    @Override
    public void authQQMine(String openid, String user_info) {
        mModel.authQQMine(openid, user_info, new BindReply());
    }

    @Override
    public void authWXMine(String openid, String user_info) {
        mModel.authWXMine(openid, user_info, new BindReply());
    }

    private static class BindReply extends ZlpHttpCallbackBind {
        @Override
        protected void onSuccess(String message, String data) {
            EventBus.getDefault().post(new MineBindResultBean(BIND_OK, message));
        }

        @Override
        public void onError(Exception e) {
            EventBus.getDefault().post(new MineBindResultBean(BIND_FAILED, e.getMessage()));
        }
    }

    /**
     * Registers this device for push with the account once a login exists; "bind_device" keeps it
     * from binding again on every resume until logout clears it.
     */
    public void bindDevice() {
        if (!StringUtil.isStringValid(LoginSpUtil.getToken()) || ZlpSpUtil.get("bind_device", false)
                || !StringUtil.isStringValid(ConfigUtil.getJpushRegistrationId())) {
            return;
        }
        mModel.bindDevice(new ZlpHttpCallback02() {
            @Override
            protected void onSuccess(String message, String data) {
                ZlpSpUtil.put("bind_device", true);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
