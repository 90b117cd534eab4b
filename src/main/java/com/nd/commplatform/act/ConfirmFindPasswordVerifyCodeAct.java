/*
 * Sends the user name, phone number and SMS check code to the server as act 72 and reports the
 * result through the callback passed to req. req stores the inputs and builds a new MessageHandler
 * in netListener, then reqData posts the request. The returned transfer id is kept in reqData and
 * keys the buffer in hashMap that the network layer fills. When the handler reports completion for
 * that id, responseHttp cancels the transfer, parses the buffer and hands the server error code to
 * callBack. Connect failures are reported as -2, and empty or unreadable replies as -3.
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
 *<p>Title:校验找回密码手机短信验证码</p>
 */
public class ConfirmFindPasswordVerifyCodeAct extends BaseAct
{	
	private String userName;
	
	private String phoneNo;/*手机号码*/
	
	private String mobileCheckCode; /*验证码*/
	
	/**
	 * Maps each transfer id to the buffer its reply is written into; reqData adds the entry and
	 * closeHTTP removes it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	
	/**
	 * Null until responseHttp parses a reply, so connect and process errors that fire first pass
	 * null to callBack.
	 */
	private HttpResponse response;
	
	/**
	 * Id of the transfer in flight; every listener ignores events carrying any other id.
	 */
	private int reqData;
	
	private MessageHandler messageHandler;
	
	/**
	 * netListener must run before reqData because the post is given the handler it creates; the
	 * returned id only identifies the transfer, and the result comes later through callBack.
	 */
	public int req( String userName , String phoneNo , String mobileCheckCode , Context ctx , NdCallbackListener callback )
	{
		this.userName = userName;
		this.phoneNo=phoneNo;
		this.mobileCheckCode=mobileCheckCode;
		this.ctx = ctx;
		this.callbackListener = callback;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();	
	}
	
	private void netListener()
	{
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener()
		{
			@Override
			public void onProcessComplete(int id, int flag)
			{
				if(id == reqData)
					responseHttp(id);	
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener()
		{
			@Override
			public void onBuildConnect(int id, int flag)
			{
				// A non-zero flag means the connection failed, which is reported as the fixed code
				// -2.
				if(flag != 0 && id == reqData)
					callBack(response, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() 
		{
			@Override
			public void onProcessError(int id, int flag, Exception arg2)
			{
				// Processing errors pass the network engine's own non-zero flag through as the
				// result code.
				if ((id == reqData) && flag != 0)
					callBack(response, flag, null);
			}
		});
	}
	
	private void responseHttp(int stat) 
	{
		// The buffer is fetched before closeHTTP, because closeHTTP removes it from hashMap.
		BufferData data = hashMap.get(stat);
		closeHTTP();
		// A missing or zero-length body is reported as -3 without being parsed.
		if (data.getByteBuffer() == null || data.getByteBuffer().length == 0)
		{
			callBack(response, -3, null);
			return;
		}
		response = new HttpResponse(data.getByteBuffer());
		// A false isInvalidFlag marks the reply as unusable and is also reported as -3.
		if(!response.isInvalidFlag())
		{
			LogDebug.e(TAG, "Invalid data!", ctx);
			callBack(response, -3, null);
			return;
		}
		int errorCode = response.getErrorCode();
		// Code 2 goes to rspSessionInvalid and returns without reaching callBack; 0 and every
		// other code fall through to callBack with that same code.
		switch (errorCode)
		{
		case 0:
			LogDebug.d(TAG, "success request data!", ctx);
			break;
		case 2:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);			
			rspSessionInvalid(response, errorCode);
			return;		
		default:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);
			break;
		}
		callBack(response,errorCode, null);		
	}

	private void closeHTTP() 
	{
		try 
		{
			// Exceptions from cancelling are caught, so the reply is still processed.
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private int reqData()
	{
		BufferData data = new BufferData();
		this.reqData = CNetHttpTransfer.getInstance().netPostGetData(AddressActUtil.getInstance().getUrlByAct(72, Constant.url), setReqData(), data, null, messageHandler, ctx);
		this.hashMap.put(Integer.valueOf(reqData), data);
		return reqData;
	}

	private byte[] setReqData()
	{
		// Header type byte 2 and act 72 match the act used for the URL lookup in reqData.
		HttpRequest httpRequestHead = new HttpRequest((byte) 2, (short) 72, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() 
	{
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", this.userName);
		map.put("PhoneNo", this.phoneNo);
		map.put("MobileCheckCode", this.mobileCheckCode);
		return map;
	}	
}
