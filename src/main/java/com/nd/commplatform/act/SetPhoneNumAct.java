/*
 * Binds a phone number by posting act 6 with PhoneNum. On success it sets
 * ConstantParam.hasPhoneNum to 1 and reports the CanPayType field as an Integer. req stores the
 * number, context and callback, registers a MessageHandler filtered on the serial in reqData, and
 * posts the request, keeping the reply buffer in hashMap. responseHttp cancels the transfer and
 * parses the buffer. It reports -3 for an empty or invalid reply, hands code 2 to
 * rspSessionInvalid, and passes any other code to callBack with no data.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class SetPhoneNumAct extends BaseAct{
	
	private String phoneNum;
	
	private HashMap<Integer, BufferData> hashMap;
	private MessageHandler messageHandler;
	/**
	 * Serial of the current transfer; listeners compare against it and ignore other transfers.
	 */
	private int reqData;
	/**
	 * Only assigned after a non-empty reply is parsed, so error callbacks before that may pass
	 * null.
	 */
	private HttpResponse response;
	
	public SetPhoneNumAct() {
		hashMap =new HashMap<Integer, BufferData>();
	}
	
	/**
	 * The callback is typed Integer because the success data is the parsed CanPayType value; the
	 * return value is the transfer serial.
	 */
	public int req(String phoneNum, Context ctx, NdCallbackListener<Integer> callback) {
		this.phoneNum = phoneNum;
		this.ctx = ctx;
		callbackListener = callback;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}
	
	private void netListener(){
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			public void onProcessComplete(int rspHead, int rspData) {
				if (rspHead == reqData) {
					responseHttp(rspHead);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			public void onBuildConnect(int netWorkSerial, int buildCode) {
				// A non-zero buildCode is reported as -2.
				if ((buildCode != 0)&&(netWorkSerial==reqData )) {
					callBack(response, -2, null);
				}
			}
		});
		
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            public void onProcessError(int serial, int opCode, Exception e)
            {
            	// Any non-zero opCode is also reported as -2 rather than as itself.
            	if ((serial==reqData ) && opCode != 0) {
        			callBack(response, -2, null);
        			}
            }
            
        });
	}
	
	private void responseHttp(int callBackSerial) {
		BufferData reqDataX = hashMap.get(callBackSerial);

		// closeHTTP removes the hashMap entry, so the buffer was read into a local first.
		closeHTTP();
		// A missing or empty body gives -3, and so does a reply whose isInvalidFlag is false.
		if (reqDataX.getByteBuffer() == null || reqDataX.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(reqDataX.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int errorcode = response.getErrorCode();
				switch (errorcode) {
				// 无异常
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					String payType = response.getValueByParam("CanPayType");
					// A missing or blank CanPayType becomes "0", so the callback receives 0; "2"
					// would give 2.
					if ((payType == null)||(payType.trim().equals("".trim()))) {
						payType = "0";
					}
					ConstantParam.hasPhoneNum = 1;//设置是否绑定的标志位
					callBack(response, errorcode, Integer.valueOf(payType));
					break;

				// 会话无效
				case 2:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					// Unlike code 0 and other codes, this path does not call callBack directly.
					rspSessionInvalid(response, errorcode);
					break;
				// 其他异常
				default:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					callBack(response, errorcode, null);
					break;
				}
			}
		}
	}
	
	private void closeHTTP(){
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);		
			hashMap.remove(reqData);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
	private int reqData(){
		BufferData reqDataX = new BufferData();
		CNetHttpTransfer http = CNetHttpTransfer.getInstance();
		AddressActUtil.getInstance();
		reqData = http.netPostGetData(
				AddressActUtil.getUrlByAct(6, Constant.url),//url 
				setReqData(), //requestData
				reqDataX, //resultDataBuffer
				null, //privateData
				messageHandler, //messageSink
				ctx//userContext
				);
		hashMap.put(reqData, reqDataX);
		return reqData;
	}
	
	private byte[] setReqData(){
        // Type byte 0 and act 6, with the PhoneNum map as the body.
        HttpRequest httpRequestHead = new HttpRequest((byte) 0, (short) 6, ctx);
        return httpRequestHead.getHttpRequestData(setReqParam());
    }
	
	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		
    	// The parameter map holds a single entry, PhoneNum.
    	HashParam<String, String> param = new HashParam<String, String>();
    	param.putParam("PhoneNum", phoneNum);

        return param;
	}

}
