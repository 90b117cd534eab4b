/*
 * Sends a phone number to the server without a logged-in session and reports the result to the
 * listener given to req. req stores its inputs, builds one MessageHandler whose listeners act only
 * on the current request id, and posts a request. The request body holds the IMSI and the phone
 * number, encrypted with Triple DES under the app key. On completion, responseHttp reads the
 * buffer saved for that id, cancels the transfer, and maps the server's error code to the
 * callback. The first public-key error stores the key from the response and posts the request once
 * more.
 */
package com.nd.commplatform.act;

import NdSecret.nd.secret.util.DESede;
import NdSecret.nd.secret.util.Hex;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.Util;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SetPhoneNumActNoLogin extends BaseAct{

	/**
	 * Maps each request id to the buffer the transfer engine fills; reqData adds entries and
	 * closeHTTP removes them.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	/**
	 * Id of the newest request. The listeners drop events for any other id, so after a retry the
	 * earlier request's events are ignored.
	 */
	private int reqData;
	private HttpResponse response;
	private String phoneNum;
	/**
	 * Stays true until a public-key error has caused one retry, so code 1002 leads to at most one
	 * resend per instance.
	 */
	private boolean fristReq = true;
	public void req(String phoneNum, Context ctx, NdCallbackListener callback){
		this.ctx = ctx;
		this.callbackListener = callback;
		this.phoneNum = phoneNum;
		// The handler must exist before reqData runs, because the post call passes it to the
		// transfer engine.
		netListener();
		LogDebug.d(TAG , "begin request data!",ctx);
		reqData();
	}
	
	
	private void netListener(){
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			
			@Override
			public void onProcessComplete(int requestId, int result) {
				if(requestId == reqData){
					responseHttp(requestId);
				}
			}
		});

		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			public void onBuildConnect(int requestId, int result) {
				// A non-zero connect result for the current request is reported as -2 with no
				// data.
				if(result != 0 && requestId == reqData){				
					callBack(response, -2, null);
				}
				
			}
		});
		
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			
			public void onProcessError(int requestId, int result,
					Exception exception) {
				if(requestId == reqData && result != 0){
					callBack(response, -2, null);
				}
			
				
			}
		});
	}
	
	
	private void responseHttp(int requestId){
		// The buffer is fetched before closeHTTP, because closeHTTP removes its map entry.
		BufferData bufferData = hashMap.get(requestId);
		closeHTTP();
		// A missing or empty body is reported as -3, as is a body whose isInvalidFlag returns
		// false.
		if(bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0){
			callBack(response, -3, null);
		}else{
			response = new HttpResponse(bufferData.getByteBuffer());
			if(!response.isInvalidFlag()){
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			}else{
				int code = response.getErrorCode();
				switch(code){
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					callBack(response, code, null);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					rspSessionInvalid(response, code);
					break;
				case 1002:
					//公钥错误
					if(fristReq){
						pukeyInvalid();
						fristReq = false;
					}else{
						callBack(response, code, null);
					}
					break;
				// Codes 17001 and 17002 go straight to the listener without logging.
				case 17001:
				case 17002:
					callBack(response, code, null);
					break;
				default:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					callBack(response , code, null);
					break;
				}		
			}
		}
	}

	private void pukeyInvalid(){
		LogDebug.e("Login","Public key is invalid!", ctx);
		// Saves the key carried in the error response through Util.setRsaPubKey, then posts a new
		// request, which replaces reqData with a new id.
		String pubKey = response.getValueByParam("PubKey");
		Util.setRsaPubKey(ctx, pubKey);
		reqData();
	}
	private void closeHTTP(){
		try{
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private int reqData(){
		BufferData bufferData = new BufferData();
		// The same action number 17 is used here for the URL lookup and in the HttpRequest header
		// built by setReqData.
		reqData = CNetHttpTransfer.getInstance().netPostGetData(AddressActUtil.getInstance().getUrlByAct(17,Constant.url) , 
				setReqData(), bufferData,null, messageHandler,ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}
	
	private byte[] setReqData(){
		HttpRequest httpRequestHead = new HttpRequest((byte)0,(short)17,ctx);
		byte[] reqData = httpRequestHead.getHttpRequestData(setReqParam());
		return reqData;
	}
	
	private HashMap<String, String> setReqParam(){
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> reqParam = new HashParam<String, String>();
		reqParam.putParam("IMSI", ManageEmulatorIMEI.getIMSI(ctx));
		reqParam.putParam("PhoneNum", encryptPhoneNum());
		return reqParam;
	}
	
	private String encryptPhoneNum(){
		// The hex app key is decoded to bytes for the DESede key, and the cipher bytes are
		// hex-encoded for the parameter. If any exception occurs it is printed and null is
		// returned.
		byte[] key = Hex.hex2byte(ConstantParam.appKey);
		DESede des = new DESede(key);
		try {
			return Hex.byte2hex(des.encryptStr(phoneNum));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
