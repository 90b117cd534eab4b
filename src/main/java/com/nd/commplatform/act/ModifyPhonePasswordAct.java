/*
 * Resets an account password using a user name, an SMS check code, a verification code and the new
 * password. On success it also clears the locally saved password. req keeps the inputs, builds a
 * MessageHandler and posts the request under action 69, and the returned transfer id, held in
 * reqData, keys the buffer in hashMap. On completion, responseHttp reads and releases that buffer,
 * parses it and reports -3 for empty or invalid data, the server's code otherwise, and hands code
 * 2 to rspSessionInvalid. Here processing errors pass the engine's own error value instead of -2.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ModifyPhonePasswordAct extends BaseAct {
	private String userName;
	private String mobileCheckCode;
	private String verifyCode;
	private String password;

	private MessageHandler messageHandler;
	private int reqData;
	private HttpResponse response;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	/**
	 * Only userName, mobileCheckCode, verifyCode and password are kept; phoneNo is not stored and
	 * does not reach the request.
	 */
	public int req(String userName, String phoneNo, String mobileCheckCode,
			String verifyCode, String password, Context ctx,
			NdCallbackListener callbackListener) {
		this.userName = userName;
		this.mobileCheckCode = mobileCheckCode;
		this.verifyCode = verifyCode;
		this.password = password;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		// The handler is created first because reqData() passes it to the transfer engine.
		netListener();

		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int message, int data) {
				if (message == reqData)
					responseHttp(message);
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int message, int error) {
				if (error != 0) {
					if (message == reqData) {
						callBack(response, -2, null);
					}
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int message, int error, Exception e) {
				// Differs from the other acts: the engine's error value goes straight to the
				// caller instead of -2.
				if (message == reqData && error != 0)
					callBack(response, error, null);
			}
		});
	}

	private void responseHttp(int message) {
		BufferData bufferData = hashMap.get(message);
		// The local bufferData keeps the bytes after closeHTTP removes the map entry.
		closeHTTP();
		if (bufferData.getByteBuffer() != null
				&& bufferData.getByteBuffer().length != 0) {
			// 解析数据为HTTPResponse对象
			response = new HttpResponse(bufferData.getByteBuffer());
			// An unparseable reply gives -3 and skips the error-code switch.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int errorcode = response.getErrorCode();
				switch (errorcode) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					// Saved credentials are cleared before the success callback, so the listener
					// already sees them gone.
					clearLoginSign();
					// 调用回调方法
					callBack(response, errorcode, null);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					// Session无效，需要用户重新登录
					rspSessionInvalid(response, errorcode);
					return;
				default:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					callBack(response, errorcode, null);
					break;
				}
			}
		} else {
			// A null or empty body also gives -3, with the previous response object, if any.
			callBack(response, -3, null);
		}
	}

	/**
	 * Works on the account in ConstantParam.userName, not on the userName field, and also turns
	 * the save-password preference off.
	 */
	private void clearLoginSign() {
		AccountPool.clearPassword(ctx, ConstantParam.userName);
		LoginAccountPreferences.setIsSavePassword(ctx, false);
	}

	private void closeHTTP() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData,
					messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			// A failed cancel is only printed and leaves the buffer in the map.
			e.printStackTrace();
		}
	}

	private int reqData() {
		BufferData bufferData = new BufferData();
		// Action 69 appears both here and in setReqData; changing one without the other would send
		// the request to the wrong place.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(69,
						Constant.url), setReqData(), bufferData, null,
				messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest httpReq = new HttpRequest((byte) 2, (short) 69, ctx);
		return httpReq.getHttpRequestData(setReqParam());
	}

	/**
	 * NewPassword carries the password argument; the server names each field by these keys.
	 */
	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("MobileCheckCode", mobileCheckCode);
		reqParam.put("NewPassword", password);
		reqParam.put("UserName", userName);
		reqParam.put("VerifyCode", verifyCode);
		return reqParam;
	}

}
