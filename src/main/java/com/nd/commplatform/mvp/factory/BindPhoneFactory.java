/*
 * Opens the phone-binding dialog: SanrioBindPhoneDialog when the login theme is 1, and
 * BindPhoneDialog for any other theme. Only the context is passed.
 */
package com.nd.commplatform.mvp.factory;

import android.content.Context;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.mvp.view.BindPhoneDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.sanrio.SanrioBindPhoneDialog;

public class BindPhoneFactory {
    static public void show(Context context) {
        if (NdCommplatform.getInstance().getLoginTheme() == 1) {
            DialogManager.showDialog(SanrioBindPhoneDialog.class, context);
        } else {
            DialogManager.showDialog(BindPhoneDialog.class, context);
        }
    }
}
