/*
 * Three actions of the account settings screen: load info, password, phone.
 */
package com.nd.commplatform.mvp.ipresenter;

public interface IAccountSetPresenter {
    void getAccountInfo();
    void modifyPassword();
    void modifyOrBindPhone();
}
