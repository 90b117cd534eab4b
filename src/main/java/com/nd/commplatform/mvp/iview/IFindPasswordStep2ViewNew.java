/*
 * View contract for the second password-recovery step: mobile number, SMS code and new password
 * inputs, an eye icon, send and confirm buttons, and getters for every value the presenter
 * submits.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;
import android.widget.ImageView;

public interface IFindPasswordStep2ViewNew extends IBaseView {

    EditText getEtMobileNo();
    void setSendBtnEnable(boolean enable);
    void setSendBtnStyle(int style);
    void setSendBtnText(String text);
    void setSendBtnBackground(int resId);
    EditText getEtMobileVerCode();

    ImageView getIconEye();
    EditText getEtPassword();
    void setConfirmBtnEnable(boolean enable);

    String getMobileNo();
    String getMobileVerCode();
    String getVerCode();
    String getUserName();
    String getPassword();
}
