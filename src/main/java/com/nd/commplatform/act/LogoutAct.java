/*
 * Sends a logout request (action 100) with no body parameters and reports the server's code to the
 * listener. req installs callbacks on a new MessageHandler, then posts the request and returns its
 * ID. The callbacks act only on that ID. Code 0, and every error code except 2, reaches the
 * listener through the single callBack after the switch.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class LogoutAct extends BaseAct {
	private int reqData;
	private HttpResponse response;
	private MessageHandler messageHandler;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private final short ACT = 100;

	public int req(Context ctx, NdCallbackListener callbackListener) {
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		// Returns the transfer's request ID, which is also stored in reqData for the callbacks to
		// match.
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

					@Override
					public void onProcessComplete(int requestID, int type) {
						if (requestID == reqData) {
							responseHttp(requestID);
						}
					}
				});
		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

					@Override
					public void onBuildConnect(int requestID, int type) {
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
		// The buffer is fetched before closeHTTP() removes the entry.
		BufferData bufferData = hashMap.get(requestID);
		closeHTTP();
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(bufferData.getByteBuffer());
			// If the validity flag is not set, -3 is reported and the error code is not read.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int code = response.getErrorCode();
				switch (code) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					rspSessionInvalid(response, code);
					// This return skips the shared callBack below, leaving code 2 to
					// rspSessionInvalid.
					return;
				default:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					break;
				}
				// Reached for code 0 and for any code other than 2.
				callBack(response, code, null);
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

		BufferData tempData = new BufferData();
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(ACT,
						Constant.url),
				setReqData(), tempData, null, messageHandler, ctx);
		hashMap.put(reqData, tempData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest head = new HttpRequest((byte) 0, ACT, ctx);
		// Built without a parameter map, so only the header is sent.
		return head.getHttpRequestData();
	}
}
