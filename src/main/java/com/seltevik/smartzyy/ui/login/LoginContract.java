/*
 * Declares the parts of the login feature's MVP split. Login is the callback the login screen
 * implements; it receives raw result strings for success and failure. View holds callbacks for a
 * verification-code flow. Model lists each server call with the callback type that carries its
 * answer, and Presenter lists the same calls without callbacks, so a presenter must supply the
 * callback and route the result to its view.
 */
package com.seltevik.smartzyy.ui.login;

import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackBind;
import com.seltevik.smartzyy.http.ZlpHttpCallbackQq;
import com.seltevik.smartzyy.http.ZlpHttpCallbackWx;

public class LoginContract {

    /**
     * Both methods get the raw response or error text, and the implementer decides how to parse
     * it, for example by tracking which request is pending.
     */
    public interface Login extends BaseView {
        public void onSuccess(final String content);
        public void onFailed(final String content);
    }

    /**
     * Package-private like Model and Presenter, so only code in this package can implement or call
     * them. Its callbacks carry no payload except the phone in onVerifyCodeSendSuccess.
     */
    interface View extends BaseView {

        void onLoading();

        void onVerifyCodeSuccess();

        void onVerifyCodeSendError();

        void onVerifyCodeChecking();

        void onVerifyCodeSendSuccess(String phone);

        void onSuccess();

        void onFailed();

        void onVerifyCodeError();

    }
    /**
     * Methods return nothing; answers come back through the callback argument. The first three use
     * ZlpHttpCallback, the QQ and WX lookups use their own types, the unbind and Mine calls use
     * the bind type, and the rest use ZlpHttpCallback02.
     */
    interface Model {

        void doLogin(String phone, ZlpHttpCallback callback);
        void sendVerifyCode(String phone, ZlpHttpCallback callback);
        void verifyCodeCheck(String phone, String verifyCode, ZlpHttpCallback callback);

        void loginByPassword(String mobile, String password, ZlpHttpCallback02 callback);
        void registerCode(String phone,String type, ZlpHttpCallback02 callback);
        void register(String phone,String phone_code,String pwd,String openid,String unionid,String type,ZlpHttpCallback02 callback);
        void bindDevice(ZlpHttpCallback02 callback);
        void getQQUserInfo(String access_token,String openid,ZlpHttpCallbackQq callbackQq);
        void authQQ(String openid, String user_info,ZlpHttpCallback02 callback02);
        void authPhone(String mobile,String sms_code , String pwd, ZlpHttpCallback02 callback02);
        void getWXAccessToken(String appid ,String secret,ZlpHttpCallbackWx callbackWx);
        void getWXUserInfo(String accessToken,String access_token,ZlpHttpCallbackWx callbackWx);
        void authWX(String openid,String user_info,ZlpHttpCallback02 callback02);
        void resetCode(String mobile,ZlpHttpCallback02 callback02);
        void passwordReset(String mobile,String sms_code,String pwd,ZlpHttpCallback02 callback02);
        void qqUnBind(ZlpHttpCallbackBind callbackBind);
        void wxUnBind(ZlpHttpCallbackBind callbackBind);
        void authQQMine(String openid,String user_info,ZlpHttpCallbackBind callback02);
        void authWXMine(String openid,String user_info,ZlpHttpCallbackBind callback02);
    }

    /**
     * Mirrors Model without callbacks and without doLogin or bindDevice, and adds preLogin, which
     * has no Model counterpart.
     */
    interface Presenter {

        void loginByPassword(String phone, String password);

        void registerCode(String phone,String type);
        void register(String phone, String phone_code, String pwd, String openid, String unionid, String type);

        void sendVerifyCode(String phone);
        void verifyCodeCheck(String phone, String code);
        void preLogin(String phone);
        void getQQUserInfo(String access_token,String openid);
        void authQQ(String openid, String user_info);
        void authPhone(String mobile,String sms_code , String pwd);
        void getWXAccessToken(String appid ,String secret);
        void getWXUserInfo(String accessToken,String access_token);
        void authWX(String openid,String user_info);

        void resetCode(String mobile);
        void passwordReset(String mobile,String sms_code,String pwd);
        void qqUnBind();
        void wxUnBind();
        void authQQMine(String openid,String user_info);
        void authWXMine(String openid,String user_info);
    }

}
