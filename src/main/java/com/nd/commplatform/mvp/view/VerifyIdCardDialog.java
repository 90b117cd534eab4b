/*
 * Opens the SDK's verified URL in a web view dialog and sends the auto-login cookie with it. The
 * callback is handed to a presenter that is created once and reused. Closing the dialog makes that
 * presenter fetch the ID card info.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.iview.IVerifyIdCardView;
import com.nd.commplatform.mvp.presenter.VerifyIdCardPresenter;

import java.util.HashMap;
import java.util.Map;

public class VerifyIdCardDialog extends BaseWebViewDialog implements IVerifyIdCardView {

    private VerifyIdCardPresenter mPresenter;
    private NdCallbackListener<NdIdCardInfo> mCallback;

    /**
     * This runs the two-argument constructor first. The layout id is therefore set only after
     * setParams has already received the URL and cookies.
     */
    public VerifyIdCardDialog(Context context, int layoutId, NdCallbackListener<NdIdCardInfo> callback) {
        this(context, callback);
        this.mLayoutId = layoutId;
    }

    public VerifyIdCardDialog(Context context, final NdCallbackListener<NdIdCardInfo> callback) {
        super(context);
        // Only under login theme 1 can the user cancel. Cancelling reports code -12 with null ID
        // card info to the callback.
        if(NdCommplatform.getInstance().getLoginTheme() == 1)
        {
            this.setCancelable(true);
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.callback(-12, null);
                }
            });
        }
        Map<String, String> cookies = new HashMap<String, String>();
        // The SDK's auto cookie is sent under the name NDUserCenterLogin together with the
        // verified URL.
        cookies.put("NDUserCenterLogin", NdCommplatformSdk.getInstance().getAutoCookie());
        setParams(NdCommplatformSdk.getInstance().getVerifiedUrl(), cookies);
        Log.d("BaseDialog", "verifiedURL=" + NdCommplatformSdk.getInstance().getVerifiedUrl());
        this.mCallback = callback;
    }

    @Override
    protected VerifyIdCardPresenter getPresenter() {
        // The presenter is created on first use and returned on every later call, so closeDialog
        // and other callers share one instance with the same callback.
        if (mPresenter == null) {
            mPresenter = new VerifyIdCardPresenter(this, mCallback);
        }
        return mPresenter;
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        getPresenter().getIdCard();
    }
}
