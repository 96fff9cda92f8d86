/*
 * Runs a phone-number sign-up screen that also offers QQ and WeChat login. The Next button checks
 * for an 11-character number and a checked agreement box, then asks the presenter to check the
 * account. Presenter replies arrive in onSuccess and onFailed, which use the shared type field to
 * chain the next request or open the next screen. QQ login goes from the Tencent SDK listener into
 * getQqUserInfo, which sets type to 3 so the following onSuccess binds the openid. One Handler
 * runs both the delayed navigation and the error banner, so clearing its queue in either place
 * also cancels pending work of the other.
 */
package com.seltevik.smartzyy.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.android.tu.loadingdialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.common.eventbean.MineBindResultBean;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.view.CommonDialog;
import com.seltevik.smartzyy.view.RequestOkDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 手机快速注册登录
 */

public class RegisterActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login, CompoundButton.OnCheckedChangeListener, CommonDialog.OnClickBottomListener {
    private static final String TAG = "RegisterActivity";

    /**
     * Banner that showError fills with text and slides in. showError casts it to TextView.
     */
    @FindById(R.id.toast_error)
    private TextView toast_error;

    /**
     * Trimmed and read by next and login. initData prefills it from the "phone" intent extra.
     */
    @FindById(R.id.phone_number)
    private EditText phone_nunmber;

    @FindById(R.id.xieyi_layout)
    private LinearLayout xieyi_layout;

    /**
     * Its state decides whether next sends the account check, and onCheckedChanged recolors the
     * Next button when it changes.
     */
    @FindById(R.id.xieyi_cb)
    private CheckBox xieyi_cb;

    @FindById(R.id.next_btn)
    private Button next_btn;

    @FindById(R.id.qq_login)
    private ImageButton qq_login;

    @FindById(R.id.weixin_login)
    private TextView weixin_login;

    @FindById(R.id.loging_return)
    private LinearLayout loging_return;

    /**
     * Shared by toActivity, toMainActivity and showError. Any removeCallbacksAndMessages(null)
     * call drops every pending runnable on it, including a queued screen change.
     */
    private Handler mHandler;
    /**
     * Slide-in and slide-out for the error banner, built in initData. An offset of -1.0f relative
     * to self means one full view height above its layout position.
     */
    private TranslateAnimation mShowAction = null;
    private TranslateAnimation mHiddenAction = null;
    /**
     * Privacy dialog whose agree button stays disabled while countDownTimer runs.
     */
    private CommonDialog cd = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Number captured by next. onSuccess reuses it for the code request, and toActivity passes it
     * to the code-entry screen.
     */
    String number_str = "";
    ConfigInfoResult.ConfigInfo localConfig = null;

    /**
     * Set in initView and cleared in onDestroy only while it still points to this activity.
     */
    public static RegisterActivity instance;

    //QQ登录
    private Tencent mTencent;
    private IUiListener tencentLoginListener = null;
    /**
     * onSuccess reads this to decide what each reply means. next sets 1 and getQqUserInfo sets 3;
     * onSuccess then moves 1 to 2 and 3 to 4.
     */
    private int type = 1;//1检查帐号，2发送验证码，3qq openid绑定手机号或者qq帐号是否存在判断，4根据状态登录或进入编辑页面
    /**
     * Set by getQqUserInfo. The type 3 step reuses it for binding, and the type 4 step passes it
     * to QuickLoginActivity.
     */
    private String openid = null;

    private RequestOkDialog.Builder loadBuilder = null;
    /**
     * Last dialog built by showOkDialog; onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog dialog_my = null;

    @Override
    protected void initData() {
        Log.d(TAG, "SHJ ===initData");
        mHandler = new Handler();
        // Starts one view height above and moves to the layout position over 350 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAction.setDuration(350);

        // The reverse move: from the layout position up by one view height.
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );

        mHiddenAction.setDuration(350);
        cd = new CommonDialog(this);
        cd.setOnClickBottomListener(this);

        // Ticks every second for 10 s. onTick labels the agree button with whole seconds left; for
        // example, 7400 ms left gives 7400 / 1000 = 7, shown as 7s.
        countDownTimer = new CountDownTimer(10000, 1000) {//参数，总时间，时间间隔（ms）
            @Override

            public void onTick(long millisUntilFinished) {//表示剩余时间
                if (cd != null) {
                    cd.setPositive("同意(" + millisUntilFinished / 1000 + "s)");
                    cd.refreshView();
                }
            }

            @Override

            public void onFinish() {
                // Only after the full 10 s does the agree button become clickable.
                cd.setOkCanClick();
                cd.setPositive("同意");
                cd.refreshView();
            }
        };

        // May be null, in which case showPrivateDialog keeps its fixed title.
        localConfig = ConfigUtil.getConfigInfo();
        String phone = getIntent().getStringExtra("phone");
        if (!StringUtils.isEmpty(phone)) {
            phone_nunmber.setText(phone);
        }
        // Built once here so showOkDialog only needs to swap the message.
        loadBuilder = new RequestOkDialog.Builder(this)
                .setMessage("登录成功").setCancelable(true)
                .setCancelOutside(true);
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        // The static field keeps a reference to the last created instance until it is destroyed.
        instance = this;
        xieyi_cb.setOnCheckedChangeListener(this);
        // The WeChat button is shown only when SystemUtil reports the app as available.
        if (!SystemUtil.isWeixinAvilible(this)) {
            weixin_login.setVisibility(View.GONE);
        } else {
            weixin_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void onSuccess(final String _result) {
        // The presenter calls this after each request. The reply is handled on the UI thread and
        // read according to the current type.
        Log.d(TAG, "onSuccess=" + _result);
        //检查号码是否注册界面
        runOnUiThread(new Runnable() {
            public void run() {
                // Every reply calls the loading helper with code 101, while starting a request
                // uses 102.
                showOrHideLoadingDlg(RegisterActivity.this, "网络请求中..", 101);
                if (type == 1)//检查帐号
                {
                    // The account check passed, so this requests the verification code for the
                    // stored number and marks the next reply as the code step.
                    getPresenter().registerCode(number_str, "pwd");
                    type = 2;
                } else if (type == 2)//发送验证码
                {
                    toActivity();
                } else if (type == 3)//qq openid
                {
                    // Here _result is the QQ user info. It is sent with the openid for binding and
                    // also stored on the application object along with the source "qq".
                    getPresenter().authQQ(openid, _result);
                    ZlpApplication.getInstance().setOpenid(openid);
                    ZlpApplication.getInstance().setUser_info(_result);
                    ZlpApplication.getInstance().setRes_type("qq");
                    type = 4;
                    Log.d(TAG, "type=" + type);
                } else if (type == 4)//根据状态进入编辑页面或直接登录成功
                {
                    // Any result other than the string "200" opens the main screen with a success
                    // dialog. "200" opens QuickLoginActivity with type 1 and the openid.
                    if (!"200".equals(_result)) {
                        //说明存在该帐号，跳转到主界面
                        toMainActivity();
                        // The dialog shows at once, while the main screen starts 400 ms later.
                        showOkDialog("登录成功");
                    } else {
                        startActivity(new Intent(RegisterActivity.this, QuickLoginActivity.class)
                                .putExtra("type", 1)
                                .putExtra("openid", openid));
                    }
                }
            }
        });
    }

    /**
     * Failure text goes to the banner and type is left unchanged, so a retry through next starts
     * again at type 1.
     */
    @Override
    public void onFailed(final String _result) {
        Log.d(TAG, "onFailed=" + _result);
        runOnUiThread(new Runnable() {
            public void run() {
                showOrHideLoadingDlg(RegisterActivity.this, "网络请求中..", 101);
                showError(toast_error, _result);
            }
        });
    }

    /**
     * 跳转到验证码界面
     */
    private void toActivity() {
        // The 400 ms wait is on mHandler, so calling showError or next before it fires cancels
        // this navigation.
        mHandler.postDelayed(new Runnable() {
            public void run() {

                startActivity(new Intent(RegisterActivity.this, RegisterInActivity.class).putExtra("phone", number_str));

            }

        }, 400);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation applies to every finish, including the back key, the return row
        // and toMainActivity.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen directly through the overridden finish.
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CheckBox发生改变时触发的回调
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
     * 确定按钮
     */
    @Override
    public void onPositiveClick() {
        Log.d(TAG, "onPositiveClick");
        // Agreeing keeps the box checked, as showPrivateDialog left it, and stops the countdown.
        cd.dismiss();
        countDownTimer.cancel();
    }

    /**
     * 取消按钮
     */
    @Override
    public void onNegtiveClick() {
        Log.d(TAG, "onNegtiveClick");
        cd.dismiss();
        // Declining unchecks the box, which fires onCheckedChanged and grays the Next button.
        xieyi_cb.setChecked(false);
        countDownTimer.cancel();
    }

    /**
     * QQ登录
     */
    public void qq_Login() {
        Log.d(TAG, "qq_Login");
        // Each call creates a new instance and listener. The listener is kept in a field because
        // onActivityResult must hand it back to the SDK.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencentLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject ob = (JSONObject) o;
                Log.i(TAG, "#onComplete " + ob);
                getUserInfo(ob);
            }

            private void getUserInfo(JSONObject obj) {
                try {
                    // Reads openid and access_token from the SDK result. If either key is missing,
                    // the exception is only logged and no user info request is made.
                    String openid = obj.get("openid").toString();
                    String access_token = obj.get("access_token").toString();
                    getQqUserInfo(access_token, openid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                showError(toast_error, uiError.errorMessage);
                Log.i(TAG, "#onError " + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                showError(toast_error, "QQ授权已取消");
                Log.i(TAG, "#onCancel 取消");
            }
        };

        // login starts only when there is no valid session. With a valid session this method
        // requests nothing further.
        if (!mTencent.isSessionValid()) {//session为无效，说明从来都未登录过，或,登陆信息过期
            mTencent.login(this, "all", tencentLoginListener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. mineBindResult receives its events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    //登录成功后，获取用户基本信息
    public void getQqUserInfo(String access_token, String openid) {
        // Keeps openid for the later bind and sets type 3, so the next onSuccess treats its result
        // as user info.
        this.openid = openid;
        getPresenter().getQQUserInfo(access_token, openid);
        type = 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult=" + requestCode);
        // Hands the activity result back to the SDK so tencentLoginListener receives its callback.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                tencentLoginListener);

        // For this request and result code pair, the data also goes through handleResultData with
        // the same listener.
        if (requestCode == 10100 && resultCode == 10100) {
            Tencent.handleResultData(data, tencentLoginListener);
        }
    }

    //进入主界面
    private void toMainActivity() {
        // Starts MainActivity after 400 ms and closes this screen.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

        }, 400);
    }

    //点击微信登录
    @OnClick(R.id.weixin_login)
    private void wxLogin(View view) {
        Log.d(TAG, "wxLogin");
        // Without a network connection, only the banner appears.
        if (!SystemUtil.isNetworkConnected(this)) {
            showError(toast_error, "网络错误，请重试");
            return;
        }
        regToWx();
    }

    //点击QQ登录
    @OnClick(R.id.qq_login)
    private void qqLogin(View view) {
        Log.d(TAG, "qqLogin");
        if (!SystemUtil.isNetworkConnected(this)) {
            showError(toast_error, "网络错误，请重试");
            return;
        }
        qq_Login();
    }

    //微信用户授权登录
    private void regToWx() {
        Log.d(TAG, "regToWx");
        // If WeChat is not installed, the click does nothing visible.
        if (!ZlpApplication.getInstance().getApi().isWXAppInstalled()) {//如果没有安装微信
            return;
        }
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds becomes the state string of the auth request.
        req.state = "" + System.currentTimeMillis();
        ZlpApplication.getInstance().getApi().sendReq(req);
        ZlpApplication.getInstance().setRes_type("wx");
        // Records the source "wx" and bind type 1 on the application object, then starts the
        // loading helper with 102.
        ZlpApplication.getInstance().setWx_bind_type(1);
        showOrHideLoadingDlg(RegisterActivity.this, "网络请求中..", 102);
    }

    //绑定微信后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineBindResult(MineBindResultBean mineBindResultBean) {
        Log.d(TAG, "mineBindResult");
        // Only events of type 2 show their message; all others are ignored here.
        if (mineBindResultBean.getType() == 2) {
            showError(toast_error, mineBindResultBean.getMsg());
        }
    }

    //点击登录，校验手机号后显示加载框
    @OnClick(2131231060)
    private void login(View view) {
        // Validates the same way as next but skips the agreement check. After clearing pending
        // handler work, it only starts the loading helper with 102.
        Log.d(TAG, "login");
        if (!SystemUtil.isNetworkConnected(this)) {
            showError(toast_error, "网络错误，请重试");
            return;
        }
        String phone = phone_nunmber.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showError(toast_error, "请输入手机号码");
            return;
        }
        // Only the trimmed length is checked, so any 11 characters pass.
        if (phone.length() != 11) {
            showError(toast_error, "手机号码格式有误");
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        showOrHideLoadingDlg(this, "网络请求中..", 102);
    }

    /**
     * 点击下一步按钮触发的事件
     */
    @OnClick(R.id.next_btn)
    private void next(View view) {
        Log.d(TAG, "next");
        if (!SystemUtil.isNetworkConnected(this)) {
            showError(toast_error, "网络错误，请重试");
            return;
        }
        number_str = phone_nunmber.getText().toString().trim();
        if (StringUtils.isEmpty(number_str)) {
            showError(toast_error, "请输入手机号码");
            return;
        }
        if (number_str.length() != 11) {
            showError(toast_error, "手机号码格式有误");
            return;
        }
        // If the box is unchecked, the privacy flow opens instead of a request. showPrivateDialog
        // checks the box, so the user must tap Next again.
        if (!xieyi_cb.isChecked()) {
            showPrivateDialog();
            return;
        }
        // Drops a pending banner hide or screen change before the new request starts.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (xieyi_cb.isChecked()) {
            //步骤1,检查账号是否已经存在
            getPresenter().authPhone(number_str, "pwd", "");
            type = 1;
            showOrHideLoadingDlg(this, "网络请求中..", 102);
        }
    }

    //点击协议复选框
    @OnClick(R.id.xieyi_layout)
    private void xieYiCheck(View view) {
        // Tapping the agreement row toggles the box through showPrivateDialog.
        showPrivateDialog();
    }

    /**
     * 显示隐私对话框
     */
    private void showPrivateDialog() {
        boolean checked = xieyi_cb.isChecked();
        // The box flips first. The dialog opens only when it went from unchecked to checked, so
        // unchecking shows nothing.
        xieyi_cb.setChecked(!checked);
        if (!checked)//由未勾选变为勾选时弹出隐私声明
        {
            String cd_title = "用户隐私声明";
            if (localConfig != null) {
                cd_title = localConfig.getPrivacy_notice().getTitle();
            }
            Log.d(TAG, "SHJ cd=" + cd);
            // Agree is disabled and labeled 10s until the timer's onFinish enables it.
            cd.show();
            cd.setOkNotCanClick();
            cd.setTitle(cd_title);
            cd.setPositive("同意(10s)");
            cd.setNegtive("不同意");

            // Cancelling before start makes a reopened dialog count down from the full 10 s again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer.start();//开始倒计时
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it is still this activity, so a newer instance keeps
        // its own.
        if (instance == this) {
            instance = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (cd != null && cd.isShowing()) {
            cd.dismiss();
        }
        if (dialog_my != null && dialog_my.isShowing()) {
            dialog_my.dismiss();
        }
        MyActivityManager.getInstance().popOneActivity(this);
    }

    private void showOkDialog(String msg) {
        if (loadBuilder != null) {
            loadBuilder.setMessage(msg);
        } else {
            loadBuilder = new RequestOkDialog.Builder(this)
                    .setMessage(msg).setCancelable(true)
                    .setCancelOutside(true);
        }
        // Builds a new dialog from the shared builder on each call and shows it only while the
        // activity is not finishing.
        dialog_my = loadBuilder.create();
        if (!isFinishing()) {
            dialog_my.show();
        }
    }

    /**
     * 动画执行
     * 显示文字错误提示view，并经过一定延时后消失
     */
    private void showError(final View view, String text) {
        Log.d(TAG, "showError");
        // Clearing the queue stops the previous banner's hide timer, and also any pending
        // navigation from toActivity or toMainActivity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ((TextView) view).setText(text);

        // Posted with zero delay, so the slide-in runs on the next pass of the main queue after
        // the text is set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mShowAction);
                view.setVisibility(View.VISIBLE);
                // The banner and the return row swap places. The return row is hidden while the
                // banner shows and comes back when the 7 s hide runs.
                loging_return.setVisibility(View.INVISIBLE);//隐藏返回和跳过控件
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

    //点击返回按钮
    @OnClick(R.id.loging_return)
    private void back(View view) {
        Log.d(TAG, "back");
        // Goes through the overridden finish, so the slide-out animation plays.
        finish();
    }
}
