/*
 * Implements the public IPay entry points by forwarding to the static PaymentManager, and gives
 * payment modules static hooks back into it. A host calls doPay to start a payment, then forwards
 * onResume and onActivityResult while the payment runs. Modules report their outcome with
 * onComplete, which reaches the host's PayCallBack on the UI thread. The WXPayment handler is
 * reached only by reflection, so this class has no compile-time link to that module.
 */
package com.nd.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.IPay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.core.dispatch.PaymentManager;
import com.nd.paysdk.core.support.SignChecker;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;

import java.lang.reflect.Method;

/**
 * 面向内部模块支付
 */
public class InnerPay implements IPay {

    @Override
    public void doPay(final Context context, ChargeData chargeData, PayCallBack payCallBack) {
        // Res is initialised from the caller's context on every payment, before the charge task is
        // queued.
        Res.init(context);
        PaymentManager.startPay(context, chargeData, payCallBack);
    }

    @Override
    public void onDestroy() {
        PaymentManager.destroy();
    }

    @Override
    public boolean isSupported(Context context, String channelId) {
        return PaymentManager.isChannelSupported(context, channelId);
    }

    @Override
    public ChargeInfo getChargeInfo() {
        return PaymentManager.getChargeInfo();
    }

    @Override
    public void onResume(Activity activity) {
        PaymentManager.resumePayment(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PaymentManager.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean checkSign(String data, String sign, boolean needDecode) {
        return SignChecker.checkSign(data, sign, needDecode);
    }

    @Override
    public void setPayEnvironment(Context context, String channelId, int env) {
        // A channel id that resolves to no module is ignored without any report.
        IPayment payment = PaymentManager.findPaymentById(context, channelId);
        if (payment != null) {
            payment.setPayEnvironment(env);
        }
    }

    @Override
    public boolean handleWxResponseIntent(Activity activity) {
        Class<?> wxClz = null;
        boolean result;
        try {
            // Any failure here is caught and gives false: the class is absent, the method is
            // missing, or the method returns null and the cast result is unboxed. invoke(null,
            // ...) also requires handleResponseIntent to be static.
            wxClz = activity.getApplicationContext().getClassLoader().loadClass("com.nd.paysdk.wxpay.WXPayment");
            Method method = wxClz.getDeclaredMethod("handleResponseIntent", Activity.class);
            result = (Boolean) method.invoke(null, activity);
        } catch (Exception e) {
            Logger.e(e, "wx payment load failed");
            result = false;
        }
        return result;
    }

    /**
     * Payment modules call this with their final state; PaymentManager posts it to the UI thread
     * and then clears the session.
     */
    public static void onComplete(PayState state, int errorCode, String msg) {
        PaymentManager.notifyResult(state, errorCode, msg);
    }

    public static String getChannel() {
        ChargeInfo chargeInfo = PaymentManager.getChargeInfo();
        // Returns an empty string when no payment is accepted, because chargeInfo is null until
        // ChargeTask accepts one and again after destroy.
        return chargeInfo != null ? chargeInfo.getChannel() : "";
    }

    public static boolean isCurrentComponent(Context context, String component) {
        return PaymentManager.isCurrentComponent(context, component);
    }
}
