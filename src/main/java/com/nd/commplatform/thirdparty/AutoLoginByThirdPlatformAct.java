/*
 * Sends act 48 to log in automatically with a third-party platform id and a sign string. req
 * stores the platform type, id and sign in fields that setReqParam reads, then calls the inherited
 * req(), so the fields are filled before the request is built. The overrides give BaseLoginAct the
 * sign key name, the platform type and the account name. The channel id is read from UtilChannelId
 * on each request.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseLoginAct;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class AutoLoginByThirdPlatformAct extends BaseLoginAct {

	/** 第三方平台类型 */
	private int mThirdPlatformType;

	/** 第三方平台ID */
	private String mThirdPlatformId;

	/** 第三方平台自动登录校验串 */
	private String mTpAutoLoginSign;

	public AutoLoginByThirdPlatformAct(Context context,
			NdCallbackListener callbackListener) {
		// 48 is the act number this login request is sent under.
		super(context, callbackListener, (short) 48);
	}

	public int req(int thirdPlatformType, String thirdPlatformId,
			String tpAutoLoginSign) {
		this.mThirdPlatformType = thirdPlatformType;
		this.mThirdPlatformId = thirdPlatformId;
		this.mTpAutoLoginSign = tpAutoLoginSign;

		LogDebug.d(TAG, "begin request data!", ctx);
		return req();
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ThirdPlatformType",
				String.valueOf(mThirdPlatformType));
		hashMap.put("ThirdPlatformId", mThirdPlatformId);
		// A null id or sign goes into the map as a null value.
		hashMap.put("TpAutoLoginSign", mTpAutoLoginSign);
		hashMap.put("ChannelId",
				UtilChannelId.readXMLs(ctx));
		return hashMap;
	}

	@Override
	protected String getAutoLoginSignKey() {
		return "TpAutoLoginSign";
	}

	@Override
	protected int getLoginPlatform() {
		// Returns the type given to the most recent req, or 0 before any call.
		return mThirdPlatformType;
	}

	@Override
	protected String getAccountName() {
		// The account name comes from the shared ConstantParam.thirdPlatformId, not from the id
		// passed to req.
		return ConstantParam.thirdPlatformId;
	}
}
