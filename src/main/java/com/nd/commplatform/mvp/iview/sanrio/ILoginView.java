/*
 * Sanrio-theme login view contract built on UniLoginView. It has account and password fields, a
 * login button, the agreement check, third-party login entries, and a login-history list with a
 * pull-down arrow.
 */
package com.nd.commplatform.mvp.iview.sanrio;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.commplatform.mvp.iview.UniLoginView;

public interface ILoginView extends UniLoginView {
    // 显示第三方登陆入口标题
    void displayThirdLoginTitle(boolean bVisible);

    // 显示微信登陆按钮
    void displayWXLogin(boolean bHasWXPlatform);

    // 显示QQ登陆按钮
    void displayQQLogin(boolean bHasQQPlatform);

    EditText geEtLoginAccount();

    boolean isAgreementChecked();

    String getUserName();
    void setUserName(String userName);
    void setPassword(String password);
    String getPassword();
    void clearPassword();

    void setLoginBtn(Boolean bEnable);

    View getLayoutLoginHistory();

    /**
     * The view supplies both arrow resource ids together with the ImageView that shows the arrow,
     * so the presenter can switch the image as the history list opens or closes.
     */
    int getHistoryPullDownResId();

    int getHistoryPullUpResId();

    ImageView getIvPullDown();

    ListView getHistoryListView();
}
