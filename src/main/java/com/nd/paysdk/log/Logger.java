/*
 * Sends debug and error messages to the Android log under one tag, optionally with a throwable's
 * stack trace.
 */
package com.nd.paysdk.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "NdPaySdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
