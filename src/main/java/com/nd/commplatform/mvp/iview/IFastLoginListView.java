package com.nd.commplatform.mvp.iview;

import com.nd.commplatform.account.Account;

/**
 * List of saved accounts for quick login.
 */
public interface IFastLoginListView extends IBaseView {
    void showAutoLoginView(Account account);
    void hideAutoLoginView();
    void initView();
    void showSelectAccount(Account account);
    void showLoginList();
}
