/*
 * View contract for binding a phone: number and code inputs, a send-code button whose style can be
 * set, a confirm button and the agreement check.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;

public interface IBindPhoneView extends IBaseView {
    EditText getEtMobileNo();
    String getMobileNo();
    void setSendBtnStyle(int style);
    void setSendBtnText(String text);
    void setSendBtnBackground(int resId);
    void setSendBtn(Boolean bEnable);
    EditText getEtVerifyCode();
    String getVerifyCode();
    void setConfirmBtn(Boolean bEnable);
    boolean isAgreementChecked();
}
