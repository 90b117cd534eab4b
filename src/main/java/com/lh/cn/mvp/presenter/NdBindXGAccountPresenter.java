/*
 * Runs account binding as a web page inside the view's WebView. loadPage builds a query from
 * regChannel, appId, accountId, channel and the device id, signs it with a lowercase MD5 over the
 * same fields plus a key, sets up the WebView and loads the URL. The page calls back through a
 * JavaScript bridge that holds the view and the binding callback. The chrome client and the
 * WebView client keep the loading indicator in step with page loads, send target=_blank links to
 * an outside activity and log errors.
 */
package com.lh.cn.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.ipresenter.INdBindXGAccountPresenter;
import com.lh.cn.mvp.iview.INdBindXGAccountView;
import com.lh.cn.mvp.view.NdJavaScriptInterface;
import com.lh.cn.utils.Md5;
import com.lh.cn.utils.PhoneUtils;

import java.net.URLEncoder;

public class NdBindXGAccountPresenter implements INdBindXGAccountPresenter {

	private final String TAG = NdBindXGAccountPresenter.class.getSimpleName();

	private INdBindXGAccountView mView;

	private Context mContext;

	private BindAccountCallback mCallback;

	public NdBindXGAccountPresenter(INdBindXGAccountView view,
			BindAccountCallback callback) {
		this.mView = view;
		this.mContext = view.getActivityContext();
		this.mCallback = callback;
	}

	private void callback(String account, String accountId) {
		mCallback.response(account, accountId);
		mView.closeDialog();
	}

	/**
	 * Empty arguments take the same defaults in both builders: regChannel and channel become "",
	 * appId and accountId become "0". Both builders use the same field order, so the sign covers
	 * exactly the values sent.
	 */
	@Override
	public void loadPage(String regChannel, String appId, String accountId,
			String channel) {
		String deviceId = PhoneUtils.getDeviceId(mContext);

		StringBuilder sb = new StringBuilder();
		sb.append("regChannel=").append(
				TextUtils.isEmpty(regChannel) ? "" : regChannel).append("&");
		sb.append("appId=").append(TextUtils.isEmpty(appId) ? "0" : appId)
				.append("&");
		sb.append("accountId=").append(
				TextUtils.isEmpty(accountId) ? "0" : accountId).append("&");
		sb.append("channel=").append(
				TextUtils.isEmpty(channel) ? "" : channel).append("&");
		sb.append("deviceId=").append(deviceId).append("&");
		// The key is appended only to the signed string and never appears in the URL.
		sb.append("key=YOUR_SIGN_KEY");

		String sign = Md5.getMD5(sb.toString()).toLowerCase();

		StringBuilder url = new StringBuilder();
		url.append(
				"https://bind.example/index.html?")
				.append("regChannel=")
				.append(URLEncoder.encode(TextUtils.isEmpty(regChannel) ? ""
						: regChannel)).append("&");
		url.append("appId=")
				.append(URLEncoder.encode(TextUtils.isEmpty(appId) ? "0" : appId)).append("&");
		url.append("accountId=").append(
				URLEncoder.encode(TextUtils.isEmpty(accountId) ? "0"
						: accountId)).append("&");
		url.append("channel=")
				.append(URLEncoder.encode(TextUtils.isEmpty(channel) ? ""
						: channel)).append("&");
		url.append("deviceId=").append(URLEncoder.encode(deviceId)).append("&");
		url.append("sign=").append(URLEncoder.encode(sign));

		if (NdlhUi.isDebug()) {
			Log.d(TAG, "loadPage->" + url.toString());
		}

		// JavaScript and DOM storage are turned on before the page loads, which the bridge and
		// page scripts depend on.
		mView.getWebView().getSettings().setDomStorageEnabled(true);
		mView.getWebView().getSettings().setJavaScriptEnabled(true);
		mView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mView.getWebView().getSettings().setAppCacheEnabled(true);
		mView.getWebView().getSettings().setDatabaseEnabled(true);
		mView.getWebView().getSettings().setSaveFormData(true);
		
		mView.getWebView().setWebViewClient(getWebViewClient());
		mView.getWebView().setWebChromeClient(getWebChromeClient());
		NdJavaScriptInterface jsBridge = new NdJavaScriptInterface(mContext,
				mView, mCallback);
		// The bridge is added under this name before loadUrl, so scripts on the first page load
		// can reach it.
		mView.getWebView().addJavascriptInterface(jsBridge,
				"xgsjmyNative");
		mView.getWebView().requestFocusFromTouch();

		mView.getWebView().loadUrl(url.toString());
	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides loading once progress reaches 100, alongside onPageFinished, which also
				// hides it.
				if (newProgress >= 100) {
					mView.hideLoading();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d(TAG, "onConsoleMessage->"
						+ "sourceId=" + consoleMessage.sourceId() + ","
						+ "line=" + consoleMessage.lineNumber() + ","
						+ "msg=" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		};
	}

	private WebViewClient getWebViewClient() {

        return new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if (NdlhUi.isDebug()) {
            	Log.d(TAG, "shouldOverrideUrlLoading->" + url);
			}
			boolean isOverride = false;

			// A URL containing "target=_blank" in any letter case opens through an ACTION_VIEW
			// intent, and returning true keeps the WebView from loading it; other URLs use the
			// default handling.
			if (!TextUtils.isEmpty(url)
					&& url.toLowerCase().contains("target=_blank")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mView.getActivityContext().startActivity(intent);
				isOverride = true;
			} else {
				isOverride = super.shouldOverrideUrlLoading(view, url);
			}

			return isOverride;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	
        	super.onPageStarted(view, url, favicon);
        	// Loading is shown at the start of every page load, including each navigation after
        	// the first.
        	mView.showLoading();
        }
            
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                mView.hideLoading();
            	
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
            		String description, String failingUrl) {
            	Log.d(TAG, "onReceivedError->" + "errorCode=" + errorCode + "," + "msg="
						+ description + "," + "url=" + failingUrl);

            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public void onReceivedSslError(WebView view,
            		SslErrorHandler handler, SslError error) {
            	Log.d(TAG, "onReceivedSslError->" + "error=" + error.toString());

            	// Any SSL error cancels the load rather than proceeding.
            	handler.cancel();
            }
        };
    
	}
}
