package com.lh.cn.mvp.ipresenter;

/**
 * Presenter of the account-binding web page.
 */
public interface INdBindXGAccountPresenter {

    void loadPage(String regChannel, String appId, String accountId, String channel);
}
