/*
 * Requests a user's phone-binding state as act 79 on Constant.url through the BaseCommonAct flow,
 * with the user name taken in the constructor as the only parameter. parseResponse copies the
 * MobileFormat, DelayAddTime and DelayApplyTime values unchanged into a BindPhoneStateInfo.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.BindPhoneStateInfo;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class GetBindPhoneSateAct extends BaseCommonAct {

    private String userName;

    public GetBindPhoneSateAct(Context ctx, String userName,
            NdCallbackListener callbackListener) {
        super(ctx, callbackListener, (short) 79);
        this.userName = userName;
    }

    @Override
    protected HashMap<String, String> setReqParam() {
        LogDebug.d("TAG", "Set request parameters!", ctx);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserName", userName);
        return map;
    }

    @Override
    protected byte getEncryptType() {
        // Encryption type 2 is sent here, where the other acts of this kind in this package use 0.
        return 2;
    }

    @Override
    protected String getUrl() {
        return Constant.url;
    }

    @Override
    protected Object parseResponse(HttpResponse response) {
        // All three fields are copied as strings with no conversion, so an absent parameter is
        // stored as whatever getValueByParam returns for it.
        BindPhoneStateInfo bindPhoneStateInfo = new BindPhoneStateInfo();
        bindPhoneStateInfo.setMobileFormat(response
                .getValueByParam("MobileFormat"));
        bindPhoneStateInfo.setDelayAddTime(response
                .getValueByParam("DelayAddTime"));
        bindPhoneStateInfo.setDelayApplyTime(response
                .getValueByParam("DelayApplyTime"));

        return bindPhoneStateInfo;
    }
}
