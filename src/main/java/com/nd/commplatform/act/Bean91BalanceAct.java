/*
 * Queries the balance as request 103 to Constant.payUrl with encrypt type 0 and no parameters. req
 * stores the context and listener, builds a new handler, and posts. On code 0, saveResponse copies
 * NeedCheckPayPassword, HasPassword and Balance into ConstantParam and reports the balance as a
 * Double. Code 2 goes to session-invalid handling; any other code is reported with null data. Only
 * events whose id matches the latest request are handled.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * Handles requests itself rather than through BaseCommonAct, so it repeats the same request,
 * handler and buffer flow.
 */
public class Bean91BalanceAct extends BaseAct<Double> {
	private int reqData;
	private MessageHandler messageHandler;
	private HttpResponse response;

	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	/**
	 * Must be called before any handler event can arrive, since it sets ctx, the listener and the
	 * handler.
	 */
	public int req(Context context, NdCallbackListener<Double> callbackListener) {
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
						if (reqData == Bean91BalanceAct.this.reqData) {
							responseHttp(reqData);
						}
					}
				});

		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
					public void onBuildConnect(int reqData, int build) {
						// A failed connection is reported as -2 with null data.
						if (build != 0) {
							if (reqData == Bean91BalanceAct.this.reqData) {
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
						if (reqData == Bean91BalanceAct.this.reqData) {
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
			// As in BaseCommonAct, false from isInvalidFlag means the data is rejected.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3,
						null);
			} else {
				int code = response.getErrorCode();
				switch (code) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					// On success the only callback comes from saveResponse.
					saveResponse(code);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					rspSessionInvalid(response, code);
					break;
				default:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					callBack(response, code, null);
					break;
				}
			}
		}
	}

	private void saveResponse(int code) {
		ConstantParam.needCheckPayPassword = response
				.getValueByParam("NeedCheckPayPassword");
		String hasSetPassword = response.getValueByParam("HasPassword");
		// A missing HasPassword counts as set; otherwise only "1", after trimming, counts as set.
		ConstantParam.hasSetPassword = hasSetPassword == null ? true
				: hasSetPassword.trim().equals("1");
		String balance_virtual = response.getValueByParam("Balance");
		ConstantParam.balance_virtual = balance_virtual;
		// When Balance is missing or empty, the listener gets no callback. "12.50" is reported as
		// 12.5, and a non-numeric value throws NumberFormatException.
		if (balance_virtual != null && balance_virtual.length() > 0) {
			callBack(response, code, Double.parseDouble(balance_virtual));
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
						103, Constant.payUrl),
				setReqData(), bufferData, null, messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest(
				(byte) 0, (short) 103,
				ctx);
		// The body is the request header alone, with no parameter map.
		return httpRequestHead.getHttpRequestData();
	}
}
