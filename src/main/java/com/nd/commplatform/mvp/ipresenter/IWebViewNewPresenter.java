/*
 * Adds nothing to IWebViewPresenter; it only gives its own presenter type.
 */
package com.nd.commplatform.mvp.ipresenter;

public interface IWebViewNewPresenter extends IWebViewPresenter {
}
