/*
 * Fetches text by GET from Constant.addressBaseUrl with the caller's urlParam appended, and passes
 * the UTF-8-decoded body to the listener with code 0. req stores the context, suffix and listener,
 * builds the MessageHandler, starts the request and returns its id. The listeners forward only
 * events for that id. A connect or transfer error gives -2, and a missing or empty body gives -3,
 * both with null data.
 */
package com.nd.commplatform.address.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LogDebug;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class AddressAct extends BaseAct{
	private Context ctx;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	/**
	 * Holds the id from the transfer engine; req also returns this id to its caller.
	 */
	private int reqData;
	private HttpResponse response;
	private String urlParam;
	public int req(Context ctx, String urlParam, NdCallbackListener<String> callback){
		this.ctx = ctx;
		this.urlParam = urlParam;
		this.callbackListener = callback;
		netListener();
		LogDebug.d(TAG , "begin request data!",ctx);
		return reqData();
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
		BufferData bufferData = hashMap.get(requestId);
		// The buffer is taken out before closeHTTP, which cancels the transfer and drops the map
		// entry.
		closeHTTP();
		if(bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0){
			callBack(response, -3, null);
		}else{	
			byte[] responseData = bufferData.getByteBuffer();
			try {
				// The whole body goes to the listener as one string; nothing is parsed here.
				String tem = new String(responseData, "utf-8");
				callBack(response, 0, tem);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				
			
		}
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
		// Plain string concatenation: a urlParam of "x?id=1" requests addressBaseUrl followed
		// directly by x?id=1, so the caller supplies any separator.
		reqData = CNetHttpTransfer.getInstance().netGetData(Constant.addressBaseUrl + urlParam, bufferData, null, messageHandler,ctx);
		hashMap.put(reqData, bufferData);
		return reqData;
	}
}
