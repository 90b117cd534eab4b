/*
 * Parses one reply frame entirely in the constructor. On any failure the object keeps valid false
 * and no JSON, and the getters then return null. The error code is read before the version and
 * length checks, so it can be set even on a reply that is not valid.
 */
package com.nd.commplatform.http;

import NdSecret.nd.secret.util.DESede;

import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * Reply of one act: header (version, act, encryption type, error code, body length) and a JSON
 * object body, 3DES-encrypted when the type is 2.
 */
public class HttpResponse {
	private int errorCode;
	private boolean valid;
	private JSONObject json;

	public HttpResponse(byte[] data) {
		try {
			// 13 bytes is the smallest header: 2+2+1+4+4.
			if (data == null || data.length < 13) {
				return;
			}
			ByteBuffer buf = ByteBuffer.wrap(data);
			short version = buf.getShort();
			// The act field is read only to move past it.
			buf.getShort();
			byte type = buf.get();
			errorCode = buf.getInt();
			int len = buf.getInt();
			// The body length must equal exactly the bytes left after the header, and an empty
			// body is refused.
			if (version != Constant.VERSON || len != buf.remaining() || len == 0) {
				return;
			}
			byte[] body = new byte[len];
			buf.get(body);
			if (type == 2) {
				body = new DESede(Util.getDesKey()).decrypt(body);
			}
			json = new JSONObject(new String(body, Constant.charset));
			valid = true;
		} catch (Exception e) {
			json = null;
			valid = false;
		}
	}

	/**
	 * True when the reply is usable.
	 */
	public boolean isInvalidFlag() {
		return valid;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getValueByParam(String name) {
		// A key that is present but holds JSON null gives null rather than the text null.
		if (json == null || name == null || !json.has(name) || json.isNull(name)) {
			return null;
		}
		return json.optString(name, null);
	}

	public JSONArray getJSONArrayByParam(String name) {
		return json == null ? null : json.optJSONArray(name);
	}

	public JSONObject getResponseJSONObject() {
		return json;
	}
}
