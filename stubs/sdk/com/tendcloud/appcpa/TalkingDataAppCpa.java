/*
 * Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa, not served by any registry):
 * each call logs one line with its arguments under the tag TalkingDataAppCpa; calls before init
 * are logged as ignored.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {

    private static final String TAG = "TalkingDataAppCpa";
    private static String sAppId;

    public static void init(Context context, String appId, String channelId) {
        sAppId = appId;
        Log.i(TAG, "init(" + appId + ", " + channelId + ")");
    }

    private static void event(String line) {
        Log.i(TAG, (sAppId == null ? "ignored before init: " : "") + line);
    }

    public static void onRegister(String userId) {
        event("onRegister(" + userId + ")");
    }

    public static void onLogin(String userId) {
        event("onLogin(" + userId + ")");
    }

    public static void onCreateRole(String roleInfo) {
        event("onCreateRole(" + roleInfo + ")");
    }

    public static void onPay(String userId, String orderId, int amount, String currency, String payType) {
        event("onPay(" + userId + ", " + orderId + ", " + amount + ", " + currency + ", " + payType + ")");
    }
}
