/*
 * Base for login requests, with encrypt type 2 and Constant.url fixed. When the server code is 0,
 * parseResponse copies the returned session and profile values into ConstantParam, marks the user
 * logged in, saves preferences and stores the account in AccountPool. For any other code it clears
 * the stored password of that account instead. Subclasses give the account name and login
 * platform; the account name keys the pool in both paths.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;

import org.json.JSONObject;

public abstract class BaseLoginAct extends BaseCommonAct<Void> {

	public BaseLoginAct(Context context, NdCallbackListener<Void> callback,
			short actNo) {
		super(context, callback, actNo);
	}

	protected abstract String getAccountName();

	protected abstract int getLoginPlatform();

	protected final byte getEncryptType() {
		return 2;
	}

	protected final String getUrl() {
		return Constant.url;
	}

	protected final Void parseResponse(HttpResponse response) {
		// mCode here is the server error code that BaseCommonAct set before calling parseResponse.
		switch (mCode) {
		case 0:
			onLoginSuccess(response);
			break;
		default:
			// 登录失败时，清除该账号在池中保存的密码
			AccountPool.clearPassword(ctx, getAccountName());
		}
		return null;
	}

	private void onLoginSuccess(HttpResponse response) {
		// When present, ResultCode replaces mCode; a non-numeric value becomes 2001. Because
		// BaseCommonAct reads mCode after parsing, the listener gets this value.
		final String strCode = response.getValueByParam("ResultCode");
		if (strCode != null) { // 存在时取实际的结果返回码
			try {
				mCode = Integer.parseInt(strCode);
			} catch (Exception e) {
				mCode = 2001;
			}
		}
		// Login state is written only when the code is still 0 after the ResultCode override.
		if (mCode == 0) {
			// Fields are assigned after reset, so reset cannot wipe the new values.
			ConstantParam.reset();
			ConstantParam.uin = response.getValueByParam(Util.byteDecode("AA9691"));
			ConstantParam.userName = response.getValueByParam(Util.byteDecode("AA8C9A8DB19E929A"));
			ConstantParam.nickName = response.getValueByParam(Util.byteDecode("B1969C94B19E929A"));
			ConstantParam.payUserName = response.getValueByParam(Util.byteDecode("AF9E86AA8C9A8DB19E929A"));
			ConstantParam.phoneNum = response.getValueByParam(Util.byteDecode("AF9790919AB18A92"));
			ConstantParam.autoLoginSign = response.getValueByParam(getAutoLoginSignKey());
			ConstantParam.sessionId = response.getValueByParam(Util.byteDecode("AC9A8C8C969091B69B"));
			ConstantParam.checkSum = response.getValueByParam("CheckSum");
			ConstantParam.autoCookie = response.getValueByParam("AutoCookie");
			ConstantParam.headImg = response.getValueByParam("HeadImgUrl");
			String nType = response.getValueByParam("NType");
			// A missing or empty NType gives 0. A non-numeric value throws from Integer.parseInt,
			// which is not caught here.
			ConstantParam.nType = TextUtils.isEmpty(nType) ? 0 : Integer.parseInt(nType);
			ConstantParam.isLogin = true;
			ConstantParam.thirdPlatformType = getLoginPlatform();
			ConstantParam.thirdPlatformId = response.getValueByParam("ThirdPlatformId");

			try {
				JSONObject jo = response.getResponseJSONObject();
				// Only "IsNew" equal to "1" marks a new user. An exception, such as a null JSON
				// object, is swallowed and leaves the field as it was.
				ConstantParam.isThirdLoginNewUser = jo.optString("IsNew", "0").equals("1");
			} catch(Exception e) {
			}
			// This must follow the userName assignment, because it stores ConstantParam.userName.
			saveAccountPreference(); // 保存登录偏好
			// 保存登录账号
			AccountPool.add(ctx, getAutoLoginAccount());
		}
	}

	/**
	 * Subclasses may override this to read the sign from another response key.
	 */
	protected String getAutoLoginSignKey() {
		return Util.byteDecode("BE8A8B90B390989691AC969891");
	}

	private void saveAccountPreference() {
		LoginAccountPreferences.setSIMNum(ctx, Util.getSimCardIMSI(ctx));
		LoginAccountPreferences.setIsAutoLogin(ctx, true);
		LoginAccountPreferences.setUserName(ctx, ConstantParam.userName);
	}

	private Account getAutoLoginAccount() {
		// An account already in the pool keeps its count plus one; for example, a stored count of
		// 3 is returned as 4, with the new sign, id, nick and timestamp.
		Account account = AccountPool.obtain(ctx, getAccountName());
		if(account == null) {
			account = new Account(getAccountName(), ConstantParam.autoLoginSign);
		} else {
			account.setSign(ConstantParam.autoLoginSign); //更新签名信息
		}
		account.setId(ConstantParam.uin);
		account.setPlatform(getLoginPlatform());
		account.setTimestamp(System.currentTimeMillis());
		account.setCount(account.getCount() + 1);
		account.setNick(ConstantParam.nickName);

		return account;
	}
}
