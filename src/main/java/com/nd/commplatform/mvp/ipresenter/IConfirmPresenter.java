package com.nd.commplatform.mvp.ipresenter;

/**
 * Answer of a ConfirmDialog: the dialog has closed itself before either call.
 */
public interface IConfirmPresenter {
    void onYes();
    void onNo();
}
