/*
 * Builds an account login request. req stores the credentials and options, then calls
 * BaseLoginAct's req(), which reads the platform type, account name and parameters back through
 * the overrides here.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class LoginAct extends BaseLoginAct {
	private String userName;
    private String password;
    private String verifyCode;
    private boolean autoLogin;
    private int type;

    public LoginAct(Context ctx, NdCallbackListener callbackListener,
			short actType) {
		super(ctx, callbackListener, actType);
	}
    @Override
	protected int getLoginPlatform() {
		// Returns the type passed to req(String, ...), so that method must run before the base
		// class asks for it.
		return type;
	}

	@Override
	protected String getAccountName() {
		return userName;
	}
	public int req(String userName, String password, String verifyCode,
			boolean autoLogin,int type) {
		this.userName = userName;
		this.password = password;
		this.verifyCode = verifyCode;
		this.autoLogin = autoLogin;
		this.type = type;
		LogDebug.d(TAG, "begin request data!", ctx);
		return req();
	}
	
	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", userName);
		map.put("Password", password);
		map.put("AutoLogin", autoLogin ? "1" : "0");
		// A null or empty verify code is sent as an empty string.
		map.put("VerifyCode", TextUtils.isEmpty(verifyCode) ? ""
				: verifyCode);
		map.put("ChannelId", UtilChannelId.readXMLs(ctx));
		// Sends 1 or 0 depending on the global debug flag.
		map.put("IsDebug", ConstantParam.isDebug?"1":"0");
		return map;
	}
}
