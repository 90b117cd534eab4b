package com.nd.commplatform.mvp.iview;

import android.widget.EditText;

/**
 * First step of finding a password: account and captcha.
 */
public interface IFindPasswordStep1ViewNew extends IBaseView {
    String getAccount();
    EditText getEtAccount();
    String getVerifyCode();
    EditText getEtVerifyCode();
    void setConfirmBtn(Boolean bEnable);
    void clearVerifyCode();
    void refreshVerCode(String url);
}
