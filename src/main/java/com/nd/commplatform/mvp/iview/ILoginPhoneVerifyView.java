package com.nd.commplatform.mvp.iview;

/**
 * SMS code step of the phone login.
 */
public interface ILoginPhoneVerifyView extends IBaseView {
    void setSendBtn(boolean bEnable);
    void setSendBtnText(String text);
    void clearVerificationCode();
}
