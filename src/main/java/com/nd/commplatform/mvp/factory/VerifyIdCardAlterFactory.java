/*
 * Opens the ID-card verification prompt and passes it the listener that receives the verified
 * NdIdCardInfo.
 */
package com.nd.commplatform.mvp.factory;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.VerifyIdCardAlterDialog;
import com.nd.commplatform.r.Res;

public class VerifyIdCardAlterFactory {
    static public void show(Context context, NdCallbackListener<NdIdCardInfo> verifiedIdCardListener) {
        if (NdCommplatform.getInstance().getLoginTheme() == 1) {
            // Theme 1 adds a custom layout resource as an int in front of the listener, so it
            // sends two types and two values. Other themes send only the listener, one type and
            // one value.
            DialogManager.showDialog(VerifyIdCardAlterDialog.class, context,
                    new Class[]{int.class, NdCallbackListener.class},
                    new Object[]{Res.layout.nd_sanrio_dialog_verify_alter, verifiedIdCardListener});
        } else {
            DialogManager.showDialog(VerifyIdCardAlterDialog.class, context,
                    new Class[]{ NdCallbackListener.class },
                    new Object[]{ verifiedIdCardListener });
        }
    }
}
