/*
 * Registers an account by phone number through BaseLoginAct, using action 71. req stores the phone
 * number, SMS check code and password, then runs the inherited req(), which builds the request
 * from setReqParam. The getLoginPlatform and getAccountName overrides give the base class the
 * platform value 1 and the phone number as the account name.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class PhoneRegisterAct extends BaseLoginAct {
	private String phoneNo;
	private String mobileCheckCode;
	private String password;

	public PhoneRegisterAct(Context ctx, NdCallbackListener callbackListener) {
		super(ctx, callbackListener, (short) 71);
	}

	public int req(String phoneNo, String mobileCheckCode, String password) {
		this.phoneNo = phoneNo;
		this.mobileCheckCode = mobileCheckCode;
		this.password = password;
		LogDebug.d(TAG, "begin request data!", ctx);
		// Fields must be set before this call, because setReqParam reads them while the request is
		// built.
		return req();
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> reqParam = new HashMap<String, String>();
		// The phone number is sent as the user name.
		reqParam.put("UserName", phoneNo);
		reqParam.put("MobileCheckCode", mobileCheckCode);
		reqParam.put("Password", password);
		// The channel id is read through UtilChannelId.readXMLs each time the request is built.
		reqParam.put("ChannelId", UtilChannelId.readXMLs(ctx));
		return reqParam;
	}

	@Override
	protected int getLoginPlatform() {
		return 1;
	}

	@Override
	protected String getAccountName() {
		return phoneNo;
	}
}
