package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.mvp.ipresenter.IWebViewPresenter;
import com.nd.commplatform.mvp.iview.IWebView;

/**
 * Presenter of WebViewActivity. All behaviour comes from BaseWebviewPresenter.
 */
public class WebViewPresenter extends BaseWebviewPresenter implements IWebViewPresenter {

	public WebViewPresenter(IWebView view) {
		super(view);
	}
}
