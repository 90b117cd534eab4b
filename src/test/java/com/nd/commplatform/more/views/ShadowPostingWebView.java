package com.nd.commplatform.more.views;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView drops postUrl; this keeps the last POST (URL and body) so a test can send
 * it to the stand-in server as the WebView would. Everything else is Robolectric's ShadowWebView.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    private String postedUrl;
    private byte[] postedBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedBody = postData;
        loadUrl(url);
    }

    public String getPostedUrl() {
        return postedUrl;
    }

    public byte[] getPostedBody() {
        return postedBody;
    }
}
