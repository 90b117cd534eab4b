/*
 * Shows a yes/no prompt asking the user to bind a phone, choosing the dialog's constructor
 * arguments by login theme. A yes answer opens the phone-binding dialog through BindPhoneFactory,
 * and a no answer does nothing.
 */
package com.nd.commplatform.mvp.factory;

import android.content.Context;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;

public class BindPhoneAlterFactory {
    static public void show(final Context context) {
        final IConfirmPresenter presenter = new IConfirmPresenter() {
            @Override
            public void onYes() {
                // BindPhoneFactory checks the login theme again, so the binding dialog it opens
                // has the same style as this prompt.
                BindPhoneFactory.show(context);
            }

            @Override
            public void onNo() {
            }
        };

        // Theme 1 builds the dialog from a custom layout resource, followed by -1 as the second
        // int. Every other theme passes three strings from resources instead.
        if (NdCommplatform.getInstance().getLoginTheme() == 1) {
            DialogManager.showDialog(ConfirmDialog.class, context,
                    new Class[]{ int.class, int.class, IConfirmPresenter.class },
                    new Object[]{ Res.layout.nd_sanrio_bind_phone_alert_new, -1, presenter });
        } else {
            // The type array and the value array must stay in step, one entry each in the same
            // order: the message, then the no-button text, then the yes-button text, then the
            // presenter.
            DialogManager.showDialog(ConfirmDialog.class, context,
                    new Class[]{ String.class, String.class, String.class, IConfirmPresenter.class },
                    new Object[]{ context.getResources().getString(Res.string.nd_bind_phone_text),
                            context.getResources().getString(Res.string.nd_btn_bind_phone_no),
                            context.getResources().getString(Res.string.nd_btn_bind_phone_yes),
                            presenter });
        }
    }
}
