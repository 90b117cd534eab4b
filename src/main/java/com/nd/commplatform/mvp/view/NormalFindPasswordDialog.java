/*
 * Web-view dialog that loads Constant.normalFindPasswordSiteUrl with a null second parameter, and
 * builds a fresh empty BaseWebviewPresenter subclass on every getPresenter call.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;

import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.mvp.presenter.BaseWebviewPresenter;

public class NormalFindPasswordDialog extends BaseWebViewDialog {

    public NormalFindPasswordDialog(Context context) {
        super(context);
        setParams(Constant.normalFindPasswordSiteUrl, null);
    }

    @Override
    protected BaseWebviewPresenter getPresenter() {
        return new BaseWebviewPresenter(this) {

        };
    }
}
