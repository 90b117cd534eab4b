/*
 * Sends a pay-password change carrying the account id, phone number, verification code and new pay
 * password, then reports the result through the inherited callBack. req stores the inputs, builds
 * a new MessageHandler and posts the request through CNetHttpTransfer. The transfer id that comes
 * back is kept in reqData and keys the receiving buffer in hashMap. When the engine reports
 * completion for that id, responseHttp takes the buffer, cancels the transfer and turns the reply
 * into a code: -2 for connection or processing errors, -3 for an empty or invalid reply, otherwise
 * the server's own code.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ModifyPayPwdBindPhoneAct extends BaseAct {
	private String uin;
	private String phoneNo;
	private String verifyCode;
	private String payPassword;

	private MessageHandler messageHandler;
	/**
	 * Transfer id of the request in flight; each listener drops messages whose id differs from it.
	 */
	private int reqData;
	private HttpResponse response;
	/**
	 * Maps a transfer id to its receiving buffer from the moment of posting until closeHTTP
	 * removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	public int req(Context ctx, String uin, String phoneNo, String verifyCode,
			String payPassword, NdCallbackListener callbackListener) {
		this.ctx = ctx;
		this.uin = uin;
		this.phoneNo = phoneNo;
		this.verifyCode = verifyCode;
		this.payPassword = payPassword;
		this.callbackListener = callbackListener;
		// The handler has to exist before reqData() runs, because netPostGetData is given it to
		// deliver events.
		netListener();

		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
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
						// A failed connection is reported as -2, with whatever response the last
						// parse left, which is null before any reply.
						callBack(response, -2, null);
					}
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int message, int error, Exception e) {
				if (message == reqData && error != 0)
					callBack(response, -2, null);
			}
		});
	}

	private void responseHttp(int message) {
		BufferData bufferData = hashMap.get(message);
		// The buffer is read out of the map before closeHTTP removes the entry, so the local
		// reference still holds the bytes.
		closeHTTP();
		if (bufferData.getByteBuffer() != null
				&& bufferData.getByteBuffer().length != 0) {
			// 解析数据为HTTPResponse对象
			response = new HttpResponse(bufferData.getByteBuffer());
			// A reply that fails isInvalidFlag is reported as -3, and its error code is never
			// read.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int errorcode = response.getErrorCode();
				switch (errorcode) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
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
			// A null or zero-length body also gives -3.
			callBack(response, -3, null);
		}
	}

	private void closeHTTP() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData,
					messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			// If the cancel throws, the map entry is not removed, and the error is only printed.
			e.printStackTrace();
		}
	}

	private int reqData() {
		BufferData bufferData = new BufferData();
		// Action number 103 selects the URL here and also goes into the request header in
		// setReqData, so both must change together.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(103,
						Constant.url), setReqData(), bufferData, null,
				messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest httpReq = new HttpRequest((byte) 2, (short) 103, ctx);
		return httpReq.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> reqParam = new HashParam<String, String>();
		reqParam.putParam("Uin", uin);
		reqParam.putParam("PhoneNo", phoneNo);
		reqParam.putParam("VerifyCode", verifyCode);
		reqParam.putParam("PayPassword", payPassword);
		return reqParam;
	}

}
