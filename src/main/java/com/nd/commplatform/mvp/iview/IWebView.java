package com.nd.commplatform.mvp.iview;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * A screen hosting a WebView; the presenter gives it the clients and the page.
 */
public interface IWebView extends IBaseView {
    void setPageUrl(String url);
    void setWebClient(WebViewClient client);
    void setWebChromeClient(WebChromeClient client);
    void finish();
}
