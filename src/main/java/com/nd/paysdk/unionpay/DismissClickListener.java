package com.nd.paysdk.unionpay;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final UnionPayStartTask task;

    DismissClickListener(UnionPayStartTask _task){
        this.task = _task;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
