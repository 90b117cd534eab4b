/*
 * Opens a web-view dialog at the mobile-safety URL taken from NdCommplatformSdk and sends the
 * SDK's auto-login cookie in an "NDUserCenterLogin" request header. The base class gets its
 * presenter through getPresenter, which builds one MobileSafePresenter and reuses it.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.mvp.iview.IMobileSafeView;
import com.nd.commplatform.mvp.presenter.MobileSafePresenter;

import java.util.HashMap;
import java.util.Map;

public class MobileSafeDialog extends BaseWebViewDialog implements IMobileSafeView {

    private MobileSafePresenter mPresenter;

    public MobileSafeDialog(Context context) {
        super(context);
        Map<String, String> header = new HashMap<>();
        // The cookie is read once, when the dialog is constructed, so the header carries the value
        // current at that moment.
        header.put("NDUserCenterLogin", NdCommplatformSdk.getInstance().getAutoCookie());
        setParams(NdCommplatformSdk.getInstance().getMobileSafeUrl(), header);
        Log.d("BaseDialog","mobileSateUrl="+NdCommplatformSdk.getInstance().getMobileSafeUrl());
    }

    @Override
    protected MobileSafePresenter getPresenter() {
        // Created on the first call, and the same instance is returned on every later call.
        if (null == mPresenter) {
            mPresenter = new MobileSafePresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
