/*
 * Actions of the fast register screen; togglePasswordVisible takes the field to change, so one
 * method can serve any password input.
 */
package com.nd.commplatform.mvp.ipresenter;

import android.widget.EditText;

/**
 * Presenter of the fast register screen.
 */
public interface IFastRegisterPresenter {
    void loadRandomAccount();
    void doRegister();
    void openAgreementLink();
    void openPrivacyLink();
    void togglePasswordVisible(EditText editText);
    void listenerInputChanged();
    void onBack();
    boolean isShowBack();
}
