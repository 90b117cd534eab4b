/*
 * Shows the base dialog, then its loading indicator, on every show call.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;

public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		super.show();
		showLoading();
	}
}
