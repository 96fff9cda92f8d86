package com.seltevik.framelibrary.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.seltevik.baselibrary.ioc.ViewUtils;

import java.lang.reflect.Method;

/**
 * The base of every screen: onCreate sets the content view, injects the annotated views and clicks,
 * then builds the title, reads the data and sets the views up.
 */
public abstract class BaseFrameActivity extends Activity {

    protected Resources mResource;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResource = getResources();
        mHandler = new Handler(Looper.getMainLooper());
        setContentView();
        ViewUtils.inject(this);
        initTitle();
        // initData before initView: some screens' initView reads what their initData sets.
        initData();
        initView();
    }

    protected abstract void setContentView();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Calls target.methodName(args) on the main thread after delayMillis, the method found by its
     * parameter types among the target's public methods.
     */
    protected void postDelay(final Object target, final String methodName, long delayMillis,
                             final Class<?>[] paramTypes, final Object... args) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Method method = target.getClass().getMethod(methodName, paramTypes);
                    method.invoke(target, args);
                } catch (Exception e) {
                    throw new IllegalStateException(methodName, e);
                }
            }
        }, delayMillis);
    }
}
