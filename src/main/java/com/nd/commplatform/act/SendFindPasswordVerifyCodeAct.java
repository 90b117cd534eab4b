/*
 * Posts act 68 carrying the user name, then reports the parsed reply to the listener. req stores
 * the inputs, context and listener, and registers a MessageHandler whose listeners react only to
 * the serial in reqData. It then posts the request, with the reply buffer kept in hashMap under
 * that serial. On completion, responseHttp cancels the transfer and parses the buffer. It reports
 * -3 for an empty or invalid reply, hands code 2 to rspSessionInvalid, and passes any other code
 * to callBack.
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

/**
 * 发送找回密码的手机验证码Act
 */
public class SendFindPasswordVerifyCodeAct extends BaseAct{
	
	private String userName;
	private String phoneNo;
	
	private HashMap<Integer, BufferData> hashMap;
	private MessageHandler messageHandler;
	/**
	 * Serial of the current transfer; listeners ignore events carrying any other serial.
	 */
	private int reqData;
	/**
	 * Null until a reply parses, so early error callbacks may pass null.
	 */
	private HttpResponse response;
	
	public SendFindPasswordVerifyCodeAct() {
		hashMap =new HashMap<Integer, BufferData>();
	}
	
	public int req(String userName , String phoneNo, Context context, NdCallbackListener listener){
		this.userName = userName;
		this.phoneNo = phoneNo;
		ctx = context;
		callbackListener = listener;
		netListener();
		LogDebug.d(TAG, "begin request data!", context);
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
				if ((buildCode != 0)&&(netWorkSerial==reqData )) {
					callBack(response, -2, null);
				}
			}
		});
		
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            public void onProcessError(int serial, int opCode, Exception e)
            {
            	if ((serial==reqData ) && opCode != 0) {
        			// A connection failure reports -2, but a processing error passes the opCode
        			// itself.
        			callBack(response, opCode, null);
        			}
            }
            
        });
	}
	
	private void responseHttp(int callBackSerial) {
		BufferData reqDataX = hashMap.get(callBackSerial);

		// closeHTTP removes the hashMap entry, so the buffer was read into a local first.
		closeHTTP();
		if (reqDataX.getByteBuffer() == null || reqDataX.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(reqDataX.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int errorcode = response.getErrorCode();
				// Code 0 and unknown codes both break to the single callBack below; only code 2
				// returns early, so callBack is skipped for it.
				switch (errorcode) {
				// 无异常
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					break;

				// 会话无效
				case 2:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					rspSessionInvalid(response, errorcode);
					return;
				// 其他异常
				default:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					break;
				}
				
				// 往外返回结果
				callBack(response, errorcode, null);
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
				AddressActUtil.getUrlByAct(68, Constant.url),//url 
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
        // Type byte 2 and act 68, with the map from setReqParam as the body.
        HttpRequest httpRequestHead = new HttpRequest((byte) 2, (short) 68, ctx);
        return httpRequestHead.getHttpRequestData(setReqParam());
    }
	
	
	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		
    	HashMap<String, String> param = new HashMap<String, String>();
    	// The map carries a single entry, UserName.
    	param.put("UserName", userName);

        return param;
	}
	
	
}
