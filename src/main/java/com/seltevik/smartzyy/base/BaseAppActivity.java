/*
 * Gives every app activity two shared services: sending a web URL to either the Weex page activity
 * or the H5 page activity, and one loading dialog with a 30-second auto-hide timer. toWebPage
 * picks the target and passes the URL in the "url" extra. showOrHideLoadingDlg keeps one dialog
 * and one timer per activity in fields, replacing both on each show and tearing both down on hide.
 * toast hands off to the app's custom toast.
 */
package com.seltevik.smartzyy.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;

import com.android.tu.loadingdialog.LoadingDailog;
import com.seltevik.framelibrary.ui.BaseFrameActivity;
import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.common.web.h5.H5Activity;
import com.seltevik.smartzyy.common.web.weex.NewPageActivity;
import com.seltevik.smartzyy.util.ZlpLog;
import com.seltevik.smartzyy.view.CustomToast;

public abstract class BaseAppActivity extends BaseFrameActivity {

    private static final String TAG = "BaseAppActivity";
    /**
     * Time in milliseconds a shown loading dialog may stay up before its timer closes it.
     */
    private static final int MAX_LOADING_DURATION = 30000;
    private LoadingDailog mLoadingDialog;
    private CountDownTimer countDownTimer;//加载框超时计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the H5 container with the URL in the "url" extra; toWeexPage does the same for the
     * Weex container, so both targets read the same key.
     */
    private void toH5Page(String url) {
        Intent i = new Intent(this, H5Activity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        startActivity(i);
    }

    private void toWeexPage(String url) {
        Intent i = new Intent(this, NewPageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * 判断url为weex页面还是H5页面，然后打开相应的页面
     * @param url
     */
    protected void toWebPage(String url) {
        ZlpLog.d(TAG, "toWebPage url=" + url);
        // URLs that StringUtil judges invalid are dropped with nothing opened and no error
        // reported.
        if (!StringUtil.isStringValid(url)) {
            return;
        }
        // Only a weex query parameter selects Weex: "page?weex=1" and "page?a=2&weex=1" go to
        // NewPageActivity, while "page#weex=1" or a URL without the parameter goes to H5Activity.
        if (url.contains("?weex=") || url.contains("&weex=")) {
            toWeexPage(url);
        } else {
            toH5Page(url);
        }
    }

    /**
     * 显示或隐藏加载框，显示超过30秒后自动隐藏
     * @param act
     * @param msg
     * @param loadingType 101隐藏，102显示
     */
    protected void showOrHideLoadingDlg(Activity act, String msg, int loadingType) {
        switch (loadingType) {
            // Hide stops the timer and releases the dialog, so the next show builds a fresh one.
            case 101://隐藏
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                if (null != mLoadingDialog) {
                    mLoadingDialog.cancel();
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                break;
            case 102://显示
                // The dialog is anchored to the manager's most recent activity of the caller's
                // kind; for any other kind of caller this stays null, and the dialog and timer are
                // still created but the dialog is never shown.
                Activity currentActivity = null;
                if (act instanceof BaseWebActivity) {
                    currentActivity = MyActivityManager.getInstance().getLastActivity(MyActivityManager.ActivityType.Web);
                } else if (act instanceof BaseMvpActivity) {
                    currentActivity = MyActivityManager.getInstance().getLastActivity(MyActivityManager.ActivityType.Origin);
                }
                // a dialog still up is replaced, not lost
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                mLoadingDialog = new LoadingDailog.Builder(null != currentActivity ? currentActivity : this)
                        .setMessage(msg)//set message
                        .setCancelable(false)
                        .setCancelOutside(false).create();
                // Ticks are ignored and only the 30-second finish acts. It closes the dialog
                // without clearing the field, so a later hide still cancels and releases it.
                countDownTimer = new CountDownTimer(MAX_LOADING_DURATION, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    //当倒计时结束时触发
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onFinish() {
                        //关闭加载动画框
                        if (mLoadingDialog != null) {
                            mLoadingDialog.cancel();
                            mLoadingDialog.dismiss();
                        }
                    }
                };
                if (null != countDownTimer) {
                    countDownTimer.start();
                }
                // Shown only when an anchor was found, this activity is not finishing and the
                // dialog is not already up; any exception from show is printed and swallowed.
                if (null != currentActivity && null != mLoadingDialog && !isFinishing() && !mLoadingDialog.isShowing()) {
                    try {
                        mLoadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Any loadingType other than 101 or 102 leaves the dialog and timer untouched.
            default:
                break;
        }
    }

    protected void toast(String msg, boolean bL) {
        CustomToast.showToast(this, msg, bL);
    }

}
