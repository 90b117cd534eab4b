/*
 * Builds the byte frame for one request. getHttpRequestData turns the parameters into text, passes
 * it through getRequestEncryptBody and writes the result after a binary header. The session id is
 * read from ConstantParam at build time and picked by the login flag, so a frame built before
 * login and one built after carry different ids. Any exception while building is logged and turns
 * into a null return, which callers must check.
 */
package com.nd.commplatform.http;

import NdSecret.nd.secret.util.DESede;

import android.content.Context;

import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Request of one act: header (version, act, encryption type, appId, session id, body length) and
 * the body "k1=v1&k2=v2", encrypted by type (0 raw, 1 gzip, 2 3DES, 3 gzip+3DES).
 */
public class HttpRequest {
	private static final String TAG = "HttpRequest";
	private byte encryptType;
	private short act;
	private Context ctx;

	public HttpRequest(byte encryptType, short act, Context ctx) {
		this.encryptType = encryptType;
		this.act = act;
		this.ctx = ctx;
	}

	public byte[] getHttpRequestData() {
		return getHttpRequestData(null);
	}

	public byte[] getHttpRequestData(HashMap<String, String> params) {
		try {
			// A null map gives an empty parameter string, which is still compressed or encrypted
			// by type.
			byte[] body = getRequestEncryptBody(getParamString(params).getBytes(Constant.charset));
			String sid = ConstantParam.isLogin ? ConstantParam.sessionId : ConstantParam.tempSessionId;
			// A missing session id is sent as length 0 with no id bytes.
			byte[] sidBytes = sid == null ? new byte[0] : sid.getBytes(Constant.charset);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			// DataOutputStream writes big-endian, so the fixed part is 2+2+1+4+2 bytes, then the
			// id, then a 4-byte body length; e.g. a 32-byte id and a 100-byte body give
			// 11+32+4+100 = 147 bytes.
			out.writeShort(Constant.VERSON);
			out.writeShort(act);
			out.writeByte(encryptType);
			out.writeInt(ConstantParam.appId);
			out.writeShort(sidBytes.length);
			out.write(sidBytes);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
			return bos.toByteArray();
		} catch (Exception e) {
			LogDebug.e(TAG, "build request failed: " + e, ctx);
			return null;
		}
	}

	public byte[] getRequestEncryptBody(byte[] raw) throws Exception {
		byte[] data = raw;
		// Compression runs before encryption, so type 3 encrypts the gzip output; swapping the two
		// steps would change the bytes sent.
		if (encryptType == 1 || encryptType == 3) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(data);
			// close() writes the gzip trailer; reading bos before it would give incomplete data.
			gz.close();
			data = bos.toByteArray();
		}
		if (encryptType == 2 || encryptType == 3) {
			data = new DESede(Util.getDesKey()).encrypt(data);
		}
		return data;
	}

	private String getParamString(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// HashMap iteration order is unspecified, so the pairs come out in no fixed order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Pairs with a null key are dropped; a null value becomes an empty string through
				// escape.
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(escape(e.getKey())).append('=').append(escape(e.getValue()));
			}
		}
		return sb.toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// Any = or & inside a key or value is swapped for a Constant replacement string so it
		// cannot break the k=v&k=v split.
		return s.replace("=", Constant.EQUEST_CHANGE).replace("&", Constant.AND_CHANGE);
	}
}
