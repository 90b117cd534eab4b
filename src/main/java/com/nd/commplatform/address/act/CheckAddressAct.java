/*
 * Fetches a JSON document from Constant.addressUrl and reduces it to a map with keys "ver" and
 * "data" for the listener. req builds the MessageHandler, starts the GET and returns its id, and
 * the listeners act only on that id. On completion, responseHttp reads the saved buffer, cancels
 * the transfer, decodes it as UTF-8, parses the JSON and passes the map with code 0. Connect or
 * transfer errors give -2. A missing or empty body, or unparsable JSON, gives -3 with null data.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAddressAct extends BaseAct{
	private Context ctx;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	/**
	 * Id of the current request, returned by req and compared in every listener.
	 */
	private int reqData;
	private HttpResponse response;
	
	public int req(Context ctx, NdCallbackListener<HashMap<String, String>> callback){
		this.ctx = ctx;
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
		closeHTTP();
		// Checked before parsing, so an empty reply yields -3 rather than a JSON error.
		if(bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0){
			callBack(response, -3, null);
		}else{	
			
			byte[] responseData = bufferData.getByteBuffer();
			try {
				String tem = new String(responseData, "utf-8");
				JSONObject jsonObjectResponse = new JSONObject(tem);
				// Example: {"Ver":"2","Data":"abc"} yields {ver=2, data=abc}. A missing or null
				// Data key maps data to null, and the code is still 0.
				String ver = getJsonValue(jsonObjectResponse, "Ver");
				String data = getJsonValue(jsonObjectResponse, "Data");
				HashMap<String, String> hsm = new HashMap<String, String>();
				hsm.put("ver", ver);
				hsm.put("data", data);
				callBack(response, 0, hsm);
			} catch (JSONException e) {
				e.printStackTrace();
				callBack(response, -3, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				
			
		}
	}
	
	/**
	 * Returns null when the object is null, the key is absent or its value is JSON null; otherwise
	 * returns the value as a string.
	 */
	private String getJsonValue(JSONObject jsonObjectResponse, String param) {
		if (jsonObjectResponse != null
				&& !jsonObjectResponse.isNull(param))
			try {
				return jsonObjectResponse.getString(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;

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
		// The buffer is stored under the new id so responseHttp can find it when the completion
		// event arrives.
		reqData = CNetHttpTransfer.getInstance().netGetData(Constant.addressUrl, bufferData, null, messageHandler,ctx);
		hashMap.put(reqData, bufferData);
		
		return reqData;
	}
}
