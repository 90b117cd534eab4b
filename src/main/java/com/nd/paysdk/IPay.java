/*
 * Operations of the pay module: starting a payment with its result reported through PayCallBack,
 * channel support checks, signature checks and environment choice. It also forwards the activity's
 * resume, result and destroy, and WeChat response intents.
 */
package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;

/**
 * 支付模块对外的接口
 */
public interface IPay {

    void doPay(Context context, ChargeData chargeData, PayCallBack payCallBack);

    void onDestroy();

    boolean isSupported(Context context, String channelId);

    ChargeInfo getChargeInfo();

    void onResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean checkSign(String data, String sign, boolean needDecode);

    void setPayEnvironment(Context context, String channelId, int env);

    boolean handleWxResponseIntent(Activity activity);
}
