/*
 * Sends a user name and verify code as request 74 to Constant.url, with encrypt type 2, in the
 * password-recovery flow. req stores the inputs, context and listener, builds a fresh handler, and
 * posts. A response with code 2 goes to session-invalid handling. Any other code yields a
 * BindStatusInfo filled from NeedBind and PhoneNo, which is reported with the server code.
 * Transfer failures are reported as -2 or the transfer error code, and missing or rejected data as
 * -3, each with null data.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ConfirmFindPasswordImgVerifyCodeAct extends BaseAct<BindStatusInfo> {
	/**
	 * Id of the latest request; handler events with other ids are ignored.
	 */
	private int reqData;
	private MessageHandler messageHandler;
	private String userName;
	private String verifyCode;
	private HttpResponse response;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private String mNeedBind;

	/**
	 * The two values are kept in fields because setReqParam reads them later, while reqData builds
	 * the body.
	 */
	public int req(String userName,String verifyCode,Context context,
			NdCallbackListener<BindStatusInfo> callbackListener) {
		this.userName = userName;
		this.verifyCode = verifyCode;
		this.ctx = context;
		this.callbackListener = callbackListener;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
					public void onProcessComplete(int reqData, int finish) {
						if (reqData == ConfirmFindPasswordImgVerifyCodeAct.this.reqData) {
							responseHttp(reqData);
						}
					}
				});

		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
					public void onBuildConnect(int reqData, int build) {
						// A failed connection is reported as -2 with null data.
						if (build != 0) {
							if (reqData == ConfirmFindPasswordImgVerifyCodeAct.this.reqData) {
								callBack(response,
										-2, null);
							}
						}
					}
				});

		messageHandler
				.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
					public void onProcessError(int reqData, int error,
							Exception e) {
						if (reqData == ConfirmFindPasswordImgVerifyCodeAct.this.reqData) {
							if (error != 0) {
								callBack(response, error, null);
							}
						}
					}
				});
	}

	private void responseHttp(int reqData) {
		BufferData bufferData = hashMap.get(reqData);
		closeHTTP();
		// A null or empty body is reported as -3.
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(bufferData.getByteBuffer());
			// False from isInvalidFlag rejects the data as -3.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3,
						null);
			} else {
				int code = response.getErrorCode();
				switch (code) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					rspSessionInvalid(response, code);
					// Returning here skips building BindStatusInfo, so the listener only gets the
					// session-invalid callback.
					return;
				default:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					break;
				}
				// The info is built for code 0 and for other error codes; a code such as 5 still
				// comes with a BindStatusInfo.
				BindStatusInfo bindstatus = new BindStatusInfo();
				// Only the exact string "1" means binding is needed; a missing value gives false.
				boolean needBind = "1".equals(response.getValueByParam("NeedBind")) ;
				bindstatus.setNeedBind(needBind);
				bindstatus.setPhoneNo(response.getValueByParam("PhoneNo"));
				callBack(response, code, bindstatus);
			}
		}
	}

	private void closeHTTP() {
		try {
			CNetHttpTransfer.getInstance()
					.netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int reqData() {
		BufferData bufferData = new BufferData();
		CNetHttpTransfer instance = CNetHttpTransfer.getInstance();
		AddressActUtil.getInstance();
		reqData = instance.netPostGetData(
				AddressActUtil.getUrlByAct(
						74,
						Constant.url), setReqData(), bufferData, null,
				messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest(
				(byte) 2,
				(short) 74, ctx);
		// The body combines the request header for act 74 with the user name and verify code map.
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The keys "UserName" and "VerifyCode" are the parameter names sent to the server.
		hashMap.put("UserName", userName);
		hashMap.put("VerifyCode", verifyCode);
		return hashMap;
	}

}
