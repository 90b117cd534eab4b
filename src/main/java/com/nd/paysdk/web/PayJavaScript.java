package com.nd.paysdk.web;

import android.webkit.WebView;

/**
 * Base of the pay page's JS bridge "ndpaysdk". The constructor only keeps the WebView.
 */
public abstract class PayJavaScript {
    protected final WebView webView;

    protected PayJavaScript(WebView webView) {
        this.webView = webView;
    }

    public abstract String getSignKey();

    public abstract void callback(String channel, String state, int errCode, String errDesc);
}
