/*
 * Looks up account details for a user name and passes them to the listener as an AccountInfo. req
 * stores the name, context and listener, creates a MessageHandler and posts the request. The
 * returned transfer index is held in reqData and mapped to its reply buffer in hashMap. Only
 * callbacks carrying that index are handled: a finished transfer runs responseHttp, which closes
 * the transfer and checks the body before result fills the AccountInfo. Connect or process
 * failures with a nonzero flag report -2. The act value 82 is used both for the URL and for the
 * request header.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.AccountInfo;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * @Probject CommPlatform
 * @Comment 获取用户信息里相关的网络请求
 */
public class GetAccountInfoAct extends BaseAct<AccountInfo> {
	/**
	 * Holds the buffer for each pending transfer index; reqData adds it and closeHTTP removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	private int reqData;
	private HttpResponse response;

	private MessageHandler messageHandler;
	private String userName;

	public int req(Context _ctx, String _userName, NdCallbackListener<AccountInfo> _callbackListener) {
		this.userName = _userName;
		this.ctx = _ctx;
		this.callbackListener = _callbackListener;
		// netListener has to run first so that reqData can hand the new handler to the network
		// layer.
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
		// Closing removes the map entry, so the buffer is fetched beforehand.
		closeHTTP();

		if (buf.getByteBuffer() != null && buf.getByteBuffer().length != 0) {
			response = new HttpResponse(buf.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
				return;
			}

			int errorCode = response.getErrorCode();
			// Error code 0 builds the AccountInfo, 2 goes to rspSessionInvalid, and other codes
			// are reported without a payload.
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
		AccountInfo accountInfo = new AccountInfo();

		String userType = response.getValueByParam("UserTypeStr");
		accountInfo.setUserType(userType);

		String phoneNo = response.getValueByParam("PhoneNo");
		accountInfo.setBindPhone(phoneNo);

		String _userType = response.getValueByParam("UserType");
		// The numeric type is set only for a non-empty string of digits: "3" gives 3, while null,
		// "" or "-1" leave the id unset.
		if (!TextUtils.isEmpty(_userType) && TextUtils.isDigitsOnly(_userType)) {
			accountInfo.setUserTypeId(Integer.parseInt(_userType));
		}

		callBack(response, errorCode, accountInfo);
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

		String url = AddressActUtil.getUrlByAct(82, Constant.url);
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
		HttpRequest httpRequestHead = new HttpRequest((byte) 0, (short) 82, ctx);
		// Packs the UserName parameter built by setReqParam into the request data.
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> map = new HashParam<String, String>();
		// userName is the value given to req, so req must have run before this is called.
		map.putParam("UserName", userName);
		return map;
	}
}
