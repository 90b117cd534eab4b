/*
 * Implements WeChat OAuth login. login initialises and registers through the base class, then
 * sends a snsapi_userinfo auth request tagged with a random state. handleSuccessResp accepts the
 * returned code only if its state matches, and passes appId and code to the callback as a small
 * JSON string.
 */
package com.nd.third.wechat.internal;

import android.content.Context;

import com.nd.commplatform.third.login.IThirdLogin;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatInternalLogin extends WeChatBase<ThirdLoginCallback> implements IThirdLogin {

	private static final SecureRandom STATE_RANDOM = new SecureRandom();

	private String authState;

	public boolean initWxApi(Context context, ThirdLoginCallback callback) {
		if (callback == null) {
			throw new RuntimeException("callback is null");
		}
		boolean isInit = super.initWxApi(context, callback);
		if (!isInit) {
			// A missing WeChat app is reported through the callback with -10002 as well as through
			// the false return.
			callback.onError(-10002, null);
		}
		return isInit;
	}

	// oauth2授权
	public void login(Context context, ThirdLoginCallback loginCallback) {
		if (initWxApi(context, loginCallback)) {
			// 保证revice函数能够接受到
			registerHandle();
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// 130 random bits printed in base 32 give a string of up to 26 characters, which the
			// response must echo back.
			authState = new BigInteger(130, STATE_RANDOM).toString(32);
			req.state = authState;
			mWxApi.sendReq(req);
		}
	}

	@Override
	protected void handleSuccessResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			final SendAuth.Resp authResp = (SendAuth.Resp) resp;
			String expectedState = authState;
			// Cleared before comparing, so each state value is accepted at most once and a second
			// response for the same request fails the check.
			authState = null;
			if (expectedState == null || !expectedState.equals(authResp.state)) {
				if (mCallback != null) {
					mCallback.onError(getErrorCode(), null);
				}
				return;
			}
			String authCode = authResp.code;
			// For appId wx1 and code abc the result is {"appId":"wx1","code":"abc"}.
			String oAuthParams = "{\"appId\":\"%1$s\",\"code\":\"%2$s\"}";
			oAuthParams = String.format(oAuthParams, appId, authCode);
			if (mCallback != null) {
				mCallback.onSuccess(oAuthParams);
			}
		}
	}

	public void logout() {
		// 微信授权不需要注销
	}

	@Override
	protected int getErrorCode() {
		return -10004;
	}

}
