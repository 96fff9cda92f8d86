/*
 * Runs the home screen of a door-access app. It shows a list of door keys the user taps to open
 * gates, and around that list it shows banner, popup and interstitial ads, update prompts, and
 * shortcuts to web pages, QR scanning, the profile and help. Keys come from KeyOrderManager on
 * each resume and are then replaced by the presenter's list through onKeyRequest. A tap on an
 * online key goes to OpenDoorPresenter; its onOpenSuccess either settles at once or starts a face
 * check that pairs a CountDownTimer with messages from SocketManagerImpl's web socket. The timer,
 * the socket listener and the dialog's close button share the flags is_count, openDoorCallBack and
 * is_open_ok, which decide what the dialog and the tapped key row show. Several door outcomes then
 * call loadAd, which re-derives the ad choices from ConfigUtil; the SDK banner and interstitial
 * both report to this activity and are told apart by show_type.
 */
package com.seltevik.smartzyy.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;
import com.seltevik.baselibrary.dialog.AlertDialog;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.adapter.BannerAdapter;
import com.seltevik.smartzyy.adapter.CommonRecyclerAdapter;
import com.seltevik.smartzyy.adapter.KeyItemAdapter;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.blue.BleClientManager;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.common.banner.BannerView;
import com.seltevik.smartzyy.common.open.OpenContract;
import com.seltevik.smartzyy.common.open.OpenDoorPresenter;
import com.seltevik.smartzyy.common.open.OpenResult;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.socket.SocketManagerImpl;
import com.seltevik.smartzyy.socket.myinterface.SocketCallBackListener;
import com.seltevik.smartzyy.ktyp2p.RtosP2pVideoActivity;
import com.seltevik.smartzyy.ui.call.NimCallActivity;
import com.seltevik.smartzyy.ui.call.model.AppRingOut;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.login.LoginPresenter;
import com.seltevik.smartzyy.ui.mine.MineActivity;
import com.seltevik.smartzyy.ui.mine.MinePresenter;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.FastClickCheckUtil;
import com.seltevik.smartzyy.util.HiddenAnimUtils;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.PermissionUtils;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.util.ZlpLog;
import com.seltevik.smartzyy.util.qrcode.QrcodeScannerActivity;
import com.seltevik.smartzyy.view.ArcView;
import com.seltevik.smartzyy.view.ExpandLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its presenter views, key row taps, dialog buttons and both SDK ad types
 * at once, so callbacks from different sources meet in shared methods such as onClick and the
 * onAD* group.
 */
public class MainActivity extends BaseMvpActivity<MainPresenter>
        implements MainContract.View, OpenContract.View, CommonRecyclerAdapter.OnItemClickListener, View.OnClickListener, UnifiedBannerADListener, UnifiedInterstitialADListener {
    private static final String TAG = "MainActivity";
    @FindById(R.id.key_list_header_av)
    private ArcView mArcView;

    @FindById(R.id.key_list_rv)
    private RecyclerView mKeyListRv;
    /**
     * Backing list that each new KeyItemAdapter wraps. onItemClick reads it by the tapped
     * position, so it is cleared and refilled in place rather than replaced.
     */
    private List<KeyBean> mKeyList = new ArrayList<>();
    @FindById(R.id.mine_iv)
    private ImageView mMineIv;
    @FindById(R.id.custom_service_iv)
    private ImageView mCustomServiceIv;
    @FindById(R.id.custom_service_baojing)
    private TextView custom_service_baojing;
    @FindById(R.id.custom_service_yuyin)
    private TextView custom_service_yuyin;
    @FindById(R.id.ble_btn)
    private ImageView ble_btn;

    @FindById(R.id.discovery_iv)
    private ImageView mDiscoveryIV;
    @FindById(R.id.more_keys_iv)
    private ImageView mMoreKeyIv;

    @FindById(R.id.more_keys_rl)
    private RelativeLayout mMoreKeyRl;

    //广告展示类型:1-banner,2-插屏
    private int show_type = 1;

    /**
     * Created in onCreate, which runs before the first onResume, so updateKeysList can use it
     * without a null check.
     */
    private KeyOrderManager keyOrderManager = null;

    /**
     * Starts false and becomes true only in the OCR token success callback; a failed token request
     * leaves it false.
     */
    private boolean hasGotToken = false;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * One field shared by the update, offline and missing-permission dialogs. The dismiss calls in
     * button handlers act on whichever of these was built last.
     */
    private AlertDialog mAlertDialog;

    /**
     * Kept from onNewVersion so the update button, handled later in onClick, knows which download
     * URL to pass to the presenter.
     */
    private ConfigInfoResult.ConfigInfo.AppPkgBean mAppPkgBean;

    /**
     * The three page URLs are seeded from ConfigUtil in initData and overwritten by onNewConfig,
     * and several click handlers re-read ConfigUtil just before opening them.
     */
    private String mNoticeUrl;
    private String mDiscoveryUrl;
    private String mApplyKeyUrl;

    /**
     * Row view of the most recently tapped key. openDoorOk and openDoorFailed look up its icon and
     * label here to animate the result.
     */
    private View mCurrentKeyView;

    /**
     * Filled by showYouLiangHuiOrMyAd from the last new_ad entry of that type. Until then
     * showMyBannerAd shows nothing.
     */
    private ConfigInfoResult.ConfigInfo.NewAdBean bannerNewAdBean = null;  //type=4为banner
    /**
     * Read by showOpenAd for the popup image, its click and show reports, and its size; while it
     * is null the popup opens without an image.
     */
    private ConfigInfoResult.ConfigInfo.NewAdBean tanNewAdBean = null;  //type=6为弹窗

    private int showad = 1;
    private String platform = "0";
    private String adnet = "0";

    /**
     * Read by showBannerAd: 3 shows the app's own banner image, 2 the SDK banner, and anything
     * else clears both. It keeps its initial 1 until showYouLiangHuiOrMyAd first runs, which
     * happens only from loadAd or onADClosed.
     */
    private int banner_showad = 1;
    private String banner_platform = "0";
    private String banner_adnet = "0";

    /**
     * Read by loadAd right after each recomputation: 3 shows the app's own popup, 2 the SDK
     * interstitial, and 1 shows nothing.
     */
    private int tan_showad = 1; //弹窗显示类型
    private String tan_platform = "0";
    private String tan_adnet = "0";

    /**
     * Any click dismisses mAlertDialog. Only the scan view also opens the QR scanner, and it does
     * so before the dismiss.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.scan_code_open_tv) {
                startActivity(new Intent(MainActivity.this, QrcodeScannerActivity.class));
            }
            mAlertDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the videoOpenDoor subscriber receives
        // events only while this activity exists.
        EventBus.getDefault().register(this);

        ZlpLog.d(TAG, "onCreate");

        keyOrderManager = new KeyOrderManager();

        // Starts the OCR token request at creation. The result arrives later through the listener,
        // not by the time this call returns.
        initAccessTokenWithAkSk();

        // Requests the ad configuration through a fresh MinePresenter instance that is not kept.
        new MinePresenter().getAdCfg();

        // Arms CHECK_RING so the first onResume fetches the config.
        CHECK_RING = true;

        // Only warns with a toast; setup is not stopped when the network is down.
        if (!SystemUtil.isNetworkConnected(ZlpApplication.getInstance())){
            Toast.makeText(ZlpApplication.getInstance(), "请求网络失败,请稍后再试!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the last banner decision and is called from onResume and onADClosed. The try block
     * keeps a failing view or SDK call from escaping into a lifecycle callback.
     */
    private void showBannerAd(){
        Log.d(TAG,"showBannerAd= "+banner_showad);
        try{
            if (banner_showad == 3) {
                showMyBannerAd();
            } else if (banner_showad == 2) {
                banner_ad_relative.setVisibility(View.GONE);
                // initYouLiangHuiBanner replaces any earlier SDK banner, so this path builds a new
                // banner on every resume while the decision stays 2.
                initYouLiangHuiBanner();
            }else{
                // Value 1, or any value not handled above, removes the SDK banner views and hides
                // the own-ad area.
                bannerContainer.removeAllViews();
                banner_ad_relative.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

//    百度OCR - 相关
    private void initAccessTokenWithAkSk() {
        // Runs asynchronously: onResult or onError is called later, so hasGotToken is still false
        // right after this call returns.
        OCR.getInstance(ZlpApplication.getInstance()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
                ZlpLog.d(TAG, "initAccessTokenWithAkSk onResult");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ZlpLog.d(TAG, "initAccessTokenWithAkSk onError ="+error.getMessage());
            }
        }, ZlpApplication.getInstance(),  "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY"
                );
    }

    //ad_banner
    @FindById(R.id.bannerContainer)
    private FrameLayout bannerContainer;

    @FindById(R.id.banner_ad_relative)
    private RelativeLayout banner_ad_relative;

    @FindById(R.id.banner_ad_container)
    private ImageView banner_ad_container;

    @FindById(R.id.banner_ad_close)
    private ImageView banner_ad_close;

    private void showMyBannerAd(){
        ZlpLog.e(TAG, "showMyBannerAd bannerContainer ="+bannerNewAdBean);
        //如果为自家广告则先移除有量慧TangRAM广告,再添加

        if (bannerContainer != null){
            // SDK banner views are dropped before the own image is shown, so the two never sit in
            // the banner area together.
            bannerContainer.removeAllViews();
        }
        // Hidden first so the area stays hidden when the bean or the image view is missing; it is
        // shown again below only when both exist.
        banner_ad_relative.setVisibility(View.GONE);

        if (banner_ad_container != null && bannerNewAdBean != null){
            banner_ad_relative.setVisibility(View.VISIBLE);

            // Picasso shows the bundled banner drawable while loading and on failure. Only a
            // successful load is reported.
            Picasso.with(this).load(Uri.parse(bannerNewAdBean.getImage())).placeholder(R.drawable.banner).error(R.drawable.banner)
                    .fit().into(banner_ad_container, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // In this file the first reportAd argument is 3 on load, 2 on show and 1 on
                    // click. The second is 1 for the app's own ads and 2 for SDK ads, and the last
                    // is 4 for banners and 6 for popups.
                    new MinePresenter().reportAd("3","1","2","4");
                    ZlpLog.e(TAG, "showMyBannerAd load onSuccess");
                }
                @Override
                public void onError() {
                    ZlpLog.e(TAG, "showMyBannerAd load onError");
                }
            });

            // Reported as shown as soon as the load starts, before Picasso's callback fires.
            new MinePresenter().reportAd("2","1","2","4");
            banner_ad_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast repeat tap is dropped so one click is not reported twice. The click
                    // only sends the report and opens nothing.
                    if (FastClickCheckUtil.isFastClick02()){
                        return;
                    }

                    new MinePresenter().reportAd("1","1","2","4");
                    ZlpLog.e(TAG, "showMyBannerAd onclick");
                }
            });
        }
    }

    /**
     * Ignores a null bean. Otherwise it builds the dialog inside runOnUiThread, so this callback
     * may arrive on any thread.
     */
    @Override
    public void onNewVersion(final ConfigInfoResult.ConfigInfo.AppPkgBean appPkgBean) {
        if (appPkgBean == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses whatever dialog mAlertDialog currently holds before the field is
                // replaced, so an older dialog is not left on screen without a reference.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                mAppPkgBean = appPkgBean;

                // A force value of exactly "Y" gives a dialog that cannot be cancelled and has
                // only the update button. Any other value, including null, adds a cancel button;
                // both buttons are handled in onClick.
                if ("Y".equals(appPkgBean.getForce())) {
                    mAlertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setContentView(R.layout.dialog_alert)
                            .setDefaultAnimation()
                            .setText(R.id.alert_message_tv, appPkgBean.getContent())
                            .setText(R.id.right_btn_tv, "更新")
                            .setCancelable(false)
                            .setViewVisibility(R.id.left_btn_tv, View.GONE)
                            .setOnClickListener(R.id.right_btn_tv,MainActivity.this)
                            .create();
                } else {
                    mAlertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setContentView(R.layout.dialog_alert)
                            .setDefaultAnimation()
                            .setText(R.id.alert_message_tv, appPkgBean.getContent())
                            .setText(R.id.right_btn_tv, "更新")
                            .setOnClickListener(R.id.right_btn_tv,MainActivity.this)
                            .setText(R.id.left_btn_tv, "取消")
                            .setOnClickListener(R.id.left_btn_tv,MainActivity.this)
                            .create();
                }
                // Shown in both branches; from here on onClick's left and right cases act on this
                // dialog.
                mAlertDialog.show();
            }
        });
    }

    @Override
    protected void initTitle() {}

    /**
     * Loads the page URLs from the cached config. The banner is built here only if a config is
     * already cached; otherwise it waits for onNewAds.
     */
    @Override
    protected void initData() {

        mNoticeUrl = ConfigUtil.getNoticeUrl();

        mDiscoveryUrl = ConfigUtil.getDiscoverUrl();

        mApplyKeyUrl = ConfigUtil.getApplyKeyUrl();

        ZlpLog.d(TAG, "mApplyKeyUrl="+mApplyKeyUrl);

        if (ConfigUtil.getConfigInfo() != null) {
            // Posting to the banner view defers initBanner until after the current setup pass. The
            // config is checked again inside because it can change in the meantime.
            mBannerView.post(new Runnable() {
                @Override
                public void run() {
                    if (ConfigUtil.getConfigInfo() != null){
                        if (ConfigUtil.getConfigInfo() != null) {
                            initBanner(ConfigUtil.getConfigInfo().getAd());
                        }
                    }
                }
            });
        }
    }

    //有量慧
    private void showYouLiangHuiOrMyAd(){
        // Recomputes all three ad decisions from ConfigUtil each time it is called, then scans
        // new_ad for the own banner and popup beans. A non-numeric adnet value makes parseInt
        // throw; the catch then skips the remaining decisions and the scan, leaving their earlier
        // values in place.
        try{
            //定义广告显示方式,showad=1不显示,showad=2有量慧广告,showad=3自己的广告
            platform = ConfigUtil.getAdConfigPlatform();
            adnet = ConfigUtil.getAdConfigAdNet();
            ZlpLog.d(TAG, "initData platform="+platform);
            ZlpLog.d(TAG, "initData adnet="+adnet);

            //PLATFORM为0,ADNET为0则不展示广告
            if ("0".equals(platform) && "0".equals(adnet)){
                showad = 1;
            }else if ("0".equals(platform)){
                // For example, platform "0" with adnet "3" gives 2 here without any random draw.
                showad = 2;
            }else if ("0".equals(adnet)){
                showad = 3;
            }else{
                // Both values are non-zero, so the result of StringUtil.getAdRandom decides,
                // called with adnet times ten. For adnet "5" that is 50; true picks the SDK ad (2)
                // and false the own ad (3).
                if (StringUtil.getAdRandom(Integer.parseInt(adnet)*10)){
                    showad = 2;
                }else{
                    showad = 3;
                }
            }

            //banner广告,type=4
            banner_platform = ConfigUtil.getBannerAdConfigPlatform();
            // The banner and popup decisions below repeat the same four-way rule with their own
            // platform and adnet values.
            banner_adnet = ConfigUtil.getBannerAdConfigAdNet();
            ZlpLog.d(TAG, "initData banner_platform="+banner_platform);
            ZlpLog.d(TAG, "initData banner_adnet="+banner_adnet);
            if ("0".equals(banner_platform) && "0".equals(banner_adnet)){
                banner_showad = 1;
            }else if ("0".equals(banner_platform)){
                banner_showad = 2;
            }else if ("0".equals(banner_adnet)){
                banner_showad = 3;
            }else{
                if (StringUtil.getAdRandom(Integer.parseInt(banner_adnet)*10)){
                    banner_showad = 2;
                }else{
                    banner_showad = 3;
                }
            }
            Log.d(TAG,"banner_showad= "+banner_showad);

            //弹窗type=6
            tan_platform = ConfigUtil.getTanAdConfigPlatform();
            tan_adnet = ConfigUtil.getTanAdConfigAdNet();
            ZlpLog.d(TAG, "initData tan_platform="+tan_platform);
            ZlpLog.d(TAG, "initData tan_adnet="+tan_adnet);
            if ("0".equals(tan_platform) && "0".equals(tan_adnet)){
                tan_showad = 1;
            }else if ("0".equals(tan_platform)){
                tan_showad = 2;
            }else if ("0".equals(tan_adnet)){
                tan_showad = 3;
            }else{
                if (StringUtil.getAdRandom(Integer.parseInt(tan_adnet)*10)){
                    tan_showad = 2;
                }else{
                    tan_showad = 3;
                }
            }

            //遍历NewAd广告设置
            ConfigInfoResult.ConfigInfo configInfo = ConfigUtil.getConfigInfo();
            // With no cached config the decisions above still stand, but the ad beans keep their
            // previous values.
            if (configInfo == null){
                return;
            }
            //遍历获取新广告类
            List<ConfigInfoResult.ConfigInfo.NewAdBean> newAdBeanList = configInfo.getNew_ad();
            if (newAdBeanList == null){
                return;
            }
            // Each matching entry overwrites the previous one, so the last banner and the last
            // popup entry in the list win. Null entries are skipped.
            for (int i = 0;i<newAdBeanList.size();i++){
                ConfigInfoResult.ConfigInfo.NewAdBean newAdBean = newAdBeanList.get(i);
                if (newAdBean == null){
                    continue;
                }

                //type=4为banner
                if ("4".equals(newAdBean.getRes_type())){
                    bannerNewAdBean = newAdBean;
                }
                //type=6为弹窗
                if ("6".equals(newAdBean.getRes_type())){
                    tanNewAdBean = newAdBean;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every pause re-arms CHECK_RING, so the next onResume fetches the config again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ZlpLog.d(TAG, "onPause");

        CHECK_RING = true;
    }

    /**
     * 过滤钥匙
     * 相同gate_id的钥匙只保留第一个
     * @param list
     * @return
     */
    private List<KeyBean> removeDuplicateGates(List<KeyBean> list){
        // Keeps the first key of each gate_id and removes later ones in place, returning the same
        // list. After a removal j steps back, so the element that slid into slot j is checked too.
        // Example: for gates A,B,A,A, i=0 removes index 2, rechecks index 2 (the last A) and
        // removes it, leaving A,B.
        if (list != null){
            for (int i=0;i<list.size()-1;i++){
                for(int j=i+1;j<list.size();j++){
                    if (list.get(i).getGate_id() == list.get(j).getGate_id()){
                        list.remove(j);
                        j--;
                    }
                }
            }
            ZlpLog.d(TAG, "removeDuplicateGates shj list end ="+list.size());
            return list;
        }else {
            return list;
        }
    }

    /**
     * Arriving through a new intent also re-arms CHECK_RING for the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHECK_RING = true;

        ZlpLog.d(TAG, "onNewIntent");
    }

    /**
     * Public and static, so every instance shares it and other classes can see it. Inside this
     * class every assignment sets it to true, and only onResume reads it.
     */
    public static boolean CHECK_RING = true;
    /**
     * Shows the locally ordered keys at once, then asks the presenter for the key list, whose
     * answer replaces them through onKeyRequest. It also fetches user info when none is stored,
     * fetches config while CHECK_RING is set, binds the device after one second and reapplies the
     * banner decision.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ZlpLog.d(TAG, "onResume CHECK_RING="+CHECK_RING);

        updateKeysList();

        if (LoginSpUtil.getUserInfo() == null) {
            UserInfoPresenter presenter = new UserInfoPresenter();
            presenter.getUserInfo();
        }

        if (CHECK_RING) {
            getPresenter().getConfigInfo(this);
        }
        getPresenter().requestKeys();

        // The device bind runs one second later on myHandler; onDestroy drops it if the screen
        // closes first.
        if (myHandler != null){
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    LoginPresenter loginPresenter = new LoginPresenter();
                    loginPresenter.bindDevice();
                }
            }, 1000);
        }

        showBannerAd();
    }

    /**
     * 更新钥匙列表
     */
    private void updateKeysList() {
        List<KeyBean> list = new ArrayList<>();
        list.clear();

        // Without a valid token no stored keys are read, so a logged-out user sees only the
        // placeholder below.
        if (StringUtil.isStringValid(LoginSpUtil.getToken())){
            list = keyOrderManager.getOrderedKeys();
        }

        // A placeholder KeyBean built from two empty strings keeps the list non-empty. With one
        // row, updateKeyList hides the more-keys control, and onItemClick treats an empty
        // gate_online as the no-key case.
        if (list == null || list.size() == 0) {
            list.add(new KeyBean("", ""));
        }

        // Duplicates are removed before display, so each gate appears once in the local list.
        updateKeyList(removeDuplicateGates(list));
    }

    private TextView apply_key;
    private TextView permission_cancle;

    /**
     * Handles the update dialog buttons, the notice bar and the banner close icon. Each is
     * registered with this activity as listener elsewhere in the file.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left_btn_tv:
                mAlertDialog.dismiss();
                break;
            case R.id.right_btn_tv:
                // The download needs storage access, so updateApp runs only after PermissionUtils
                // reports success. A refusal shows a toast and leaves the dialog up.
                PermissionUtils permissionUtils = new PermissionUtils();
                permissionUtils.checkStorage(this,new PermissionUtils.PermissionListener(){
                    @Override
                    public void onPermissionResult(boolean isPermissionOk) {
                        if (isPermissionOk){
                            if (mAppPkgBean != null){
                                // A missing mAppPkgBean skips the update silently even when
                                // permission was granted.
                                getPresenter().updateApp(mAppPkgBean.getUrl());
                            }
                        }else{
                            toast("请允许授权，以便您能正常更新", true);
                        }
                    }
                });
                break;
            case R.id.notice_rl:
                // Re-read from ConfigUtil just before use; an empty URL makes the tap do nothing.
                mNoticeUrl = ConfigUtil.getNoticeUrl();

                if(!TextUtils.isEmpty(mNoticeUrl)){
                    toWebPage(mNoticeUrl);
                }
                break;
            // Only hides the own-banner area. showMyBannerAd shows it again on a later resume if
            // the banner decision is still 3.
            case R.id.banner_ad_close:
                if (banner_ad_relative != null){
                    banner_ad_relative.setVisibility(View.GONE);
                }
                break;
        }
    }

    @OnClick({R.id.more_keys_rl,R.id.mine_iv,R.id.go_scan,R.id.ble_btn,R.id.discovery_iv,
            R.id.custom_service_iv,R.id.custom_service_yuyin,R.id.custom_service_baojing})
    public void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.more_keys_rl:
                showOrHideKeys();
                break;
            case R.id.mine_iv:
                // Without a valid token the profile icon opens the login screen instead, and
                // toLoginPage also finishes this activity.
                if (!StringUtil.isStringValid(LoginSpUtil.getToken())) {
                    toLoginPage();
                } else {
                    Intent intent = new Intent(MainActivity.this, MineActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.go_scan:
                goScan();
                break;
            case R.id.discovery_iv:
                mDiscoveryUrl = ConfigUtil.getDiscoverUrl();
                if(!TextUtils.isEmpty(mDiscoveryUrl)){
                    toWebPage(mDiscoveryUrl);
                }
                break;
            case R.id.ble_btn:
                BleClientManager.getInstance(this).reScan();
                break;
            case R.id.custom_service_iv:
                makeCall();
                break;
            case R.id.custom_service_yuyin:
                startActivity(new Intent(MainActivity.this, RtosP2pVideoActivity.class));
                break;
            case R.id.custom_service_baojing:
                // The menu list is rebuilt from the cached config on every tap, so a changed
                // config takes effect without a restart.
                if (mMyMenuBeans != null){
                    mMyMenuBeans.clear();
                }
                mMyMenuBeans = new ArrayList<>();

                ConfigInfoResult.ConfigInfo config = ConfigUtil.getConfigInfo();
                if(null != config){
                    List<ConfigInfoResult.ConfigInfo.MyMenuBean> my_menu = config.getMy_menu();
                    ZlpLog.d(TAG, "config = "+my_menu);
                    if(null != my_menu){
                        mMyMenuBeans.addAll(my_menu);
                    }
                }

                //查找紧急求助菜单并跳转WEB
                ConfigInfoResult.ConfigInfo.MyMenuBean myMenuBean = null;
                // Only the first menu item whose title is exactly 紧急求助 is opened. With no match
                // the tap does nothing.
                for (int i = 0;i<mMyMenuBeans.size();i++){
                    if ("紧急求助".equals(mMyMenuBeans.get(i).getTitle())){
                        myMenuBean = mMyMenuBeans.get(i);
                        break;
                    }
                }
                if (myMenuBean != null){
                    toWebPage(myMenuBean.getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filled only by the custom_service_baojing handler in onMyClick.
     */
    private List<ConfigInfoResult.ConfigInfo.MyMenuBean> mMyMenuBeans;
    /**
     * ExpandLayout's own state decides the direction, so repeated taps alternate between expand
     * and collapse.
     */
    private void showOrHideKeys() {
        if (mExpandLayout.isExpand()) {
            collapse();
        } else {
            expand();
        }
    }

    private void goScan(){
        Intent intent = new Intent(this, QrcodeScannerActivity.class);
        startActivity(intent);
    }

    @FindById(R.id.expandLayout)
    private ExpandLayout mExpandLayout;

    /**
     * Opens the key list. The touch listener returns false so the RecyclerView handles scrolling
     * again, and 200 to 300 ms later the header icons hide in staggered steps while the arrow
     * switches to down.
     */
    private void expand() {
        mExpandLayout.toggleExpand();
        mKeyListRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        postDelay(mDiscoveryIV, "setVisibility", 200, new Class[]{int.class}, View.INVISIBLE);
        postDelay(mArcView, "setVisibility",200,new Class[]{int.class},View.GONE);
        postDelay(mMineIv, "setVisibility", 200, new Class[]{int.class}, View.INVISIBLE);
        postDelay(custom_service_baojing, "setVisibility", 300, new Class[]{int.class}, View.INVISIBLE);
        postDelay(custom_service_yuyin, "setVisibility", 300, new Class[]{int.class}, View.INVISIBLE);
        postDelay(mMoreKeyIv, "setImageResource",200,new Class[]{int.class},R.mipmap.down);
    }

    /**
     * Reverses expand. The discovery icon comes back only when a discovery URL exists.
     */
    private void collapse() {
        mDiscoveryUrl = ConfigUtil.getDiscoverUrl();
        if(!TextUtils.isEmpty(mDiscoveryUrl)){
            postDelay(mDiscoveryIV, "setVisibility", 200, new Class[]{int.class}, View.VISIBLE);
        }
        mExpandLayout.collapse();
        // Returning true consumes every touch on the list, so the collapsed list cannot be
        // scrolled by hand.
        mKeyListRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        postDelay(mArcView, "setVisibility",200,new Class[]{int.class},View.VISIBLE);
        postDelay(mMineIv, "setVisibility", 250, new Class[]{int.class}, View.VISIBLE);
        postDelay(custom_service_baojing, "setVisibility", 300, new Class[]{int.class}, View.GONE);
        postDelay(custom_service_yuyin, "setVisibility", 300, new Class[]{int.class}, View.GONE);
        postDelay(mMoreKeyIv, "setImageResource",200,new Class[]{int.class},R.mipmap.up);
        // Scrolling to position 0 after the 250 ms collapse animation leaves the first key on
        // show.
        postDelay(mKeyListRv, "scrollToPosition",300,new Class[]{int.class},0);
    }

    /**
     * finish closes this screen once the login screen has been started.
     */
    private void toLoginPage() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Every startActivity call from this activity, including those from dialogs and toLoginPage,
     * gets the slide-in-from-bottom transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_still);
    }

    /**
     * ExpandLayout starts collapsed with a 250 ms animation, close to the 200 to 300 ms delays
     * expand and collapse use for the icons.
     */
    @Override
    protected void initView() {

        mExpandLayout.initExpand(false);
        mExpandLayout.setAnimationDuration(250);
        mKeyListRv.setLayoutManager(new LinearLayoutManager(this));

        if (!TextUtils.isEmpty(mDiscoveryUrl)) {
            mDiscoveryIV.setVisibility(View.VISIBLE);
        }

        // The close icon is wired once here, since the banner area is only shown and hidden, never
        // rebuilt.
        banner_ad_close.setOnClickListener(this);
    }

    private KeyItemAdapter mKeyItemAdapter = null;
    /**
     * Replaces the contents of mKeyList and builds a new adapter each time, so a list from either
     * updateKeysList or onKeyRequest is shown from scratch.
     */
    private void updateKeyList(List<KeyBean> list) {
        mKeyList.clear();
        mKeyList.addAll(list);
        // A single entry, real or placeholder, leaves nothing to expand, so the more-keys control
        // is hidden while keeping its space.
        if (list.size() == 1) {
            mMoreKeyRl.setVisibility(View.INVISIBLE);
        } else {
            mMoreKeyRl.setVisibility(View.VISIBLE);
        }

        mKeyItemAdapter = new KeyItemAdapter(this, mKeyList, R.layout.item_key_status);
        mKeyItemAdapter.setOnItemClickListener(this);
        mKeyListRv.setAdapter(mKeyItemAdapter);
        mKeyItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    /**
     * Shows the offline dialog; onItemClick also calls it directly for keys marked offline. The
     * 101 call matches the one each result path makes after the 102 call that onItemClick issues
     * before a request.
     */
    @Override
    public void onOpenFailed(KeyBean keyBean) {
        showOfflineDialog();

        showOrHideLoadingDlg(MainActivity.this, "", 101);
    }

    /**
     * Built on the UI thread, with its views looked up after show. The apply button sends a
     * logged-in user to the apply-key page and others to login, and both buttons dismiss the
     * dialog.
     */
    private void showNotPermissionDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setContentView(R.layout.dialog_not_permission)
                        .setDefaultAnimation()
                        .setCancelable(false)
                        .create();

                mAlertDialog.show();

                apply_key = mAlertDialog.findViewById(R.id.apply_key);
                permission_cancle = mAlertDialog.findViewById(R.id.permission_cancle);
                apply_key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请钥匙
                        if (StringUtil.isStringValid(LoginSpUtil.getToken())){
                            mApplyKeyUrl = ConfigUtil.getApplyKeyUrl();
                            toWebPage(mApplyKeyUrl);
                        }else{
                            toLoginPage();
                        }

                        mAlertDialog.dismiss();
                    }
                });
                permission_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }
        });
    }

    private TextView offline_cancle;
    private TextView offline_scan;
    /**
     * Shows a non-cancellable dialog that offers QR scanning. Both buttons dismiss it and make the
     * same 101 loading call.
     */
    private void showOfflineDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setContentView(R.layout.dialog_offline)
                        .setDefaultAnimation()
                        .setCancelable(false)
                        .create();

                mAlertDialog.show();

                offline_cancle = mAlertDialog.findViewById(R.id.offline_cancle);
                offline_scan = mAlertDialog.findViewById(R.id.offline_scan);

                offline_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goScan();
                        mAlertDialog.dismiss();

                        showOrHideLoadingDlg(MainActivity.this, "", 101);
                    }
                });
                offline_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();

                        showOrHideLoadingDlg(MainActivity.this, "", 101);
                    }
                });
            }
        });
    }

    /*
     * wsip: 服务器地址
     * port: 端口
     * user_faceOpen:当天用户成功开启人脸门禁的次数
     * boc_sorce: 等待人脸识别的时间
     * boc_force: Y-强制录入人脸;N-无强制录入
     * boc_timeout: 人脸检测倒计时(秒)
     */
    private String wsip = null;
    private String port = null;
    private int user_faceOpen = 0; //当天成功人脸开门次数

    private int boc_sorce = 0;
    private String boc_force = null;
    private int boc_timeout = 0;

    /**
     * Views of the current face-check dialog. CreateOpenDoorDialog rebinds them each time it
     * builds a new dialog, and the timer and socket callbacks write results into them.
     */
    private TextView open_state_tip = null;
    private TextView door_state = null;
    private ProgressBar door_state_progress = null;
    private ImageView door_state_img = null;
    private ImageView iv_alert_ad_close = null;

    /**
     * Only one timer is tracked; CreateOpenDoorDialog cancels the old one before a new flow
     * starts.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * openDoorCallBack records that a socket message arrived, and is_count that the countdown is
     * still running. onFinish reads the first flag and onTextMessage the second to choose between
     * success and a timed-out result.
     */
    private boolean openDoorCallBack = false;
    private boolean is_count = false;

    /**
     * Main-thread handler for delayed work: the device bind, the 5000 ms socket close and the own
     * popup. onDestroy clears it.
     */
    Handler myHandler = new Handler();

    /**
     * Set true when the face flow reaches an outcome the key row should show as success. It is
     * reset on each online tap and after openDoorOk or openDoorFailed.
     */
    private boolean is_open_ok = false;
    private OpenDoorPresenter openDoorPresenter;

    /**
     * Branches on the server reply. Code 404 shows the missing-permission dialog; 200 with online
     * "Y" starts the face check; 200 with another online value shows the offline dialog; a null
     * reply counts as an opened door. Other codes, or 200 without data, only close the loading
     * state.
     */
    @Override
    public void onOpenSuccess(final OpenResult dataJson) {
        showOrHideLoadingDlg(MainActivity.this, "", 101);

        ZlpLog.d(TAG, "onOpenSuccess");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataJson != null){
                    if (dataJson.getCode() == 404){
                        showNotPermissionDialog();
                    } else if (dataJson.getCode() == 200) {
                        OpenResult.DataBean dataBean = dataJson.getData();
                        if(dataBean != null){
                            if (!"Y".equals(dataBean.getOnline())){
                                showOfflineDialog();
                            }else{
                                // The dialog is built before openface is read, so when openface is
                                // null the dialog stays up without a timer or socket.
                                CreateOpenDoorDialog();

                                OpenResult.OpenFace openFace = dataBean.getOpenface();
                                if (openFace != null){
                                    // wsip becomes host:port; for example, host h and port 8080
                                    // give h:8080, which startWebSocket later receives.
                                    port = openFace.getPort()+"";
                                    wsip = openFace.getWsip()+":"+port;

                                    user_faceOpen = openFace.getUser_faceOpen();

                                    boc_sorce = openFace.getBoc_sorce();
                                    boc_force = openFace.getBoc_force();
                                    boc_timeout = openFace.getBoc_timeout(); //秒

                                    //设置倒计时
                                    if (open_state_tip != null){
                                        open_state_tip.setText(Html.fromHtml("请在<font color='#FF8247'>"+boc_sorce+"秒</font>内在门禁前进行人脸检测"));
                                    }

                                    //表示还需要倒计时进行人脸识别，同时需要完成识别结果后进行下一步
                                    countDownTimer = new CountDownTimer(boc_timeout * 1000, 1000) {

                                        //回调判断方式
                                        //1.如果倒计时结束前没有收到人脸检测结果 - 则判定为失败
                                        //2.倒计时内收到了结果则在onTextMessage里处理结果并显示

                                        //回调：openDoorCallBack;   定时器：is_count
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Integer division turns the remaining milliseconds
                                            // into whole seconds; for example, 7400 ms shows 7.
                                            open_state_tip.setText(Html.fromHtml("请在<font color='#FF8247'>"+millisUntilFinished/1000+"秒</font>内在门禁前进行人脸检测"));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Cleared first so that a message arriving after this
                                            // point is handled as late in onTextMessage.
                                            is_count = false;
                                            // With boc_force "Y", a missed face only asks for a
                                            // retry: is_open_ok is not set and no ad is loaded.
                                            if ("Y".equals(boc_force)){
                                                if (!openDoorCallBack){
                                                    door_state.setText("无法检测到人脸,请重试");
                                                    open_state_tip.setText("请在门禁前进行人脸检测");

                                                    door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                    open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));
                                                    door_state_img.setVisibility(View.VISIBLE);
                                                    door_state_progress.setVisibility(View.GONE);
                                                    door_state_img.setBackgroundResource(R.drawable.tanhao);
                                                }
                                            }else{
                                                // Without forcing, a missed face is recorded as
                                                // abnormal but still sets is_open_ok, so closing the
                                                // dialog later shows the success animation. loadAd
                                                // runs whether or not a message came in.
                                                if (!openDoorCallBack){
                                                    door_state.setText("无法检测到人脸");
                                                    open_state_tip.setText("本次异常行为已记录");

                                                    door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                    open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));

                                                    if (door_state_progress != null){
                                                        door_state_progress.setVisibility(View.GONE);
                                                    }

                                                    if (door_state_img != null){
                                                        door_state_img.setVisibility(View.VISIBLE);
                                                        door_state_img.setBackgroundResource(R.drawable.tanhao);
                                                    }
                                                    is_open_ok = true;
                                                }

                                                loadAd();
                                            }

                                            //socket关闭 - 延迟关闭,防止提前关闭了
                                            myHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // openAlertDialog keeps its last dialog after
                                                    // dismissal, so once any door dialog has been built
                                                    // this check passes and the socket closes five
                                                    // seconds after the countdown ends.
                                                    if (openAlertDialog != null){
                                                        //关闭socket
                                                        SocketManagerImpl.getInstance().closeWebSocket();
                                                    }
                                                }
                                            }, 5000);
                                        }
                                    };

                                    ZlpLog.d(TAG, "countDownTimer = "+countDownTimer);

                                    if (countDownTimer != null){
                                        // The countdown starts before the socket is opened, and
                                        // is_count is raised right after start.
                                        countDownTimer.start();

                                        is_count = true;

                                        ZlpLog.d(TAG, "countDownTimer OK = "+countDownTimer);
                                    }

                                    //打开人脸监控socket
                                    openDoorCallBack = false;

                                    openDoorPresenter = new OpenDoorPresenter(null);

                                    // The listener is attached before startWebSocket, so state
                                    // changes and messages from that start reach it. onDestroy
                                    // detaches it.
                                    SocketManagerImpl.getInstance().attachView(new SocketCallBackListener(){
                                        @Override
                                        public void onSocketState(boolean flag) {
                                            ZlpLog.d(TAG, "onSocketState="+flag);

                                            // A false state turns the dialog into a red error
                                            // prompt. The countdown is not cancelled here and
                                            // still runs to onFinish.
                                            if (!flag){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        open_state_tip.setText("请重试开门或者使用扫码开门");
                                                        door_state.setText("等待信号异常,请重试");

                                                        door_state.setTextColor(Color.parseColor("#FF0000"));
                                                        open_state_tip.setTextColor(Color.parseColor("#777777"));
                                                        door_state_img.setVisibility(View.VISIBLE);
                                                        door_state_progress.setVisibility(View.GONE);
                                                        door_state_img.setBackgroundResource(R.drawable.error_tip);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onTextMessage(final String result) {
                                            ZlpLog.d(TAG, "onTextMessage="+result);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Any text counts as the face result; the message
                                                    // body is only logged.
                                                    openDoorCallBack = true; //标记已收到消息

                                                    ZlpLog.d(TAG, "onTextMessage is_count="+is_count);
                                                    // A message after the countdown ended gets the same
                                                    // recorded-failure view as a non-forced timeout, and
                                                    // also sets is_open_ok and loads an ad.
                                                    if (is_count == false){ //定时器已经结束了则失败，可以重复开门；
                                                        door_state.setText("无法检测到人脸");
                                                        open_state_tip.setText("本次异常行为已记录");

                                                        door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                        open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));
                                                        if (door_state_img != null){
                                                            door_state_img.setVisibility(View.VISIBLE);
                                                        }

                                                        if (door_state_progress != null){
                                                            door_state_progress.setVisibility(View.GONE);
                                                        }

                                                        if (door_state_img != null){
                                                            door_state_img.setBackgroundResource(R.drawable.tanhao);
                                                        }

                                                        is_open_ok = true;
                                                        loadAd();
                                                    }else{ //定时器表示还在倒计时,收到有效值后取消定时器
                                                        // user_faceOpen counts today's earlier successes, so
                                                        // a value of 4 shows a count of 5.
                                                        open_state_tip.setText("已经连续"+(user_faceOpen+1)+"次正常开门,请继续保持哦~");
                                                        door_state.setText("人脸检测成功,门已开");

                                                        door_state.setTextColor(Color.parseColor("#7AB43F"));
                                                        open_state_tip.setTextColor(Color.parseColor("#7AB43F"));

                                                        // Cancelling stops further onTick and onFinish
                                                        // calls, so the timeout branch cannot overwrite the
                                                        // success text.
                                                        countDownTimer.cancel();

                                                        // If the dialog is still up, success is shown in it
                                                        // and an ad follows. If the dialog is gone,
                                                        // openDoorOk animates the key row directly and no ad
                                                        // is loaded.
                                                        if (openAlertDialog != null) {
                                                            if (openAlertDialog.isShowing()) {
                                                                if (door_state_img != null){
                                                                    door_state_img.setVisibility(View.VISIBLE);
                                                                }
                                                                if (door_state_progress != null){
                                                                    door_state_progress.setVisibility(View.GONE);
                                                                }
                                                                if (door_state_img != null){
                                                                    door_state_img.setBackgroundResource(R.drawable.open_ok);
                                                                }

                                                                is_open_ok = true;
                                                                loadAd();

                                                            }else{
                                                                //显示动态图
                                                                openDoorOk();
                                                            }
                                                        } else {
                                                            openDoorOk();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // keyBean is the key tapped in onItemClick; its gate id is
                                    // handed to the socket manager before the socket starts.
                                    if (keyBean != null){
                                        SocketManagerImpl.getInstance().setGate_id(keyBean.getGate_id());
                                    }
                                    //显示socket状态并等待人脸检测
                                    SocketManagerImpl.getInstance().startWebSocket(wsip);
                                }
                            }
                        }
                    }
                }else{
                    // A null reply is treated as immediate success: the key row animates and the
                    // ad flow runs, with no face check.
                    openDoorOk();
                    loadAd();
                }
            }
        });
    }

    //开门成功
    private void openDoorOk(){
        ZlpLog.d(TAG, "openDoorOk");
        // The dialog icon fields are still null before the first face dialog is built, for example
        // after a null reply, hence the checks.
        if (door_state_img != null){
            door_state_img.setVisibility(View.VISIBLE);
        }

        if (door_state_progress != null){
            door_state_progress.setVisibility(View.GONE);
        }

        if (door_state_img != null){
            door_state_img.setBackgroundResource(R.drawable.open_ok);
        }

            // The tapped row's views come from mCurrentKeyView, which onItemClick sets before the
            // request.
            ImageView openStatusIv = mCurrentKeyView.findViewById(R.id.key_status_icon_iv);
            TextView openStatusTv = mCurrentKeyView.findViewById(R.id.key_status_tv);

            // The new icon and label are applied in a post to mHandler, with the icon change
            // animated by HiddenAnimUtils.imageViewAnimatedChange.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResource, R.mipmap.open_success);
                    HiddenAnimUtils.imageViewAnimatedChange(MainActivity.this, openStatusIv, bitmap);
                    openStatusTv.setText("开门成功");
                }
            });

            //延迟2秒通过反射恢复钥匙图标和文字
            postDelay(openStatusIv, "setImageResource", 2000, new Class[]{int.class}, R.mipmap.key_online);
            postDelay(openStatusTv, "setText", 2000, new Class[]{CharSequence.class}, "点击开门");

        // Reset so the next face flow starts from the failure default.
        is_open_ok = false;
    }

    /**
     * Same shape as openDoorOk with the failure icon and 请重试 text, but it leaves the dialog views
     * alone.
     */
    private void openDoorFailed() {
        ZlpLog.d(TAG, "openDoorFailed");

            ImageView openStatusIv = mCurrentKeyView.findViewById(R.id.key_status_icon_iv);
            TextView openStatusTv = mCurrentKeyView.findViewById(R.id.key_status_tv);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(mResource, R.mipmap.open_failed);
                    HiddenAnimUtils.imageViewAnimatedChange(MainActivity.this, openStatusIv, bitmap);
                    openStatusTv.setText("请重试");
                }
            });

            //延迟2秒通过反射恢复钥匙图标和文字
            postDelay(openStatusIv, "setImageResource", 2000, new Class[]{int.class}, R.mipmap.key_online);
            postDelay(openStatusTv, "setText", 2000, new Class[]{CharSequence.class}, "点击开门");

        is_open_ok = false;
    }

    private AlertDialog openAlertDialog;
    private AlertDialog openAdDialog;
    /**
     * Builds a fresh face-check dialog each time. The previous dialog is dismissed and its timer
     * cancelled first, so a second tap cannot leave an old countdown writing into new views.
     */
    private void CreateOpenDoorDialog(){

        //socket弹窗提示人脸测试通过
        if (openAlertDialog != null){
            openAlertDialog.dismiss();
            openAlertDialog = null;

            if (countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        openAlertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_opendoor)
                .setDefaultAnimation()
                .setCancelable(false)
                .create();

        // The view fields are rebound to this dialog before show, so later timer and socket
        // callbacks write into the dialog on screen.
        open_state_tip = openAlertDialog.findViewById(R.id.open_state_tip);
        door_state = openAlertDialog.findViewById(R.id.door_state);
        door_state_progress = openAlertDialog.findViewById(R.id.door_state_progress);
        door_state_img = openAlertDialog.findViewById(R.id.door_state_img);
        iv_alert_ad_close = openAlertDialog.findViewById(R.id.iv_alert_ad_close);

        openAlertDialog.show();

        // Closing ends the whole flow: the timer stops, the socket closes, and the key row gets
        // the success or failure animation according to is_open_ok.
        iv_alert_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlertDialog.dismiss();

                if (countDownTimer != null){
                    countDownTimer.cancel();
                }

                SocketManagerImpl.getInstance().closeWebSocket();

                if (is_open_ok){
                    openDoorOk();
                }else{
                    openDoorFailed();
                }
            }
        });
    }


    /**
     * An empty reply keeps the keys already shown. A non-empty one replaces them on the UI thread,
     * passed to updateKeyList as given.
     */
    @Override
    public void onKeyRequest(final List<KeyBean> keys) {
        if (keys.size() == 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateKeyList(keys);
            }
        });
    }

    private KeyBean keyBean = null;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;
    /**
     * Reports a tap within 500 ms of the previous one. lastClickTime is static and is updated even
     * for rejected taps, so taps at 1000, 1300 and 1600 ms are all rejected after the first, each
     * being 300 ms after the last.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * A message with arg1 1 makes adhandler call ad_load right away.
     */
    private void load() {
        Message msg = new Message();
        msg.arg1 = 1;
        if (adhandler != null) {
            adhandler.sendMessage(msg);
        }
    }

    /**
     * A message with arg1 2 arrives 2000 ms later, giving the interstitial two seconds to load
     * before ad_showAD checks isValid.
     */
    private void show() {
        Message msg = new Message();
        msg.arg1 = 2;
        if (adhandler != null) {
            adhandler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * Created on the main thread with the activity, so ad_load and ad_showAD run there. Other arg1
     * values are ignored.
     */
    Handler adhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                ad_load();
            }else if (msg.arg1 == 2) {
                ad_showAD();
            }
        }
    };

    /**
     * Opens the gate behind the tapped key according to gate_online. "Y" sends the open request
     * and shows loading; "N" goes straight to the offline dialog; an empty value means no key and
     * leads to the apply-key page or login. Other values do nothing.
     */
    @Override
    public void onItemClick(final View view, int position) {
        if (isFastClick()) {
            return;
        }

        // Stored before the request so the result handlers know which row to animate.
        mCurrentKeyView = view;

        keyBean = mKeyList.get(position);

        OpenDoorPresenter openDoorPresenter = new OpenDoorPresenter(this);
        switch (keyBean.getGate_online()) {
            case "Y":
                // Reset before each request so an earlier result cannot carry into this flow's
                // close handling.
                is_open_ok = false;

                openDoorPresenter.openDoor(keyBean.getGate_uid());

                //进入按权限开门请求
                showOrHideLoadingDlg(MainActivity.this, "网络请求中...",102);
                break;
            case "N":
                onOpenFailed(keyBean);
                break;
            case "":
                if (StringUtil.isStringValid(LoginSpUtil.getToken())) {

                    //没有钥匙跳转这个页面
                    ZlpLog.d(TAG, "mApplyKeyUrl="+mApplyKeyUrl);
                    mApplyKeyUrl = ConfigUtil.getApplyKeyUrl();
                    toWebPage(mApplyKeyUrl);
                } else {
                    toLoginPage();
                }
                break;
            default:
                break;
        }
        mExpandLayout.isExpand();
    }

    /**
     * Recomputes the ad decisions, then shows the own popup for 3 or the SDK interstitial for 2; 1
     * shows nothing. The fast-repeat guard stops two outcomes close together from opening two ads.
     */
    private void loadAd(){
        ZlpLog.d(TAG, "loadAd tan_showad start="+tan_showad);

        if (FastClickCheckUtil.isFastClick02()){
            return;
        }

        try{
            // Called here so every ad shown after a door result uses the latest cached config.
            showYouLiangHuiOrMyAd();

            ZlpLog.d(TAG, "loadAd tan_showad start02="+tan_showad);

            if (tan_showad == 3) {
                showOpenAd();
            } else if (tan_showad == 2) {
                // The interstitial is skipped while the app's own popup is still showing.
                if (openAdDialog != null) {
                    if (openAdDialog.isShowing()) {
                        return;
                    }
                }
                // load and show are queued on adhandler: load at once, show 2000 ms later.
                load();
                show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoRing(ConfigInfoResult.ConfigInfo.RingCallDataBean bean) {
        // timestamp is only logged; the decision uses ring_timeout alone.
        long timestamp = bean.getTimestamp();
        long ring_timeout = bean.getRing_timeout();
        long curr_time = System.currentTimeMillis()/1000;

        ZlpLog.d(TAG, "mIsNimCalling="+mIsNimCalling+" timestamp="+timestamp+" timeout="+ring_timeout+" curr_time="+curr_time);
        // The call screen opens only while the ring's deadline, ring_timeout in epoch seconds, is
        // still ahead of the current time.
        if (ring_timeout > curr_time){
            startActivity(NimCallActivity.buildCallIntent(this, new AppRingOut(bean)));
        }
    }

    /**
     * Rebuilds the top banner on the UI thread with the ads received.
     */
    @Override
    public void onNewAds(final List<ConfigInfoResult.ConfigInfo.AdBean> adBeanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBanner(adBeanList);
            }
        });
    }

    @FindById(R.id.main_banner_view)
    private BannerView mBannerView;
    /**
     * A null or empty list leaves the current banner untouched. Each page reuses the recycled
     * ImageView when one is given, loads its image with Picasso, and opens the ad's URL on tap.
     */
    private void initBanner(final List<ConfigInfoResult.ConfigInfo.AdBean> adBeanList) {
        if (adBeanList == null || adBeanList.size() == 0) {
            return;
        }
        mBannerView.setAdapter(new BannerAdapter() {
            @Override
            public int getCount() {
                return adBeanList.size();
            }

            @Override
            public View getView(int position, View convertView) {
                ImageView imageView;
                if (convertView == null) {
                    imageView = new ImageView(MainActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    imageView = (ImageView) convertView;
                }

                // Only a placeholder is set, with no error drawable, so a failed load leaves the
                // placeholder image.
                Picasso.with(MainActivity.this).load(Uri.parse(adBeanList.get(position).getImage())).placeholder(R.drawable.main_banner).fit().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is looked up at tap time from the list this adapter captured.
                        final ConfigInfoResult.ConfigInfo.AdBean adBean = adBeanList.get(position);
                        if (adBean != null) {
                            String toUrl = adBean.getUrl();
                            toWebPage(toUrl);
                        }
                    }
                });
                return imageView;
            }
        });
        // Scrolling animates over 1000 ms, and startScroll receives 3000.
        mBannerView.setScrollDuration(1000);
        mBannerView.startScroll(3000);
    }

    /**
     * Applies the discovery, notice and apply-key parts of a new config on the UI thread; a null
     * config is ignored.
     */
    @Override
    public void onNewConfig(final ConfigInfoResult.ConfigInfo.ConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConfigInfoResult.ConfigInfo.ConfigBean.BtnDiscoverBean btnDiscoverBean = configBean.getBtn_discover();
                // An empty discovery URL hides the icon but keeps its space. A non-empty one shows
                // the icon and replaces mDiscoveryUrl.
                if (!TextUtils.isEmpty(btnDiscoverBean.getUrl())) {
                    mDiscoveryIV.setVisibility(View.VISIBLE);
                    mDiscoveryUrl = btnDiscoverBean.getUrl();
                }else {
                    mDiscoveryIV.setVisibility(View.INVISIBLE);
                }

                ConfigInfoResult.ConfigInfo.ConfigBean.NoticeBean noticeBean = configBean.getNotice();
                // The notice bar is shown only when there is content, and this method does not
                // hide it again when a later config has none.
                if (!TextUtils.isEmpty(noticeBean.getContent())) {
                    View noticeRl = findViewById(R.id.notice_rl);
                    noticeRl.setVisibility(View.VISIBLE);

                    TextView noticeContentTv = findViewById(R.id.notice_tip_content_tv);
                    noticeContentTv.setText(noticeBean.getContent());
                    noticeRl.setOnClickListener(MainActivity.this);
                    mNoticeUrl = noticeBean.getUrl();
                }

                ConfigInfoResult.ConfigInfo.ConfigBean.ApplyKeyBean applyKeyBean = configBean.getApplykey();
                // An empty URL keeps the previous mApplyKeyUrl.
                if (!TextUtils.isEmpty(applyKeyBean.getUrl())) {
                    mApplyKeyUrl = applyKeyBean.getUrl();
                }
            }
        });
    }

    @Override
    public void onAppUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(MainActivity.this, "下载中...",102);
                // The update dialog is dismissed once the download starts, and the loading
                // indicator takes its place.
                mAlertDialog.dismiss();
            }
        });
    }

    @Override
    public void onAppUpdateSuccess() {
        ZlpLog.d(TAG, "onAppUpdateSuccess");
        // Stores the first-login flag as true after a successful download.
        LoginSpUtil.saveFirstLogin(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(MainActivity.this, "",101);
                Toast.makeText(MainActivity.this, "下载成功", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onAppUpdateFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(MainActivity.this, "",101);
                Toast.makeText(ZlpApplication.getInstance(), "下载失败", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Tears down what the screen started: the socket listener and connection, the door dialog, the
     * countdown, pending handler work, the EventBus registration and this activity's manager
     * entry.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭socket
        SocketManagerImpl.getInstance().detachView();

        SocketManagerImpl.getInstance().closeWebSocket();

        if (openAlertDialog != null){
            openAlertDialog.dismiss();
        }
        // the face check's countdown and the pending posts end with the screen
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
        }
        // Drops queued ad_load or ad_showAD messages so they cannot touch the SDK after the
        // activity is gone.
        adhandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);

        MyActivityManager.getInstance().popOneActivity(this);

        CHECK_RING = true;

        ZlpLog.d(TAG, "onDestroy");
    }

    /**
     * Also re-arms CHECK_RING; together with onPause, this means any return to the screen fetches
     * the config again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CHECK_RING = true;

        ZlpLog.d(TAG, "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();

        ZlpLog.d(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ZlpLog.d(TAG, "onRestart");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoOpenDoor(OpenResult openResult){
        ZlpLog.d(TAG, "videoOpenDoor");
    }

//    有量慧TangRAM广告类
    UnifiedBannerView bv;
    /**
     * Current interstitial. getIAD destroys the old one before making a new one, and showOpenAd
     * drops it before showing the own popup.
     */
    private UnifiedInterstitialAD iad;

    @Override
    public void onADClicked() {
        ZlpLog.e(TAG, "onADClicked show_type="+show_type);
        // The banner and the interstitial share this listener, so show_type (1 for banner, 2 for
        // interstitial) picks the report's last argument, 4 or 6.
        if (show_type == 1){
            //点击
            new MinePresenter().reportAd("1","2","2","4");
        }else{
            new MinePresenter().reportAd("1","2","2","6");
        }
        ZlpLog.e(TAG, "onADClicked : ");

    }

    @Override
    public void onADCloseOverlay() {
        ZlpLog.e(TAG, "onADCloseOverlay");
    }

    /**
     * Closing the interstitial recomputes the ad decisions and restores the banner. Banner close
     * events leave everything as it is.
     */
    @Override
    public void onADClosed() {
        if (show_type == 2){
            showYouLiangHuiOrMyAd();
            showBannerAd();
            // Reset so that later callbacks, now coming from the banner, report with 4.
            show_type = 1;  //重置类型
        }
        ZlpLog.e(TAG, "onADClosed");
    }

    /**
     * Same show_type split as onADClicked, reporting an exposure.
     */
    @Override
    public void onADExposure() {
        ZlpLog.e(TAG, "onADExposure show_type="+show_type);
        if (show_type == 1){
            //曝光
            new MinePresenter().reportAd("2","2","2","4");
        }else{
            new MinePresenter().reportAd("2","2","2","6");
        }
        ZlpLog.e(TAG, "onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        ZlpLog.e(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpened() {
        ZlpLog.e(TAG, "mainactivity onADOpened");
    }

    @Override
    public void onADOpenOverlay() {
        ZlpLog.e(TAG, "onADOpenOverlay");
    }

    /**
     * Same show_type split, reporting that an ad was received.
     */
    @Override
    public void onADReceive() {
        ZlpLog.e(TAG, "onADReceive show_type="+show_type);
        if (show_type == 1){
            //收到广告
            new MinePresenter().reportAd("3","2","2","4");
        }else{
            new MinePresenter().reportAd("3","2","2","6");
        }
        ZlpLog.e(TAG, "onADReceive : ");
    }

    /**
     * Failures are only logged; no switch to the own ad is made here.
     */
    @Override
    public void onNoAD(AdError adError) {
        ZlpLog.e(TAG, "onNoAD "
                + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoCached() {
        ZlpLog.e(TAG, "mainactivity onVideoCached");
    }

    /**
     * Set from getPosID each time the SDK banner is built.
     */
    String posId;

    /**
     * Replaces any existing SDK banner: the old view is removed and destroyed and the container
     * cleared, then a new UnifiedBannerView is added and loaded. show_type is set to 1 first so
     * its callbacks report as banner events.
     */
    private void initYouLiangHuiBanner() {
        ZlpLog.d(TAG, "initYouLiangHuiBanner start");
        show_type = 1;
        posId = getPosID();
        if (bv != null) {
            //清除上一个bv在mContainer上的View
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        //清空上一个历史View还原位置
        if (bannerContainer!=null){
            bannerContainer.removeAllViews();
        }
        this.bv = new UnifiedBannerView(this, posId, this);
        // 发起广告请求，收到广告数据后会展示到页面上
        bv.setRefresh(30);
        // Added before loadAD, so the banner is already in its container when the ad arrives.
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        bv.loadAD();
    }

    /**
     * Uses the full screen width and a height of width/6.4, rounded. A 1080 px wide screen gives
     * 1080 by 169 (168.75 rounded).
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // banner宽度撑满屏幕，高度为宽度的1/6.4
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /**
     * Clears the SDK banner before requesting an interstitial through a freshly made
     * UnifiedInterstitialAD. After the interstitial closes, onADClosed rebuilds the banner.
     */
    private synchronized void ad_load(){
        ZlpLog.d(TAG, "mainactivity ad_load");
        try{

            if (bv!=null){ //清理广告内可能留存的展示内容
                bv.destroy();
            }

            if (bannerContainer!=null){
                bannerContainer.removeAllViews();
            }

            iad = getIAD();
            if (iad != null){
                iad.loadAD();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows only an interstitial the SDK reports as valid; otherwise it logs and leaves show_type
     * alone.
     */
    public synchronized void ad_showAD(){
        ZlpLog.d(TAG, "mainactivity ad_showAD");
        try{

            if (iad == null || !iad.isValid()) {
                ZlpLog.d(TAG, "请加载广告后再进行展示 ！");
            } else {
                iad.show();
                // Set after show so this interstitial's exposure, click and close callbacks take
                // the show_type 2 path.
                show_type = 2;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes and destroys any previous interstitial so only one exists, then makes a new one with
     * this activity as listener.
     */
    private UnifiedInterstitialAD getIAD() {
        if (iad != null){
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", this);
        return iad;
    }

    private String getPosID() {
        return "YOUR_BANNER_POS_ID";
    }

    /**
     * Builds the own popup 2000 ms later on myHandler, unless one is already showing, and closes
     * any pending interstitial first. Without tanNewAdBean the dialog still appears, with only its
     * close button wired.
     */
    private void showOpenAd(){
        ZlpLog.d(TAG, "showOpenAd ！");
        try{
            if (myHandler == null){
                return;
            }

            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (openAdDialog != null) {
                        if (openAdDialog.isShowing()) {
                            return;
                        }
                    }

                    if (iad!=null){
                        iad.close();
                        iad.destroy();
                        iad = null;
                    }

                    // Non-cancellable, so the wired close button is the way out of the popup.
                    openAdDialog = new AlertDialog.Builder(MainActivity.this)
                            .setContentView(R.layout.open_ad_dialog_alert)
                            .setDefaultAnimation()
                            .setCancelable(false)
                            .create();

                    if (tanNewAdBean != null){
                        Picasso.with(MainActivity.this).load(Uri.parse(tanNewAdBean.getImage())).placeholder(R.drawable.tanchuang02)
                                .error(R.drawable.tanchuang02).fit().into((ImageView)openAdDialog.getView(R.id.open_ad_img), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                new MinePresenter().reportAd("3","1","2","6");
                                ZlpLog.e(TAG, "showOpenAd load onSuccess");
                            }
                            @Override
                            public void onError() {
                                ZlpLog.e(TAG, "showOpenAd load onError");
                            }
                        });

                        //设置监听
                        openAdDialog.getView(R.id.open_ad_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FastClickCheckUtil.isFastClick02()){
                                    return;
                                }
                                new MinePresenter().reportAd("1","1","2","6");
                                ZlpLog.d(TAG, "open_ad_img onclick");
                            }
                        });
                        // The popup counts as shown once its image load starts.
                        new MinePresenter().reportAd("2","1","2","6");

                        //动态设置图片显示
                        String[] img_size = tanNewAdBean.getImg_size().split("\\*");
                        // img_size is read as width*height. For example, "400*300" gives 400 and
                        // 300, which are scaled by 1.5 to 600 by 450 before setViewLayoutParams
                        // clamps them.
                        int width = Integer.parseInt(img_size[0]);
                        int height = Integer.parseInt(img_size[1]);
                        //改变layout - img容器layout
                        int imgwidth = (int) (width*1.5);
                        int imgheight = (int) (height*1.5);
                        setViewLayoutParams(openAdDialog.getView(R.id.open_ad_layout),imgwidth,imgheight);
                    }

                    openAdDialog.getView(R.id.open_ad_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAdDialog.dismiss();
                        }
                    });

                    openAdDialog.show();


                }
            }, 2000);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clamped size from the last setViewLayoutParams call. The method's parameters shadow these
     * fields, hence this.width and this.height inside it.
     */
    int width = 0;
    int height = 0;
    /**
     * 动态设置
     * @param view
     * @param width
     * @param height
     */
    public void setViewLayoutParams(View view, int width,
                                    int height){

        try{
            // A side at or above the screen size is cut to the screen minus a margin (80 px for
            // width, 100 px for height). For example, on a 1080 by 1920 screen, 1200 by 450
            // becomes 1000 by 450.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            if (width>=screenWidth){
                this.width=screenWidth-80;
            }else{
                this.width = width;
            }

            if (height>=screenHeight){
                this.height=screenHeight-100;
            }else{
                this.height = height;
            }

            // The view's existing layout params are changed and reassigned rather than replaced,
            // so the layout-specific fields they carry are kept.
            ViewGroup.LayoutParams laParams = view.getLayoutParams();
            if(!(laParams.height == this.width && laParams.width == this.height)) {
                laParams.width = this.width;
                laParams.height = this.height;
                view.setLayoutParams(laParams);
            }
        }catch(Exception e){
            // Any failure, such as a view without layout params, is logged and the size is left
            // unchanged.
            e.printStackTrace();
        }

    }
}
