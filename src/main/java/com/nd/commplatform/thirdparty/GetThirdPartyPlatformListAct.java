/*
 * Fetches the list of third-party platforms (act 46) through CNetHttpTransfer and delivers it to
 * the callback. req creates a MessageHandler and registers its listeners, then posts the request.
 * The returned session id is kept in reqData and its BufferData in hashMap, and every listener
 * ignores events for other sessions. On completion the buffer is parsed into an HttpResponse.
 * Error code 0 fills both the Vector sent to the callback and the shared ConstantParam.thirdList,
 * network failures report -2, and empty or invalid data report -3.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThirdPartyPlatformListAct extends BaseAct<List<NdThirdPartyPlatform>> {

	/**
	 * The act number is used both for the URL lookup and for the request header.
	 */
	private short ACT = 46;
	private MessageHandler messageHandler;
	/**
	 * Session id of the current request. A second req overwrites it, so later events for the
	 * earlier session are ignored.
	 */
	private int reqData;
	/**
	 * Maps a session id to the buffer the transfer writes into; closeHTTP removes the entry.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	/**
	 * Stays null until a non-empty body is parsed, so -2 or -3 callbacks before that pass a null
	 * response.
	 */
	private HttpResponse response;

	public int req(Context context, NdCallbackListener<List<NdThirdPartyPlatform>> callback) {
		this.ctx = context;
		this.callbackListener = callback;
		// The handler must exist before reqData runs, because reqData passes it to the post.
		netListener();
		LogDebug.d(TAG, "begin request data!", context);
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		// request data success
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

			@Override
			public void onProcessComplete(int dwSessionId, int dwResultId) {
				if (dwSessionId == reqData)
					responseHttp(dwSessionId);
			}
		});

		// BuildConnect
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

			@Override
			public void onBuildConnect(int dwSessionId, int bConnected) {
				if (0 != bConnected && dwSessionId == reqData)
					callBack(response, -2, null);
			}
		});
		// request Error
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

			@Override
			public void onProcessError(int dwSessionId, int bUserStop, Exception exception) {
				if (dwSessionId == reqData) {
					if (0 != bUserStop)
						callBack(response, -2, null);
				}
			}
		});
		// request http error
		messageHandler.setOnHTTPStatusListener(new MessageHandler.OnHTTPStatusListener() {

			@Override
			public void onHTTPStatus(int dwSessionId, int dwHttpStatus) {
				if (dwSessionId == reqData) {
					// Statuses below 200 or above 400 report -2. For example, 404 fails, while 302
					// and 400 itself do not trigger a callback here.
					if ((dwHttpStatus < 200) || (dwHttpStatus > 400))
						callBack(response, -2, null);
				}
			}
		});
	}

	private void responseHttp(int dwSessionId) {
		BufferData bufferDataResponse = hashMap.get(dwSessionId);
		// The buffer is fetched before closeHTTP removes its map entry; reversing the two steps
		// would lose the data.
		closeHTTP(); // close http
		if (null == bufferDataResponse.getByteBuffer() || bufferDataResponse.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(bufferDataResponse.getByteBuffer());
			// When isInvalidFlag returns false the data failed validation, and that branch reports
			// -3.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int errorCode = response.getErrorCode();
				switch (errorCode) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					saveResponse(errorCode);
					break;
				// Error code 2 is handed to rspSessionInvalid, while every other nonzero code goes
				// to the callback with no data.
				case 2:
					LogDebug.e(TAG, "this error code is " + errorCode, ctx);
					rspSessionInvalid(response, errorCode);
					break;
				default:
					LogDebug.e(TAG, "this error code is " + errorCode, ctx);
					callBack(response, errorCode, null);
					break;
				}
			}
		}
	}

	private void saveResponse(int err) {
		JSONArray array = response.getJSONArrayByParam("ThirdPlatformList");
		Vector<NdThirdPartyPlatform> vector = new Vector<NdThirdPartyPlatform>();
		if (array != null) {
			try {
				// thirdList is reset only when the array exists, so a response without
				// ThirdPlatformList leaves the earlier list as it was, while the callback gets an
				// empty Vector.
				if(ConstantParam.thirdList == null) {
					ConstantParam.thirdList = new ArrayList<NdThirdPartyPlatform>();
				} else {
					ConstantParam.thirdList.clear();
				}
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.getJSONObject(i);
					// Missing fields become empty strings rather than null.
					String type = obj.optString("PlatformType", "");
					String name = obj.optString("PlatformName", "");
					String appId = obj.optString("AppID", "");

					NdThirdPartyPlatform ndThirdPartyPlatform = new NdThirdPartyPlatform();
					ndThirdPartyPlatform.setAppId(appId);
					ndThirdPartyPlatform.setPlatformName(name);
					ndThirdPartyPlatform.setPlatformType(type);
					vector.add(ndThirdPartyPlatform);
					ConstantParam.thirdList.add(ndThirdPartyPlatform);
				}
			} catch (JSONException e) {
				// A JSONException part way through stops the loop. Entries parsed so far stay in
				// both lists, and the callback still runs with code 0.
				e.printStackTrace();
			}
		}
		callBack(response, err, vector);
	}

	private void closeHTTP() {
		try {
			// Cancels the transfer for the current session and drops its buffer; any exception is
			// only logged.
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int reqData() {
		BufferData bufferData = new BufferData();
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(ACT, Constant.url), setReqData(), bufferData, null,
				messageHandler, ctx);
		// Stored under the returned session id so responseHttp can find the buffer.
		hashMap.put(reqData, bufferData);
		return reqData;
	}

	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest((byte) 0, ACT, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// This act sends no parameters, so the map is empty.
		return hashMap;
	}
}
