/*
 * Binds an MVP presenter to the activity's lifecycle, lays the window out under a transparent
 * status bar, and offers a dial-confirmation dialog and a short toast that can be called from any
 * thread. onCreate creates and attaches the presenter before the base setup runs and registers the
 * activity with MyActivityManager after it. onDestroy detaches the presenter. makeCall builds the
 * dialog that the shared click listener acts on, so the listener depends on makeCall having run
 * first.
 */
package com.seltevik.smartzyy.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.baselibrary.dialog.AlertDialog;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.util.ConfigUtil;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseAppActivity  implements BaseView {

    //是否NIM通话中
    protected static boolean mIsNimCalling = false;
    private P mPresenter;
    private AlertDialog mAlertDialog;

    /**
     * Reads the static call flag, which is shared by every activity in this hierarchy.
     */
    public static boolean isNimCalling(){
        return mIsNimCalling;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate, so it already exists during
        // the base class's setup; a null presenter is allowed and simply not attached.
        mPresenter = createPresenter();
        if(null!=mPresenter){
            mPresenter.attach(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // On Android 6.0 and up this second call replaces the first, keeping the layout flags
            // and adding dark status-bar icons over the transparent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 只有6.0+系统才有的，这个属性是改变状态栏字体颜色的
            }
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        // Registered once base setup is done; BaseAppActivity looks MVP activities up in this
        // manager when it anchors the loading dialog.
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left button only dismisses. The right button opens the dialer with the text of
            // the message view. Clicks on any other id return without dismissing.
            switch (v.getId()){
                case R.id.left_btn_tv:
                    break;
                case R.id.right_btn_tv:
                    TextView telTv = mAlertDialog.getView(R.id.alert_message_tv);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telTv.getText()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    return;
            }
            mAlertDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detach, presenter calls go through getView to a view that does nothing.
        if(null!=mPresenter){
            mPresenter.detach();
        }
    }

    @Override
    protected void initTitle() {

    }

    /**
     * mvp 创建泛型具体的对象
     */
    protected abstract P createPresenter();
    /**
     * 弹出拨打电话的确认框
     * @param message 电话号码
     */
    protected void makeCall(String message) {
        // Each call builds a new dialog and overwrites mAlertDialog, which the click listener then
        // reads; the message text is both the number shown and the number dialed.
        mAlertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_alert)
                .setText(R.id.alert_message_tv, message)
                .setOnClickListener(R.id.right_btn_tv, mClickListener)
                .setOnClickListener(R.id.left_btn_tv, mClickListener)
                .setDefaultAnimation()
                .setCancelable(true)
                .create();
        mAlertDialog.show();

    }
    protected void makeCall() {
        // Uses the configured service hotline as the number.
        makeCall(ConfigUtil.getServiceHotLine());
    }

    protected P getPresenter(){
        return mPresenter;
    }

    public void showMessage(String msg) {
        // Posted to the UI thread, so presenters may call this from background threads; a null or
        // empty message shows nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
