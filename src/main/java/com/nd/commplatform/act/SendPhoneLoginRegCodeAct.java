/*
 * Sends act 66 with a phone number through BaseCommonAct, using encrypt type 2 and Constant.url,
 * and turns the reply into a PhoneLoginRegCodeInfo.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.PhoneLoginRegCodeInfo;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

public class SendPhoneLoginRegCodeAct extends BaseCommonAct {
	private String phone;
	
	public SendPhoneLoginRegCodeAct(Context context, String phone, NdCallbackListener callBack) {
		super(context, callBack, (short) 66);
		this.phone = phone;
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
		// mCode comes from the ResultCode field of the reply body; the text is converted with
		// Util.strToInt.
		mCode = Util.strToInt(response.getValueByParam("ResultCode"));
		
		// The message text, messages left and mobile type are copied into the returned info, the
		// last two converted to ints.
		PhoneLoginRegCodeInfo info = new PhoneLoginRegCodeInfo();
		info.setVerifyCodeMessage(response.getValueByParam("VerifyCodeMessage"));
		info.setMessageLeft(Util.strToInt(response.getValueByParam("MessageLeft")));
		info.setMobileType(Util.strToInt(response.getValueByParam("MobileType")));
		return info;
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("PhoneNo", phone);
		return param;
	}
}
