/*
 * Fetches registration readiness data with act 7, stores two reply fields in ConstantParam, and
 * reports the result to the listener. req keeps the context and listener, then builds a
 * MessageHandler whose three listeners react only to the serial kept in reqData. It then posts the
 * request and parks the result buffer in hashMap under that serial. On completion, responseHttp
 * cancels the transfer and parses the buffer. Code 0 goes through saveResponse, code 2 goes to
 * rspSessionInvalid, and any other code goes straight to callBack.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ReadyRegistAccountAct extends BaseAct{
	
	/**
	 * Result buffers keyed by transfer serial: reqData adds an entry and closeHTTP removes it.
	 */
	private HashMap<Integer, BufferData> hashMap;
	private MessageHandler messageHandler;
	/**
	 * Serial returned by netPostGetData; all three listeners compare against it, so events for
	 * other transfers are ignored.
	 */
	private int reqData;
	private final short ACT = 7;
	/**
	 * Only assigned once a non-empty reply is parsed, so error callbacks before that hand callBack
	 * null or an earlier reply.
	 */
	private HttpResponse response;
	
	public ReadyRegistAccountAct() {
		hashMap =new HashMap<Integer, BufferData>();
	}
	
	/**
	 * Returns the transfer serial. ctx and the listener must be set before netListener and reqData
	 * run, because the request body is built from ctx.
	 */
	public int req(Context context,NdCallbackListener listener){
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
				// A non-zero buildCode means the connection could not be built; it is reported as
				// -2.
				if ((buildCode != 0)&&(netWorkSerial==reqData )) {
					callBack(response, -2, null);
				}
			}
		});
		
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            public void onProcessError(int serial, int opCode, Exception e)
            {
            	// Any non-zero opCode is also reported as -2, not as the opCode itself.
            	if ((serial==reqData ) && opCode != 0) {
        			callBack(response, -2, null);
        			}
            }
            
        });
	}
	
	private void responseHttp(int callBackSerial) {
		BufferData reqDataX = hashMap.get(callBackSerial);

		// The buffer is read into a local first, because closeHTTP removes its hashMap entry.
		closeHTTP();
		// A missing or zero-length body is reported as -3, and so is a reply whose isInvalidFlag
		// is false.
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
					saveResponse(errorcode);// 保存结果，回调callBack
					break;

				// 会话无效
				case 2:
					LogDebug.e(TAG, "this error code is " + errorcode, ctx);
					rspSessionInvalid(response,errorcode);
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
	
	private void saveResponse(int errorcode){
		String hasPhoneNum = response.getValueByParam("HasPhoneNum");
		// A missing or blank HasPhoneNum resets the flag to 0; otherwise the text is parsed, so
		// "1" becomes 1.
		if ((hasPhoneNum == null)||(hasPhoneNum.trim().equals("".trim()))) {
			ConstantParam.hasPhoneNum = 0;
		}else {
			ConstantParam.hasPhoneNum = Integer.valueOf(hasPhoneNum);
		}
		
		String readyUserName = response.getValueByParam("UserName");
		String smsServerPhoneNum = response.getValueByParam("SmsServerPhoneNum");
		// The stored SMS number is only overwritten when the field is non-blank, so an empty field
		// keeps the previous value.
		if ((smsServerPhoneNum != null)&&(!smsServerPhoneNum.trim().equals("".trim()))) {
			ConstantParam.smsServerPhoneNum = smsServerPhoneNum;
		}
		//往外返回结果
		callBack(response, errorcode, readyUserName);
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
				AddressActUtil.getUrlByAct(ACT, Constant.url),//url 
				setReqData(), //requestData
				reqDataX, //resultDataBuffer
				null, //privateData
				messageHandler, //messageSink
				ctx//userContext
				);
		hashMap.put(reqData, reqDataX);
		return reqData;
	}
	
	
	/**
	 * Builds an act-7 request with type byte 0 and no parameter map.
	 */
	private byte[] setReqData(){
        HttpRequest httpRequestHead = new HttpRequest((byte) 0, ACT, ctx);
        return httpRequestHead.getHttpRequestData();
    }

}
