/*
 * View contract for managing the bound phone: pages switched by index, views for changing the
 * phone or cancelling the binding, and next, confirm and completion buttons.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.EditText;

public interface IModifyPhoneView extends IBaseView{
    void switchPage(int pageIndex);

    /**
     * Methods that take bChangePhone work on one of two parallel sets of inputs and send buttons,
     * chosen by that flag.
     */
    EditText getEtMobileNo(boolean bChangePhone);
    EditText getEtVerifyCode(boolean bChangePhone);

    void setSendBtnStyle(boolean bChangePhone, int style);
    void setSendBtnText(boolean bChangePhone, String text);
    void setSendBtnBackground(boolean bChangePhone, int resId);

    void setSendBtn(boolean bChangePhone, boolean bEnable);
    void setNextBtn(boolean bEnable);
    void setConfirmBtn(boolean bEnable);

    void showHomeCompleteBtn(boolean bShow);

    void showChangePhoneView(String phoneNumber);
    void showCancelBindView(String phoneNumber);

    void cleanInputContent(boolean bClean);
}
