package com.nd.paysdk.unionpay;

import android.content.DialogInterface;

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
    }
}
