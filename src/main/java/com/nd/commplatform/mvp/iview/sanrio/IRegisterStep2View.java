/*
 * Sanrio-theme view contract for the second registration step. It has password and confirmation
 * inputs with eye icons and layouts, a register button, an error box and loading. The presenter
 * also reads the mobile number and verification code from it.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public interface IRegisterStep2View {
    void closeDialog();

    EditText getEtPassword();
    String getPassword();
    ImageView getIvPasswordEye();
    void setRegisterBtn(Boolean bEnable);
    EditText getEtConfirmPassword();
    String getConfirmPassword();
    ImageView getIvConfirmPasswordEye();

    boolean showInputErrorBox();

    void showLoading();

    void hideLoading();

    Context getContext();

    View getLayoutPassword();

    View getLayoutConfirmPassword();

    String getMobileNo();

    String getVerifyCode();
}
