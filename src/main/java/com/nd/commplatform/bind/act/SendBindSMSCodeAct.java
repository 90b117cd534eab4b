/*
 * Sends a phone number to the server and reports only the outcome code, with no payload, to the
 * listener. req stores the number, context and listener, sets up a MessageHandler and posts the
 * request. The transfer index is kept in reqData and its reply buffer in hashMap. Handler
 * callbacks are acted on only for that index: completion runs responseHttp, and connect or process
 * failures with a nonzero flag report -2. The request header is built with type byte 2 and carries
 * the PhoneNo parameter.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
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

/**
 * @Probject CommPlatform
 * @Comment 获取发送短信验证码请求
 */
public class SendBindSMSCodeAct extends BaseAct {
	/**
	 * Reply buffers keyed by transfer index, added by reqData and removed by closeHTTP.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	private int reqData;
	private HttpResponse response;

	private MessageHandler messageHandler;
	private String phoneNo;
	private final short ACT = 56;

	public SendBindSMSCodeAct() {

	}

	public int req(String _phoneNo, Context _ctx, NdCallbackListener _callbackListener) {
		this.phoneNo = _phoneNo;
		this.ctx = _ctx;
		this.callbackListener = _callbackListener;
		// The handler must be built before reqData passes it to netPostGetData.
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}

	/**
	 * 
	 * @Title: netListener
	 * @Description: 网络监听类，主要是对网络交互回应，错误，连接中断做监听
	 * @return void
	 */
	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

			@Override
			public void onProcessComplete(int iIndex, int flag) {
				if (iIndex == reqData) {
					responseHttp(iIndex);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int iIndex, int flag) {
				if ((flag != 0) && (iIndex == reqData)) {
					callBack(response, -2, null);
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(final int iIndex, int flag, Exception e) {
				if (iIndex == reqData) {
					if (flag != 0) {
						callBack(response, -2, null);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @Title: responseHttp
	 * @Description: 成功接收数据后，先判断是否数据异常，然后错误码; 分别对应做处理
	 * @param iIndexCopy
	 * @return void
	 */
	private void responseHttp(int iIndexCopy) {
		BufferData buf = hashMap.get(iIndexCopy);
		// The buffer is taken before closeHTTP removes its entry from the map.
		closeHTTP();

		if (buf.getByteBuffer() != null && buf.getByteBuffer().length != 0) {
			response = new HttpResponse(buf.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
				return;
			}

			int errorCode = response.getErrorCode();
			// Only code 2 leaves early through rspSessionInvalid. 0 and every other code fall
			// through to the single callBack below, so success and server errors differ only in
			// the code passed.
			switch (errorCode) {
			case 0:
				LogDebug.d(TAG, "success request data!", ctx);
				break;
			case 2:
				LogDebug.e(TAG, "this error code is " + errorCode, ctx);
				rspSessionInvalid(response, errorCode);
				return;
			default:
				LogDebug.e(TAG, "this error code is " + errorCode, ctx);
				break;
			}
			callBack(response, errorCode, null);
		} else {
			// A null or empty body reports -3 with the last parsed response, which is null if none
			// was parsed.
			callBack(response, -3, null);
		}
	}

	/**
	 * 
	 * @Title: closeHTTP
	 * @Description: 关闭链接
	 * @return void
	 */
	private void closeHTTP() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: reqData
	 * @Description: 发送请求
	 * @return int
	 */
	private int reqData() {
		BufferData buf = new BufferData();

		CNetHttpTransfer instance = CNetHttpTransfer.getInstance();
		AddressActUtil.getInstance();
		String url = AddressActUtil.getUrlByAct(ACT, Constant.url);
		// The returned index identifies this transfer in the handler callbacks and in hashMap.
		reqData = instance.netPostGetData(url, setReqData(), buf, null, messageHandler, ctx);
		hashMap.put(reqData, buf);
		return reqData;
	}

	/**
	 * 
	 * @Title: setReqData
	 * @Description: 打包数据
	 * @return byte[]
	 */
	private byte[] setReqData() {
		HttpRequest httpRequestHead = new HttpRequest((byte) 2, ACT, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> map = new HashParam<String, String>();
		// phoneNo is the number passed to req.
		map.putParam("PhoneNo", phoneNo);
		return map;
	}
}
