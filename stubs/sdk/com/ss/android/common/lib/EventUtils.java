/*
 * Stand-in for the com.ss.android analytics event helper (not served by any registry): the two
 * events NdlhAPICreator sends. Each call logs one line under the tag EventUtils and is kept in
 * calls(). No network.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {

    private static final String TAG = "EventUtils";
    private static final List<String> sCalls = new ArrayList<>();

    /** The calls made so far, one line each. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    private static synchronized void record(String line) {
        sCalls.add(line);
        Log.i(TAG, line);
    }

    public static void setRegister(String method, boolean success) {
        record("setRegister(" + method + ", " + success + ")");
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        record("setPurchase(" + contentType + ", " + contentName + ", " + contentId + ", " + contentNumber + ", "
                + paymentChannel + ", " + currency + ", " + success + ", " + currencyAmount + ")");
    }
}
