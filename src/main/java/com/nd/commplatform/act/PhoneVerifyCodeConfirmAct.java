/*
 * Sends a request whose action number and parameters are both chosen by the caller, and turns the
 * reply into a BindPhoneStateInfo. BaseCommonAct runs the request using the hooks here: encryption
 * type 2, the Constant.url server, the parameter map given at construction, and parseResponse for
 * the reply.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.BindPhoneStateInfo;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class PhoneVerifyCodeConfirmAct extends BaseCommonAct {

	/**
	 * The caller's map is kept by reference, not copied.
	 */
	private HashMap<String, String> reqData;

	public PhoneVerifyCodeConfirmAct(Context ctx,
			HashMap<String, String> reqData, short ACT,
			NdCallbackListener callbackListener) {
		super(ctx, callbackListener, ACT);
		this.reqData = reqData;
	}

	@Override
	protected byte getEncryptType() {
		// Same value that the other acts pass as the first HttpRequest argument.
		return 2;
	}

	@Override
	protected String getUrl() {
		return Constant.url;
	}

	@Override
	protected Object parseResponse(HttpResponse rsp) {
		// The three fields are copied as strings, and any that are absent are stored as whatever
		// getValueByParam returns.
		BindPhoneStateInfo info = new BindPhoneStateInfo();
		info.setMobileFormat(rsp.getValueByParam("MobileFormat"));
		info.setDelayAddTime(rsp.getValueByParam("DelayAddTime"));
		info.setDelayApplyTime(rsp.getValueByParam("DelayApplyTime"));
		return info;
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		return reqData;
	}
}
