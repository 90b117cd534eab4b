/*
 * Holds the state of the one payment in progress and resolves payment modules from the channel
 * configuration. A channel id maps through channelIdMap to a channel name, the name maps through
 * channelInfoMap to a class, and instances are created by reflection and cached per name. startPay
 * stores the callback and runs ChargeTask on a sub thread. Modules report through notifyResult,
 * whose ResultTask calls back on the UI thread; destroy then resets everything except the two
 * configuration maps. All state is static, so only one payment is tracked at a time.
 */
package com.nd.paysdk.core.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.support.ChannelConfigLoader;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.webpay.WebPayment;

import java.util.HashMap;
import java.util.Map;

public final class PaymentManager {

    /**
     * Channel name to ChannelInfo, loaded on first use and kept across destroy.
     */
    private static Map<String, ChannelInfo> channelInfoMap;
    /**
     * Channel id to channel name, loaded on first use and kept across destroy.
     */
    private static Map<String, String> channelIdMap;
    /**
     * Channel name to module instance; destroy clears it, so each payment gets new instances.
     */
    private static Map<String, IPayment> paymentCache = new HashMap<>();

    /**
     * ChargeTask sets these from the charge info, and a non-empty component takes precedence over
     * the channel when the payment is resolved.
     */
    static String currentChannel;
    static String currentComponent;
    static PayCallBack payCallBack;
    static ChargeInfo chargeInfo;

    public static boolean isChannelSupported(Context context, String channelId) {
        IPayment target = findPaymentById(context, channelId);
        return target != null ? target.isSupported(context, channelId) : false;
    }

    static IPayment resolveCurrentPayment(Context context) {
        IPayment target = null;
        // A component name keys channelInfoMap directly and skips the channel id lookup.
        if (!TextUtils.isEmpty(currentComponent)) {
            target = loadPayment(context, currentComponent);
        } else {
            target = findPaymentById(context, currentChannel);
        }
        return target;
    }

    public static IPayment findPaymentById(Context context, String channelId) {
        IPayment payment = null;
        if (TextUtils.isEmpty(channelId)) {
            Logger.e("empty channel id");
            return null;
        }
        // A map that is null or empty is reloaded, so an empty configuration is read again on
        // every call.
        if (channelIdMap == null || channelIdMap.size() == 0) {
            channelIdMap = ChannelConfigLoader.loadChannelIdMap(context);
        }
        String name = channelIdMap.get(channelId);
        if (!TextUtils.isEmpty(name)) {
            payment = loadPayment(context, name);
        }
        return payment;
    }

    private static IPayment loadPayment(Context context, String channel) {
        IPayment payment = null;
        // A cached null entry is dropped and the module is created again.
        if (paymentCache.containsKey(channel)) {
            payment = paymentCache.get(channel);
            if (payment != null) {
                return payment;
            } else {
                paymentCache.remove(channel);
            }
        }
        if (channelInfoMap == null || channelInfoMap.size() == 0) {
            channelInfoMap = ChannelConfigLoader.loadChannelInfoMap(context);
        }
        if (channelInfoMap.containsKey(channel)) {
            payment = instantiatePayment(context, channelInfoMap.get(channel));
            // A failed instantiation is not cached, so a later call tries again.
            if (payment != null) {
                paymentCache.put(channel, payment);
            }
        } else {
            Logger.e("invalid channel id");
        }
        return payment;
    }

    private static IPayment instantiatePayment(Context context, ChannelInfo channelInfo) {
        IPayment payObj = null;
        Class<?> clz = null;
        try {
            // The built-in web payment has no class name configured
            if (TextUtils.isEmpty(channelInfo.getClassName()) && "webpay".equals(channelInfo.getName())) {
                clz = WebPayment.class;
            } else {
                // Other modules are loaded with the application class loader and need a public
                // no-argument constructor; if anything fails, the result is null.
                clz = context.getApplicationContext().getClassLoader().loadClass(channelInfo.getClassName());
            }
            payObj = (IPayment) clz.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payObj;
    }

    public static void startPay(Context context, ChargeData chargeData, PayCallBack callBack) {
        Logger.d("发起支付");
        // The callback is stored before the task starts, so a result reported during ChargeTask
        // can reach it.
        payCallBack = callBack;
        ThreadUtils.runOnSubThread(new ChargeTask(chargeData, context));
    }

    public static void notifyResult(PayState state, int errorCode, String msg) {
        // Results reach the callback on the UI thread whatever thread the module reports from.
        ThreadUtils.runOnUiThread(new ResultTask(state, errorCode, msg));
    }

    public static void resumePayment(Activity activity) {
        IPayment target = resolveCurrentPayment(activity);
        // Lifecycle events go only to the current payment, and only while it reports support for
        // the current channel; after destroy nothing resolves and events are dropped.
        if (target != null && target.isSupported(activity, currentChannel)) {
            target.onResume(activity);
        }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IPayment target = resolveCurrentPayment(activity);
        if (target != null && target.isSupported(activity, currentChannel)) {
            // From API 26, when the extras bundle's class loader differs from the application's,
            // it is replaced so the module can read classes from its own code out of the extras.
            if(Build.VERSION.SDK_INT >= 26 && null != data && null != data.getExtras() &&
                    data.getExtras().getClassLoader() != activity.getApplicationContext().getClassLoader()){
                data.setExtrasClassLoader(activity.getApplicationContext().getClassLoader());
            }
            target.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void destroy() {
        for (Map.Entry<String, IPayment> entry : paymentCache.entrySet()) {
            IPayment value = entry.getValue();
            if (value != null) {
                value.onDestroy();
            }
        }
        // ResultTask calls this after every result, and the configuration maps are left as they
        // are, so they are not reloaded for the next payment.
        paymentCache.clear();
        currentComponent = null;
        currentChannel = null;
        payCallBack = null;
        chargeInfo = null;
    }

    public static ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public static boolean isCurrentComponent(Context context, String component) {
        // Without a component, the current channel id is mapped to its channel name and compared;
        // for example, a channel id configured to the name "jdpay" matches component "jdpay".
        if(TextUtils.isEmpty(currentComponent)){
            if(channelIdMap==null || channelIdMap.size() == 0){
                PaymentManager.channelIdMap = ChannelConfigLoader.loadChannelIdMap(context);
            }
            String realChannel = PaymentManager.channelIdMap.get(PaymentManager.currentChannel);
            return TextUtils.equals(component, realChannel);
        }
        return TextUtils.equals(currentComponent, component);
    }
}
