/*
 * Declares what a bind-phone presenter reads from its dialog and drives on it: the phone number
 * and code, the send and confirm buttons, back navigation and a Handler.
 */
package com.lh.cn.mvp.iview;

import android.os.Handler;
import android.widget.EditText;

/**
 * View of the bind-phone dialog.
 */
public interface IBindPhoneView extends IBaseView {

    String getMobileNo();

    String getVerifyCode();

    EditText getEtMobileNo();

    EditText getEtVerifyCode();

    void setSendBtn(Boolean enabled);

    void setSendBtnText(String text);

    void setSendBtnStyle(int styleId);

    void setSendBtnBackground(int resId);

    void setConfirmBtn(Boolean enabled);

    void onBack();

    Handler getHanlderCallback();
}
