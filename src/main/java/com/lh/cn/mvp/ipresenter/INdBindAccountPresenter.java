package com.lh.cn.mvp.ipresenter;

/**
 * Presenter of the account-binding form.
 */
public interface INdBindAccountPresenter {

    void initSession();

    void loadVerCode();

    void bindNdAccount();
}
