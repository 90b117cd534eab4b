/*
 * Submits a phone number and verification code through the shared login flow of BaseLoginAct,
 * built with action number 67. req(phone, code) stores both values and returns the inherited req()
 * result.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class SubmitPhoneLoginRegAct extends BaseLoginAct{
	
	private String phone;
	private String code;
	
	public SubmitPhoneLoginRegAct(Context context,
			NdCallbackListener callbackListener) {
		super(context, callbackListener, (short) 67);
	}
	public int req(String phone, String code ){
		this.phone = phone;
		this.code = code;
		return req();
	}
	@Override
	protected int getLoginPlatform() {
		return 1;
	}

	@Override
	protected String getAccountName() {
		// The phone number doubles as the account name reported to BaseLoginAct.
		return phone;
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		HashMap<String, String> reqData = new HashMap<String, String>();
		reqData.put("PhoneNo", phone);
		reqData.put("VerifyCode", code);
		return reqData;
	}

}
