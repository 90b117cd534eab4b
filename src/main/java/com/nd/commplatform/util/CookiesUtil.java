/*
 * Writes each map entry as a name=value cookie for the URL and then flushes the store; a null map
 * still turns cookie acceptance on and flushes.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Puts cookies for a URL into the WebView cookie store.
 */
public class CookiesUtil {

	public static void synCookies(Context context, String url, Map<String, String> cookies) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (cookies != null) {
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				// Names and values are joined as given, with no escaping.
				cookieManager.setCookie(url, e.getKey() + "=" + e.getValue());
			}
		}
		cookieManager.flush();
	}
}
