/*
 * Sanrio-theme view contract for the second password-recovery step: new-password and confirmation
 * inputs, each with an eye icon and a layout, a modify button, loading and an error box.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public interface IFindPasswordStep2View {

    void closeDialog();

    EditText getEtPassword();
    String getPassword();
    ImageView getIvPasswordEye();
    void setModifyPasswordBtn(Boolean bEnable);
    EditText getEtConfirmPassword();
    String getConfirmPassword();
    ImageView getIvConfirmPasswordEye();

    boolean showInputErrorBox();

    void showLoading();

    void hideLoading();

    Context getContext();

    View getLayoutPassword();

    View getLayoutConfirmPassword();

    /**
     * The only inputs on this step are the two password fields, so these getters hand the
     * presenter the number, the codes and the user name to send along with them.
     */
    String getMobileNo();

    String getVerifyCode();

    String getUserName();

    String getImgVerifyCode();
}
