/*
 * Phone-number step of a QQ or WeChat quick login, which drives a chain of presenter requests and
 * then opens a register or bind screen. initView reads the login kind and openid from the
 * launching intent. next checks the network, the number and the agreement box before calling
 * authPhone. onSuccess then uses request_type as a small state machine to choose the follow-up
 * request or screen. Errors appear in a banner that slides in and hides after seven seconds, and
 * the agreement box is tied to a dialog whose agree button unlocks after a ten-second countdown.
 */
package com.seltevik.smartzyy.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.view.CommonDialog;

/**
 * Listens to its own agreement checkbox and to the privacy dialog's buttons, and receives
 * presenter results through onSuccess and onFailed.
 */
public class QuickLoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login, CompoundButton.OnCheckedChangeListener,
        CommonDialog.OnClickBottomListener {

    private static final String TAG = "QuickLoginActivity";

    @FindById(R.id.phone_number)
    private EditText phone_nunmber;
    @FindById(R.id.quick_name)
    private TextView quick_name;
    @FindById(R.id.next_btn)
    private Button next_btn;
    @FindById(R.id.xieyi_cb)
    private CheckBox xieyi_cb;
    @FindById(R.id.xieyi_layout)
    private LinearLayout xieyi_layout;
    @FindById(R.id.loging_return)
    private LinearLayout loging_return;
    @FindById(R.id.toast_error)
    private TextView toast_error;


    private Handler mHandler;

    private TranslateAnimation mShowAction = null;
    private TranslateAnimation mHiddenAction = null;

    private CommonDialog cd = null;
    private CountDownTimer countDownTimer = null;

    private String number_str ="";

    ConfigInfoResult.ConfigInfo localConfig = null;

    private String openid = "";
    /**
     * Set from the "type" extra in initView, so a missing extra leaves -1, which takes the WeChat
     * label and the "wx" requests.
     */
    private int type = -1; //1 qq, otherwise wx

    /**
     * onSuccess reads this to know which request a response answers; next resets it to 1 before
     * each new chain.
     */
    private int request_type = 1; // 1 auth, 2 register, 3 bind

    /**
     * Queued callbacks are cleared first so that an earlier seven-second hide cannot cut this
     * message short. The banner slides down at once in place of the back button, and after 7000 ms
     * it slides up and the back button returns. The view must be a TextView, and initData must
     * have run so the handler and animations exist.
     */
    private void showError(final View v, String content) {
        Log.d(TAG, "showError");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ((TextView) v).setText(content);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(mShowAction);
                v.setVisibility(View.VISIBLE);
                loging_return.setVisibility(View.INVISIBLE);
            }
        }, 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(mHiddenAction);
                v.setVisibility(View.INVISIBLE);
                loging_return.setVisibility(View.VISIBLE);
            }
        }, 7000);
    }

    /**
     * Checks run in order: network, then empty input, then length, then agreement. Only trim is
     * applied, so inner spaces count: "138 0013 8000" has length 13 and is rejected.
     */
    @OnClick(R.id.next_btn)
    private void next(View v) {
        Log.d(TAG, "next");
        if(!SystemUtil.isNetworkConnected(QuickLoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }

        number_str = phone_nunmber.getText().toString().trim();

        if (StringUtils.isEmpty(number_str)) {
            showError(toast_error, "请输入手机号码");
            return;
        }else if(number_str.length() != 11){
            showError(toast_error, "手机号码格式有误");
            return;
        }

        // showPrivateDialog flips the box to checked and opens the dialog, but no request is sent;
        // the user taps next again after agreeing.
        if (!xieyi_cb.isChecked()) {
            showPrivateDialog();
            return;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (xieyi_cb.isChecked()) {
            if(type==1){
                getPresenter().authPhone(number_str,"qq",openid);
                request_type= 1;
            }else{
                getPresenter().authPhone(number_str,"wx",openid);
                request_type= 1;
            }
            // 102 shows the loading dialog
            showOrHideLoadingDlg(QuickLoginActivity.this, "网络请求中..", 102);
        }
    }

    @OnClick(R.id.loging_return)
    private void back(View v) {
        Log.d(TAG, "back");
        finish();
    }

    @OnClick(R.id.xieyi_layout)
    private void xieYiCheck(View v) {
        showPrivateDialog();
    }

    /**
     * Tapping toggles the box. If it was checked, it is only unchecked. If it was unchecked, it
     * becomes checked and the dialog opens with its agree button locked until the timer finishes.
     */
    private void showPrivateDialog() {
        boolean checked = xieyi_cb.isChecked();
        Log.d(TAG, "xieYiCheck = " + checked);
        xieyi_cb.setChecked(!checked);
        if (!checked) {
            String title = "用户隐私声明";
            // Falls back to the default title when no config was loaded in initData.
            if (localConfig != null) {
                title = localConfig.getPrivacy_notice().getTitle();
            }
            cd.show();
            cd.setTitle(title);
            cd.setPositive("同意(10s)");
            cd.setNegtive("不同意");
            cd.setOkNotCanClick();
            // Cancelling before start restarts the countdown from ten seconds when the dialog is
            // reopened.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer.start();
        }
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        mHandler = new Handler();
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(350);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(350);

        cd = new CommonDialog(this);
        cd.setOnClickBottomListener(this);

        // Runs 10000 ms in 1000 ms steps. Integer division gives whole seconds in the label, for
        // example l = 9000 shows "同意(9s)".
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                if (cd != null) {
                    cd.setPositive("同意(" + l / 1000 + "s)");
                    cd.refreshView();
                }
            }

            // Only here is the agree button made clickable again, so agreeing is impossible before
            // the full ten seconds pass.
            @Override
            public void onFinish() {
                cd.setOkCanClick();
                cd.setPositive("同意");
                cd.refreshView();
            }
        };

        // Can be null; showPrivateDialog checks it before reading the privacy notice.
        localConfig = ConfigUtil.getConfigInfo();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Stopping the timer and the handler keeps their callbacks from touching the dialog and
        // views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Removes this screen from the app's activity stack manager.
        MyActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");

        xieyi_cb.setOnCheckedChangeListener(this);

        Intent mIntent = getIntent();
        type = mIntent.getIntExtra("type",-1);
        // May be null if the extra is absent; it is forwarded as-is to authPhone and
        // BindingPhoneActivity.
        openid = mIntent.getStringExtra("openid");
        if(type ==1){
            quick_name.setText("QQ · 快捷登录");
        }else{
            quick_name.setText("微信 · 快捷登录");
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_quick_login);
    }

    /**
     * Work is posted to the UI thread because it updates dialogs and starts screens. Example: the
     * auth answer "200" sends registerCode with "qq" or "wx" and sets state 3, and the next
     * success opens BindingPhoneActivity. Any other auth answer sends registerCode with "pwd" and
     * sets state 2, and the next success opens RegisterInActivity. In states 2 and 3 the response
     * text is not inspected.
     */
    @Override
    public void onSuccess(String response) {
        Log.d(TAG, "onSuccess=" + response);
        final String content = response;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 101 hides the loading dialog, 102 shows it
                showOrHideLoadingDlg(QuickLoginActivity.this, "网络请求中..", 101);
                if(request_type==1){
                    if("200".equals(content)){
                        if(type ==1){
                            getPresenter().registerCode(number_str,"qq");
                        }else{
                            getPresenter().registerCode(number_str,"wx");
                        }
                        // The state is set right after the request is issued, so the response to
                        // that request is read under the new state.
                        request_type= 3;
                        showOrHideLoadingDlg(QuickLoginActivity.this, "网络请求中..", 102);
                    }else{
                        getPresenter().registerCode(number_str,"pwd");
                        request_type= 2;
                        showOrHideLoadingDlg(QuickLoginActivity.this, "网络请求中..", 102);
                    }

                }else if(request_type ==2){
                    startActivity(new Intent(QuickLoginActivity.this,RegisterInActivity.class).
                            putExtra("phone",number_str).putExtra("type",type));
                }else if(request_type == 3){
                    startActivity(new Intent(QuickLoginActivity.this,BindingPhoneActivity.class).
                            putExtra("type",type).putExtra("openid",openid).putExtra("phone",number_str));
                }
            }
        });

    }

    /**
     * Hides the loading dialog and shows the server text in the banner. request_type is left as
     * is; a retry through next starts again at 1.
     */
    @Override
    public void onFailed(String response) {
        Log.d(TAG, "onFailed=" + response);
        final String content = response;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(QuickLoginActivity.this, "网络请求中..", 101);
                showError(toast_error,content);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out exit animation replaces the default; the first argument 0 means no enter
        // animation for the screen below.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finish so it gets the same slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Styles the next button to reflect agreement. This also fires when showPrivateDialog or
     * onNegtiveClick change the box in code.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged=" + isChecked);
        if (isChecked) {
            next_btn.setBackgroundResource(R.drawable.login_select);
            next_btn.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            next_btn.setBackgroundResource(R.drawable.register_select);
            next_btn.setTextColor(Color.parseColor("#909090"));
        }
    }

    /**
     * The box was already checked in showPrivateDialog, so agreeing only closes the dialog and
     * stops the timer.
     */
    @Override
    public void onPositiveClick() {
        Log.d(TAG, "onPositiveClick");
        cd.dismiss();
        countDownTimer.cancel();
    }

    @Override
    public void onNegtiveClick() {
        Log.d(TAG, "onNegtiveClick");
        cd.dismiss();
        // Undoes the check made in showPrivateDialog, which also restyles the next button through
        // onCheckedChanged.
        xieyi_cb.setChecked(false);
        countDownTimer.cancel();
    }
}
