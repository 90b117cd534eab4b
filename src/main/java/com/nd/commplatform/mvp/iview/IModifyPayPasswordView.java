/*
 * View contract for changing the payment password: phone and code inputs, a send button whose
 * style can be set, a password field with an eye icon, a confirm button, the agreement check and a
 * dialog view.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;
import android.widget.ImageView;

public interface IModifyPayPasswordView extends IBaseView {
    EditText getEtMobileNo();

    ImageView getIconEye();
    EditText getEtPassword();

    String getMobileNo();
    void setSendBtnStyle(int style);
    void setSendBtnText(String text);
    void setSendBtnBackground(int resId);
    void setSendBtn(Boolean bEnable);

    EditText getEtVerifyCode();
    String getVerifyCode();

    void setConfirmBtn(Boolean bEnable);
    boolean isAgreementChecked();

    String getPayPwd();
    void showDialogView();
}
