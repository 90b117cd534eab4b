/*
 * Handles the dialog button that accepts the plugin install: it starts the UnionPay plugin
 * installation, closes the dialog and reports the payment result.
 */
package com.nd.paysdk.unionpay;

import android.content.DialogInterface;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;
import com.unionpay.UPPayAssistEx;

final class InstallPluginClickListener implements android.content.DialogInterface.OnClickListener {

    final UnionPayStartTask task;

    InstallPluginClickListener(UnionPayStartTask _task){
        this.task = _task;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UPPayAssistEx.installUPPayPlugin(task.context);
        dialog.dismiss();
        // The install does not retry the order, so the pending payment is closed as failed with
        // code -1.
        InnerPay.onComplete(PayState.Fail, -1, task.context.getString(Res$string.nd_pay_result_failed));
    }
}
