/*
 * Keeps server-supplied configuration in ZlpSpUtil storage under fixed keys: links, a service
 * hotline, a push registration id and three pairs of ad settings. It also reads the app version
 * from the package manager. Most savers write straight through, but the push id and ad savers drop
 * empty input, so an earlier value survives. Getters supply a default when a key is absent: an
 * empty string for links and "0" for ad settings. The whole ConfigInfo object is stored and read
 * back under its class simple name.
 */
package com.seltevik.smartzyy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.finalteam.toolsfinal.StringUtils;
import cn.jpush.android.api.JPushInterface;

import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.common.ConfigInfoResult;

public class ConfigUtil {

    private static final String TAG = "ConfigUtil";

    /**
     * These are the ZlpSpUtil keys, and some contain spaces. Changing any key's text orphans
     * values already stored under the old text.
     */
    private static final String SERVICE_HOTLINE = "service hotline";
    private static final String DISCOVER_URL = "discover url";
    private static final String NOTICE_URL = "notice url";
    private static final String APPLY_KEY_URL = "apply key url";
    private static final String ID_CERTIFICATION_URL = "id certification url";
    private static final String ID_CERTIFICATION_URLV2 = "id_certification_url_V2";
    private static final String ID_HOLDPIC_URL = "id_holdpic_url_V2";
    private static final String JPUSH_KEY = "jpush";
    private static final String PLATFORM_KEY = "platform";
    private static final String ADNET_KEY = "adnet";

    /**
     * Ad settings come in three pairs (default, banner and tan), each holding a platform and an
     * adnet value; MinePresenter fills them from the ad config response.
     */
    private static final String BANNER_PLATFORM_KEY = "banner_platform";
    private static final String BANNER_ADNET_KEY = "banner_adnet";
    private static final String TAN_PLATFORM_KEY = "tan_platform";
    private static final String TAN_ADNET_KEY = "tan_adnet";

    /**
     * 获取应用版本号
     */
    public static String getAppVersion() {

        // Uses the application instance, so no caller context is needed; returns versionName for
        // this package.
        try {
            Context context = ZlpApplication.getInstance();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException; callers then see "0".
        return "0";
    }

    public static void saveConfigInfo(ConfigInfoResult.ConfigInfo configInfo) {
        // The key is the class simple name, so renaming the class changes the key and an object
        // saved earlier will no longer be found.
        ZlpSpUtil.saveObject(ConfigInfoResult.ConfigInfo.class.getSimpleName(), configInfo);
    }

    public static ConfigInfoResult.ConfigInfo getConfigInfo() {
        return (ConfigInfoResult.ConfigInfo) ZlpSpUtil.readObject(ConfigInfoResult.ConfigInfo.class.getSimpleName());
    }

    public static void saveServiceHotLine(String hotLine) {
        ZlpSpUtil.put(SERVICE_HOTLINE, hotLine);
    }

    public static String getServiceHotLine() {
        // A fixed fallback number is returned until a hotline has been saved.
        return ZlpSpUtil.get(SERVICE_HOTLINE, "4000000000");
    }

    public static String getDiscoverUrl() {
        return ZlpSpUtil.get(DISCOVER_URL, "");
    }

    public static void saveDiscoverUrl(String webUrl) {
        ZlpSpUtil.put(DISCOVER_URL, webUrl);
    }

    public static String getNoticeUrl() {
        return ZlpSpUtil.get(NOTICE_URL, "");
    }

    public static void saveNoticeUrl(String webUrl) {
        ZlpSpUtil.put(NOTICE_URL, webUrl);
    }

    public static String getApplyKeyUrl() {
        return ZlpSpUtil.get(APPLY_KEY_URL, "");
    }

    public static void saveApplyKeyUrl(String webUrl) {
        Log.d(TAG, "saveApplyKeyUrl=" + webUrl);
        ZlpSpUtil.put(APPLY_KEY_URL, webUrl);
    }

    public static String getIdCertificationUrl() {
        return ZlpSpUtil.get(ID_CERTIFICATION_URL, "");
    }

    public static void saveIdCertificationUrl(String webUrl) {
        ZlpSpUtil.put(ID_CERTIFICATION_URL, webUrl);
    }

    /**
     * 保存V2实名认证
     * @param webUrl
     */
    public static void saveIdCertificationUrlV2(String webUrl) {
        Log.d(TAG, "saveIdCertificationUrlV2=" + webUrl);
        ZlpSpUtil.put(ID_CERTIFICATION_URLV2, webUrl);
    }

    public static void saveHoldpicUrl(String holdpicUrl) {
        Log.d(TAG, "saveHoldpicUrl=" + holdpicUrl);
        ZlpSpUtil.put(ID_HOLDPIC_URL, holdpicUrl);
    }

    public static String getHoldpicUrl(){
        return ZlpSpUtil.get(ID_HOLDPIC_URL, "");
    }
    public static String getIdCertificationUrlV2() {
        return ZlpSpUtil.get(ID_CERTIFICATION_URLV2, "");
    }

    /**
     * 保存极光推送ID
     * @param jpushId
     */
    public static void saveJpushRegistrationId(String jpushId){
        Log.d(TAG, "saveJpushRegistrationId=" + jpushId);
        // Empty ids are not stored, so a later empty value cannot erase a known id.
        if(!StringUtils.isEmpty(jpushId)){
            ZlpSpUtil.put(JPUSH_KEY,jpushId);
        }
    }

    public static String getJpushRegistrationId(){
        String jpushId = ZlpSpUtil.get(JPUSH_KEY,"");
        // When nothing is stored, the id is asked from the JPush SDK on each call; that result is
        // returned but not saved here.
        if(StringUtils.isEmpty(jpushId)){
            jpushId = JPushInterface.getRegistrationID(ZlpApplication.getInstance());
        }
        return jpushId;
    }

    /**
     * 保存广告 platform
     * @param flat
     */
    public static void saveAdConfigPlatform(String flat){
        // Empty values are skipped, so the getter keeps returning the last stored value or "0".
        if(!StringUtils.isEmpty(flat)){
            ZlpSpUtil.put(PLATFORM_KEY,flat);
        }
    }

    public static String getAdConfigPlatform(){
        // Returns the string "0" when no platform has been saved; every ad getter below uses the
        // same default.
        return ZlpSpUtil.get(PLATFORM_KEY,"0");
    }

    /**
     * 保存广告 adnet
     * @param adnet
     */
    public static void saveAdConfigAdNet(String adnet){
        if(!StringUtils.isEmpty(adnet)){
            ZlpSpUtil.put(ADNET_KEY,adnet);
        }
    }

    public static String getAdConfigAdNet(){
        return ZlpSpUtil.get(ADNET_KEY,"0");
    }

    /**
     * 保存广告 Banner adnet
     * @param adnet
     */
    public static void saveBannerAdConfigAdNet(String adnet){
        if(!StringUtils.isEmpty(adnet)){
            ZlpSpUtil.put(BANNER_ADNET_KEY,adnet);
        }
    }

    public static String getBannerAdConfigAdNet(){
        return ZlpSpUtil.get(BANNER_ADNET_KEY,"0");
    }

    /**
     * 保存广告 Tan adnet
     * @param adnet
     */
    public static void saveTanAdConfigAdNet(String adnet){
        if(!StringUtils.isEmpty(adnet)){
            ZlpSpUtil.put(TAN_ADNET_KEY,adnet);
        }
    }

    public static String getTanAdConfigAdNet(){
        return ZlpSpUtil.get(TAN_ADNET_KEY,"0");
    }

    /**
     * 保存广告 Banner Platform
     * @param platform
     */
    public static void saveBannerAdConfigPlatform(String platform){
        if(!StringUtils.isEmpty(platform)){
            ZlpSpUtil.put(BANNER_PLATFORM_KEY,platform);
        }
    }

    public static String getBannerAdConfigPlatform(){
        return ZlpSpUtil.get(BANNER_PLATFORM_KEY,"0");
    }

    /**
     * 保存广告 Tan Platform
     * @param platform
     */
    public static void saveTanAdConfigPlatform(String platform){
        if(!StringUtils.isEmpty(platform)){
            ZlpSpUtil.put(TAN_PLATFORM_KEY,platform);
        }
    }

    public static String getTanAdConfigPlatform(){
        return ZlpSpUtil.get(TAN_PLATFORM_KEY,"0");
    }
}
