/*
 * A web screen presenter needs one call, loadPage, given the URL.
 */
package com.nd.commplatform.mvp.ipresenter;

public interface IWebViewPresenter {
    void loadPage(String url);
}
