/*
 * Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk, not served by any registry): the
 * members NdlhAPICreator calls. Each call logs one line under the tag Tracking and is kept in
 * calls(); events before init are logged as ignored. No network.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {

    private static final String TAG = "Tracking";
    private static final List<String> sCalls = new ArrayList<>();
    private static String sAppKey;
    private static boolean sDebug;

    /** The calls made so far, one line each, e.g. "initWithKeyAndChannelId(key, _default_)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    private static synchronized void record(String line) {
        sCalls.add(line);
        Log.i(TAG, (sAppKey == null && !line.startsWith("init") && !line.startsWith("setDebug")
                ? "ignored before init: " : "") + line);
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
        record("setDebugMode(" + debug + ")");
    }

    public static void initWithKeyAndChannelId(Application context, String appKey, String channelId) {
        sAppKey = appKey;
        record("initWithKeyAndChannelId(" + appKey + ", " + channelId + ")" + (sDebug ? " debug" : ""));
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness(" + accountId + ")");
    }

    public static void exitSdk() {
        record("exitSdk()");
        sAppKey = null;
    }
}
