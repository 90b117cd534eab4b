package com.lh.cn.mvp.iview;

import android.webkit.WebView;

/**
 * View of the account-binding web page.
 */
public interface INdBindXGAccountView extends IBaseView {

    WebView getWebView();
}
