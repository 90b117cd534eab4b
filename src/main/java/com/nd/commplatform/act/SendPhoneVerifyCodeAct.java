/*
 * A generic BaseCommonAct request: the caller picks the act code and supplies the whole parameter
 * map, which is sent with encrypt type 2 to Constant.url.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class SendPhoneVerifyCodeAct extends BaseCommonAct {
	private HashMap<String, String>reqData;
	
	public SendPhoneVerifyCodeAct(Context context,HashMap<String, String> reqData, short httpAct,NdCallbackListener callback) {
		super(context, callback, httpAct);
		this.reqData = reqData;
	}
	@Override
	protected byte getEncryptType() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return Constant.url;
	}

	@Override
	protected Object parseResponse(HttpResponse response) {
		// No reply fields are read; the parsed object is always null.
		return null;
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
    	// The caller's map is returned as is, with nothing added.
    	return reqData;
	}
	
}
