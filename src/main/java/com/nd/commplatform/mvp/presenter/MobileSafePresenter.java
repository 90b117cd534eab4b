package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.mvp.iview.IMobileSafeView;

/**
 * Presenter of MobileSafeDialog. All behaviour comes from BaseWebviewPresenter.
 */
public class MobileSafePresenter extends BaseWebviewPresenter {

	public MobileSafePresenter(IMobileSafeView view) {
		super(view);
	}
}
