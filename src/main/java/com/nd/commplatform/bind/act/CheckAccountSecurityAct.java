/*
 * Sends a request with no parameters and hands the PhoneBindUrl text from a successful reply to
 * the listener. req stores the context and listener, builds a MessageHandler, then posts the
 * request. The transfer index it gets back is kept in reqData, and hashMap maps that index to the
 * reply buffer. The handler's callbacks act only for that index: a finished transfer goes to
 * responseHttp, which closes the transfer, checks the body and error code, and reports through
 * callBack. Connect or process failures with a nonzero flag report -2.
 */
package com.nd.commplatform.bind.act;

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
 * @Probject CommPlatform
 * @Comment 检查账号安全相关的网络请求
 */
public class CheckAccountSecurityAct extends BaseAct {

	/**
	 * Maps each transfer index to the buffer the network layer fills; an entry lives from reqData
	 * until closeHTTP removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	private int reqData;
	private HttpResponse response;

	private MessageHandler messageHandler;
	private final short ACT = 64;

	public CheckAccountSecurityAct() {

	}

	public int req(Context _ctx, NdCallbackListener<String> _callbackListener) {
		this.ctx = _ctx;
		this.callbackListener = _callbackListener;
		// The handler must exist before reqData runs, because reqData passes it to netPostGetData.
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
					// response is still null here unless this object parsed an earlier reply.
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
		// The buffer is read first because closeHTTP removes its map entry.
		closeHTTP();

		if (buf.getByteBuffer() != null && buf.getByteBuffer().length != 0) {
			response = new HttpResponse(buf.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
				return;
			}

			int errorCode = response.getErrorCode();
			// 0 goes on to result, 2 is passed to rspSessionInvalid, and any other code is
			// forwarded with no payload.
			switch (errorCode) {
			case 0:
				LogDebug.d(TAG, "success request data!", ctx);
				result(errorCode);
				break;
			case 2:

				LogDebug.e(TAG, "this error code is " + errorCode, ctx);
				rspSessionInvalid(response, errorCode);
				return;
			default:
				LogDebug.e(TAG, "this error code is " + errorCode, ctx);
				callBack(response, errorCode, null);
				break;
			}

		} else {
			// A null or empty body reports -3 with the previous response, which may be null.
			callBack(response, -3, null);
		}
	}

	/**
	 * 
	 * @Title: result
	 * @Description: 前面一切成功后，开始处理最后结果
	 * @param errorCode
	 * @return void
	 */
	private void result(int errorCode) {
		response.getValueByParam("NeedRedirect");
		String phoneBindUrl = response.getValueByParam("PhoneBindUrl");
		callBack(response, errorCode, phoneBindUrl);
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

		AddressActUtil.getInstance();
		// The ACT value picks the endpoint from Constant.url, and setReqData puts the same value
		// in the request header.
		String url = AddressActUtil.getUrlByAct(ACT, Constant.url);
		reqData = CNetHttpTransfer.getInstance().netPostGetData(url, setReqData(), buf, null, messageHandler, ctx);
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
		HttpRequest httpRequestHead = new HttpRequest((byte) 0, ACT, ctx);
		return httpRequestHead.getHttpRequestData();
	}
}
