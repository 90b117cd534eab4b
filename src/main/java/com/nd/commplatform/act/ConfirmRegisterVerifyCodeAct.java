/*
 * Checks the SMS code sent to a phone number during registration by posting the number and code as
 * act 73, then reports the server's answer through the callback given to req. req saves the
 * inputs, netListener creates the MessageHandler and reqData posts the request. The returned
 * transfer id is stored both in reqData and as the hashMap key for the reply buffer. The
 * completion listener for that id runs responseHttp, which frees the transfer, checks and parses
 * the reply and calls callBack. The code is -2 for a failed connection, -3 for an empty or invalid
 * reply, and otherwise the server's error code.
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
 *<p>Title:校验注册手机短信验证码</p>
 */
public class ConfirmRegisterVerifyCodeAct extends BaseAct
{
	private String phoneNo;/*手机号码*/
	
	private String mobileCheckCode; /*验证码*/
	
	/**
	 * Holds the reply buffer per transfer id from posting until closeHTTP drops it.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	
	/**
	 * Stays null until a reply is parsed; early failure callbacks receive it as null.
	 */
	private HttpResponse response;
	
	/**
	 * Current transfer id, compared by each listener so that stray events are dropped.
	 */
	private int reqData;
	
	private MessageHandler messageHandler;
	
	public int req( String phoneNo , String mobileCheckCode , Context ctx , NdCallbackListener callback )
	{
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
				// The connection-build event only counts as a failure when its flag is non-zero,
				// and it then yields -2.
				if(flag != 0 && id == reqData)
					callBack(response, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() 
		{
			@Override
			public void onProcessError(int id, int flag, Exception arg2)
			{
				// For processing errors the engine's flag itself becomes the result code.
				if ((id == reqData) && flag != 0)
					callBack(response, flag, null);
			}
		});
	}
	
	private void responseHttp(int stat) 
	{
		// Read the buffer first, since closeHTTP deletes the hashMap entry.
		BufferData data = hashMap.get(stat);
		closeHTTP();
		// No body, or a zero-length one, ends with -3.
		if (data.getByteBuffer() == null || data.getByteBuffer().length == 0)
		{
			callBack(response, -3, null);
			return;
		}
		response = new HttpResponse(data.getByteBuffer());
		// Replies whose isInvalidFlag is false are rejected with -3.
		if(!response.isInvalidFlag())
		{
			LogDebug.e(TAG, "Invalid data!", ctx);
			callBack(response, -3, null);
			return;
		}
		int errorCode = response.getErrorCode();
		switch (errorCode)
		{
		case 0:
			LogDebug.d(TAG, "success request data!", ctx);
			break;
		// Session-invalid code 2 is handed to rspSessionInvalid instead of callBack.
		case 2:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);			
			rspSessionInvalid(response, errorCode);
			return;		
		default:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);
			break;
		}
		// Reached for 0 and every code other than 2, passing the code unchanged with a null
		// result.
		callBack(response,errorCode, null);		
	}

	private void closeHTTP() 
	{
		try 
		{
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
		// Act 73 selects the URL from Constant.url, and the same number goes into the request
		// header in setReqData.
		this.reqData = CNetHttpTransfer.getInstance().netPostGetData(AddressActUtil.getInstance().getUrlByAct(73, Constant.url), setReqData(), data, null, messageHandler, ctx);		
		this.hashMap.put(Integer.valueOf(reqData), data);
		return reqData;
	}

	private byte[] setReqData()
	{
		HttpRequest httpRequestHead = new HttpRequest((byte) 2, (short) 73, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() 
	{
		// Unlike the find-password check, only the phone number and check code are sent.
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PhoneNo", this.phoneNo);
		map.put("MobileCheckCode", this.mobileCheckCode);
		return map;
	}	
}
