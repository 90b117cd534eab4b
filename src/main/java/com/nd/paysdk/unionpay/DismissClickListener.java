/*
 * Handles the dialog button that declines the plugin install: it closes the dialog and ends the
 * payment as cancelled, with code -2 and the localized cancel message.
 */
package com.nd.paysdk.unionpay;

import android.content.DialogInterface;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final UnionPayStartTask task;

    DismissClickListener(UnionPayStartTask _task){
        this.task = _task;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        InnerPay.onComplete(PayState.Cancel, -2, task.context.getString(Res$string.nd_pay_result_cancel));
    }
}
