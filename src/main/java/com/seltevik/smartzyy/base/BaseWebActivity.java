/*
 * Base for web-page activities. It shows a loading layout with a spinning icon and swaps in a
 * failure layout if a refresh is not settled within 10 seconds. It also reacts to in-app
 * broadcasts that open, close or log out pages and that show the loading dialog or a toast. The
 * loading receiver lives from onCreate to onDestroy, while the action and close receivers exist
 * only between onResume and onPause, so only a resumed page handles navigation and close requests.
 * The page is pushed to MyActivityManager in onCreate and removed in onDestroy.
 */
package com.seltevik.smartzyy.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.WebUtil;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.common.web.navigation.ZlpTitleBar;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.util.LoginSpUtil;

public abstract class BaseWebActivity extends BaseAppActivity implements View.OnClickListener {

    public static final String INTENT_KEY_URL = "url";
    public static final String TAG = "BaseWebActivity";
                protected LinearLayout mContainerLl;
    protected ViewGroup mParent;
    /**
     * 加载超时标志位
     */
    protected boolean mIsLoadOvertime = false;
    protected String mUrl;
    /**
     * When set, refresh restores this view instead of reloading the page and starting the timeout.
     */
    protected View mTempView;
    /**
     * Title bar builder over the window's content root, created in initTitle.
     */
    protected ZlpTitleBar.Builder mZlpTitleBar;
    private WebActionReceiver mWebActionReceiver;
    private LoadingReceiver loadingReceiver;
                private WebActionCloseReceiver webActionCloseReceiver;


    /**
     * Timeout for the current refresh; at most one runs, since startTimer cancels any previous one
     * first.
     */
    private MyCountDownTimer mMyCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().pushOneActivity(this);
        // Registered once here and kept until onDestroy, so even a paused page still shows and
        // hides its loading dialog.
        registerLoadingReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // New receiver objects are made on each resume, paired with the unregistering in onPause.
        registerReceiver();
        registerReceiverClose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebActionReceiver != null) {
            unregisterReceiver(mWebActionReceiver);
        }
                    if (webActionCloseReceiver != null) {
                unregisterReceiver(webActionCloseReceiver);
            }
    }

    private void registerReceiver() {
        mWebActionReceiver = new WebActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("open url"); // 打开一个新的界面
        // Listed here too, but WebActionReceiver has no case for it; LoadingReceiver is the one
        // that acts on it.
        intentFilter.addAction("loading"); // 是否显示LoadingView
        intentFilter.addAction("logout"); // 退出登录，清楚本地缓存的用户数据
        intentFilter.addAction("login"); // 打开登录界面
        intentFilter.addAction("id card certified"); // 身份认证
        intentFilter.addAction("open h5"); // 打开一个新的H5页面
        registerOwnReceiver(mWebActionReceiver, intentFilter);
    }

    /** These receivers hear the app's own broadcasts only: not exported, or below Android 13 only from senders signed as the app. */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".OWN_BROADCAST", null);
        }
    }

    private void registerLoadingReceiver(){
        loadingReceiver=new LoadingReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("loading");
        intentFilter.addAction("show_toast");
        intentFilter.addAction("net_requesting");
        registerOwnReceiver(loadingReceiver,intentFilter);
    }
                private void registerReceiverClose() {
            webActionCloseReceiver = new WebActionCloseReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close page"); // 关闭当前webview页面
            intentFilter.addAction("close other page");
            intentFilter.addAction("close_all_page"); // 关闭全部页面
            registerOwnReceiver(webActionCloseReceiver, intentFilter);
        }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_default_h5_loading);
        // The animation starts after the layout is set because the icon it rotates belongs to that
        // layout; if the icon is absent, nothing spins.
        startAnim();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitle() {
        mParent = findViewById(android.R.id.content);
        mZlpTitleBar = new ZlpTitleBar.Builder(this, mParent);

        // Full-size vertical container built here but not attached by this class.
        mContainerLl = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerLl.setOrientation(LinearLayout.VERTICAL);
        mContainerLl.setLayoutParams(params);
    }

    protected abstract void doRefresh();

    @Override
    public void onClick(View v) {
        // Both ids belong to the failure layout set by the timeout: the refresh button retries and
        // the back arrow closes the page.
        switch (v.getId()) {
            case R.id.h5_refresh_btn:
                refresh();
                break;
            case R.id.h5_title_left_tv:
                finish();
                break;

        }
    }

    protected void refresh() {
        // With a saved view, refresh only puts it back. Otherwise it reloads the loading layout,
        // lets the subclass reload, and arms the 10-second timeout.
        if (null != mTempView) {
            setContentView(mTempView);
        } else {
            setContentView();
            doRefresh();
            //启动倒计时计数
            startTimer();
        }
    }

    private void startTimer() {
        resetTimer();
        // 10000 ms in total with 1-second ticks; only the finish is acted on.
        mMyCountDownTimer = new MyCountDownTimer(10000, 1000);
        mMyCountDownTimer.start();
    }

    protected void resetTimer() {
        if (null != mMyCountDownTimer) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
        // Clearing the flag lets the next timeout show the failure layout again; calling this
        // before the 10 seconds pass keeps that layout from appearing.
        mIsLoadOvertime = false;
    }

    private void startAnim() {
        //加载动画
        Animation loadingAni = AnimationUtils.loadAnimation(this, R.anim.loading_rotate_anim);
        //实现匀速旋转
        LinearInterpolator lin = new LinearInterpolator();
        loadingAni.setInterpolator(lin);
        ImageView imageView = findViewById(R.id.loading_iv);
        // 一直动画
        if (null != imageView) {
            imageView.startAnimation(loadingAni);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a page left by its back arrow leaves the page list too
        MyActivityManager.getInstance().removeActivity(this);
        if(loadingReceiver!=null){
            unregisterReceiver(loadingReceiver);
        }
    }

    /**
     * Records identity certification as done when the "id card certified" broadcast arrives.
     */
    private void setIdCertified() {
        LoginSpUtil.saveIdCertified(true);
    }

    private void showToast() {
        // Fixed network-error message, shown for the "show_toast" broadcast.
        Toast.makeText(this, "请求网络出错，请重试!", Toast.LENGTH_LONG).show();
    }

    private void openH5(String url) {
        toWebPage(url);
    }

    protected void openNewPage(String url) {
        toWebPage(url);
    }

   protected void onClose(){
        Log.d(TAG,"onClose");
        // Closes the newest web page known to the manager, which need not be this instance.
        Activity currentActivity= MyActivityManager.getInstance().getLastActivity(MyActivityManager.ActivityType.Web);
        if(null!=currentActivity){
            MyActivityManager.getInstance().popOneActivity(currentActivity);
        }
    }
        protected void closeOthers(){
            Log.d(TAG,"closeOthers");
            Activity currentActivity= MyActivityManager.getInstance().getLastActivity(MyActivityManager.ActivityType.Web);
            if(null!=currentActivity){
                // The surviving page is taken out of the list before finishAllActivity(Web) and
                // pushed back afterwards, so the web-wide finish skips it and it stays tracked.
                MyActivityManager.getInstance().removeActivity(currentActivity);
                MyActivityManager.getInstance().finishAllActivity(MyActivityManager.ActivityType.Web);
                MyActivityManager.getInstance().pushOneActivity(currentActivity);
            }
        }


    private void login() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * 清除登录信息，关闭web页面，打开登录界面
     */
    protected void logout() {
        // Clears stored user info, finishes the web pages the manager tracks, then opens login;
        // the "login" action by contrast only opens the login screen.
        LoginSpUtil.cleanUserInfo();
        MyActivityManager.getInstance().finishAllActivity(MyActivityManager.ActivityType.Web);
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }


    public class WebActionReceiver extends BroadcastReceiver {

        private static final String TAG = "WebActionReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive =" + intent.getAction());
            // Switches on the action string; a filtered action without a case here, such as
            // "loading", does nothing.
            switch (intent.getAction()) {
                case "open url": {
                    // The URL comes from the "page url" extra ("h5 url" for open h5) and both go
                    // through toWebPage, so a missing or invalid URL opens nothing.
                    String pageUrl = intent.getStringExtra("page url");
                    openNewPage(pageUrl);
                }
                break;
                case "logout":
                    logout();
                    break;
                case "login":
                    login();
                    break;
                case "open h5": {
                    String h5Url = intent.getStringExtra("h5 url");
                    openH5(h5Url);
                }
                break;
                case "id card certified":
                    setIdCertified();
                    break;
            }
        }
    }


                public class WebActionCloseReceiver extends BroadcastReceiver {

            private static final String TAG = "WebActionCloseReceiver";

        @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive =" + intent.getAction());
                switch (intent.getAction()) {
                    case "close page":
                        onClose();
                        break;
                    case "close other page":
                        closeOthers();
                        break;
                    case "close_all_page":
                        // close_all_page goes straight to the manager's closeAll rather than
                        // through a method of this page.
                        MyActivityManager.getInstance().closeAll();
                        break;
                }
            }
        }

    public class LoadingReceiver extends  BroadcastReceiver{
        private static final String TAG = "LoadingReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"LoadingReceiver ="+ intent.getAction());
            switch (intent.getAction()){
                case  "loading":
                    // The int extra becomes the loadingType for showOrHideLoadingDlg: 101 hides
                    // and 102 shows. When the extra is absent, WebUtil's default value is used,
                    // and any other value changes nothing. "net_requesting" differs only in its
                    // message.
                    showOrHideLoadingDlg(BaseWebActivity.this,"加载中...",intent.getIntExtra(WebUtil.KEY_UPLOAD,WebUtil.VALUE_UPLOADED));
                    break;
                case "show_toast":
                    showToast();
                    break;
                case "net_requesting":
                    showOrHideLoadingDlg(BaseWebActivity.this,"网络请求中...",intent.getIntExtra(WebUtil.KEY_UPLOAD,WebUtil.VALUE_UPLOADED));
                    break;
            }

        }
    }

    /**
     * Only the finish acts: it shows the failure layout once per armed timer and wires its refresh
     * and back buttons to onClick.
     */
    private class MyCountDownTimer extends CountDownTimer {

        protected MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The flag keeps the failure layout from being set twice until resetTimer clears it.
            if (!mIsLoadOvertime) {
                mIsLoadOvertime = true;
                setContentView(R.layout.activity_default_h5_loading_failed);
                findViewById(R.id.h5_refresh_btn).setOnClickListener(BaseWebActivity.this);
                findViewById(R.id.h5_title_left_tv).setOnClickListener(BaseWebActivity.this);
            }
        }
    }
}
