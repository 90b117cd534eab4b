/*
 * Template for one request and response. The constructor wires the MessageHandler callbacks. req
 * builds the URL from actNo and getUrl and the body from getEncryptType and setReqParam, posts it
 * through CNetHttpTransfer, and keeps the receive buffer keyed by the returned request id. On
 * completion, responseHttp cancels the transfer, parses the buffer into an HttpResponse, routes on
 * its error code, calls parseResponse and reports through callBack. Connection and transfer errors
 * go straight to callBack with getDefaultResponse. Subclasses supply the four abstract hooks.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public abstract class BaseCommonAct<T> extends BaseAct<T> {
	protected short actNo;
	/**
	 * Id of the latest request. Handler events for any other id are ignored, so calling req again
	 * silences the earlier request's events.
	 */
	private int reqData;
	/**
	 * Set from the server before parseResponse runs. Subclasses may overwrite it there, and the
	 * overwritten value is what callBack reports.
	 */
	protected int mCode;
	private MessageHandler messageHandler;
	private HttpResponse response;
	/**
	 * Entries are added in req and removed in closeHTTP.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	public BaseCommonAct(Context context, NdCallbackListener callback,
			short actNo) {
		ctx = context;
		this.callbackListener = callback;
		this.actNo = actNo;
		// The handler exists from construction, so req can be called right away.
		netListener();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
					public void onProcessComplete(int reqData, int finish) {
						if (reqData == BaseCommonAct.this.reqData) {
							responseHttp(reqData);
						}
					}
				});

		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
					public void onBuildConnect(int reqData, int build) {
						// A non-zero build value means the connection failed, which is reported as
						// -2. response still holds the previous response, or null before any
						// response.
						if (build != 0) {
							if (reqData == BaseCommonAct.this.reqData) {
								callBack(response,
										-2,
										getDefaultResponse());
							}
						}
					}
				});

		messageHandler
				.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
					public void onProcessError(int reqData, int error,
							Exception e) {
						if (reqData == BaseCommonAct.this.reqData) {
							if (error != 0) {
								callBack(response, error, getDefaultResponse());
							}
						}
					}
				});
	}

	private void responseHttp(int reqData) {
		BufferData bufferData = hashMap.get(reqData);
		// The buffer is taken out before closeHTTP removes its map entry. closeHTTP uses the field
		// reqData, which equals the parameter because of the id check.
		closeHTTP();

		// A null or empty body is reported as -3.
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callBack(response, -3,
					getDefaultResponse());
		} else {
			response = new HttpResponse(bufferData.getByteBuffer());
			// Data is accepted only when isInvalidFlag returns true; false is reported as -3.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3,
						getDefaultResponse());
			} else {
				mCode = response.getErrorCode();
				switch (mCode) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					break;
				// Code 2 skips parseResponse and goes to session-invalid handling.
				case 2:
					LogDebug.e(TAG, "this error code is " + mCode, ctx);
					rspSessionInvalid(response, mCode);
					return;
				// For InitTransportAisleAct, 1002 is parsed with no callback. Any other class
				// falls through to default and is parsed and reported.
				case 1002:
					if (this instanceof InitTransportAisleAct) {
						parseResponse(response);
						return;
					}
				default:
					LogDebug.e(TAG, "this error code is " + mCode, ctx);
					break;
				}
				// parseResponse runs for code 0 and for error codes alike. mCode is read after it
				// returns, so a code changed by the subclass is the one reported.
				T data = parseResponse(response);
				callBack(response, mCode, data);
			}
		}
	}

	public int req() {
		BufferData bufferData = new BufferData();
		String url = AddressActUtil.getUrlByAct(actNo, getUrl());
		reqData = CNetHttpTransfer.getInstance().netPostGetData(url,
				setReqData(), bufferData, null, messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		// The returned id is what handler events are matched against.
		return reqData;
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

	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest(getEncryptType(),
				actNo, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	protected abstract byte getEncryptType();
	
	protected abstract String getUrl();

	protected abstract HashMap<String, String> setReqParam();

	protected abstract T parseResponse(HttpResponse response);
	
	/**
	 * Passed with every error callback; subclasses may override it to give a non-null fallback.
	 */
	protected T getDefaultResponse() {
		return null;
	}
}
