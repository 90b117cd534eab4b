/*
 * Callbacks a presenter uses to post work to the UI thread or through runObSubThread, toggle the
 * loading indicator and set title bar visibility.
 */
package com.nd.lh.promoter.mvp.iview;

public interface IExtensionView {

    /**
     * 在UI线程中执行任务
     *
     * @param action
     */
    void runOnUiThread(Runnable action);

    /**
     * 隐藏显示效果
     */
    void hideLoading();

    void showLoading();

    void runObSubThread(Runnable command);


    /**
     * 设置标题栏的可见状态
     *
     * @param visible
     */
    void displayTitleBar(int visible);

}
