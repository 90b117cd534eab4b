/*
 * View contract for third-party login: shows or hides the entry list, the content, the WX and QQ
 * buttons, and reports whether to close after a platform load fails.
 */
package com.nd.commplatform.mvp.iview;

public interface IThirdLoginView extends IBaseView
{
    void displayThirdLogin(boolean bHasThirdAccountList);

    void hideContentView();
    void showContentView();

    void displayWXLogin(boolean bHasWXPlatform);
    void displayQQLogin(boolean bHasQQPlatform);

    boolean isCloseDialogAfterLoadPlatformFailed();
}
