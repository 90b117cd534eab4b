/*
 * Sends a login request for a third-party platform account as an HTTP POST and reports the result
 * to the caller's listener. req stores the platform type and OAuth parameters and builds the
 * handler listeners. reqData then encodes the parameters through setReqParam and setReqData, posts
 * them, and keeps the returned request id in reqData and its receive buffer in hashMap. On
 * completion, responseHttp fetches the buffer by that id, cancels the transfer, parses an
 * HttpResponse and hands its error code to callBack. Connection and processing errors report -2,
 * and empty or unparsable data reports -3.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * 第三方平台帐号登录认证act
 */

public class UserAuthByThirdPlatformAct extends BaseAct {
	/**接口编号*/
	private short ACT = 104;
	private MessageHandler messageHandler;
	private int reqData;
	private HttpResponse response;
	/**
	 * Receive buffers keyed by request id: added in reqData, read in responseHttp and removed in
	 * closeHTTP.
	 */
	private HashMap<Integer,BufferData> hashMap = new HashMap<Integer,BufferData>();
	private int mThirdPlatformType;
	private String mOAuthParams;
	public UserAuthByThirdPlatformAct() {
		super();
	}
	/**
	 * netListener must run before reqData, because the handler it creates is the one passed to
	 * netPostGetData and the one that receives the completion events.
	 */
	public int req(Context ctx, int thirdPlatformType, String oAuthParams,
			NdCallbackListener cl) {
		this.mThirdPlatformType = thirdPlatformType;
		this.mOAuthParams = oAuthParams;
		this.ctx = ctx;
		this.callbackListener = cl;
		netListener();
		LogDebug.d(this.TAG, "begin request data!", ctx);
		return reqData();
	}
	 /**消息监听*/
    private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

			@Override
			public void onProcessComplete(int request, int resTag) {
				// Events that carry another request id are ignored.
				if (request == reqData) {
					responseHttp(request);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

			@Override
			public void onBuildConnect(int request, int errorCode) {
				if (errorCode != 0) {
					if (request == reqData) {
						callBack(response, -2,null);
					}
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

			@Override
			public void onProcessError(int request, int errorCode, Exception e) {
				if (request == reqData) {
					if (errorCode != 0) {
						callBack(response, -2,null);
					}
				}
			}
		});
	}
    
	/**回复http请求*/
	private void  responseHttp(int request) {

		//取得buffer数据
		BufferData buffer = hashMap.get(request);
		//关闭http请求
		closeHTTP();

		//检查数据无效性
		if (buffer.getByteBuffer() == null
				|| buffer.getByteBuffer().length == 0) {
			callBack(response, -3,null);
			return;
		}

		response = new HttpResponse(buffer.getByteBuffer());
		// A false isInvalidFlag is treated as unparsable data and reported as -3.
		if (!response.isInvalidFlag()) {
			LogDebug.e(this.TAG, "Invalid data!", ctx);
			callBack(response, -3,null);
			return;
		}
		int errorCode = response.getErrorCode();

		// Code 0 and unknown codes go to callBack unchanged; code 2 is handed to rspSessionInvalid
		// instead, and callBack is not called here.
		switch (errorCode) {
		case 0:
			LogDebug.d(this.TAG, "success request data!", ctx);
			break;
		case 2:
			LogDebug.e(this.TAG, "this error code is " + errorCode, ctx);
			rspSessionInvalid(response, errorCode);
			return;
		default:
			LogDebug.e(this.TAG, "this error code is " + errorCode, ctx);
			break;
		}
		callBack(response, errorCode,null);
	}
	/**关闭http请求*/
	private void closeHTTP() {
		// Cancelling and removing the buffer happen on every completion, before the data is
		// checked; any exception here is only printed.
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData,
					messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int reqData() {
		BufferData bufferData = new BufferData();
		AddressActUtil.getInstance();
		// The URL comes from the address map entry for ACT, or is Constant.url when no entry
		// exists or inner-net mode is on.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getUrlByAct(ACT,Constant.url), setReqData(),
				bufferData, null, messageHandler, ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}
	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest(
				(byte) 2, ACT, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> map = new HashMap<String, String>();
		// The platform type is sent as a decimal string, e.g. 3 becomes "3".
		map.put("ThirdPlatformType", String.valueOf(mThirdPlatformType));
		map.put("OAuthParams", mOAuthParams);
		return map;
	}
	

}
