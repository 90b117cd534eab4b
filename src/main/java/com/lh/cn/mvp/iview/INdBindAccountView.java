/*
 * Lets the binding presenter read each form field, mark a single field as invalid, and show, set
 * or refresh the verification-code image from raw bytes.
 */
package com.lh.cn.mvp.iview;

import android.view.View;

/**
 * View of the account-binding form.
 */
public interface INdBindAccountView extends IBaseView {

    String getAccount();

    String getPassword();

    String getConfirmPassword();

    String getName();

    String getIdCardNo();

    String getVerCode();

    View getFormLayout();

    void setEtAccountError();

    void setEtPasswordError();

    void setEtConfirmPwdError();

    void setEtNameError();

    void setEtIdNoError();

    void setEtVerCodeError();

    void showVerCode();

    void setVerCode(byte[] imgData);

    void refreshVerCode();
}
