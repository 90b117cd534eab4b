/*
 * Delivers one payment result to the host callback on the UI thread, then ends the session through
 * PaymentManager.destroy.
 */
package com.nd.paysdk.core.dispatch;

import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.PayState;

final class ResultTask implements Runnable {
    final PayState state;
    final int code;
    final String message;

    ResultTask(PayState state, int code, String message) {
        this.state = state;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (PaymentManager.payCallBack != null) {
            Logger.d("支付结果回调");
            PaymentManager.payCallBack.onComplete(PaymentManager.chargeInfo, state, code, message);
        }
        // This must follow the callback because destroy clears payCallBack and chargeInfo, and it
        // runs even when no callback is set.
        PaymentManager.destroy();
    }
}
