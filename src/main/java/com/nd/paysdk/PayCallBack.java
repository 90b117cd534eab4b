/*
 * One method reports a payment's outcome: charge info, final state, error code and message.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * 支付结果回调，在UI线程中调用；chargeInfo 在支付未开始时为 null
 */
public interface PayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String msg);
}
