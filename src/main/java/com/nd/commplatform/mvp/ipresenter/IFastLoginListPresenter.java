/*
 * Presenter contract for picking a saved local account to log in quickly, or for opening the main
 * login instead.
 */
package com.nd.commplatform.mvp.ipresenter;

import com.nd.commplatform.account.Account;

import java.util.List;

public interface IFastLoginListPresenter {
    List<Account> getAccountList();
    void onItemRemoved(Account item);
    void loadLocalAccount(boolean rotating);
    void itemClick(int which);
    boolean isShowBack();
    void doLogin();
    void openMainLogin();
}
