package com.nd.commplatform.util;

import NdSecret.nd.secret.util.Hex;

import org.json.JSONObject;

/**
 * Packs the app id, app key, session id and 3DES key into a UTF-8 JSON token.
 */
public class ParamCoder {

	public static class Token {
		public int appid;
		public String appKey;
		public String session;
		public byte[] deskey;
	}

	public static byte[] boxToken(Token token) {
		try {
			JSONObject json = new JSONObject();
			json.put("AppId", token.appid);
			json.put("AppKey", token.appKey);
			json.put("SessionId", token.session);
			json.put("DesKey", token.deskey == null ? null : Hex.byte2hex(token.deskey));
			return json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
