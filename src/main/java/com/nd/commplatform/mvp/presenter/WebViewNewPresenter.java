/*
 * Web view presenter whose behaviour comes wholly from BaseWebviewPresenter; the constructor only
 * hands the IWebViewNew view to the base class.
 */
package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.ipresenter.IWebViewNewPresenter;
import com.nd.commplatform.mvp.iview.IWebViewNew;

public class WebViewNewPresenter extends BaseWebviewPresenter implements IWebViewNewPresenter{


	private NdCallbackListener<NdIdCardInfo> mCallback;
	
	

	public WebViewNewPresenter(IWebViewNew view) {
		super(view);
	}



}
