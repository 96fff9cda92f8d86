/*
 * Drives the login screen: it checks phone and password input, starts password, QQ, WeChat and
 * password-reset requests through the presenter, and handles the string results. The int field
 * type records which request is pending, and onSuccess branches on it, so the password, QQ and
 * reset paths each set it when they ask the presenter. The QQ path chains two requests by moving
 * type from 2 to 3. Error banners share one Handler with the delayed jump to MainActivity. The
 * EventBus registration made in onCreate and the success dialog are both released in onDestroy.
 */
package com.seltevik.smartzyy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.seltevik.smartzyy.common.eventbean.MineBindResultBean;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.ui.main.MainPresenter;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.util.ZlpLog;
import com.seltevik.smartzyy.view.RequestOkDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login {


    private static final String TAG = "LoginActivity";
    @FindById(R.id.password_open_btn)
    private ImageView password_open_btn;                //密码可见

    private TranslateAnimation mShowAction = null;
    private TranslateAnimation mHiddenAction = null;
    private Handler mHandler;
    @FindById(R.id.register_btn)
    private Button register_btn;                               //注册
    @FindById(R.id.toast_error)
    private TextView toast_error;                               //提示Error
    @FindById(R.id.login_btn)
    private Button login_btn;                               //登录

    @FindById(R.id.weixin_login)
    private TextView weixin_login;
    @FindById(R.id.qq_login)
    private ImageButton qq_login;
    /**
     * Set to the current screen in initView, which gives other code a static handle to it.
     */
    public static LoginActivity instance;
    @FindById(R.id.password_open_layout)
    private LinearLayout password_open_layout;
    /**
     * Besides 1 and 2, the value 3 marks the QQ auth request started from the type 2 result, and 4
     * marks the reset-code request. onSuccess reads this value to decide how to parse its content.
     */
    private int type =1;                       //1普通登录，2qq登录
    @FindById(R.id.phone_number)
    private EditText phone_nunmber;
    @FindById(R.id.password)
    private EditText password;
    @FindById(R.id.forget_password)
    private TextView forget_password;
    /**
     * Last trimmed phone number read from the input. onSuccess saves it after a type 1 login and
     * passes it to the reset screen for type 4.
     */
    private String number_str ="";
    private Tencent mTencent;
    /**
     * QQ openid kept from the user-info request (type 2) to the auth result (type 3). At that
     * point it is stored in the application and passed to QuickLoginActivity.
     */
    private String openid =null;
    private RequestOkDialog.Builder loadBuilder = null;
    /**
     * Last success dialog built by showOkDialog, kept so onDestroy can dismiss it if it is still
     * showing.
     */
    private LoadingDialog dialog_my =null;


    @OnClick(R.id.password_open_btn)
    private void showOrHidePassword(View view){
        showOrHide(password);
    }

    /**
     * Only the exact type TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD counts as hidden; it
     * switches to visible with the password_visible icon. Any other type, including the visible
     * one, switches to hidden with password_disable. The cursor position is read first and set
     * back afterwards so it stays where the user left it.
     */
    private void showOrHide(EditText editText) {
        Log.d(TAG, "showOrHide");
        boolean closeEye = false;
        int pos = editText.getSelectionStart();

        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            closeEye = true;
        }
        if(closeEye){
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password_open_btn.setBackgroundResource(R.drawable.password_disable);
        }else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password_open_btn.setBackgroundResource(R.drawable.password_visible);
        }
        editText.setSelection(pos);
    }



    /**
     * Runs the same network, non-empty and exactly-11-character checks as login before asking for
     * a reset code. For example, a 10-digit entry stops at the format error and sends nothing.
     */
    @OnClick(R.id.forget_password)
    private void clickForgetPassword(View view){
        Log.d(TAG, "clickForgetPassword");
        if(!SystemUtil.isNetworkConnected(LoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        number_str =phone_nunmber.getText().toString().trim();
        if(StringUtils.isEmpty(number_str)){
            showError(toast_error,"请输入手机号码");
            return;
        }
        if(number_str.length()!= 11){
            showError(toast_error,"手机号码格式有误");
            return;
        }
        getPresenter().resetCode(number_str);
        showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",102);
         // Set after the request is issued, so onSuccess treats the reply as the reset-code
         // result.
         type =4;           //重置密码

    }

    /**
     * The view must be a TextView. It slides in at once and slides out after 7 seconds. Clearing
     * the handler first cancels an earlier pending hide, so a second error within 7 s restarts the
     * timer. It also drops a pending toMainActivity jump, because that runnable is posted to the
     * same handler.
     */
    private void showError(final View view,String error) {
        Log.d(TAG, "showError");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        TextView et = (TextView) view;
        et.setText(error);

        // 提示出现动画
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mShowAction);
                view.setVisibility(View.VISIBLE);
            }
        }, 0);

        // 7秒后提示隐藏动画
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(mHiddenAction);
                view.setVisibility(View.INVISIBLE);
            }
        }, 7 * 1000);

    }


    /**
     * Checks run in order: network, phone non-empty, phone exactly 11 characters, password
     * non-empty, password at least 6 characters. The first failing check shows its message and
     * nothing is sent; a 5-character password, for example, only shows 密码错误.
     */
    @OnClick(R.id.login_btn)
    private void login(View view){
        Log.d(TAG, "login");
        //登录网络请求处理
        if(!SystemUtil.isNetworkConnected(LoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        number_str =phone_nunmber.getText().toString().trim();
        if(StringUtils.isEmpty(number_str)){
            showError(toast_error,"请输入手机号码");
            return;
        }
        if(number_str.length()!= 11){
            showError(toast_error,"手机号码格式有误");
            return;
        }
        String password_str =password.getText().toString().trim();
        if(StringUtils.isEmpty(password_str)){
            showError(toast_error,"请输入密码");
            return;
        }
        if(password_str.length()<6){
            showError(toast_error,"密码错误");
            return;
        }
        // Cancels any pending show or hide of an earlier error before the request starts, and
        // hides a shown error with it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        toast_error.setVisibility(View.GONE);
        getPresenter().loginByPassword(number_str,password_str);           //网络请求的处理
        type =1;
        showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",102);
    }

    /**
     * Only the network is checked, so the "phone" extra passed to the registration screen may be
     * empty or malformed.
     */
    @OnClick(R.id.register_btn)
    private void register(View view){
        Log.d(TAG, "register");
        //跳转到注册界面
        if(!SystemUtil.isNetworkConnected(LoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        number_str =phone_nunmber.getText().toString().trim();
        startActivity(new Intent(LoginActivity.this,RegisterActivity.class)
                .putExtra("phone",number_str));
    }


    @OnClick(R.id.qq_login)
    private void qqLogin(View view){

        Log.d(TAG, "qqLogin");
        if(!SystemUtil.isNetworkConnected(LoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        //QQ登录
        qq_Login();

    }

    @OnClick(R.id.weixin_login)
    private void weixinLogin(View view){
        Log.d(TAG, "weixinLogin");
        if(!SystemUtil.isNetworkConnected(LoginActivity.this)){
            showError(toast_error,"网络错误，请重试");
            return;
        }
        //微信登录
        regToWx();
    }

    /**
     * Returns without showing anything when the WeChat app is not installed. Otherwise it sends an
     * auth request with the current time as its state, records result kind "wx" and bind type 1 in
     * the application object, and shows the loading dialog; type is not changed.
     */
    private void regToWx() {
        Log.d(TAG, "regToWx");
        if(!ZlpApplication.getInstance().getApi().isWXAppInstalled()){
            return ;
        }
        //发起微信登录
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = System.currentTimeMillis() + "";
        ZlpApplication.getInstance().getApi().sendReq(req);
        ZlpApplication.getInstance().setRes_type("wx");
        //当type==1登录
        ZlpApplication.getInstance().setWx_bind_type(1);
        showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",102);

    }


    /**
     * Creates the handler before any click can post to it. The two 350 ms animations slide the
     * view down from one own-height above into place, and back up by its own height.
     */
    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mHandler = new Handler();
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(350);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        mHiddenAction.setDuration(350);
         loadBuilder = new RequestOkDialog.Builder(LoginActivity.this)
                .setMessage("登录成功")
                .setCancelable(true)
                .setCancelOutside(true);

    }

    /**
     * Listener for the current QQ login, kept in a field so onActivityResult can pass the SDK
     * result to it; it is null until qq_Login runs.
     */
    private IUiListener tencentLoginListener = null;
    /**
     * Creates a new Tencent instance and listener on each call. On completion, the response's
     * openid and access_token are passed to getQqUserInfo; a missing key throws, and the exception
     * is caught and only logged. Errors and cancels are shown in the error banner. Login starts
     * only when no valid session exists; otherwise the call does nothing more.
     */
    public void qq_Login() {
        Log.d(TAG, "qq_Login");
         mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(),
                "com.seltevik.smartzyy.fileprovider");
         tencentLoginListener  =new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject response = (JSONObject) o;
                Log.i(TAG, "#onComplete");
                getUserInfo(response);
            }

            private void getUserInfo(JSONObject response) {
                try {
                    String openId = response.get("openid").toString();
                    String accessToken  =response.get("access_token").toString();

                    getQqUserInfo(accessToken,openId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "#Exception " + e.getMessage());
                }
            }

            @Override
            public void onError(UiError e) {
                showError(toast_error,e.errorMessage);
                Log.i(TAG, "#onError " + e.errorMessage);
            }

            @Override
            public void onCancel() {
                showError(toast_error,"QQ授权已取消");
                Log.i(TAG, "#onCancel 取消");
            }
        } ;


        if (!mTencent.isSessionValid()) {
            mTencent.login(LoginActivity.this, "all", tencentLoginListener);
        }

    }

    /**
     * Keeps the openid for the later auth step and marks the pending request as type 2, so its
     * success content is read as QQ user info.
     */
    public void getQqUserInfo(String token,String openid){
        this.openid =openid;
       getPresenter().getQQUserInfo(token,openid);
        type =2;

    }



    /**
     * Undoes onCreate's EventBus registration, closes a success dialog that is still showing, and
     * removes this screen from MyActivityManager.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(null!=dialog_my&&dialog_my.isShowing()){
            dialog_my.dismiss();
        }
        MyActivityManager.getInstance().popOneActivity(this);
    }

    /**
     * The WeChat button is shown only when SystemUtil reports that app as available.
     */
    @Override
    protected void initView() {
        instance =this;
        Log.d(TAG, "initView");
        //判断是否有微信
        if (!SystemUtil.isWeixinAvilible(LoginActivity.this)) {
            weixin_login.setVisibility(View.GONE);
        }
        else {
            weixin_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls the loading-dialog helper with 101, the value each result handler also uses, every
     * time the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",101);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);

    }

    /**
     * A new MainPresenter fetches config info on every resume, including when the user returns
     * from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZlpLog.d(TAG,"onResume");
        MainPresenter mainPresenter = new MainPresenter();

        mainPresenter.getConfigInfo(this);

    }

    /**
     * Handling is posted to the UI thread because it touches views. Type 1 saves the phone,
     * schedules MainActivity 400 ms later and shows the success dialog in the meantime. Type 2
     * sends the QQ user info to authQQ, stores openid, user info and "qq" in the application, and
     * moves to 3. Type 3 compares content with "200": any other content goes to MainActivity,
     * while exactly "200" opens QuickLoginActivity with type 1 and the openid.
     */
    @Override
    public void onSuccess(final String content) {
        Log.d(TAG, "onSuccess,userinfo=" + content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",101);
                //1为普通登录
                if(type ==1){
                    LoginSpUtil.saveUserMobile(number_str);
                    toMainActivity();
                    showOkDialog("登录成功");
                }else if(type ==2){          //2 QQ登录
                    getPresenter().authQQ(openid,content);
                    ZlpApplication.getInstance().setOpenid(openid);
                    ZlpApplication.getInstance().setUser_info(content);
                    ZlpApplication.getInstance().setRes_type("qq");
                    type =3;
                    Log.d(TAG, "type=" + type);
                }else if(type ==3){
                    if(!"200".equals(content))   {
                        toMainActivity();
                        showOkDialog("登录成功");
                    }
                    else{     //跳转到绑定手机号码
                        startActivity(new Intent(LoginActivity.this,QuickLoginActivity.class)
                                .putExtra("type",1)
                                .putExtra("openid",openid));
                    }
                }else if(type ==4){
                    // content must be JSON with an int errcode, a msg, and a data string that
                    // itself parses as JSON with a code. A code other than "200" (for example
                    // "201") opens PasswordResetActivity with the phone, and "200" shows msg. A
                    // missing key or bad JSON throws and is only printed.
                    try {
                        JSONObject jsonObject =new JSONObject(content);
                        Log.d(TAG, "success =" + jsonObject.toString());
                        jsonObject.getInt("errcode");
                        String data = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        jsonObject = new JSONObject(data);
                        if(!"200".equals(jsonObject.getString("code"))){
                            //跳转到密码重置界面
                            startActivity(new Intent(LoginActivity.this,PasswordResetActivity.class)
                            .putExtra("phone",number_str));
                        }else{
                            //显示出msg
                            showError(toast_error,msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }

    /**
     * Shows the failure text as the error banner on the UI thread; type is left unchanged.
     */
    @Override
    public void onFailed(final String content) {
        Log.d(TAG, "onFailed=" + content);
        //弹出框提示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLoadingDlg(LoginActivity.this,"网络请求中..",101);
                showError(toast_error,content);
            }
        });

    }

        /**
         * Registers so that mineBindResult receives MineBindResultBean events.
         */
        @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }



    /**
     * The 400 ms delay lets the success dialog, shown right after this call, appear before
     * MainActivity opens and this screen finishes.
     */
    private void toMainActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                finish();
            }
        }, 400);
    }

    /**
     * Every finish, including those from toMainActivity and the back key, uses no enter animation
     * and slide_bottom_out as the exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_bottom_out);
    }




    /**
     * Back finishes this screen and every activity that MyActivityManager tracks as Web or Origin.
     * Returning false without calling super skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        //当按下返回键时
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            MyActivityManager.getInstance().finishAllActivity(MyActivityManager.ActivityType.Web);
            MyActivityManager.getInstance().finishAllActivity(MyActivityManager.ActivityType.Origin);
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }


    /**
     * Every result is passed to the Tencent SDK with the current listener, so a QQ login answer
     * reaches onComplete, onError or onCancel. When requestCode and resultCode are both 10100, it
     * also goes through handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult=" + requestCode);
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentLoginListener);
        if (requestCode == 10100) {
            if (resultCode == 10100) {
                Tencent.handleResultData(data, tencentLoginListener);
            }
        }
    }

    /**
     * The caller's from value travels under the "intent_from" extra.
     */
    public static Intent buildIntent(Context context, int from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("intent_from", from);
        return intent;
    }


    /**
     * Runs on the main thread; only events of type 2 show their message, and other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineBindResult(MineBindResultBean mineBindResultBean) {
        Log.d(TAG, "mineBindResult");
        if(mineBindResultBean.getType()==2){
            showError(toast_error,mineBindResultBean.getMsg());
        }
    }

    /**
     * Reuses the builder made in initData, changing only its message, and builds a new dialog into
     * dialog_my on each call. The dialog is created even while finishing but shown only when not.
     */
    private void showOkDialog(String msg) {
        if(null!= loadBuilder) {
            loadBuilder.setMessage(msg);
        }
        else {
            loadBuilder = new RequestOkDialog.Builder(LoginActivity.this)
                    .setMessage(msg)
                    .setCancelable(true)
                    .setCancelOutside(true);
        }
        dialog_my = loadBuilder.create();
        if (isFinishing()) {
            return;
        }
        dialog_my.show();
    }
}
