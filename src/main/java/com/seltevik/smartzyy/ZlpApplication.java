/*
 * Application subclass that installs multidex, keeps itself as a static instance and, in onCreate,
 * starts the app's SDKs in a fixed order: ads, shared preferences, Fresco, the HTTP engine, NIM
 * with its incoming-call observer, Weex, the WeChat API, the gallery and JPush with its
 * notification channel. Besides the SDK setup it holds in-memory WeChat login state (bind type,
 * user info, openid, res_type) through plain getters and setters. Its login checks read the stored
 * user from LoginSpUtil and, when none is stored, open LoginActivity. mInstance is assigned only
 * in onCreate, so getInstance returns null before that runs.
 */
package com.seltevik.smartzyy;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.seltevik.baselibrary.http.HttpUtils;
import com.seltevik.framelibrary.http.OkhttpEngine;
import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.common.web.weex.AppInterface;
import com.seltevik.smartzyy.common.web.weex.ImageAdapter;
import com.seltevik.smartzyy.ui.call.NimCallActivity;
import com.seltevik.smartzyy.ui.call.NimCallHelper;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.util.galleryfinal.GalleryFinalUtil;

import java.util.List;

public class ZlpApplication extends Application {
    private static final String TAG = "ZlpApplication";
    /**
     * 静态唯一实例
     */
    private static ZlpApplication mInstance;
    /**
     * 微信登陆绑定类型
     */
    private int wx_bind_type = 1;
    /**
     * 保存的微信用户信息
     */
    private String user_info = "";
    /**
     * openid
     */
    private String openid = "";
    /**
     * H5或者weex判断标识
     */
    private String res_type = "";
    /**
     * WeChat API handle, created by initWeiXinLogin during onCreate and null until then; setApi
     * can replace it afterwards.
     */
    private IWXAPI api = null;
    /**
     * Handler() binds to the Looper of the constructing thread, the main thread for an
     * Application, so the delayed JPush task below runs on the main thread.
     */
    Handler myHandler = new Handler();

    public int getWx_bind_type() {
        return wx_bind_type;
    }

    public void setWx_bind_type(int wx_bind_type) {
        this.wx_bind_type = wx_bind_type;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRes_type() {
        return res_type;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    /**
     * Returns null if called before onCreate has reached the assignment of mInstance.
     */
    public static ZlpApplication getInstance() {
        return mInstance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 初始化分包, before any class of a secondary dex is needed
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs once in each process the app starts, so the logged process
        // name shows which process is running the initialization below.
        Log.d(TAG, "onCreate processName=" + SystemUtil.getProcessName(this, android.os.Process.myPid()));
        // Set before initData so any code reaching getInstance during the SDK setup below gets
        // this object rather than null.
        mInstance = ZlpApplication.this;

        // 初始化上下文
        KTP2pEngine.initContext(this);

        initData();
    }


    /**
     * Runs synchronously on the main thread; only initWeex and initChannel catch exceptions, so a
     * failure in any other step propagates out of onCreate and stops the steps after it.
     */
    private void initData() {
        Log.d(TAG, "initData");
        //广点通初始化
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
        // 上传渠道号
        GlobalSetting.setChannel(9);
        //初始化sharepreferrence
        ZlpSpUtil.init(this);
        //初始化fresco
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());
        //初始化网络引擎
        HttpUtils.init(new OkhttpEngine());
        //注册Nim辅助函数
        initNim();
        //初始化weex
        initWeex();
        //初始化微信登陆
        initWeiXinLogin();
        //初始化相机框架
        GalleryFinalUtil.getInstance().init(this);
        //初始化极光推送
        initJpush();
    }

    private void initWeiXinLogin() {
        // The same app id goes to createWXAPI and registerApp; the third argument asks the SDK to
        // check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }


    /**
     * 注册Weex图片加载适配器和封装模块
     */
    private void initWeex() {
        try {
            // The image adapter must be in the config before initialize, so Weex image components
            // load through ImageAdapter; "appInterface" is the module name Weex scripts use to
            // reach AppInterface, and any exception is printed and swallowed so startup continues
            // without Weex.
            InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
            WXSDKEngine.initialize(this, config);
            WXSDKEngine.registerModule("appInterface", AppInterface.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Nim
     */
    private void initNim() {
        // NIM must be initialized before the AVChat observer below is registered; login info and
        // options come from NimCallHelper, and the trailing true registers the observer rather
        // than removing it.
        NIMClient.init(this, NimCallHelper.getInstance().loginInfo(), NimCallHelper.getInstance().options());
        // A door station calling the user's account opens the call screen to answer it.
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                // Starting an activity from an Application context requires
                // FLAG_ACTIVITY_NEW_TASK, because there is no calling activity task to join.
                startActivity(NimCallActivity.buildAnswerIntent(ZlpApplication.this, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, true);
    }

    /**
     * 初始化极光推送
     */
    public void initJpush() {
        Log.d(TAG, "initJpush");
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化极光推送
        JPushInterface.init(this);

        // 设置Notification Channel
        JPushInterface.setChannel(this, "developer-default");

        // 延迟获取JPush RegistrationId
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after init on the main thread, giving JPush time to obtain a
                // registration id; the MiPush id is only logged.
                String registrationId = JPushInterface.getRegistrationID(ZlpApplication.this);
                Log.d(TAG, "jpush registrationId : " + registrationId);
                String mi_registerId = MiPushClient.getRegId(getApplicationContext());
                Log.d(TAG, "mi_registerId = " + mi_registerId);
                // The registration id is saved whatever value it has, with no check for empty.
                ConfigUtil.saveJpushRegistrationId(registrationId);

                // 当极光推送SDK被设置为停止服务时，通过调用下面的恢复方法，可以恢复极光推送服务。
                if (JPushInterface.isPushStopped(ZlpApplication.this)) {
                    JPushInterface.resumePush(ZlpApplication.this);
                }
            }
        }, 500);

        // Creates the "developer-default" channel that JPush was told to use in setChannel above;
        // it runs synchronously, well before the 500 ms task fires.
        initChannel();
    }

    /**
     * 新建Channel
     */
    private void initChannel() {
        try {
            // 8.0及以上创建通道才有用
            if (Build.VERSION.SDK_INT >= 26) {
                Log.d(TAG, "initChannel");
                //创建通知管理器
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The group is registered before the channel that names it; once a channel with
                // this id exists, recreating it does not change its sound, importance, lights or
                // vibration, so such edits only reach fresh installs or a new channel id.
                if (notificationManager != null) {
                    //创建通知组
                    NotificationChannelGroup channelGroup = new NotificationChannelGroup("70c295e01e", "自定义通知组");
                    //注册通知组
                    notificationManager.createNotificationChannelGroup(channelGroup);
                    //创建通知通道
                    NotificationChannel channel = new NotificationChannel(
                            "developer-default", "自定义通知", NotificationManager.IMPORTANCE_HIGH);
                    //设置通知通道组
                    channel.setGroup("70c295e01e");
                    //配置通知铃声
                    channel.setSound(Uri.parse("android.resource://com.seltevik.smartzyy/raw/avchat_peer_busy"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    //是否开启指示灯
                    channel.enableLights(true);
                    //是否开启震动
                    channel.enableVibration(true);

                    //注册通知通道
                    notificationManager.createNotificationChannel(channel);
                    Log.d(TAG, "initChannel");
                }
            }
        } catch (Exception e) {
            // A failure here is only printed, leaving JPush to post on a channel that may not
            // exist.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否登录过
     *
     * @return true 已登录 false 未登录
     */
    public boolean isLogin() {
        // Logged in means LoginSpUtil returned a non-null user; no server check is made.
        return getLoginInfo() != null;
    }

    /**
     * 判断是否登录过，若未登录过，到登录页
     *
     * @param context   上下文
     * @param loginSign 传给登录页的标识
     * @return true 未登陆且跳转登录 false 已登录
     */
    public boolean isNeedLogin(Context context, int loginSign) {
        // 未登录，去登录
        if (!isLogin()) {
            // Returning true tells the caller the login page was opened, so it should stop the
            // action it was about to take.
            context.startActivity(LoginActivity.buildIntent(context, loginSign));
            return true;
        }
        return false;
    }

    /**
     * 取出登录信息
     *
     * @return UserInfo
     */
    public UserInfoResult.UserInfo getLoginInfo() {
        // Reads the stored user on every call; nothing is cached here.
        return LoginSpUtil.getUserInfo();
    }

    /**
     * True only when the running-process list holds an entry with this pid whose name equals the
     * package name, the default name of the app's main process.
     */
    private boolean shouldInit() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        Log.i("shouldInit", "my.pid -> " + myPid + ",mainProcessName -> " + mainProcessName);
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            Log.i("ProcessInfo", "my.pid -> " + myPid + ",mainProcessName -> " + mainProcessName);
            Log.i("ProcessInfo", "info.pid -> " + info.pid + ",info.processName -> " + info.processName);
            // A process declared with its own android:process name fails this test, so the method
            // returns false there.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
