/*
 * Hosts a full-screen WebView for a URL passed through an Intent extra. launch puts the URL in the
 * extra. onCreate inflates the layout, lays the window into the display cutout when the global
 * notch flag is set, builds the WebView, and then reads the URL and passes it to a
 * WebViewPresenter. The presenter drives the page through the IWebView setters (setPageUrl,
 * setWebClient, setWebChromeClient). Each setter acts only once mWebView exists.
 */
package com.nd.commplatform.mvp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.ipresenter.IWebViewPresenter;
import com.nd.commplatform.mvp.iview.IWebView;
import com.nd.commplatform.mvp.presenter.WebViewPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.NotchUtil;
import com.nd.commplatform.util.WebViewUtil;

public class WebViewActivity extends BaseActivity implements IWebView {

	/**
	 * This key is shared by launch, which writes the extra, and initData, which reads it.
	 */
	private static final String EXTRA_PAGE_URL = "EXTRA_PAGE_URL";

	private LinearLayout mLayoutWebView;
	private WebView mWebView;

	private String mPageUrl;

	private IWebViewPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_web_activity);
		if(ConstantParam.showNotch) {
			NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
		}
		// initView must run before initData. The presenter created there may call the setters, and
		// those do nothing while mWebView is null.
		initView();
		bindEvent();
		initData();
	}

	private void bindEvent() {

	}

	@SuppressLint("NewApi")
	private void initData() {
		// With no extras at all, mPageUrl stays null. If the extras exist but lack the key, it
		// becomes "". Either value is passed to loadPage.
		if (getIntent().getExtras() != null) {
			mPageUrl = getIntent().getExtras().getString(EXTRA_PAGE_URL, "");
		}

		mPresenter = new WebViewPresenter(this);
		mPresenter.loadPage(mPageUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mLayoutWebView = (LinearLayout) findViewById(Res.id.nd_layout_web_view);
		// The WebView is built in code with JavaScript on and a transparent background, then added
		// to the container filling both dimensions.
		mWebView = new WebView(this);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebViewUtil.setLayerType(mWebView);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayoutWebView.addView(mWebView, params);
	}

	/**
	 * Starts this activity with the page URL stored under EXTRA_PAGE_URL.
	 */
	public static void launch(Context context, String pageUrl) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_PAGE_URL, pageUrl);
		context.startActivity(intent);
	}

	@Override
	public void setPageUrl(String url) {
		this.mPageUrl = url;
		if (mWebView != null) {
			mWebView.loadUrl(mPageUrl);
		}
	}

	@Override
	public void setWebClient(WebViewClient webViewClient) {
		if (mWebView != null) {
			mWebView.setWebViewClient(webViewClient);
		}
	}

	@Override
	public void setWebChromeClient(WebChromeClient webChromeClient) {
		if (mWebView != null) {
			mWebView.setWebChromeClient(webChromeClient);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Context getActivityContext() {
		return this;
	}

	@Override
	public void showLoading(String msg) {
		showLoading();
	}

	@Override
	public void closeDialog() {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

}
