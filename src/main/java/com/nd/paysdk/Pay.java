package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Static face of the pay SDK. Only the members the account SDK calls are here so far; the pay
 * channels join it with the pay area.
 */
public final class Pay {

    private Pay() {
    }

    /**
     * Reports whether a pay channel is configured; none is yet, so false. Never throws.
     */
    public static void initSdk(Context context, CallBack callBack) {
        if (callBack != null) {
            callBack.callback(false);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
