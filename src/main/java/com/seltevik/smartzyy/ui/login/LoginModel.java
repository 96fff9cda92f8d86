/*
 * Implements the login model as a pass-through with no fields. Each method hands its arguments and
 * callback unchanged to the matching static ApiController method, which makes the request and
 * answers through the callback. bindDevice is the only method that builds its own arguments: it
 * reads the push registration id and app version from ConfigUtil and the device maker and model
 * from Build.
 */
package com.seltevik.smartzyy.ui.login;

import android.os.Build;
import android.util.Log;

import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackBind;
import com.seltevik.smartzyy.http.ZlpHttpCallbackQq;
import com.seltevik.smartzyy.http.ZlpHttpCallbackWx;
import com.seltevik.smartzyy.util.ConfigUtil;

public class LoginModel implements LoginContract.Model {

    /**
     * The first three methods take the older ZlpHttpCallback type; all later ones take the newer
     * callback variants.
     */
    @Override
    public void doLogin(String phone, ZlpHttpCallback callback) {
        ApiController.doLogin(phone, callback);
    }

    @Override
    public void sendVerifyCode(String phone, ZlpHttpCallback callback) {
        ApiController.sendVerifyCode(phone, callback);
    }

    @Override
    public void verifyCodeCheck(String phone, String verifyCode, ZlpHttpCallback callback) {
        ApiController.verifyCodeCheck(phone, verifyCode, callback);
    }

    @Override
    public void loginByPassword(String mobile, String password, ZlpHttpCallback02 callback) {
        ApiController.loginByPassword(mobile,password,callback);
    }

    @Override
    public void registerCode(String phone,String type, ZlpHttpCallback02 callback) {
        ApiController.registerCode(phone, type,callback);
    }

    @Override
    public void register(String phone, String phone_code, String pwd, String openid, String unionid, String type, ZlpHttpCallback02 callback) {
        ApiController.register(phone, phone_code, pwd, openid, unionid, type, callback);
    }

    /**
     * The device name sent is the manufacturer and model joined with no separator, so maker "Acme"
     * and model "X1" give "AcmeX1".
     */
    @Override
    public void bindDevice(ZlpHttpCallback02 callback) {
        // The registration id is logged under the tag bindDevice and then sent as the device id.
        String deviceId = ConfigUtil.getJpushRegistrationId(); //获取编号
        String model_name  = android.os.Build.MODEL; // 手机型号
        String manufacturer  = android.os.Build.MANUFACTURER; // 手机厂商
        Log.d("bindDevice", "registrationId=" + deviceId);

        ApiController.bindDevice(deviceId,ConfigUtil.getAppVersion(),manufacturer + model_name,callback);
    }

    @Override
    public void getQQUserInfo(String access_token, String openid,ZlpHttpCallbackQq callbackQq) {
        ApiController.getQQUserInfo(access_token,openid,callbackQq);
    }

    @Override
    public void authQQ(String openid, String user_info,ZlpHttpCallback02 callback) {
        ApiController.authQQ(openid,user_info,callback);
    }

    @Override
    public void authPhone(String mobile, String sms_code, String pwd, ZlpHttpCallback02 callback02) {
        ApiController.authPhone(mobile,sms_code,pwd,callback02);
    }

    @Override
    public void getWXAccessToken(String appid, String secret, ZlpHttpCallbackWx callbackWx) {
        ApiController.getWXAccessToken(appid,secret,callbackWx);
    }

    /**
     * The two token parameters are forwarded in the order given; ApiController decides what each
     * one means.
     */
    @Override
    public void getWXUserInfo(String accessToken, String access_token,ZlpHttpCallbackWx callbackWx) {
        ApiController.getWXUserInfo(accessToken,access_token,callbackWx);
    }

    @Override
    public void authWX(String openid, String user_info, ZlpHttpCallback02 callback02) {
        ApiController.authWX(openid,user_info,callback02);
    }

    @Override
    public void resetCode(String mobile, ZlpHttpCallback02 callback02) {
        ApiController.resetCode(mobile,callback02);
    }

    @Override
    public void passwordReset(String mobile, String sms_code, String pwd, ZlpHttpCallback02 callback02) {
        ApiController.passwordReset(mobile,sms_code,pwd,callback02);
    }

    @Override
    public void qqUnBind( ZlpHttpCallbackBind callbackBind) {
        ApiController.qqUnBind(callbackBind);
    }

    @Override
    public void wxUnBind(ZlpHttpCallbackBind callbackBind) {
        ApiController.wxUnBind(callbackBind);
    }

    /**
     * The Mine auth calls and both unbind calls take the bind callback type rather than
     * ZlpHttpCallback02, so their results arrive through a different callback type than those of
     * authQQ and authWX.
     */
    @Override
    public void authQQMine(String openid, String user_info, ZlpHttpCallbackBind callback02) {
        ApiController.authQQMine(openid,user_info,callback02);
    }

    @Override
    public void authWXMine(String openid, String user_info, ZlpHttpCallbackBind callback02) {
        ApiController.authWXMine(openid,user_info,callback02);
    }
}
