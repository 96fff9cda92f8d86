/*
 * Shows a dialog that ignores touches outside it, with a title, an optional image, two buttons and
 * a WebView that loads a privacy agreement page. onCreate inflates the layout and reads the shared
 * config. It then finds the views, fills in texts and attaches button listeners, in that order;
 * show calls refreshView again after the base show. Texts given through the chained setters are
 * applied in refreshView, but a loaded config replaces the title. Button presses go to the
 * optional OnClickBottomListener, which decides what happens to the dialog.
 */
package com.seltevik.smartzyy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.util.ConfigUtil;

/**
 * 显示隐私协议网页的确认弹出框
 */

public class CommonDialog extends Dialog {
	private static final String TAG = "CommonDialog";
	private TextView titleTv;
	private ImageView imageIv;
	private WebView messageTv;
	public OnClickBottomListener onClickBottomListener;
	private String message;
	private String title;
	private String positive;
	private String negtive;
	private Button negtiveBn;
	private Button positiveBn;
	private int imageResId = -1;
	private boolean isSingle = false;
	/**
	 * Filled in onCreate from ConfigUtil. When it is null, the title and the page fall back to the
	 * setter value and the bundled asset.
	 */
	ConfigInfoResult.ConfigInfo localConfig= null;

	public CommonDialog(final Context context) {
		super(context, R.style.CustomDialog);
		Log.d("CommonDialog", "SHJ==CommonDialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CommonDialog", "SHJ==onCreate");

		this.setContentView(R.layout.custom_dialog_layout);
		// Read before initView because initWebView picks the page to load from this config.
		localConfig= ConfigUtil.getConfigInfo();

		this.setCanceledOnTouchOutside(false);
		initView();
		refreshView();
		initEvent();
	}

	private void initEvent() {

		// The listener is looked up at click time, so setOnClickBottomListener may be called
		// before or after showing. With no listener set, clicks do nothing.
		positiveBn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onPositiveClick();
				}
			}
		});

		negtiveBn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onNegtiveClick();
				}
			}
		});
	}

	/**
	 * 刷新界面
	 */
	public void refreshView() {
		Log.d(TAG, "refreshView");
		// A present config overrides any title passed to setTitle, and its getPrivacy_notice()
		// result is dereferenced without a check.
		if (localConfig != null) {
			title=localConfig.getPrivacy_notice().getTitle();
		}

		// 有title时显示,否则隐藏
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		} else {
			titleTv.setVisibility(View.GONE);
		}
		if (localConfig != null) {
			message=localConfig.getPrivacy_notice().getContent();
		}

		// 如果设置按钮的文字
		if (!TextUtils.isEmpty(positive)) {
			positiveBn.setText(positive);
		}else {
			positiveBn.setText("同意");
		}

		if (!TextUtils.isEmpty(negtive)) {
			negtiveBn.setText(negtive);
		}else {
			negtiveBn.setText("不同意");
		}

		// -1 marks "no image" and hides the image view.
		if (imageResId != -1) {
			imageIv.setImageResource(imageResId);
			imageIv.setVisibility(View.VISIBLE);
		} else {
			imageIv.setVisibility(View.GONE);
		}
	}

	/**
	 * positiveBn is found only in onCreate, so this method and setOkNotCanClick work only after
	 * the dialog has been created, for example after show.
	 */
	public void setOkCanClick(){
		positiveBn.setBackgroundResource(R.drawable.btn_ok_corners);
		positiveBn.setEnabled(true);
	}

	public void setOkNotCanClick(){
		Log.d("CommonDialog", "setOkNotCanClick SHJ positiveBn="+positiveBn);
		positiveBn.setBackgroundResource(R.drawable.btn_cance_corners);
		positiveBn.setEnabled(false);
	}
	@Override
	public void show() {
		// The base show runs onCreate on first display, so refreshView here also applies setter
		// changes made after creation.
		super.show();
		refreshView();
	}

	private void initView() {
		negtiveBn = findViewById(R.id.negtive);
		positiveBn = findViewById(R.id.positive);
		titleTv = findViewById(R.id.title);
		imageIv = findViewById(R.id.image);

		initWebView();
	}

	private class MessageWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG,"onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG,"onPageFinished");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d(TAG,"onReceivedError");
			// Any load error, including one from the configured network URL, makes the WebView
			// load the bundled asset page instead.
			messageTv.loadUrl("file:///android_asset/www/FuTainPrivacyProtocol.html");
		}
	}

	private void initWebView() {

		messageTv = findViewById(R.id.message);
		// LOAD_DEFAULT lets the WebView use cached copies under normal HTTP cache rules.
		messageTv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebSettings settings = messageTv.getSettings();
		settings.setJavaScriptEnabled(true);
		messageTv.setWebViewClient(new MessageWebViewClient());

		// 配置中有协议地址时加载网络页面,否则加载本地页面
		if (localConfig != null && !StringUtils.isEmpty(localConfig.getPrivacy_notice().getUrl())) {
			Log.d(TAG,"NET");
			messageTv.loadUrl(localConfig.getPrivacy_notice().getUrl());
		} else {
			Log.d(TAG,"LOCAL");
			messageTv.loadUrl("file:///android_asset/www/FuTainPrivacyProtocol.html");
		}

	}

	/**
	 * Each setter returns this so calls can be chained before show.
	 */
	public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public CommonDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getPositive() {
		return positive;
	}

	public CommonDialog setPositive(String positive) {
		this.positive = positive;
		return this;
	}

	public String getNegtive() {
		return negtive;
	}

	public CommonDialog setNegtive(String negtive) {
		this.negtive = negtive;
		return this;
	}

	public int getImageResId() {
		return imageResId;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public CommonDialog setSingle(boolean isSingle) {
		this.isSingle = isSingle;
		return this;
	}

	public CommonDialog setImageResId(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

	public interface OnClickBottomListener {
		/**
		 * 积极按钮，比如：“确认”的按钮
		 */
		public void onPositiveClick();

		/**
		 * 消极按钮，比如：“取消”的按钮
		 */
		public void onNegtiveClick();
	}

}
