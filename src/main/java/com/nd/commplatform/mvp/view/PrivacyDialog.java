/*
 * Web-view dialog that loads ConstantParam.privacyUrl; getPresenter creates one PrivacyPresenter
 * on first call and returns that same instance afterwards, and the presenter adds nothing to
 * BaseWebviewPresenter.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.IWebView;
import com.nd.commplatform.mvp.presenter.BaseWebviewPresenter;

public class PrivacyDialog extends BaseWebViewDialog {

    private PrivacyPresenter privacyPresenter;

    public PrivacyDialog(Context context) {
        super(context);
        setPageUrl(ConstantParam.privacyUrl);
    }

    @Override
    protected BaseWebviewPresenter getPresenter() {
        if(privacyPresenter == null){
            privacyPresenter = new PrivacyPresenter(this);
        }
        return privacyPresenter;
    }

    private static class PrivacyPresenter extends BaseWebviewPresenter{

        public PrivacyPresenter(IWebView view) {
            super(view);
        }
    }
}
