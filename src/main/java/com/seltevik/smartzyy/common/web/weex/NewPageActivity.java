/*
 * Renders the weex page named by the url extra. initData stores the url, creates the instance with
 * this activity, registers this activity as its render listener and renders; doRefresh renders the
 * same url again. When rendering succeeds the weex view replaces the content. On an error the
 * failure layout is shown and its two buttons are routed to this activity's click handling.
 * Activity results and destruction are passed on to the instance.
 */
package com.seltevik.smartzyy.common.web.weex;

import android.content.Intent;
import android.view.View;

import com.seltevik.smartzyy.base.BaseWebActivity;
import com.taobao.weex.WXSDKInstance;

/**
 * The host of a weex page: the page named by the extra url is rendered in an instance made with
 * this activity, whose modules (appInterface among them) get the activity's results.
 */
public class NewPageActivity extends BaseWebActivity implements WXSDKInstance.RenderListener {

    private WXSDKInstance mWXSDKInstance;

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        // The instance must exist before doRefresh, which uses it directly.
        doRefresh();
    }

    @Override
    protected void doRefresh() {
        // The page is named after this class's simple name.
        mWXSDKInstance.renderByUrl(getClass().getSimpleName(), mUrl);
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        resetTimer();
        setContentView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        setContentView(com.seltevik.smartzyy.R.layout.activity_default_h5_loading_failed);
        // The failure layout's buttons lead back through this activity's onClick, which can call
        // doRefresh again.
        findViewById(com.seltevik.smartzyy.R.id.h5_refresh_btn).setOnClickListener(this);
        findViewById(com.seltevik.smartzyy.R.id.h5_title_left_tv).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, weex modules that started an activity would never get its result.
        mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The instance is torn down before the activity finishes being destroyed.
        mWXSDKInstance.onActivityDestroy();
        super.onDestroy();
    }
}
