/*
 * Sanrio-theme view contract for the first registration step. It has mobile-number and SMS-code
 * inputs with their layouts, a send button whose style can be set, the agreement check, a confirm
 * button, an error box, loading, and show and close.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public interface IRegisterStep1View {
    void closeDialog();

    View getLayoutMobileNo();
    View getLayoutVerifyCode();

    void setSendBtnStyle(int nButtonStyle);
    void setSendBtnText(String text);
    void setSendBtnBackground(int nResource);
    void setSendBtn(Boolean bEnable);

    EditText getEtMobileNo();
    boolean isAgreementChecked();

    EditText getEtVerifyCode();
    String getVerifyCode();

    void setConfirmBtn(Boolean bEnable);

    boolean showInputErrorBox();

    void showLoading();
    void hideLoading();
    Context getContext();

    void show();
    String getMobileNo();
}
