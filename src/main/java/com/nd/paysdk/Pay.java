/*
 * Static facade whose methods, apart from initSdk, forward to one InnerPay held for the life of
 * the class. initSdk instead prepares the Res resources and reads the channel config, reporting
 * through the callback; it does not call sPay.
 */
package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.core.support.ChannelConfigLoader;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.r.Res;

/**
 * 支付模块的静态入口，所有调用交给唯一的 InnerPay
 */
public final class Pay {

    /**
     * Created when the class is first used, and shared by every caller and thread.
     */
    private static final IPay sPay = new InnerPay();

    private Pay() {
    }

    /**
     * Loads the resources and the channel config; the result is true when at least one channel is
     * configured. Never throws.
     */
    public static void initSdk(Context context, CallBack callBack) {
        boolean result;
        try {
            // The application context, not the caller's context, is what Res and the config loader
            // receive.
            Context appContext = context.getApplicationContext();
            Res.init(appContext);
            result = !ChannelConfigLoader.loadChannelIdMap(appContext).isEmpty();
        } catch (Throwable e) {
            Logger.e(e, "init failed");
            result = false;
        }
        // The callback runs synchronously on the calling thread; a null callback just skips the
        // report.
        if (callBack != null) {
            callBack.callback(result);
        }
    }

    public static void doPay(Context context, ChargeData chargeData, PayCallBack payCallBack) {
        sPay.doPay(context, chargeData, payCallBack);
    }

    public static boolean isSupported(Context context, String channelId) {
        return sPay.isSupported(context, channelId);
    }

    public static boolean checkSign(String data, String sign, boolean needDecode) {
        return sPay.checkSign(data, sign, needDecode);
    }

    public static ChargeInfo getChargeInfo() {
        return sPay.getChargeInfo();
    }

    public static void onResume(Activity activity) {
        sPay.onResume(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sPay.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onDestroy() {
        sPay.onDestroy();
    }

    public static void setPayEnvironment(Context context, String channelId, int env) {
        sPay.setPayEnvironment(context, channelId, env);
    }

    public static boolean handleWxResponseIntent(Activity activity) {
        return sPay.handleWxResponseIntent(activity);
    }
}
