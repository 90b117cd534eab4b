/*
 * Runs an Alipay payment synchronously and turns the SDK's result status into a PayState, reported
 * through InnerPay.onComplete, which ends the payment session. Only doPay does work. It is reached
 * from ChargeTask on the thread that ThreadUtils.runOnSubThread provides, which matters because
 * PayTask.pay blocks until the user leaves the Alipay flow.
 */
package com.nd.paysdk.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;

public class AlipayPayment implements IPayment {


    @Override
    public boolean isSupported(Context context, String channelId) {
        return true;
    }

    @Override
    public void doPay(final Context context, ChargeData chargeData) {
        final String payInfo = chargeData.getChargeInfo().getPayParams();
        // Empty pay params fail at once with code -1 and the charge data's own message, and Alipay
        // is never opened.
        if(TextUtils.isEmpty(payInfo)){
            InnerPay.onComplete(PayState.Fail, -1, chargeData.getMsg());
            return;
        }
        // The context must be an Activity, and this cast sits outside the try block.
        final PayTask alipay = new PayTask((Activity) context);
        final String result = alipay.pay(payInfo, true);
        try {
            AlipayResult alipayResult = new AlipayResult(result);
            String resultStatus = alipayResult.getResultStatus();
            // Success and Paying both carry code 0 and pass the SDK memo through, while Cancel
            // uses -2 with a local string.
            if (TextUtils.equals(resultStatus, "9000")) {
                InnerPay.onComplete(PayState.Success, 0, alipayResult.getMemo());
            } else if (TextUtils.equals(resultStatus, "8000")) {
                InnerPay.onComplete(PayState.Paying, 0, alipayResult.getMemo());
            } else if (TextUtils.equals(resultStatus, "6001")) {
                InnerPay.onComplete(PayState.Cancel, -2, context.getString(Res$string.nd_pay_result_cancel));
            } else {
                // Any other status is a failure whose message joins status and memo, e.g. status s
                // with memo m gives "s:m".
                InnerPay.onComplete(PayState.Fail, -1, resultStatus + ":" + alipayResult.getMemo());
            }
        } catch (Throwable e) {
            // A parse error from AlipayResult is also reported as a failure, so the callback still
            // fires.
            InnerPay.onComplete(PayState.Fail, -1, e.getMessage());
        }
    }

    @Override
    public void setPayEnvironment(int environment) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
