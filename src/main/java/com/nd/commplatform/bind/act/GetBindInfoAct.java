/*
 * Asks for the current account's phone-binding status and passes it to the listener as a
 * BindStatusInfo. req stores the context and listener, builds a MessageHandler, and posts a
 * request with no parameters. The transfer index comes back in reqData, and hashMap keeps its
 * reply buffer under that index. Callbacks for other indexes are ignored. A finished transfer goes
 * through responseHttp to result, and connect or process failures with a nonzero flag report -2.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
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

/**
 * @Probject CommPlatform
 * @Comment 获取绑定信息相关的网络请求
 */
public class GetBindInfoAct extends BaseAct {
	/**
	 * Pending reply buffers keyed by transfer index; reqData adds one and closeHTTP removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	private int reqData;
	private HttpResponse response;

	private MessageHandler messageHandler;
	private final short ACT = 55;

	public GetBindInfoAct() {

	}

	public int req(Context _ctx, NdCallbackListener<BindStatusInfo> _callbackListener) {
		this.ctx = _ctx;
		this.callbackListener = _callbackListener;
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
		// The buffer is looked up before closeHTTP, which drops it from the map.
		closeHTTP();

		if (buf.getByteBuffer() != null && buf.getByteBuffer().length != 0) {
			response = new HttpResponse(buf.getByteBuffer());
			// A reply that fails the isInvalidFlag check reports -3 and stops before any error
			// code is read.
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
				return;
			}

			int errorCode = response.getErrorCode();
			// 0 leads to result, 2 to rspSessionInvalid, and any other code is reported with no
			// payload.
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
		BindStatusInfo bindStatusInfo = new BindStatusInfo();
		boolean needBind = true;// 默认为true
		boolean hasActivity = false;

		String needBindStr = response.getValueByParam("NeedBind");
		String hasActivityStr = response.getValueByParam("HasActivity");

		// A missing or blank NeedBind defaults to "1", so binding counts as needed unless the
		// value is 0. For example, "0" gives false and "2" gives true.
		if (needBindStr == null || needBindStr.trim().equals("".trim())) {
			needBindStr = "1";
		}

		// A non-numeric NeedBind value makes Integer.parseInt throw NumberFormatException.
		if (Integer.parseInt(needBindStr) == 0) {
			needBind = false;
		}
		bindStatusInfo.setNeedBind(needBind);

		// A missing or blank HasActivity defaults to "0", so it is false unless a nonzero number
		// such as "1" comes back.
		if (hasActivityStr == null || hasActivityStr.trim().equals("".trim())) {
			hasActivityStr = "0";
		}

		if (Integer.parseInt(hasActivityStr) != 0) {
			hasActivity = true;
		}
		bindStatusInfo.setHasActivity(hasActivity);
		bindStatusInfo.setActivityInfo(response.getValueByParam("ActivityInfo"));

		String phoneNo = response.getValueByParam("PhoneNo");
		// A blank phone number is set to null, so blank and missing values both reach the listener
		// as null.
		if (phoneNo == null || phoneNo.trim().equals("".trim())) {
			phoneNo = null;
		}
		bindStatusInfo.setPhoneNo(phoneNo);

		callBack(response, errorCode, bindStatusInfo);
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
		// ACT picks the endpoint from Constant.url and also goes into the request header built by
		// setReqData.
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
