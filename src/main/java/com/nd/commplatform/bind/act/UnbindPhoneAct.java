/*
 * Sends a phone-unbind request that carries the phone number and the verification code received by
 * text message, and reports the result as a Boolean callback. req stores its arguments, registers
 * the MessageHandler listeners and posts the request. It returns the transfer id, which the
 * listeners then compare against every event. When the transfer completes, the reply buffer stored
 * in hashMap is read and the transfer is cancelled. The reply is then reduced to a code: -3 for no
 * body or a rejected body, -2 for build-connect or processing errors, otherwise the server's own
 * code, with code 2 sent to rspSessionInvalid.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantActCode;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class UnbindPhoneAct extends BaseAct{
	private final short ACT = ConstantActCode.ACT_UNBIND_PHONE;
	private HttpResponse response;
	
	private String verifyCode;
	private String phoneNo;
	private int reqData;
	private MessageHandler messageHandler;
	/**
	 * Maps each transfer id to the BufferData that the network engine fills. The entry is added
	 * when the request is posted and removed in closeHTTP.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	
	public int req(String verifyCode, String phoneNo, Context ctx, NdCallbackListener<Boolean> callbackListener){
		this.verifyCode = verifyCode;
		this.phoneNo = phoneNo;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		// Listeners are set up before posting, because reqData hands messageHandler to
		// netPostGetData.
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}
	
	private void netListener(){
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			public void onProcessComplete(int arg0, int arg1) {
				if(arg0 == reqData){
					responseHttp(arg0);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			public void onBuildConnect(int arg0, int arg1) {
				// Only a non-zero second argument counts as a failed connection, and only for the
				// current transfer id.
				if(arg1 != 0){
					if(arg0 == reqData){
						// response may still be null here, because it is assigned only after a
						// reply body has been read.
						callBack(response, -2, null);
					}
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int arg0, int arg1, Exception arg2) {
				if(arg0 == reqData & arg1 != 0){
					callBack(response, -2, null);
				}
			}
		});
	}
	
	private void responseHttp(int index){
		BufferData data = hashMap.get(index);
		// Reads the buffer first, because closeHTTP cancels the transfer and removes its entry
		// from hashMap.
		closeHTTP();
		if(null == data.getByteBuffer() || 0 == data.getByteBuffer().length){
			callBack(response, -3, null);
		}else{
			response = new HttpResponse(data.getByteBuffer());
			// When isInvalidFlag() is false, the body is treated as unusable and reported as -3.
			if(!response.isInvalidFlag()){
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			}else{
				int code = response.getErrorCode();
				switch(code){
					case 0:
						LogDebug.d(TAG, "success request data!", ctx);
						break;
	                case 2:
	                	LogDebug.e(TAG, "this error code is " + code, ctx);
	                	// Returns without calling callBack, leaving the response for code 2 to
	                	// rspSessionInvalid.
	                	rspSessionInvalid(response, code);
	                	return;
	                default:
	                	LogDebug.e(TAG, "this error code is " + code, ctx);
	                	break;
				}
				// Code 0 and every code other than 2 reach the listener unchanged after logging.
				callBack(response, code, null);
			}
		}
	}
	
	private void closeHTTP(){
		try{
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private int reqData(){
		BufferData buffer = new BufferData();
		// netPostGetData's return value is stored in reqData before the buffer is filed under it.
		// Later events are matched against this id.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(AddressActUtil.getInstance().getUrlByAct(ACT, Constant.url), setReqData(), buffer, null, messageHandler, ctx);
		hashMap.put(reqData, buffer);
		return reqData;
	}
	
	private byte[] setReqData(){
		HttpRequest httpRequest = new HttpRequest((byte) 2, ACT, ctx);
		byte[] httpRequestBuffer = httpRequest.getHttpRequestData(setReqParam());
		return httpRequestBuffer;
	}
	
	private HashMap<String, String> setReqParam(){
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> hashParam = new HashParam<String, String>();
		hashParam.putParam("PhoneNo", phoneNo);
		// Both PhoneNo and VerifyCode go into the same parameter map that setReqData serializes.
		hashParam.putParam("VerifyCode", verifyCode);
		return hashParam;
	}
}
