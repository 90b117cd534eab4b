/*
 * Sanrio-theme view contract for binding a phone. It does not extend IBaseView, so it declares its
 * own back, close, show, context and loading methods. These sit beside the number and code inputs
 * and their layouts, the send and confirm buttons, and an error box.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public interface IBindPhoneView {
    void onBack();
    void closeDialog();

    EditText getEtMobileNo();
    String getMobileNo();
    void setSendBtn(Boolean bEnable);
    void setSendBtnStyle(int nButtonStyle);
    void setSendBtnText(String text);
    void setSendBtnBackground(int nResource);

    EditText getEtVerifyCode();
    String getVerifyCode();
    boolean showErrorBox();
    void setConfirmBtn(Boolean bEnable);

    void show();

    Context getContext();
    View getLayoutMobileNo();
    View getLayoutVerifyCode();

    void showLoading();
    void hideLoading();
}
