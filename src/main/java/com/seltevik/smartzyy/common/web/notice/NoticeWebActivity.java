/*
 * Shows a web page in a full-screen WebView with a back control and a loading bar. The page URL
 * comes from the launching intent's "url" extra, and a built-in default is used when that extra is
 * empty. The back control and the hardware back key both step back through the WebView history
 * before leaving the activity. Redirects are loaded in the same view, and a shared progress client
 * drives the bar until a page reports 100.
 */
package com.seltevik.smartzyy.common.web.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.seltevik.smartzyy.R;

public class NoticeWebActivity extends Activity {
    private static final String TAG = "NoticeWebActivity";
    private WebView webView;
    private TextView btn_delete;
    private ProgressBar mLoadingProgress;
    /**
     * Default page, kept only when the intent carries no usable "url" extra.
     */
    private String mstrLoginUrl = "http://baidu.com";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_notic_web);
        Intent intent = getIntent();
        String loginUrl = intent.getStringExtra("url");
        // A non-empty extra replaces the default; a missing or empty one leaves the default in
        // place.
        if (!StringUtils.isEmpty(loginUrl))
            mstrLoginUrl = loginUrl;
        btn_delete = findViewById(R.id.back);
        webView = findViewById(R.id.webView1);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With history to return to, one page is popped; on the first page the activity
                // finishes instead.
                if (NoticeWebActivity.this.webView != null) {
                    if (NoticeWebActivity.this.webView.canGoBack()) {
                        NoticeWebActivity.this.webView.goBack();
                    } else {
                        NoticeWebActivity.this.finish();
                    }
                }
            }
        });

        mLoadingProgress =  findViewById(R.id.progressBarLoading);
        // WebChromeClient reports progress on a 0–100 scale, so a max of 100 maps it straight onto
        // the bar.
        mLoadingProgress.setMax(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.setWebChromeClient(new WebChromeClientProgress());
        webView.loadUrl(mstrLoginUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管：
                // 参数 url 为即将跳转到的新 URL。函数的返回值用来判断是否拦截此次跳转。
                // 返回 true 表示拦截，false 表示不拦截。默认返回 false。
                view.loadUrl(url);
                // Each redirect installs a fresh progress client, but once the bar is GONE nothing
                // here makes it visible again.
                view.setWebChromeClient(new WebChromeClientProgress());//设置WebChromeClient
                // The URL has already been loaded into this view, so links stay inside the
                // activity.
                return true;
            }
        });
    }


    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (mLoadingProgress != null) {
                Log.d(TAG, "onProgressChanged=" + progress);
                mLoadingProgress.setProgress(progress);
                // The bar hides on the first 100 and stays hidden for any later loads.
                if (progress == 100) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only on the first page does the key fall through to
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
