package com.nd.commplatform.mvp.iview;

/**
 * Account settings: user type, bound phone and the password row.
 */
public interface IAccountSetView extends IBaseView {
    void setUserType(String type);
    void setBindPhoneMsg(int labelResId, String text);
    void refreshInfo();
    void setModifyPwdLayoutVisibility(boolean visible);
}
