package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.mvp.iview.IHelpCenterView;

/**
 * Presenter of HelpCenterDialog. All behaviour comes from BaseWebviewPresenter.
 */
public class HelpCenterPresenter extends BaseWebviewPresenter {

	public HelpCenterPresenter(IHelpCenterView view) {
		super(view);
	}
}
