/*
 * Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk, not served by any registry): install
 * keeps the app's AuthInfo so the share handler can register and carry the app key.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
