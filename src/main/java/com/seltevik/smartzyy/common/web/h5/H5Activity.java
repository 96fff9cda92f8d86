/*
 * Activity that loads the URL passed as the url intent extra into its WebView, turns on JavaScript
 * and DOM storage, and installs the base class's clients so that the bridge follows the page host.
 * Bridge replies are sent by calling the named JavaScript function through a javascript: URL on
 * the UI thread.
 */
package com.seltevik.smartzyy.common.web.h5;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.ReturnMap;

public class H5Activity extends BaseH5Activity {
    private static final String TAG = "H5Activity";
    private String mUrl;

    @FindById(R.id.h5_title_left_tv)
    private TextView mH5ReturnTv;
    @FindById(R.id.h5_webview)
    private WebView mWebView;

    @FindById(R.id.h5_title_tv)
    private TextView mH5TitleTv;

    @Override
    protected void doRefresh() {
        // Reloads the URL from the intent, not whatever page the WebView has navigated to since.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_h5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mUrl is already set while the base class's onCreate runs.
        mUrl = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        Log.d(TAG, "mUrl=" + mUrl);
        mH5ReturnTv.setOnClickListener(this);
    }

    /**
     * 向js发送结果数据
     *
     * @param callback callBack
     * @param map dataStr
     */
    @Override
    protected void jsCallback(final String callback, final ReturnMap map) {
        // The function name is read on the calling thread, while serialising and loadUrl are
        // posted to the UI thread, which WebView requires. Example: the name onToken and a map
        // serialised as {"k":1} load javascript:onToken({"k":1}).
        final String callbackName = getCallbackName(callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String datas = new Gson().toJson(map);
                String url = "javascript:" + callbackName + "(" + datas + ")";
                Log.d(TAG, "url = " + url);
                mWebView.loadUrl(url);
            }
        });

    }


    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置是否开启DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClientBase);
        mWebView.setWebChromeClient(mWebChromeClientBase);
        mWebView.loadUrl(mUrl);
        // Attaches the bridge for the initial URL here, since loadUrl does not go through
        // shouldOverrideUrlLoading.
        exposeBridgeTo(mWebView, mUrl);
    }

    /**
     * Only fills an empty title, so a title set by setNavigationTitle or by an earlier page stays
     * in place.
     */
    @Override
    protected void addTitle(String title) {
        // 如果没有获取到标题，就用网页页面默认的标题
        if (mH5TitleTv.getText().toString().isEmpty()) {
            // 给标题赋值
            mH5TitleTv.setText(title);
        }
    }
}
