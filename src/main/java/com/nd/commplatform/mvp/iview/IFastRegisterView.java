/*
 * Gives the presenter the account and password as text, plus the raw eye icon and input widgets,
 * so it can switch password visibility and watch the input.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Fast register: suggested account and password, agreement box.
 */
public interface IFastRegisterView extends IBaseView {
    String getUserName();
    void setUserName(String userName);
    String getPassword();
    void setPassword(String password);
    boolean isAgreementChecked();
    void setRegisterBtn(boolean bEnable);
    ImageView getIconEye();
    EditText getEtLoginAccount();
    EditText getEtPassword();
}
