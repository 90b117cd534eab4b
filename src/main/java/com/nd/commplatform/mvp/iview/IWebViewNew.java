/*
 * A web screen type; every call comes from IWebView, none added.
 */
package com.nd.commplatform.mvp.iview;

public interface IWebViewNew extends IWebView {
}
