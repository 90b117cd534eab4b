/*
 * Contract of one payment channel: whether it handles a channel id, starting a payment, choosing
 * its environment, and hooks for the activity's resume, result and destroy.
 */
package com.nd.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.model.ChargeData;

/**
 * 支付渠道，实现类需要有公开的无参构造函数
 */
public interface IPayment {

    boolean isSupported(Context context, String channelId);

    void doPay(Context context, ChargeData chargeData);

    void setPayEnvironment(int environment);

    void onResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
