/*
 * Base for activities that show a WebView page and let it call native features through the
 * JavaScript interface named appInterface. Each bridge method takes a JSON string from the page,
 * usually holding a data field and the name of a JavaScript function under callback. It asks the
 * WebUtil singleton to do the work and returns a ReturnMap through the subclass's jsCallback. The
 * WebView client attaches the interface only for pages whose host matches api_base_url and
 * detaches it for any other host. Methods that touch views post their work to the UI thread,
 * because the WebView calls bridge methods off it.
 */
package com.seltevik.smartzyy.common.web.h5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.base.BaseWebActivity;
import com.seltevik.smartzyy.common.ReturnMap;
import com.seltevik.smartzyy.common.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseH5Activity extends BaseWebActivity {

    private static final String TAG = "BaseH5Activity";
    /**
     * Subclasses install this client on their WebView; it keeps the bridge matched to each URL
     * being loaded.
     */
    protected WebViewClientBase mWebViewClientBase = new WebViewClientBase();
    /**
     * Forwards page titles to addTitle and load progress to the activity's progress.
     */
    protected WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();


    /**
     * HTML页面获取App的token
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getApptoken(final String callback) {
        // The full JSON string is kept for the reply so that jsCallback can read the function name
        // from it.
        Log.d(TAG, "getApptoken, callback=" + callback);
        WebUtil.getInstance().getAppToken(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                jsCallback(callback, returnMap);
            }
        });
    }

    /**
     * 打开一个新的页面
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void openUrl(final String callback) {
        Log.d(TAG, "openUrl, callback=" + callback);
        // Only the data field goes to WebUtil; a missing field or invalid JSON gives an empty
        // string, which WebUtil receives as it is.
        String data = getCallbackData(callback);
        WebUtil.getInstance().openUrl(data, new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                jsCallback(callback, returnMap);
            }
        });
    }

    /**
     * 关闭当前页面
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void close(final String callback) {
        WebUtil.getInstance().close("close page", new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                jsCallback(callback, returnMap);
            }
        });
        Log.d(TAG, "close, callback=" + callback);
    }

    /**
     * 上传文件
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void upload(final String callback) {
        // Posted to the UI thread because bridge calls arrive on a WebView background thread and
        // WebUtil.upload is given this activity. The log line below can run before the upload
        // starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebUtil.getInstance().upload(BaseH5Activity.this, getCallbackData(callback), new WebUtil.LocalHandleCallback() {
                    @Override
                    public void invoke(ReturnMap returnMap) {
                        jsCallback(callback, returnMap);
                    }
                });
            }
        });
        Log.d(TAG, "upload, callback=" + callback);
    }

    /**
     * 关闭除当前页面以外的所有页面
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeOthers(final String callback) {
        // Calls the same WebUtil.close as close; only the message string differs.
        WebUtil.getInstance().close("close other page", new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                jsCallback(callback, returnMap);
            }
        });
        Log.d(TAG, "closeOthers, callback=" + callback);
    }

    /**
     * HTML5页面向原生发请求，通知原生开始执行等待
     *
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void loading(String callback) {
        // Reports the uploading state to WebUtil before replying. The reply is an empty ReturnMap,
        // and it is skipped when the page passes null.
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADING);
        if (callback != null) {
            jsCallback(callback, new ReturnMap());
        }
        Log.d(TAG, "loading, callback=" + callback);
    }

    /**
     * HTML5页面向原生发请求，通知原生执行完毕
     *
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void loadend(String callback) {
        // Counterpart of loading: sends the uploaded state, then the same empty reply.
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADED);
        if (callback != null) {
            jsCallback(callback, new ReturnMap());
        }
        Log.d(TAG, "loadend, callback=" + callback);
    }

    /**
     * 登录
     *
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void login(final String callback) {
        WebUtil.getInstance().login(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null) {
                    // Whatever WebUtil returns, the page receives an empty ReturnMap.
                    jsCallback(callback, new ReturnMap());
                }
            }
        });
        Log.d(TAG, "login, callback=" + callback);
    }


    /**
     * 退出登录
     *
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void logout(final String callback) {
        WebUtil.getInstance().logout(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null) {
                    // As with login, the result map is dropped and an empty one is sent back.
                    jsCallback(callback, new ReturnMap());
                }
            }
        });
        Log.d(TAG, "logout, callback=" + callback);
    }

    /**
     * 触发原生刷新用户信息
     *
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void updateInfo(final String callback) {
        WebUtil.getInstance().updateInfo(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null) {
                    // Same pattern as login: an empty ReturnMap is sent once WebUtil calls back.
                    jsCallback(callback, new ReturnMap());
                }
            }
        });
    }

    /**
     * 更新标题栏
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void setNavigationTitle(final String callback) {
        Log.d(TAG, "setNavigationTitle, callback=" + callback);

        // title and color are read from the top level of the JSON, not from its data field.
        // Example: {"title":"Home","color":"#333333"} sets the text and a dark grey colour. No
        // reply is sent to the page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = new JSONObject(callback).getString("title");
                    String color = new JSONObject(callback).getString("color");

                    TextView mTitleTv = findViewById(R.id.h5_title_tv);
                    mTitleTv.setText(title);
                    // Color.parseColor throws IllegalArgumentException for an unknown colour and
                    // StringIndexOutOfBoundsException for an empty one, and both are caught below.
                    // Because setText has already run, a bad colour leaves the new title in its
                    // old colour.
                    mTitleTv.setTextColor(Color.parseColor(color));
                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });



    }

    /**
     * 更新右边标题栏
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void setNavigationRight(final String callback) {
        Log.d(TAG, "setNavigationRight, callback=" + callback);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = new JSONObject(callback).getString("title");
                    String color = new JSONObject(callback).getString("color");

                    TextView mTitleTv = findViewById(R.id.h5_title_right_tv);
                    mTitleTv.setText(title);
                    mTitleTv.setTextColor(Color.parseColor(color));
                    // The listener has no action; setting it makes the right title view clickable
                    // with nothing happening on click.
                    mTitleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    // The reply is sent only after the view is updated; a parse error skips it, so
                    // the page gets no answer.
                    if (callback != null) {
                        jsCallback(callback, new ReturnMap());
                    }
                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 更新标题栏样式
     * @param callback callback
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void setNavigationStyle(final String callback) {
        Log.d(TAG, "setNavigationStyle, callback=" + callback);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String textColor = new JSONObject(callback).getString("textColor");
                    String bgColor = new JSONObject(callback).getString("bgColor");

                    // The background is set first. If textColor fails to parse, the new background
                    // stays and neither title colour changes.
                    View mTitleRoot = findViewById(R.id.h5_title_root);
                    mTitleRoot.setBackgroundColor(Color.parseColor(bgColor));

                    TextView mTitleRightTv = findViewById(R.id.h5_title_right_tv);
                    mTitleRightTv.setTextColor(Color.parseColor(textColor));
                    TextView mTitleTv = findViewById(R.id.h5_title_tv);
                    mTitleTv.setTextColor(Color.parseColor(textColor));

                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Re-checks the host before the WebView follows a link; returning super's result
            // leaves the loading to the WebView.
            exposeBridgeTo(view, url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Checked again as the page starts, which also covers loads that do not pass through
            // shouldOverrideUrlLoading, such as a direct loadUrl.
            exposeBridgeTo(view, url);
        }

        /**
         * 网页加载结束
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    private class WebChromeClientBase extends WebChromeClient {
        /**
         * 加载进度回调
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales the WebView's 0–100 progress by 1000 before passing it to
            // Activity.setProgress, so 50% becomes 50000.
            setProgress(newProgress * 1000);
        }

        /**
         * 获取标题栏
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Every received title is offered to the subclass, which decides whether to use it.
            addTitle(title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    /**
     * Called with each page title the WebView reports.
     */
    protected abstract void addTitle(String title);

    /** The bridge serves only the pages of the app's own server (api_base_url's host). */
    protected void exposeBridgeTo(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && host.equals(Uri.parse(getString(R.string.api_base_url)).getHost())) {
            // The WebView applies an added or removed interface from the next page load, which is
            // why this runs on every navigation as well as once after the first loadUrl.
            view.addJavascriptInterface(this, "appInterface");
        } else {
            view.removeJavascriptInterface("appInterface");
        }
    }

    private String getCallbackData(String callback) {
        // Returns an empty string when the JSON is invalid or has no data field.
        String callbackData = "";
        try {
            callbackData = new JSONObject(callback).getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackData;
    }

    /**
     * Example: {"callback":"onToken","data":"x"} gives onToken; invalid JSON or no callback field
     * gives an empty string.
     */
    protected String getCallbackName(String callback) {
        String name = "";
        try {
            name = new JSONObject(callback).getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }



    /**
     * Subclasses deliver returnMap to the JavaScript function named in the callback JSON; bridge
     * methods may call this from any thread.
     */
    protected abstract void jsCallback(String callback, ReturnMap returnMap);
}
