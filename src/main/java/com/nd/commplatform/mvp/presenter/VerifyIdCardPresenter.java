/*
 * Fetches the user's ID card info using the context of the inherited web view and forwards status
 * and info unchanged to the optional callback given at construction.
 */
package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.ipresenter.IVerifyIdCardPresenter;
import com.nd.commplatform.mvp.iview.IVerifyIdCardView;

public class VerifyIdCardPresenter extends BaseWebviewPresenter implements IVerifyIdCardPresenter{
	
	private NdCallbackListener<NdIdCardInfo> mCallback;

	public VerifyIdCardPresenter(IVerifyIdCardView view,NdCallbackListener<NdIdCardInfo> callback) {
		super(view);
		mCallback = callback;
	}


	@Override
	public void getIdCard() {
		// When no callback was supplied the result is dropped; mWebview is inherited and
		// dereferenced below, so it must be non-null when getIdCard runs.
		NdCallbackListener<NdIdCardInfo> callback = new NdCallbackListener<NdIdCardInfo>() {
			
			@Override
			public void callback(int statusCode, NdIdCardInfo infoList) {
				if (mCallback != null) {
					mCallback.callback(statusCode, infoList);
				}
			}
		};
		NdCommplatform.getInstance().getIdCardInfo(mWebview.getContext(), callback );
			
	}

}
