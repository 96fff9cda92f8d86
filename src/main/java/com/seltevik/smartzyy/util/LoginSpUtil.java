/*
 * Keeps the logged-in user's token, profile object, ID-certified flag, mobile and first-login flag
 * in ZlpSpUtil under fixed keys. The save and get calls for one value share one key constant, and
 * cleanUserInfo undoes what a login stored.
 */
package com.seltevik.smartzyy.util;

import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.ui.login.UserInfoResult;

/**
 * The stored login: token, user info, mobile and the flags that go with them.
 */
public class LoginSpUtil {

    /**
     * Renaming any of these keys makes values already stored under the old name unreadable.
     */
    private static final String KEY_TOKEN = "login_token";
    private static final String KEY_USER_INFO = "login_user_info";
    private static final String KEY_ID_CERTIFIED = "id_certified";
    private static final String KEY_USER_MOBILE = "user_mobile";
    private static final String KEY_FIRST_LOGIN = "first_login";

    public static void saveToken(String token) {
        ZlpSpUtil.put(KEY_TOKEN, token);
    }

    public static String getToken() {
        // Gives an empty string, not null, when no token was saved, so a logged-out check should
        // test for emptiness.
        return ZlpSpUtil.get(KEY_TOKEN, "");
    }

    public static void saveUserInfo(UserInfoResult.UserInfo userInfo) {
        ZlpSpUtil.saveObject(KEY_USER_INFO, userInfo);
    }

    public static UserInfoResult.UserInfo getUserInfo() {
        // The stored object is cast back to UserInfo, so only saveUserInfo should write this key.
        return (UserInfoResult.UserInfo) ZlpSpUtil.readObject(KEY_USER_INFO);
    }

    /** Clears the token, the user info and the certified flag. */
    public static void cleanUserInfo() {
        // The mobile and first-login values are kept across this call.
        ZlpSpUtil.remove(KEY_TOKEN);
        ZlpSpUtil.remove(KEY_USER_INFO);
        ZlpSpUtil.remove(KEY_ID_CERTIFIED);
    }

    public static void saveIdCertified(boolean certified) {
        ZlpSpUtil.put(KEY_ID_CERTIFIED, certified);
    }

    public static boolean getIdCertified() {
        // False until saveIdCertified(true) runs, and false again after cleanUserInfo.
        return ZlpSpUtil.get(KEY_ID_CERTIFIED, false);
    }

    public static void saveUserMobile(String mobile) {
        ZlpSpUtil.put(KEY_USER_MOBILE, mobile);
    }

    public static void saveFirstLogin(boolean firstLogin) {
        ZlpSpUtil.put(KEY_FIRST_LOGIN, firstLogin);
    }
}
