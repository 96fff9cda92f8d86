/*
 * Lets a user set a new password for the phone number passed in the launching intent, after
 * entering a six-digit SMS code and the new password twice. initData builds the banner animations,
 * the handler and a 60-second resend lock. initView makes the submit button's look follow the
 * field contents, and the two click handlers validate input and call the presenter. The field type
 * records which request is in flight, so onSuccess can tell a reset reply (close the screen and
 * show a confirmation) from a code-request reply (relock the resend button or show the server
 * message). Errors appear in a sliding banner that briefly takes the place of the back link.
 */
package com.seltevik.smartzyy.ui.login;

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
import android.view.animation.Animation;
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
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.view.RequestOkDialog;

import org.json.JSONObject;

public class PasswordResetActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login {
    private static final String TAG = "PasswordResetActivity";

    @FindById(R.id.phone)
    private TextView phone;

    @FindById(R.id.sms_number)
    private EditText sms_number;

    @FindById(R.id.password_login)
    private EditText password_login;

    @FindById(R.id.password_confirm)
    private EditText password_confirm;

    @FindById(R.id.reset_btn)
    private Button reset_btn;

    @FindById(R.id.count_btn)
    private Button count_btn;

    @FindById(R.id.toast_error)
    private TextView toast_error;

    @FindById(R.id.loging_return)
    private LinearLayout loging_return;

    /**
     * Phone number from the "phone" intent extra, and the target of both requests. getStringExtra
     * yields null if the extra is absent, which replaces this empty default.
     */
    private String phone_number="";

    /**
     * Created in initData. showError and toActivity post onto it, so they must not run before
     * initData.
     */
    private  Handler mHandler;

    private TranslateAnimation mShowAction=null;

    private TranslateAnimation mHiddenAction=null;

    private CountDownTimer countDownTimer=null;

    /**
     * 1 提交表单  2 获取验证码
     */
    private int type=1;

    /**
     * Built in initData with a default message; showOkDialog swaps in the server text before each
     * create.
     */
    private RequestOkDialog.Builder loadBuilder=null;

    /**
     * The last dialog shown by showOkDialog, kept so onDestroy can dismiss it if it is still
     * visible.
     */
    private LoadingDialog dialog_my=null;

    /**
     * Shows a message in the given banner view for seven seconds. Pending callbacks are cleared
     * first so an earlier hide cannot cut the new message short. This clears every runnable on
     * mHandler, including a finish queued by toActivity.
     */
    private void showError(final View view, final String string){
        Log.d(TAG, "showError");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ((TextView) view).setText(string);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The banner slides down and takes the back link's place; the link is set
                // INVISIBLE rather than GONE, so the layout keeps its space.
                view.startAnimation(mShowAction);
                view.setVisibility(View.VISIBLE);
                loging_return.setVisibility(View.INVISIBLE);
            }
        }, 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mHiddenAction);
                view.setVisibility(View.INVISIBLE);
                loging_return.setVisibility(View.VISIBLE);
            }
        }, 7000);
    }

    @OnClick(R.id.reset_btn)
    private void reset(View view){
        // Checks run in field order and stop at the first failure, so only one message shows:
        // network, code present and exactly six characters, password and confirmation each at
        // least six characters, then equal. Example: code "12345" fails the length check before
        // the passwords are looked at.
        Log.d(TAG, "reset");
        //验证网络
        if(!SystemUtil.isNetworkConnected(this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        String sms=sms_number.getText().toString().trim();
        if(StringUtils.isEmpty(sms)){
            showError(toast_error,"请输入短信验证码");
            return;
        }else{
            if(sms.length()!=6){
                showError(toast_error,"短信验证码错误");
                return;
            }
        }
        String password=password_login.getText().toString().trim();
        if(StringUtils.isEmpty(password)){
            showError(toast_error,"请输入密码");
            return;
        }else {
            if(password.length()<6){
                showError(toast_error,"密码错误");
                return;
            }
        }
        String password_c=password_confirm.getText().toString().trim();
        if(StringUtils.isEmpty(password_c)){
            showError(toast_error,"请输入确认密码");
            return;
        }else{
            if(password_c.length()<6){
                showError(toast_error,"密码错误");
                return;
            }
        }
        if(!password.equals(password_c)){
            showError(toast_error,"两次输入密码不一致");
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Marks the pending request as a reset so onSuccess closes the screen on success. 102 is
        // passed to showOrHideLoadingDlg whenever a request starts and 101 when a reply arrives.
        getPresenter().passwordReset(phone_number,password,sms);
        type=1;
        showOrHideLoadingDlg(this,"网络请求中..",102);
    }

    @OnClick(R.id.loging_return)
    private void back(View view){
        Log.d(TAG, "back");
        finish();
    }

    @OnClick(R.id.count_btn)
    private void sendCode(View view){
        // Requests a new code for phone_number without restarting the countdown; the lock restarts
        // only when onSuccess sees a code other than "200". Clearing the code field fires its
        // watcher, which greys out the submit button again.
        Log.d(TAG, "sendCode");
        //验证网络
        if(!SystemUtil.isNetworkConnected(this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        getPresenter().resetCode(phone_number);
        showOrHideLoadingDlg(this,"网络加载中...",102);
        type=2;
        if(sms_number!=null){
            sms_number.setText("");
        }
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mHandler = new Handler();
        // Show slides the banner from one of its own heights above into place and hide does the
        // reverse, each over 350 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(350);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(350);
        phone_number=getIntent().getStringExtra("phone");
        phone.setText(phone_number);

        // A 60 s lock that ticks each second. onTick shows whole seconds left (42500 ms remaining
        // displays 42) and keeps the button unclickable. onFinish re-enables it with a retry label
        // and the active background.
        countDownTimer = new CountDownTimer(60000 ,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(count_btn!=null){
                    count_btn.setText("稍等"+millisUntilFinished / 1000 +"秒");
                    count_btn.setClickable(false);
                }
            }

            @Override
            public void onFinish() {
                count_btn.setClickable(true);
                count_btn.setText("重新获取");
                count_btn.setBackgroundResource(R.drawable.send_code_select);
            }
        };
        // Started at once, so the resend button is locked for the first minute the screen is open;
        // cancel before start resets any running count.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer.start();
            count_btn.setBackgroundResource(R.drawable.notsend_code_select);
        }
        loadBuilder=new RequestOkDialog.Builder(this).setMessage("密码重置成功")
                .setCancelable(true).setCancelOutside(true);
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from touching the button after the screen is gone,
        // and an open dialog is dismissed so its window does not outlive the activity.
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if(dialog_my!=null&&dialog_my.isShowing()){
            dialog_my.dismiss();
        }
        MyActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    protected void initView() {
        // Each of the three watchers runs check after every edit and restyles the submit button:
        // white text on the active background when check passes, grey otherwise. The look is only
        // a hint; reset still validates on click.
        Log.d(TAG, "initView");
        //监听事件
        sms_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged sms_number");
                if(check()){
                    reset_btn.setBackgroundResource(R.drawable.login_select);
                    reset_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    reset_btn.setBackgroundResource(R.drawable.register_select);
                    reset_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });
        password_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged password_login");
                if(check()){
                    reset_btn.setBackgroundResource(R.drawable.login_select);
                    reset_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    reset_btn.setBackgroundResource(R.drawable.register_select);
                    reset_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });
        password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged password_confirm");
                if(check()){
                    reset_btn.setBackgroundResource(R.drawable.login_select);
                    reset_btn.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    reset_btn.setBackgroundResource(R.drawable.register_select);
                    reset_btn.setTextColor(Color.parseColor("#909090"));
                }
            }
        });
    }
    /**
     * Same length rules as reset but without the network and match tests, so mismatched passwords
     * of six or more characters still show the button as ready.
     */
    private boolean check(){
        String sms=sms_number.getText().toString().trim();
        String password=password_login.getText().toString().trim();
        String password_c=password_confirm.getText().toString().trim();
        return !(StringUtils.isEmpty(sms)||StringUtils.isEmpty(password)||StringUtils.isEmpty(password_c)||sms.length()!=6||password.length()<6||password_c.length()<6);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ADJUST_PAN moves the window so the focused field stays visible above the soft keyboard
        // instead of resizing the layout.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_password_reset);
    }

    @Override
    public void onSuccess(final String content) {
        // Work is moved to the UI thread because it touches views, whatever thread the presenter
        // reports on.
        Log.d(TAG, "onSuccess="+content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(PasswordResetActivity.this,"网络加载成功...",101);
                if(type==1){
                    // toActivity delays finish by one second, so isFinishing is still false inside
                    // showOkDialog and the dialog appears; onDestroy later dismisses it.
                    toActivity();
                    showOkDialog(content);
                }else{//获取验证码
                    try {
                        JSONObject object=new JSONObject(content);
                        Log.d(TAG, "success ="+object.toString());
                        // The value is unused. The call only makes a reply without a numeric
                        // errcode throw, and the catch then drops the whole reply.
                        object.getInt("errcode");
                        String data=object.getString("data");
                        String msg=object.getString("msg");
                        // data holds a JSON string nested inside the response. Its code "200" means
                        // no code was sent and msg says why (as LoginActivity reads the same reply);
                        // any other code means a new code was sent, so the button locks again.
                        JSONObject dataObject=new JSONObject(data);
                        String code=dataObject.getString("code");
                        if(!"200".equals(code)){
                            if(countDownTimer!=null){
                                countDownTimer.cancel();
                                countDownTimer.start();
                                count_btn.setBackgroundResource(R.drawable.notsend_code_select);
                            }
                        }else{
                            showError(toast_error,msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onFailed(final String content) {
        Log.d(TAG, "onFailed="+content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure text goes both to the loading dialog call and to the error banner.
                showOrHideLoadingDlg(PasswordResetActivity.this,content,101);
                showError(toast_error,content);
            }
        });
    }

    //退出Activity
    private void toActivity(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }


    @Override
    public void finish() {
        // The back link, the back key and toActivity all exit through here, so each leaves with
        // the slide-to-bottom animation and no enter animation.
        super.finish();
        overridePendingTransition(0,R.anim.slide_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish directly and returns false without passing the key on to the
        // superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Reuses loadBuilder with the server content as its message and builds a fresh dialog on each
     * call. The builder is recreated only if initData has not run, and the dialog is not shown
     * once the activity is finishing.
     */
    private void showOkDialog(String content){
        if(loadBuilder!=null){
            loadBuilder.setMessage(content);
        }else{
            loadBuilder=new RequestOkDialog.Builder(this).setMessage(content)
                    .setCancelable(true).setCancelOutside(true);
        }
        dialog_my=loadBuilder.create();
        if(!isFinishing()){
            dialog_my.show();
        }
    }
}
