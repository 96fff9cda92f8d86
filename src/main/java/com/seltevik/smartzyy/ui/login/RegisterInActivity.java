/*
 * Registration screen that finishes sign-up for the phone number passed in the launching Intent:
 * the user types an SMS code and a password twice, and the activity hands them to a
 * LoginPresenter. The field type records whether the last request was a code request (2) or a
 * registration (1), and the onSuccess and onFailed callbacks branch on it to either restart the
 * 60-second resend countdown or move on to MainActivity. One Handler drives both the sliding error
 * banner and the delayed navigation, so clearing its queue cancels both. register_type, also read
 * from the Intent, picks a plain, "qq" or "wx" registration.
 */
package com.seltevik.smartzyy.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.view.RequestOkDialog;

public class RegisterInActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login {

    private static final String TAG = "RegisterInActivity";

    @FindById(R.id.phone)
    private TextView phone;
    // 错误提示
    @FindById(R.id.toast_error)
    private TextView toast_error;
    // 获取验证码
    @FindById(R.id.count_btn)
    private Button count_btn;
    @FindById(R.id.password_confirm)
    private EditText password_confirm;
    @FindById(R.id.sms_number)
    private EditText sms_number;
    @FindById(R.id.password_login)
    private EditText password_login;
    // 注册
    @FindById(R.id.register_btn)
    private Button register_btn;
    // 返回
    @FindById(R.id.loging_return)
    private LinearLayout loging_return;

    /**
     * Filled from the Intent extra "phone" in initData and sent with both the code request and the
     * registration; getStringExtra gives null when the extra is absent.
     */
    private String phone_number = "";
    /**
     * Created in initData; showError and toMainActivity post to it, and
     * removeCallbacksAndMessages(null) drops every pending banner show, banner hide and navigation
     * runnable at once.
     */
    private Handler mHandler;
    /**
     * Banner slide animations built in initData: the show animation moves the view from one
     * own-height above down into place, the hide animation moves it back up, each over 350 ms.
     */
    private TranslateAnimation mShowAction = null;
    private TranslateAnimation mHiddenAction = null;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_in);
    }

    /**
     * Resend lockout created in initData and restarted after each successful code request.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set just before each presenter call so onSuccess can tell which request answered; only the
     * values 1 and 2 are ever assigned.
     */
    private int type = 1; // 1注册提交注册 2请求验证码

    /**
     * Read from the Intent extra "type" in initData, defaulting to -1 when the extra is missing.
     */
    private int register_type = -1; // -1普通注册1QQ注册2wx注册

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mHandler = new Handler();
        /*顶部提示动画*/
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(350);

        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(350);

        phone_number = getIntent().getStringExtra("phone");
        phone.setText(phone_number);

        // Counts down 60 s in 1 s steps; the label uses integer division, so 59,400 ms left shows
        // 59, and the button stays unclickable until onFinish turns it back on.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(count_btn != null){
                    count_btn.setText("稍等" + millisUntilFinished / 1000 + "秒");//每一秒会响应该方法
                    count_btn.setClickable(false);
                }
            }
            @Override
            public void onFinish() {
                count_btn.setClickable(true);//完成关闭，可点击验证码
                count_btn.setText("重新获取");
                count_btn.setBackgroundResource(R.drawable.send_code_select);
            }
        };
        // The lockout starts on entry, so the resend button is locked for the first 60 s; cancel
        // before start makes any restart begin again from the full 60 s.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.start();//开始计数
            count_btn.setBackgroundResource(R.drawable.notsend_code_select);
        }

        // Built once here so showOkDialog only has to swap the message before creating a dialog.
        loadBuilder = new RequestOkDialog.Builder(RegisterInActivity.this)
                .setMessage("注册成功")
                .setCancelable(true)
                .setCancelOutside(true);

        register_type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from touching views after destruction, and
        // dismissing the dialog keeps its window from outliving the activity.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(dialog_my != null && dialog_my.isShowing()){
            dialog_my.dismiss();
        }
        MyActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");

        // The three watchers are identical: after any edit to the code or either password they
        // rerun check() and switch the register button between the white-text and grey-text
        // styles; only the look changes, and register() still validates on click.
        sms_number.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {    }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) { }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged sms_number");
                if(check()){
                    register_btn.setBackgroundResource(R.drawable.login_select);
                    register_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    register_btn.setBackgroundResource(R.drawable.register_select);
                    register_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });

        password_login.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {    }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) { }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged password_login");
                if(check()){
                    register_btn.setBackgroundResource(R.drawable.login_select);
                    register_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    register_btn.setBackgroundResource(R.drawable.register_select);
                    register_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });

        password_confirm.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {    }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) { }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged password_confirm");
                if(check()){
                    register_btn.setBackgroundResource(R.drawable.login_select);
                    register_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    register_btn.setBackgroundResource(R.drawable.register_select);
                    register_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });
    }

    /**
     * True only when the trimmed code is exactly 6 characters and both trimmed passwords have at
     * least 6; the passwords are not compared, so "abcdef" and "123456" pass here but are rejected
     * in register().
     */
    private boolean check(){
        String smscode = sms_number.getText().toString().trim();
        String password = password_login.getText().toString().trim();
        String password_confirm_str = password_confirm.getText().toString().trim();
        if(StringUtils.isEmpty(smscode) || StringUtils.isEmpty(password) || StringUtils.isEmpty(password_confirm_str)){
            return false;
        }else{
            if(smscode.length() == 6 && password.length() >= 6 && password_confirm_str.length() >= 6){
                return true;
            }else{
                return false;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时平移页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @OnClick(R.id.loging_return)
    private void back(View view){
        Log.d(TAG, "back");
        finish();
    }

    /**
     * After the network check, asks for a code under the "pwd" channel, sets type to 2 and clears
     * the code field.
     */
    @OnClick(R.id.count_btn)
    private void sendCode(View view){
        Log.d(TAG, "sendCode");
        if (!SystemUtil.isNetworkConnected(RegisterInActivity.this)) {//检测网络
            showError(toast_error,"网络错误，请重试");
            return;
        }
        getPresenter().registerCode(phone_number, "pwd");
        showOrHideLoadingDlg(RegisterInActivity.this,"网络加载中...", 102);
        type = 2;
        if (sms_number != null) {
            // Clearing the field fires the code watcher, so the register button drops back to its
            // grey style.
            sms_number.setText("");
        }
    }

    /**
     * Checks run in a fixed order (network, code empty, code length 6, password empty, password
     * under 6, confirmation empty, confirmation under 6, passwords equal) and the first failure
     * shows its message and stops; a five-digit code such as "12345" stops at the length check.
     */
    @OnClick(R.id.register_btn)
    private void register(View view){
        Log.d(TAG, "register");
        if (!SystemUtil.isNetworkConnected(RegisterInActivity.this)) {//检测网络
            showError(toast_error,"网络错误，请重试");
            return;
        }

        String smscode = sms_number.getText().toString().trim();
        if( StringUtils.isEmpty(smscode)) {
            showError(toast_error,"请输入短信验证码");
            return;
        }
        if(smscode.length() != 6){
            showError(toast_error,"短信验证码错误");
            return;
        }

        String password = password_login.getText().toString().trim();
        if( StringUtils.isEmpty(password)) {
            showError(toast_error,"请输入密码");
            return;
        }
        if(password.length() < 6){
            showError(toast_error,"密码错误");
            return;
        }

        String password_confirm_str = password_confirm.getText().toString().trim();
        if( StringUtils.isEmpty(password_confirm_str)) {
            showError(toast_error,"请输入确认密码");
            return;
        }
        if(password_confirm_str.length() < 6){
            showError(toast_error,"密码错误");
            return;
        }

        if (!password.equals(password_confirm_str)) {
            showError(toast_error,"两次输入密码不一致");
            return;
        }

        // Drops any banner show or hide still queued from an earlier error before the request goes
        // out.
        if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
        // Plain registration sends empty openid and user info; 1 and 2 send the openid and user
        // info held by ZlpApplication with "qq" or "wx".
        if(register_type == -1) {
            getPresenter().register(phone_number, "pwd", password, smscode, "", "");
        }else if(register_type == 1){
            getPresenter().register(phone_number, "qq", password, smscode, ZlpApplication.getInstance().getOpenid(), ZlpApplication.getInstance().getUser_info());
        }else if(register_type == 2){
            getPresenter().register(phone_number, "wx", password, smscode, ZlpApplication.getInstance().getOpenid(), ZlpApplication.getInstance().getUser_info());
        }
        type = 1;
        showOrHideLoadingDlg(RegisterInActivity.this,"网络请求中..", 102);
    }

    /**
     * Switches to the UI thread because the result drives views; both branches first make the same
     * loading-dialog call with 101.
     */
    @Override
    public void onSuccess(String result) {
        Log.d(TAG, "onSuccess=" + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(RegisterInActivity.this,"验证码已发送", 101);
                if(type == 1) {
                    // 注册
                    toMainActivity();
                    // The ok dialog appears during the 400 ms before toMainActivity finishes this
                    // activity; showOkDialog skips it if the activity is already finishing.
                    showOkDialog("注册成功");
                }else{
                    // 请求验证码
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimer.start();//开始计数
                        count_btn.setBackgroundResource(R.drawable.notsend_code_select);
                    }
                }
            }
        });
    }

    /**
     * failureReason is final so the runnable can capture it; it goes both to the loading dialog
     * and to the error banner.
     */
    @Override
    public void onFailed(final String failureReason) {
        Log.d(TAG, "onFailed=" + failureReason);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(RegisterInActivity.this,failureReason, 101);
                showError(toast_error, failureReason);
            }
        });
    }

    /**
     * The view is cast to TextView, so callers must pass one; every call here passes toast_error.
     * Clearing the queue first restarts the 7 s window: errors at 0 s and 5 s leave the banner up
     * until 12 s, with the back button hidden while it shows.
     */
    private void showError(final View v, String result) {
        Log.d(TAG, "showError");
        if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
        ((TextView) v).setText(result);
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
     * After 400 ms, finishes LoginActivity.instance when it is set, starts MainActivity, then
     * finishes this activity.
     */
    private void toMainActivity(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 销毁登录界面
                if(LoginActivity.instance != null){
                    LoginActivity.instance.finish();
                }

                Intent intent_main = new Intent(RegisterInActivity.this, MainActivity.class);
                startActivity(intent_main);

                RegisterInActivity.this.finish();
            }
        }, 400);
    }

    /**
     * Every exit (back key, return button, finish after registration) goes through here and gets
     * the slide-out-bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * The back key is handled by calling finish directly and returning false instead of passing it
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载框
     */
    private RequestOkDialog.Builder loadBuilder = null;
    /**
     * Holds the last dialog made by showOkDialog so onDestroy can dismiss it if it is still
     * showing.
     */
    private LoadingDialog dialog_my = null;

    /**
     * Reuses the builder from initData, or makes one if it is null; each call creates a new dialog
     * and shows it only while the activity is not finishing.
     */
    private void showOkDialog(String text){
        if(loadBuilder != null)
            loadBuilder.setMessage(text);
        else
            loadBuilder = new RequestOkDialog.Builder(this)
                    .setMessage(text)
                    .setCancelable(true)
                    .setCancelOutside(true);
        dialog_my = loadBuilder.create();
        if(!RegisterInActivity.this.isFinishing()){
            dialog_my.show();
        }
    }
}
