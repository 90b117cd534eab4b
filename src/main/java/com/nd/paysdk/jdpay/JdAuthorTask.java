/*
 * Starts JD authorization for a payment on the UI thread, where JdPayment.doPay posts it. The pay
 * params string is parsed into JdPayParams, and invalid params fail at once. Otherwise JDPayAuthor
 * is launched from the activity, and the result arrives later through JdPayment.onActivityResult.
 */
package com.nd.paysdk.jdpay;

import android.app.Activity;
import android.content.Context;

import com.jdpaysdk.author.JDPayAuthor;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;

final class JdAuthorTask implements Runnable {
    final Context context;
    final ChargeData chargeData;
    final JdPayment payment;

    JdAuthorTask(JdPayment payment, Context context, ChargeData chargeData) {
        this.payment = payment;
        this.context = context;
        this.chargeData = chargeData;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        ChargeData chargeData = this.chargeData;
        JdPayParams payParams = new JdPayParams(chargeData.getChargeInfo().getPayParams());
        // Invalid params end the session with code -1 and no SDK call is made.
        if (!payParams.isValid()) {
            InnerPay.onComplete(PayState.Fail, -1, context.getString(Res$string.nd_error_pay_params_invalid));
            return;
        }
        JDPayAuthor authorObj = new JDPayAuthor();
        // The context must be an Activity, and the outcome returns through the host's
        // onActivityResult, which must be forwarded to InnerPay.
        authorObj.author((Activity) context, payParams.getOrderId(), payParams.getMerchant(), payParams.getAppId(), payParams.getSignData());
    }
}
