/*
 * Sends act 47 to log in through a third-party platform with OAuth parameters and a password. req
 * stores the platform type, the OAuth params and the password in fields that setReqParam reads,
 * then calls the inherited req(). The overrides give BaseLoginAct the sign key name, the platform
 * type and the account name. The channel id is added to every request.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseLoginAct;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class LoginByThirdPlatformAct extends BaseLoginAct {

	/** 第三方平台类型 */
	private int mThirdPlatformType;

	/** oauth2的非密码参数 */
	private String mOAuthParams;

	// oauth2的密码
	private String pwd;

	public LoginByThirdPlatformAct(Context context,
			NdCallbackListener callbackListener) {
		super(context, callbackListener, (short) 47);
	}

	public int req(int thirdPlatformType, String oAuthParams, String pwd) {
		this.mThirdPlatformType = thirdPlatformType;
		this.mOAuthParams = oAuthParams;
		this.pwd = pwd;
		LogDebug.d(TAG, "begin request data!", ctx);
		return req();
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ThirdPlatformType",
				String.valueOf(mThirdPlatformType));
		hashMap.put("OAuthParams", mOAuthParams);
		// The password goes into the map as given, and a null pwd is stored as null.
		hashMap.put("Password", pwd);
		hashMap.put("ChannelId",
				UtilChannelId.readXMLs(ctx));
		return hashMap;
	}

	@Override
	protected String getAutoLoginSignKey() {
		// Returns the same key name as AutoLoginByThirdPlatformAct.
		return "TpAutoLoginSign";
	}

	@Override
	protected int getLoginPlatform() {
		return mThirdPlatformType;
	}

	@Override
	protected String getAccountName() {
		// The account name comes from the shared ConstantParam.thirdPlatformId, not from req's
		// arguments.
		return ConstantParam.thirdPlatformId;
	}
}
