/*
 * Sends the initialization request and, on success, fills the global session and configuration
 * fields in ConstantParam. The request carries the public key, an RSA-encrypted DES key, device
 * identity, screen size, model, a DES-encrypted app key and version data. BaseCommonAct builds and
 * sends the request using setReqParam, getEncryptType and getUrl, and hands the reply to
 * parseResponse. If the server rejects the public key on the first attempt, the new key is stored
 * and the request is sent once more.
 */
package com.nd.commplatform.act;

import NdSecret.nd.secret.util.DESede;
import NdSecret.nd.secret.util.Hex;
import NdSecret.nd.secret.util.RSA;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

public class InitTransportAisleAct extends BaseCommonAct<Void> {
	/**
	 * Allows a single retry after code 1002; once cleared, a later 1002 goes to the listener
	 * instead.
	 */
	private boolean firstReq = true;
	/**
	 * Initialized after the superclass constructor has run, using the ctx field as it stands at
	 * that point.
	 */
	private String imei = new ManageEmulatorIMEI().getIMEI(ctx);

	public InitTransportAisleAct(Context ctx,
			NdCallbackListener callbackListener) {
		super(ctx, callbackListener, (short) 1);
	}

	@Override
	public int req() {
		// Without an IMEI no request is sent; the listener gets 7, and 7 is also returned in place
		// of super.req()'s result.
		if (TextUtils.isEmpty(imei)){
			callBack(null, 7, null);
			return 7;
		}
		return super.req();
	}
	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> params = new HashParam<String, String>();
		params.putParam(Util.byteDecode("AF8A9DB49A86"),
				Util.getPubKey(ctx));
		// The DES key is RSA-encrypted with the stored public key and hex-encoded, or sent as null
		// if either step yields nothing.
		params.putParam(Util.byteDecode("AC969891"),
				getDAEncrypt(Util.getDesKey()));
		params.putParam(Util.byteDecode("B6B2ACB6"),
				ManageEmulatorIMEI.getIMSI(ctx));
		params.putParam(Util.byteDecode("B6B2BAB6"),
				imei);
		params.putParam(
				Util.byteDecode(new String(
						"AF939E8B99908D92")),
				"8");
		params.putParam(
				Util.byteDecode("AC9C8D9A9A91A8969B8B97"),
				String.valueOf(Util.getScreenWidth(ctx)));
		params.putParam(
				Util.byteDecode("AC9C8D9A9A91B79A9698978B"),
				String.valueOf(Util.getScreenHeight(ctx)));
		params.putParam(Util.byteDecode(new String(
				"AF9790919AAB868F9A")), Util
				.getDeviModel());
		params.putParam(
				Util.byteDecode("AC969891BE8F8FB49A86"),
				getDESede(ConstantParam.appKey));

		params.putParam(
				Util.byteDecode(new String(
						"AF939E8B99908D92A99A8D8C969091")),
				"3.0.6.200212");
		// The host app's version code and signing signature are sent under plain-text keys.
		params.putParam("GameVersion", String.valueOf(Util.getAppVersionCode(ctx)));
		params.putParam("PackageSign", Util.getAppSignature(ctx));
		return params;
	}

	@Override
	protected byte getEncryptType() {
		return 0;
	}

	@Override
	protected String getUrl() {
		return Constant.url;
	}

	@Override
	protected Void parseResponse(HttpResponse response) {
		int code = response.getErrorCode();
		switch (code) {
		case 1005:
			// reported as success, then handled like code 0
			mCode = 0;
		case 0:
			// init success
			ConstantParam.tempSessionId = response
					.getValueByParam("SessionId");
			// When the user is already logged in, the new session also replaces the active one.
			if (ConstantParam.isLogin) {
				ConstantParam.sessionId = ConstantParam.tempSessionId;
			}
			ConstantParam.serverTime = response
					.getValueByParam("ServerTime");
			ConstantParam.servicePhone = response
					.getValueByParam("ServicePhone");
			ConstantParam.appName = response
					.getValueByParam("AppName");
			String config = response
					.getValueByParam("LoginFailedTimesConfig");
			// Only all-digit values are parsed, so an empty or non-numeric value keeps the
			// previous setting.
			if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
				ConstantParam.loginFailedTimesConfig = Integer
						.parseInt(config);
			}
			String configs = response
					.getValueByParam("ModifyHandPhoneConfig");
			if (!TextUtils.isEmpty(configs) && TextUtils.isDigitsOnly(configs)) {
				ConstantParam.modifyHandPhoneConfig = Integer
						.parseInt(configs);
			}
			ConstantParam.SiteFlag = response
					.getValueByParam("SiteFlag");
			// hasInit is set only on codes 0 and 1005.
			ConstantParam.hasInit = true;
			ConstantParam.privacyUrl = response.getValueByParam("PrivacyUrl");
			break;
		case 1002:
			// On the first 1002 the server's new key is stored and the request resent; the flag is
			// cleared only after pubKeyInvalid returns.
			if (firstReq) {
				pubKeyInvalid(response);
				firstReq = false;
			} else {
				callBack(response, code, null);
			}
			break;
		case 1008:
			// Code 1008 clears both stored session IDs, and this method makes no callback for it.
			ConstantParam.tempSessionId = null;
			ConstantParam.sessionId = null;
			break;
		default:
			break;
		}
		// No value is parsed out; all results live in ConstantParam.
		return null;
	}

	private void pubKeyInvalid(HttpResponse response) {
		LogDebug.e("Login", "Public key is invalid!", ctx);
		String newPubKey = response.getValueByParam(
				"PubKey");
		// The key is saved before req(), so getDAEncrypt in the resent request uses it.
		Util.setRsaPubKey(ctx, newPubKey);
		req();
	}
	private String getDESede(String encrStr) {
		String desStr = null;
		DESede des = new DESede(Util.getDesKey());
		// Null or blank input skips encryption and returns null; an encryption exception is
		// printed and also yields null.
		if (encrStr != null && !encrStr.trim().equals("".trim())) {
			try {
				byte[] enBytes = des.encryptStr(encrStr);
				desStr = Hex.byte2hex(enBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return desStr;
	}
	private String getDAEncrypt(byte[] src) {
		String content = null;
		if (src != null) {
			// Returns null when src is null or RSA.encrypt returns null.
			byte[] result = RSA.encrypt(Util.getRsaPubKey(ctx), src);
			if (result != null) {
				content = Hex.byte2hex(result);
			}
		}
		return content;
	}
}
