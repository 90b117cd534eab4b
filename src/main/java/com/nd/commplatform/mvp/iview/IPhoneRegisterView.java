/*
 * View contract for registering with a phone: number, SMS code and password inputs, an eye icon, a
 * send-code button whose style can be set, a register button and the agreement check.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;
import android.widget.ImageView;

public interface IPhoneRegisterView extends IBaseView {
    EditText getEtMobileNo();
    String getMobileNo();
    void setSendBtnStyle(int style);
    void setSendBtnText(String text);
    void setSendBtnBackground(int resId);
    void setSendBtn(boolean bEnable);
    ImageView getIconEye();
    EditText getEtPassword();
    String getPassword();
    EditText getEtVerifyCode();
    String getVerifyCode();
    void setRegisterBtn(boolean bEnable);
    boolean isAgreementChecked();
}
