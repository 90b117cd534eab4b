/*
 * Sanrio-theme view contract for the first password-recovery step. It has user name, mobile number
 * and SMS code inputs, send and confirm buttons, loading and an error box.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public interface IFindPasswordStep1View {

    void closeDialog();

    void setSendBtnStyle(int nButtonStyle);
    void setSendBtnText(String text);
    void setSendBtnBackground(int nResource);
    void setSendBtn(Boolean bEnable);

    EditText getEtVerifyCode();
    String getVerifyCode();

    View getLayoutMobileNo();
    View getLayoutVerifyCode();

    EditText getEtMobileNo();
    String getMobileNo();

    /**
     * The image code is separate from the SMS code: it has its own input, getter and ImageView,
     * and clearVerifyCode clears it.
     */
    EditText getEtImageVerifyCode();
    String getImgVerifyCode();
    ImageView getImgVerifyCodeImageView();
    void clearVerifyCode();

    String getUserName();

    void setConfirmBtn(Boolean bEnable);

    boolean showInputErrorBox();

    void showLoading();
    void hideLoading();

    Context getContext();
}
