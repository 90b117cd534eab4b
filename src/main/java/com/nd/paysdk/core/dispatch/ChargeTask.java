/*
 * Checks the charge data for one payment on a background thread, records the current channel and
 * component in PaymentManager, and hands the charge to the resolved payment module. Each rejected
 * case is reported through PaymentManager.notifyResult instead of reaching a module.
 */
package com.nd.paysdk.core.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;

final class ChargeTask implements Runnable {
    final ChargeData chargeData;
    final Context context;

    ChargeTask(ChargeData chargeData, Context context) {
        this.chargeData = chargeData;
        this.context = context;
    }

    @Override
    public final void run() {
        // Charge data is accepted only when it is present, its error code is 0 and it carries
        // charge info; anything else goes to the else branch and fails with code -1.
        if (chargeData != null && chargeData.getErrorCode() == 0 && chargeData.getChargeInfo() != null) {
            PaymentManager.currentChannel = chargeData.getChargeInfo().getChannel();
            PaymentManager.currentComponent = chargeData.getChargeInfo().getComponent();
            IPayment payment = PaymentManager.resolveCurrentPayment(context);
            // Code -8 marks a channel whose module cannot be loaded or does not report support.
            if (payment == null || !payment.isSupported(context, PaymentManager.currentChannel)) {
                PaymentManager.notifyResult(PayState.Fail, -8, context.getString(Res$string.nd_pay_not_support_payment));
            } else {
                // chargeInfo is stored only on this path, and before doPay, so ResultTask can hand
                // it to the callback.
                PaymentManager.chargeInfo = chargeData.getChargeInfo();
                payment.doPay(context, chargeData);
            }
        } else {
            String msg = null;
            if (chargeData != null) {
                msg = chargeData.getMsg();
            }
            // Falls back to a generic invalid-data string when the charge data gives no message.
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(Res$string.nd_pay_charge_data_invalid);
            }
            PaymentManager.notifyResult(PayState.Fail, -1, msg);
        }
    }
}
