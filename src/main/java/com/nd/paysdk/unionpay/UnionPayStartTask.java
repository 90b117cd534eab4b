/*
 * Runnable that starts a UnionPay payment from an order's pay parameters. If the plugin cannot be
 * started, it asks the user to install it. Its context is read by both dialog listeners, which
 * report the final result through InnerPay.
 */
package com.nd.paysdk.unionpay;

import android.app.AlertDialog;
import android.content.Context;

import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.r.Res$string;
import com.unionpay.UPPayAssistEx;

final class UnionPayStartTask implements Runnable{

    final ChargeData chargeData;

    final Context context;

    UnionPayStartTask( ChargeData chargeData,Context context ){
        this.chargeData = chargeData;
        this.context = context;
    }


    @Override
    public final void run() {

        final UnionPayParams unionParam = new UnionPayParams(chargeData.getChargeInfo().getPayParams());
        // Only the transaction number and pay mode parsed by UnionPayParams are passed. Both may
        // be null if the parameter string lacks them.
        final int result = UPPayAssistEx.startPay(context, null, null, unionParam.getTransactionNumber(),
                unionParam.getPayMode());
        // 银联插件不可用时提示安装
        if (result == 2 || result == -1) {
            // The negative button, labelled OK, installs the plugin. The positive button, labelled
            // cancel, dismisses the dialog. Because the dialog is not cancelable, only these two
            // buttons close it, so one of them always reports a result.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(Res$string.nd_dialog_tip))
                    .setMessage(context.getString(Res$string.nd_union_pay_plugin_tips))
                    .setNegativeButton(context.getString(Res$string.nd_pay_ok), new InstallPluginClickListener(this))
                    .setPositiveButton(context.getString(Res$string.nd_pay_cancel),
                            new DismissClickListener(this))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }


}
