/*
 * Keeps the current AndroidJavaScript in static state: creating one replaces the previous
 * reference without destroying it, onResume forwards to it, and clearing destroys it and sets it
 * to null.
 */
package com.nd.commplatform.pay.web;

import android.webkit.WebView;

public class AndroidJavaScriptManager {
    private static AndroidJavaScript curAndroidJs;

    public static AndroidJavaScript createAndroidJavaScript(WebView mWebView) {
        curAndroidJs = new AndroidJavaScript(mWebView);
        return curAndroidJs;
    }

    public static void onResume() {
        if (curAndroidJs != null)
            curAndroidJs.onResume();
    }

    public static void clearAndroidJavaScript() {
        if (curAndroidJs != null) {
            curAndroidJs.destroy();
        }
        curAndroidJs = null;
    }
}
