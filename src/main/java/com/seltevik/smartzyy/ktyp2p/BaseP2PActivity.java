/*
 * Base screen for the P2P activities. onCreate inflates the subclass layout, binds its annotated
 * views and registers the screen with ActivityUtil, then hands off to initView; onDestroy undoes
 * the registration. Subclasses also get a toast helper, a lazily built loading dialog and logging
 * helpers. The toast and dialog helpers post to the UI thread, so engine callbacks may call them
 * from any thread.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fly.sweet.dialog.SweetAlertDialog;
import com.bridavio.p2plib.util.LogUtils;
import com.seltevik.smartzyy.ktyp2p.util.ActivityUtil;

public abstract class BaseP2PActivity extends AppCompatActivity {
    /**
     * Set to the activity itself before initView runs, so subclass setup and callbacks can use it
     * as a Context.
     */
    public Context mContext;
    private SweetAlertDialog pDialog;

    public void beforeContentView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since ButterKnife looks the annotated views up in
        // it.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        ActivityUtil.addActivity(this);
        mContext = this;
        initView(savedInstanceState);
    }

    protected abstract int getContentViewId();

    public abstract void initView(Bundle savedInstanceState);


    /**
     * Empty or null messages are dropped without a toast.
     */
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen already closing shows no dialog.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Built once and then reused, so repeated calls show the same dialog again instead
                // of stacking new ones.
                if (pDialog == null) {
                    //5: 进度类型
                    pDialog = new SweetAlertDialog(mContext, 5);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setCancelable(true);
                }
                pDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog was never shown or was already released in onDestroy.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });
    }

    public void log(String msg) {
        LogUtils.debugInfo(msg);
    }

    public void log(int code, String msg) {
        // Puts a failure label in front of the code: code 404 with message "timeout" logs as
        // 失败404,timeout.
        LogUtils.debugInfo("失败" + code + "," + msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing and dropping the dialog here keeps it from outliving the window; a hide
        // posted after this finds null and does nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        ActivityUtil.removeActivity(this);
    }
}
