/*
 * Fetches the list of account names tied to this device from the server and stores it in the
 * account pool. req reads the device identifier, installs callbacks on a new MessageHandler, then
 * posts the request and keeps its ID in reqData. The callbacks act only when an event carries that
 * ID. On completion the buffered reply is looked up and the transfer is cancelled. The reply's
 * error code then decides whether the comma-separated list is saved, the session-invalid path
 * runs, or the code is passed straight to the listener.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.Util;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class IMEIAccountListAct extends BaseAct {
	private int reqData;
	private HttpResponse response;
	private MessageHandler messageHandler;
	/**
	 * Maps each request ID returned by netPostGetData to the buffer that the transfer fills;
	 * reqData() adds the entry and closeHTTP() removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private ManageEmulatorIMEI manageEmulatorIMEI;
	private String imei = null;
	/**
	 * Action number used both for the URL lookup and for the request header.
	 */
	private short ACT = 92;

	public void req(Context ctx, NdCallbackListener calbackListener) {
		manageEmulatorIMEI = new ManageEmulatorIMEI();
		imei = manageEmulatorIMEI.getIMEI(ctx);
		this.ctx = ctx;
		this.callbackListener = calbackListener;
		// Without a device identifier no request is sent, and the listener gets code 7 while
		// response is still null.
		if (imei == null) {
			callBack(response, 7, null);
		} else {
			// The listeners must be installed before reqData(), because the same handler is passed
			// into netPostGetData.
			netListener();
			LogDebug.d(TAG, "begin request data!", ctx);
			reqData();
		}
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

					@Override
					public void onProcessComplete(int requestID, int type) {
						// Events for any other request ID on this handler are ignored.
						if (requestID == reqData) {
							responseHttp(requestID);
						}
					}
				});
		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

					@Override
					public void onBuildConnect(int requestID, int type) {
						// A non-zero connect type counts as a network failure and is reported as
						// -2.
						if (type != 0 && requestID == reqData) {
							callBack(response,
									-2,
									null);
						}
					}
				});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

			@Override
			public void onProcessError(int requestID, int type, Exception e) {
				if (requestID == reqData && type != 0) {
					callBack(response, -2,
							null);
				}
			}
		});

	}

	private void responseHttp(int requestID) {
		// The buffer is read before closeHTTP(), which removes it from hashMap.
		BufferData bufferData = hashMap.get(requestID);
		closeHTTP();
		// A missing or empty body is reported as -3, as is a body whose validity flag is not set.
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(bufferData.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int code = response.getErrorCode();
				Log.d("accountlist code is", String.valueOf(code));
				// Code 0 stores the list, code 2 goes to the base class's session handling, and
				// any other code goes to the listener unchanged.
				switch (code) {
				case 0:
					saveResponse();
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

	private void saveResponse() {
		String accounts = response.getValueByParam(Util
				.byteDecode("BE9C9C908A918BB3968C8B"));
		ArrayList<String> accountList = new ArrayList<String>();
		// A null or empty value gives an empty list, which is still stored and reported; for
		// example "a,b," splits into [a, b] because split drops trailing empty strings.
		if (!TextUtils.isEmpty(accounts)) {
			String[] list = accounts.split(",");
			for (int i = 0; i < list.length; i++) {
				accountList.add(list[i]);
			}
		}
		LogDebug.d(TAG, "accountList size:" + accountList.size(), ctx);
		// The pool is updated before the listener is called with code 0.
		AccountPool.setList(ctx, accountList);
		callBack(response, 0, accountList);
	}

	private void closeHTTP() {

		try {
			// Any exception from cancelling is printed and swallowed, so responseHttp carries on
			// to parse the reply.
			CNetHttpTransfer.getInstance()
					.netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int reqData() {

		BufferData tempData = new BufferData();
		// The returned ID becomes the value the listeners compare against and the key for the
		// buffer.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(ACT,
						Constant.url),
				setReqData(), tempData, null, messageHandler, ctx);
		hashMap.put(reqData, tempData);
		return reqData;
	}

	private byte[] setReqData() {
		// Header type 0 with action 92; HttpRequest encodes the parameter map into the body.
		HttpRequest head = new HttpRequest((byte) 0, ACT, ctx);
		return head.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> params = new HashParam<String, String>();
		// The values are the IMSI from ManageEmulatorIMEI and the IMEI captured in req().
		params.putParam(Util.byteDecode("B6B2ACB6"),
				ManageEmulatorIMEI.getIMSI(ctx));
		params.putParam(Util.byteDecode("B6B2BAB6"), imei);
		return params;
	}
}
