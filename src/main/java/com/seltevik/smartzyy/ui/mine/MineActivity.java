/*
 * Shows the signed-in user's "mine" screen: a masked phone number, avatar, nickname,
 * ID-verification label and a menu list built from the cached config. Each onResume rebuilds the
 * list through initData and then redraws the profile through initView, in that order, because
 * initView reads the verification flag that initData sets. onCreate asks UserInfoPresenter for
 * fresh user info, and its onUserInfo callback redraws the screen and may download the remote
 * avatar to local storage. Avatar uploads, logout and account cancellation go through
 * MinePresenter, which reports back through the MineContract.View callbacks implemented here. The
 * chosen local avatar path is shared with later visits through a preference stored under
 * LOCAL_AVATAR_PATH_KEY.
 */
package com.seltevik.smartzyy.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seltevik.baselibrary.dialog.AlertDialog;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.adapter.CommonRecyclerAdapter;
import com.seltevik.smartzyy.adapter.MineItemAdapter;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.common.userinfo.UserInfoContract;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.ui.login.MineQuickLoginActivity;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.ui.main.KeyOrderManager;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.FrescoHelper;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.PermissionUtils;
import com.seltevik.smartzyy.util.ZlpLog;
import com.seltevik.smartzyy.view.PhotoSelectPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseMvpActivity<MinePresenter>
        implements MineContract.View, UserInfoContract.View,
        CommonRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "MineActivity";
    /**
     * Folder the remote avatar is downloaded into. It is built once, when the class is loaded,
     * from the app's files on external storage and the package name.
     */
    private static final String LOCAL_AVATAR_PATH = ZlpApplication.getInstance().getExternalFilesDir(null)
            + File.separator + ZlpApplication.getInstance().getPackageName() + File.separator + "avatar";
    /**
     * Preference key for the local avatar file path. onAvatarChangedSuccess and
     * onDownloadAvatarSuccess write it, initView reads it, and confirming logout removes it.
     */
    public static final String LOCAL_AVATAR_PATH_KEY = "local path";
    @FindById(R.id.version_app)
    private TextView version_app;
    @FindById(R.id.mine_head_iv)
    private SimpleDraweeView mHeadIv;
    @FindById(R.id.my_phone_number_tv)
    private TextView mPhoneNumTv;
    @FindById(R.id.user_nick_name_tv)
    private TextView mUserNickNameTv;
    @FindById(R.id.id_card_verified_tv)
    private TextView mVerifiedTv;
    @FindById(R.id.mine_items_rv)
    private RecyclerView mMyItemsRv;

    private String mApplyKeyUrl;
    private PhotoSelectPop mPhotoSelectPop;
    private AlertDialog mAlertDialog;
    private AlertDialog cAlertDialog;
    private String mCertificationUrl;
    /**
     * Either the path read from preferences in initView or the photo just picked in the pop-up;
     * once non-empty, onUserInfo skips downloading the remote avatar.
     */
    private String mTempAvatarPath;
    /**
     * Copied from LoginSpUtil in initData and again in onUserInfo; it decides both the label style
     * and which URL a tap on the label opens.
     */
    private boolean mIsUserVerified;
    private UserInfoPresenter mUserInfoPresenter;
    private List<ConfigInfoResult.ConfigInfo.MyMenuBean> mMyMenuBeans;
    /**
     * Page opened when an already verified user taps the verification label, read from the
     * config's cerified entry; it stays null when the config has none.
     */
    private String cerified;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The user info request starts on every creation, so the screen is redrawn once fresh data
        // arrives, even though onResume has already drawn it from the cached values.
        super.onCreate(savedInstanceState);
        try {
            mUserInfoPresenter = new UserInfoPresenter(this);
            if (mUserInfoPresenter != null) {
                mUserInfoPresenter.getUserInfo();
            }
            //初始化百度OCR相机本地质量控制
            CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                    new CameraNativeHelper.CameraNativeInitCallback() {
                        @Override
                        public void onError(int errorCode, Throwable e) {
                            String msg;
                            switch (errorCode) {
                                case 10:
                                    msg = "加载so失败，请确保apk中存在ui部分的so";
                                    break;
                                case 11:
                                    msg = "授权本地质量控制token获取失败";
                                    break;
                                case 12:
                                    msg = "本地质量控制";
                                    break;
                                default:
                                    msg = String.valueOf(errorCode);
                            }
                            ZlpLog.d(TAG, "onActivityCreate =" + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initData must run first: it fills mIsUserVerified, which initView uses for the label
        // text, colour and icon.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // A new list and a new adapter are built on every resume, so menu changes in the cached
        // config show up when the user returns to this screen.
        mMyMenuBeans = new ArrayList<>();
        ConfigInfoResult.ConfigInfo config = ConfigUtil.getConfigInfo();
        if (config != null) {
            List<ConfigInfoResult.ConfigInfo.MyMenuBean> menuBeans = config.getMy_menu();
            ZlpLog.d(TAG, "config = " + menuBeans);
            if (menuBeans != null) {
                // With no config or no menu entries the list stays empty and the RecyclerView
                // shows nothing.
                mMyMenuBeans.addAll(menuBeans);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mMyItemsRv.setLayoutManager(layoutManager);
        MineItemAdapter adapter = new MineItemAdapter(this, mMyMenuBeans, R.layout.item_mine_list);
        adapter.setOnItemClickListener(this);
        mMyItemsRv.setAdapter(adapter);

        // URL for the verification page, opened only while the user is not yet verified.
        mCertificationUrl = ConfigUtil.getIdCertificationUrlV2();

        mIsUserVerified = LoginSpUtil.getIdCertified();

        if (config != null) {
            ConfigInfoResult.ConfigInfo.ConfigBean config_info = config.getConfig_info();
            if (config_info != null) {
                if (config_info.getCerified() != null) {
                    cerified = config_info.getCerified().getUrl();
                }
                ZlpLog.d(TAG, "cerified=" + cerified);
            }
        }
        // The label is only filled when the view binding found it, so a layout without the view
        // does not break initData.
        if (version_app != null) {
            String appVersion = ConfigUtil.getAppVersion();
            version_app.setText("V" + appVersion);
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        UserInfoResult.UserInfo userInfo = LoginSpUtil.getUserInfo();
        // Without cached user info the views keep their layout defaults and nothing else below
        // runs.
        if (userInfo == null) {
            return;
        }
        String userMobile = userInfo.getUser_mobile();
        // Masks the middle of the number, for example "13812345678" becomes "138" + "****" +
        // "5678". The number must be at least 11 characters long, and any characters after the
        // eleventh are dropped.
        String prefix = userMobile.substring(0, 3);
        String suffix = userMobile.substring(7, 11);
        userMobile = prefix + "****" + suffix;
        mPhoneNumTv.setText(userMobile);
        mTempAvatarPath = ZlpSpUtil.get(LOCAL_AVATAR_PATH_KEY, "");
        ZlpLog.d(TAG, "localPath =" + mTempAvatarPath);
        // A cached local avatar file is preferred, and only when it is missing does the remote
        // avatar URL from the user info get loaded.
        if (!TextUtils.isEmpty(mTempAvatarPath) && new File(mTempAvatarPath).exists()) {
            mHeadIv.setImageURI(FrescoHelper.getFileUri(mTempAvatarPath));
        } else {
            mHeadIv.setImageURI(Uri.parse(userInfo.getUser_avatar()));
        }
        String nickName = userInfo.getUser_name();
        if (TextUtils.isEmpty(nickName)) {
            mUserNickNameTv.setVisibility(View.GONE);
        } else {
            mUserNickNameTv.setText(nickName);
            mUserNickNameTv.setVisibility(View.VISIBLE);
        }
        if (mIsUserVerified) {
            mVerifiedTv.setText(mResource.getString(R.string.mine_verified));
            mVerifiedTv.setTextColor(mResource.getColor(R.color.colorMainText));
        } else {
            mVerifiedTv.setText(mResource.getString(R.string.mine_not_verified));
            mVerifiedTv.setTextColor(mResource.getColor(R.color.colorIdNotVerified));
        }

        //设置已认证、未认证drawable
        Drawable photo = mIsUserVerified ?
                getResources().getDrawable(R.mipmap.confirm_icon) :
                getResources().getDrawable(R.mipmap.change_icon);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its own minimum
        // width and height before it is set to the right of the label.
        photo.setBounds(0, 0, photo.getMinimumWidth(), photo.getMinimumHeight());
        mVerifiedTv.setCompoundDrawables(null, null, photo, null);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine);
    }

    @OnClick({R.id.exit_iv, R.id.id_card_verified_tv, R.id.mine_head_iv})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.mine_head_iv:
                showPhotoSelectPop();
                break;
            case R.id.exit_iv:
                finish();
                break;
            // Verified and unverified users get different pages; an empty URL makes the tap do
            // nothing.
            case R.id.id_card_verified_tv:
                ZlpLog.d(TAG, "mCertificationUrl=" + mCertificationUrl + " mIsUserVerified=" + mIsUserVerified);
                if (!mIsUserVerified) {
                    if (!TextUtils.isEmpty(mCertificationUrl)) {
                        toWebPage(mCertificationUrl);
                    }
                } else {
                    ZlpLog.d(TAG, "cerified=" + cerified);
                    if (!TextUtils.isEmpty(cerified)) {
                        toWebPage(cerified);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after logout succeeds, uses the slide-out-to-bottom exit
        // animation with no enter animation.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The menu entry is matched on its title text: four fixed titles map to the actions 0 to
        // 3, and any other title opens the entry's own URL in a web page.
        ConfigInfoResult.ConfigInfo.MyMenuBean myMenuBean = mMyMenuBeans.get(position);
        String title = myMenuBean.getTitle();
        int action;
        switch (title) {
            case "联系客服":
                action = 0;
                break;
            case "退出登录":
                action = 1;
                break;
            case "快捷登录":
                action = 2;
                break;
            case "用户注销":
                action = 3;
                break;
            default:
                action = -1;
                break;
        }
        switch (action) {
            case 0:
                makeCall();//联系客服
                break;
            case 1:
                showLogoutPop();//退出登录
                break;
            case 2:
                Log.d(TAG, "快捷登录");
                startActivity(new Intent(this, MineQuickLoginActivity.class));//快捷登录
                break;
            case 3:
                logout();//用户注销
                break;
            default:
                toWebPage(myMenuBean.getUrl());
                break;
        }
    }

    private void showPhotoSelectPop() {
        // Returns early when the application reports that login is needed.
        if (ZlpApplication.getInstance().isNeedLogin(this, 256)) {
            return;
        }
        // The pop-up is created once and reused, so its callback is set only the first time.
        if (mPhotoSelectPop == null) {
            mPhotoSelectPop = new PhotoSelectPop(this, false);
            mPhotoSelectPop.setOnPhotoSelectCallback(new PhotoSelectPop.OnPhotoSelectCallback() {
                @Override
                public void onSuccess(String path) {
                    Log.d(TAG, "path : " + path);
                    // The picked path is kept so that the later onUserInfo refresh does not
                    // download the old remote avatar over it.
                    mTempAvatarPath = path;
                    getPresenter().upload(path);
                    showOrHideLoadingDlg(MineActivity.this, "上传中...", 102);
                }

                @Override
                public void onFail(int requestCode, String msg) {
                    ZlpLog.d(TAG, "requestCode : " + requestCode + "；；；" +
                            " msg=" + msg);
                }

                @Override
                public void onLogout() {
                    // The logout choice in the pop-up opens the same confirmation dialog as the
                    // menu entry and closes the pop-up.
                    showLogoutPop();
                    mPhotoSelectPop.dismiss();
                }
            });
        }
        if (!mPhotoSelectPop.isShowing()) {
            mPhotoSelectPop.show();
        }
    }

    private void showLogoutPop() {
        // A new dialog is built on each call, and the activity itself handles both buttons in
        // onClick, which always acts on the latest mAlertDialog.
        mAlertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_alert)
                .setText(R.id.alert_message_tv, "确定要退出吗？")
                .setText(R.id.left_btn_tv, "确定")
                .setTextColor(R.id.left_btn_tv, Color.DKGRAY)
                .setText(R.id.right_btn_tv, "取消")
                .setTextColor(R.id.right_btn_tv, Color.GRAY)
                .setOnClickListener(R.id.right_btn_tv, this)
                .setOnClickListener(R.id.left_btn_tv, this)
                .setDefaultAnimation()
                .setCancelable(true)
                .create();
        mAlertDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn_tv: {
                mAlertDialog.dismiss();
                break;
            }
            // Confirming logout starts the server logout and then clears local state right away,
            // without waiting for the reply: user info, the avatar path, the binding flags, the
            // stored keys and the cached config. The screen only switches to LoginActivity when
            // onLogoutSuccess is called.
            case R.id.left_btn_tv: {
                getPresenter().logout();
                mAlertDialog.dismiss();
                LoginSpUtil.cleanUserInfo();
                ZlpSpUtil.remove(LOCAL_AVATAR_PATH_KEY);
                ZlpSpUtil.put("bind_device", false);
                ZlpSpUtil.put("bind_number_jpush", false);
                ZlpSpUtil.put("bind_number", " ");
                KeyOrderManager keyOrderManager = new KeyOrderManager();
                keyOrderManager.removeAllKey();
                ConfigUtil.saveConfigInfo(null);
                ZlpSpUtil.put("bind_sequence_jpush", -1);
                ZlpLog.d(TAG, "logout");
                break;
            }

            default: {
                break;
            }
        }
    }

    private void logout() {
        // Account cancellation confirmation. Its buttons use their own listeners, so they never
        // reach the activity's onClick and never touch mAlertDialog.
        cAlertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_alert)
                .setText(R.id.alert_message_tv, "确定要注销吗\n注销后您将无法登录系统！")
                .setText(R.id.left_btn_tv, "确定")
                .setTextColor(R.id.left_btn_tv, Color.DKGRAY)
                .setText(R.id.right_btn_tv, "取消")
                .setTextColor(R.id.right_btn_tv, Color.GRAY)
                .setOnClickListener(R.id.right_btn_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cAlertDialog != null) {
                            cAlertDialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.left_btn_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().cancellation();
                    }
                })
                .setDefaultAnimation()
                .setCancelable(true)
                .create();
        cAlertDialog.show();
    }

    @Override
    public void onAvatarChangedSuccess(final String localPath) {
        // Wrapped in runOnUiThread so that the view and dialog updates run on the UI thread
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(MineActivity.this, "", 101);
                // Saves the uploaded file's path so that initView on the next resume shows the
                // local image. The picture is reloaded into the avatar view at 90 by 90.
                ZlpSpUtil.put(LOCAL_AVATAR_PATH_KEY, localPath);
                FrescoHelper.loadResizeImage(
                        mHeadIv, FrescoHelper.getFileUri(localPath), 90, 90);
            }
        });
    }

    @Override
    public void onAvatarChangedFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(MineActivity.this, "", 101);
                // The loading dialog is handled the same way as on success, and only a toast tells
                // the user that the request failed.
                toast("网络请求失败，请稍后再试", false);
            }
        });
    }

    @Override
    public void onEditInfoSuccess() {

    }

    @Override
    public void onEditInfoFailed() {

    }

    @Override
    public void onUserInfo(final UserInfoResult.UserInfo userInfo) {
        // The flag is refreshed before initView runs on the UI thread, so the label reflects the
        // newly fetched verification state.
        mIsUserVerified = LoginSpUtil.getIdCertified();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
                // The remote avatar is only downloaded when no local path is known. It also waits
                // for the storage permission and a valid avatar URL, and the file goes into
                // LOCAL_AVATAR_PATH.
                if (TextUtils.isEmpty(mTempAvatarPath)) {
                    PermissionUtils permissionUtils = new PermissionUtils();
                    permissionUtils.checkStorage(MineActivity.this, new PermissionUtils.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean isOk) {
                            if (isOk && StringUtil.isStringValid(userInfo.getUser_avatar())) {
                                mUserInfoPresenter.downloadAvatarToLocal(userInfo.getUser_avatar(), LOCAL_AVATAR_PATH);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDownloadAvatarSuccess(String localPath) {
        // Only the path is stored here; the avatar view is not refreshed until the next initView.
        ZlpSpUtil.put(LOCAL_AVATAR_PATH_KEY, localPath);
    }

    @Override
    public void onLogoutSuccess() {
        // LoginActivity is started before finish, so the user lands on the login screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onLogoutFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("网络请求失败，请稍后再试", false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Releases the native camera helper set up in onCreate and removes this activity from the
        // shared activity manager.
        CameraNativeHelper.release();
        MyActivityManager.getInstance().popOneActivity(this);
    }
}
