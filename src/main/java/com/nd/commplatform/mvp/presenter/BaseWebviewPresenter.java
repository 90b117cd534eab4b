/*
 * loadPage installs a fresh WebViewClient and WebChromeClient on the view and only then hands it
 * the URL, so calling it again replaces both clients. The client maps page events onto the view's
 * loading overlay: a page start shows it, and a finish, a load error or an SSL error hides it.
 */
package com.nd.commplatform.mvp.presenter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.commplatform.mvp.iview.IWebView;

/**
 * Gives a web screen its clients and its page: the loading overlay follows the page, links stay
 * in the same WebView.
 */
public class BaseWebviewPresenter {
	private static final String TAG = "BaseWebviewPresenter";

	protected IWebView mWebview;

	public BaseWebviewPresenter(IWebView view) {
		mWebview = view;
	}

	public void loadPage(String url) {
		// Clients go in before the URL so the first page's start and finish events reach the
		// overlay.
		mWebview.setWebClient(getWebViewClient());
		mWebview.setWebChromeClient(new WebChromeClient());
		// An empty URL loads nothing.
		if (!TextUtils.isEmpty(url)) {
			mWebview.setPageUrl(url);
		}
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps each link in this WebView instead of
				// passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebview.showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebview.hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(TAG, "onReceivedError->" + "errorCode=" + errorCode + "," + "msg=" + description + ","
						+ "url=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hidden on error so the overlay does not stay up over a failed page.
				mWebview.hideLoading();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Log.d(TAG, "onReceivedSslError->" + "error=" + error);
				// cancel() refuses the page rather than going on; the overlay is hidden here so it
				// does not stay up.
				handler.cancel();
				mWebview.hideLoading();
			}
		};
	}
}
