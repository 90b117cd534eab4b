/*
 * Login screen contract. Besides text getters and setters it hands out the three EditText widgets,
 * so the presenter can attach listeners to them directly; the captcha and history calls below are
 * the rest of what the presenter drives.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

/**
 * Account login: credentials, the captcha row and the login-history drop-down.
 */
public interface ILoginView extends UniLoginView {
    String getUserName();
    void setUserName(String userName);
    String getPassword();
    void setPassword(String password);
    void setLoginBtn(Boolean bEnable);
    void clearPassword();

    /**
     * Captcha calls: the presenter shows or hides the row, reads and clears the code, and reloads
     * the image from a URL.
     */
    void showVerCode();
    void hideVerCode();
    String getVerCode();
    void clearVerCode();
    boolean getVerCodeVisibility();
    void refreshVerCode(String url);

    /**
     * History drop-down: the presenter supplies its adapter, click listener, height and
     * visibility; setNoLoginHistory takes an int visibility, not a boolean.
     */
    void setHistoryAdapter(BaseAdapter adapter);
    void setHistoryItemClickListener(AdapterView.OnItemClickListener listener);
    void changeLayoutLoginHistoryVisibility(boolean visible);
    boolean getLayoutLoinHistoryVisibility();
    void setHistoryListHeight(int height);
    void setNoLoginHistory(int visibility);

    EditText getEtAccount();
    EditText getEtPassword();
    EditText getEtVerifyCode();
}
