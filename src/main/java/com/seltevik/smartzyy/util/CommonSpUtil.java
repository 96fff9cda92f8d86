/*
 * Stores small app-wide settings in one shared preferences file through SharePreferencesUtil:
 * guide page version numbers, the dynamic menu for the mine page and a sync phone version. Each
 * value has a save and a get. The int getters return 0 when nothing is stored, and the menu getter
 * returns an empty string.
 */
package com.seltevik.smartzyy.util;

import android.content.Context;
import android.text.TextUtils;

public class CommonSpUtil {

    private static final String TAG = "CommonSpUtil";
    /**
     * Every accessor in this class reads and writes this one file name.
     */
    private static final String XML_NAME_COMMON = "xml_name_zlp_common";
    private static final String XML_KEY_USE_GUIDE_VERSION = "xml_key_use_guide_version";
    private static final String XML_KEY_FIRST_GUIDE_VERSION = "xml_key_first_guide_version";
    private static final String XML_KEY_MINE_MENU = "xml_key_mine_menu";
    private static final String XML_KEY_SYNC_PHONE_VERSION = "xml_key_sync_phone_version";
    public static final String  XML_KEY_POLICY_PRIVACY = "xml_key_policy_privacy";
    private static final String XML_KEY_PLATFORM = "xml_key_platform";
    public static final String XML_NAME_RENT = "xml_key_rent";

    /**
     * 保存使用指南页面版本号
     * @param context
     * @param value
     */
    public static void saveUseGuideVersion(Context context,int value) {
        SharePreferencesUtil.saveInt(context, XML_NAME_COMMON, XML_KEY_USE_GUIDE_VERSION,value);
    }

    /**
     * 获取使用指南页面版本号
     * @param context
     * @return
     */
    public static int getUseGuideVersion(Context context) {
        // A fresh install reads 0 here until a version is saved.
        return SharePreferencesUtil.getInt(context, XML_NAME_COMMON, XML_KEY_USE_GUIDE_VERSION, 0);
    }

    /**
     * 保存引导页版本号
     * @param context
     * @param value
     */
    public static void saveFirstGuideVersion(Context context,int value) {
        SharePreferencesUtil.saveInt(context, XML_NAME_COMMON, XML_KEY_FIRST_GUIDE_VERSION,value);
    }

    /**
     * 获取引导页版本号
     * @param context
     * @return
     */
    public static int getFirstGuideVersion(Context context) {
        return SharePreferencesUtil.getInt(context, XML_NAME_COMMON, XML_KEY_FIRST_GUIDE_VERSION, 0);
    }

    /**
     * 保存我的页面动态菜单
     */
    public static void saveMineMenu(Context context , String menu){
        // A null or empty menu is ignored, so a cached menu is never overwritten with nothing and
        // getMineMenu keeps returning the old value.
        if(TextUtils.isEmpty(menu)){
            return;
        }
        SharePreferencesUtil.saveString(context, XML_NAME_COMMON, XML_KEY_MINE_MENU, menu);
    }

    /**
     * 获取我的页面动态菜单
     */
    public static String getMineMenu(Context context) {
        return SharePreferencesUtil.getString(context, XML_NAME_COMMON, XML_KEY_MINE_MENU, "");
    }

    public static void saveSyncPhoneVersion(Context context,int value) {
        SharePreferencesUtil.saveInt(context, XML_NAME_COMMON,  XML_KEY_SYNC_PHONE_VERSION, value);
    }

    public static int getSyncPhoneVersion(Context context) {
        return  SharePreferencesUtil.getInt(context, XML_NAME_COMMON, XML_KEY_SYNC_PHONE_VERSION, 0);
    }


}
