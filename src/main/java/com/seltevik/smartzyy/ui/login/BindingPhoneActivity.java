/*
 * Lets a user confirm the phone number passed in the launching intent by entering a six-digit SMS
 * code, then registers it through the presenter and, on success, saves the mobile and opens the
 * main screen. initData builds the banner animations and starts a 60-second resend countdown at
 * once. The type field records which request is pending (1 register, 2 resend code), so the shared
 * onSuccess callback knows whether to navigate or restart the countdown. Errors slide a banner in
 * over the back link for seven seconds through mHandler, whose pending callbacks are cleared
 * before each banner, before each register request and on destroy.
 */
package com.seltevik.smartzyy.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.android.tu.loadingdialog.LoadingDialog;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.view.RequestOkDialog;

public class BindingPhoneActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login {



    private static final String TAG = "BindingPhoneActivity";
    @FindById(R.id.count_btn)
    private Button count_btn;
    @FindById(R.id.phone)
    private TextView phone;
    @FindById(R.id.login_btn)
    private Button login_btn;
    @FindById(R.id.sms_number)
    private EditText sms_number;
    @FindById(R.id.loging_return)
    private LinearLayout loging_return;
    @FindById(R.id.toast_error)
    private TextView toast_error;

    private String phone_number = "";

    /**
     * Created in initData; showError and toMainActivity post to it, so they rely on initData
     * having run first.
     */
    private Handler mHandler;
    /**
     * The show animation moves the view from one of its own heights above (-1.0 relative to self)
     * down into place over 350 ms; the hide animation runs the reverse.
     */
    private TranslateAnimation mShowAction = null;
    private TranslateAnimation mHiddenAction = null;

    private CountDownTimer countDownTimer = null;

    /**
     * Set to 1 by login and 2 by sendCode after the request is issued; onSuccess branches on it,
     * and the default of 1 means a success with no request yet takes the login path.
     */
    private int type =1;

    private RequestOkDialog.Builder loadBuilder = null;
    private LoadingDialog dialog_my = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initData() {
        Log.d(TAG,"initData");
        mHandler = new Handler();
        //从上方滑动进来
        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAction.setDuration(350);
        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,-1.0f
        );
        mHiddenAction.setDuration(350);

        phone_number = getIntent().getStringExtra("phone");

        phone.setText(phone_number);

        // 60 000 ms with 1 000 ms ticks; integer division floors the seconds, so 45 300 ms left
        // shows 45 and the button stays unclickable until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(count_btn!=null){
                    count_btn.setText("稍等"+millisUntilFinished / 1000+"秒");
                    count_btn.setClickable(false);
                }
            }

            @Override
            public void onFinish() {
                // onFinish restores clickability and the ready background; whoever starts the
                // timer sets the waiting background.
                count_btn.setClickable(true);
                count_btn.setText("重新获取");
                count_btn.setBackgroundResource(R.drawable.btn_ok_corners);

            }
        };
        // Cancelling before start makes a restart begin again from the full 60 seconds instead of
        // continuing an earlier run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
            count_btn.setBackgroundResource(R.drawable.btn_cance_corners);
        }

        // Prebuilt here so showOkDialog only has to swap the message.
        loadBuilder = new RequestOkDialog.Builder(this)
                .setMessage("登录成功")
                .setCancelable(true)
                .setCancelOutside(true);

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if(dialog_my!=null&&dialog_my.isShowing()){
            dialog_my.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mHandler != null) {
            // Passing null removes every pending runnable, so a delayed banner hide or the 400 ms
            // navigation cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        MyActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    protected void initView() {
        Log.d(TAG,"initView");
        sms_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only restyles the login button; the button stays clickable either way, and login
            // repeats the same validation with its own error messages.
            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG,"afterTextChanged sms_number");
                if(check()){
                    login_btn.setBackgroundResource(R.drawable.login_select);
                    login_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    login_btn.setBackgroundResource(R.drawable.register_select);
                    login_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });
    }

    /**
     * True only when the trimmed text is exactly six characters, e.g. " 123456 " passes while
     * "12345" or "" fail; digits are not checked.
     */
    private boolean check(){
        String sms_number_l = sms_number.getText().toString().trim();
        if(StringUtils.isEmpty(sms_number_l))
        {
            return false;
        } else if(sms_number_l.length()!=6)
        {
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onSuccess(final String json) {
        Log.d(TAG,"onSuccess="+json);
        // The work is posted to the UI thread so the views are touched there, whatever thread the
        // presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(BindingPhoneActivity.this,"登陆成功",101);
                // Register path: store the mobile, show the success dialog, then move to the main
                // screen after 400 ms; resend path: the code was sent, so the countdown restarts
                // from 60 seconds.
                if(type==1){
                    LoginSpUtil.saveUserMobile(phone_number);
                    toMainActivity();
                    //登陆成功显示提示框
                    showOkDialog("登录成功");
                }else{
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                        count_btn.setBackgroundResource(R.drawable.btn_cance_corners);
                    }
                }
            }
        });
    }

    @Override
    public void onFailed(final String json) {
        Log.d(TAG,"onFailed="+json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(BindingPhoneActivity.this,json,101);
                // The failure text itself becomes the banner message.
                showError(toast_error,json);
            }
        });
    }

    /**
     * Clearing the handler first stops an earlier banner's 7-second hide from cutting this one
     * short, but it also drops any pending toMainActivity navigation.
     */
    private void showError(final View view, final String error){
        Log.d(TAG,"showError");
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        ((TextView)view).setText(error);
        // Posted with a zero delay, so the banner appears after the current UI work finishes,
        // replacing the back link until the hide runs 7 000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mShowAction);
                view.setVisibility(View.VISIBLE);
                loging_return.setVisibility(View.INVISIBLE);
            }
        },0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mHiddenAction);
                view.setVisibility(View.INVISIBLE);
                loging_return.setVisibility(View.VISIBLE);

            }
        },7000);
    }

    /**
     * Checks the network, then empty input, then length, each with its own banner, before sending
     * the register request with the phone, the code, an empty string and values held by the
     * application object.
     */
    @OnClick(R.id.login_btn)
    private void login(View v){
        Log.d(TAG,"login");
        if(!SystemUtil.isNetworkConnected(this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        String sms_number_l = sms_number.getText().toString().trim();
        if(StringUtils.isEmpty(sms_number_l))
        {
            showError(toast_error,"请输入短信验证码");
            return;
        } else if(sms_number_l.length()!=6)
        {
            showError(toast_error,"短信验证码错误");
            return;
        }

        // Removes a pending banner hide, leaving any visible error banner on screen until another
        // showError call.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }

        //去注册
        getPresenter().register(phone_number, ZlpApplication.getInstance().getRes_type(),
                "",sms_number_l,ZlpApplication.getInstance().getOpenid(),ZlpApplication.getInstance().getUser_info());

        type = 1;
        showOrHideLoadingDlg(this,"网络请求中..",102);
    }

    /**
     * The 400 ms delay lets the success dialog appear first; finishing keeps this screen out of
     * the back stack.
     */
    private void toMainActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BindingPhoneActivity.this, MainActivity.class));
                finish();
            }
        }, 400);
    }

    @OnClick(R.id.loging_return)
    private void back(View v){
        Log.d(TAG,"back");

        finish();
    }

    /**
     * The countdown restarts only in onSuccess, so a failed resend leaves the button in its
     * current state.
     */
    @OnClick(R.id.count_btn)
    private void sendCode(View v){
        Log.d(TAG,"sendCode");
        if(!SystemUtil.isNetworkConnected(this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }

        getPresenter().registerCode(phone_number,ZlpApplication.getInstance().getRes_type());
        showOrHideLoadingDlg(this,"网络加载中...",102);
        type = 2;
        if(sms_number!=null)
            sms_number.setText("");
    }


    @Override
    public void finish() {
        super.finish();
        // Every exit path calls finish, including the back key, the return link and navigation, so
        // each one gets the slide-bottom-out animation.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * 点击返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routed through finish so the back key also gets the custom exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 成功的提示
     */
    private void showOkDialog(String message) {
        // Reuses the builder from initData and builds a new one only if it is null.
        if(loadBuilder!=null){
            loadBuilder.setMessage(message);
        }else{
            loadBuilder = new RequestOkDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCancelOutside(true);
        }
        dialog_my =  loadBuilder.create();
        // A dialog shown on a finishing activity would fail, so it is skipped; otherwise onDestroy
        // dismisses it after the 400 ms navigation finishes this screen.
        if(!isFinishing()){//如果此页面没有被关闭
            dialog_my.show();
        }
    }
}
