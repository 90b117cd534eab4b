package com.nd.commplatform.mvp.iview;

/**
 * A login screen that can take over the account name of another one.
 */
public interface UniLoginView extends IBaseView {
    void changeLoginAccount(String account);
}
