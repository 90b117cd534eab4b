/*
 * Stand-in for the com.ss.android applog SDK's TeaAgent (not served by any registry): init and
 * the session calls NdlhAPICreator makes. Each call logs one line under the tag TeaAgent and is
 * kept in calls(); session calls before init are logged as ignored. No network.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {

    private static final String TAG = "TeaAgent";
    private static final List<String> sCalls = new ArrayList<>();
    private static TeaConfig sConfig;

    /** The calls made so far, one line each, e.g. "init(name, channel, 1)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    private static synchronized void record(String line) {
        sCalls.add(line);
        Log.i(TAG, (sConfig == null ? "ignored before init: " : "") + line);
    }

    public static void init(TeaConfig config) {
        sConfig = config;
        record("init(" + config + ")");
    }

    public static void onResume(Context context) {
        record("onResume()");
    }

    public static void onPause(Context context) {
        record("onPause()");
    }

    public static void onQuit() {
        record("onQuit()");
        sConfig = null;
    }
}
