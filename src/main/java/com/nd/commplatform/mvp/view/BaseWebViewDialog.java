/*
 * A base for dialogs that show a page in a WebView created in code. setParams stores the URL and
 * cookies. onCreate inflates mLayoutId, sizes the container, builds and configures the WebView,
 * then hands the stored URL to the subclass presenter's loadPage. The overridden loadUrl writes
 * the stored cookies for each URL before loading it, and setPageUrl loads new URLs into the view.
 * finish maps to closeDialog.
 */
package com.nd.commplatform.mvp.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.nd.commplatform.mvp.iview.IWebView;
import com.nd.commplatform.mvp.presenter.BaseWebviewPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.CookiesUtil;
import com.nd.commplatform.util.WebViewUtil;

import java.util.Map;

public abstract class BaseWebViewDialog extends BaseDialog implements IWebView {
	protected WebView mWebView;
	/**
	 * Subclasses can change this before onCreate to inflate a different layout, which must still
	 * contain nd_dialog_container and nd_dialog_main.
	 */
	protected int mLayoutId = Res.layout.nd_dialog_webview;
	private String mPageUrl;
	private Map<String, String> mCookies;
	RelativeLayout dialogContent;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	/**
	 * Must be called before onCreate, because initData passes mPageUrl to the presenter; otherwise
	 * loadPage receives null.
	 */
	protected void setParams(String pageUrl, Map<String,String> cookies) {
		mPageUrl = pageUrl;
		mCookies = cookies;
	}

	public BaseWebViewDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		initView();
		initData();
	}

	protected void initData() {
		getPresenter().loadPage(mPageUrl);
	}
	

	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
	private void initView() {
		dialogContent = (RelativeLayout)findViewById(Res.id.nd_dialog_container);
		// The same height is applied to the container and to the WebView's layout params.
		int height = WebViewUtil.getWebViewHeight(this);
		dialogContent.getLayoutParams().height = height;
		
		// Built with the dialog's constructor context, returned by getActivityContext, rather than
		// getContext().
		mWebView = new WebView(getActivityContext()) {
			@Override
		    public void setOverScrollMode(int mode) {
		        try {
		        	super.setOverScrollMode(mode);
				} catch (Throwable e) {
					String message = Log.getStackTraceString(e);
					if (message == null) {
						throw e;
					} else if (message.contains(
							"android.content.pm.PackageManager$NameNotFoundException")
							|| message.contains("java.lang.RuntimeException: Cannot load WebView")
							|| message.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
						e.printStackTrace();
					} else {
						throw e;
					}
				}
		    }
			
			@Override
			public void loadUrl(String url) {
			    // Every load through this view, including those from setPageUrl, first writes the
			    // stored cookies for that URL; with null cookies, nothing is written.
			    if (mCookies != null) {
			       CookiesUtil.synCookies(getActivityContext(), url, mCookies);
			    }
			    super.loadUrl(url);
			}
		};

		WebViewUtil.setLayerType(mWebView);
		mWebView.setVerticalScrollBarEnabled(false);
		setOverScrollMode();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Colour 0 is fully transparent, so the dialog's own background shows through the page.
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setUseWideViewPort(true);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		ViewGroup rootView = (ViewGroup) findViewById(Res.id.nd_dialog_main);
		// The WebView is added to nd_dialog_main, not to dialogContent, using the full width and
		// the computed height.
		rootView.addView(mWebView,params);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setOverScrollMode() {
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	protected abstract BaseWebviewPresenter getPresenter();

	@Override
	public void setPageUrl(String url) {
		// The URL is always stored. Before the WebView exists, nothing is loaded, and the stored
		// value is what initData later passes to the presenter.
		mPageUrl = url;
		if (mWebView != null) {
			mWebView.loadUrl(mPageUrl);
		}
	}

	@Override
	public void setWebClient(WebViewClient webViewClient) {
		// Clients passed in before initView has created the WebView are ignored, not stored.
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
	public void finish() {
		// finish runs the full closeDialog teardown rather than a plain dismiss.
		closeDialog();
	}
	
}
