/*
 * Deletes an account on the server as act 18 and, when the server returns 0, also removes it from
 * the local AccountPool. req saves the name, context and callback, netListener creates the
 * MessageHandler, and reqData posts the request and records its transfer id and reply buffer. The
 * completion listener for that id runs responseHttp, which cancels the transfer, validates and
 * parses the reply, and then calls callBack. Both connect and processing failures are reported as
 * -2, and empty or invalid replies as -3.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class DeleteAccountAct extends BaseAct
{

	private String accountName;
	/**
	 * One act number serves the URL lookup and the request header, so the two stay in step.
	 */
	private short ACT = 18;
	/**
	 * Reply buffer per transfer id, added in reqData and removed in closeHTTP.
	 */
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();
	/**
	 * Null until a reply is parsed, so the -2 failure callbacks receive null.
	 */
	private HttpResponse response;

	private int reqData;

	private MessageHandler messageHandler;

	public int req(String accountName, Context ctx, NdCallbackListener callback)
	{
		this.accountName = accountName;
		this.ctx = ctx;
		this.callbackListener = callback;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		Log.d(TAG, "account=" + accountName);
		// Returns the transfer id; the outcome arrives later through callBack.
		return reqData();
	}

	private void netListener()
	{
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
					@Override
					public void onProcessComplete(int id, int flag)
					{
						if (id == reqData)
							responseHttp(id);
					}
				});
		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
					@Override
					public void onBuildConnect(int id, int flag)
					{
						// A failed connection, signalled by a non-zero flag, is reported as -2.
						if (flag != 0 && id == reqData)
							callBack(response, -2, null);
					}
				});
		messageHandler
				.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
					@Override
					public void onProcessError(int id, int flag, Exception arg2)
					{
						// Processing errors are also reported as the fixed -2 rather than as the
						// engine's flag.
						if ((id == reqData) && flag != 0)
							callBack(response, -2, null);
					}
				});
	}

	private void responseHttp(int stat)
	{
		// Taken before closeHTTP, which removes the entry from hashMap.
		BufferData data = hashMap.get(stat);
		closeHTTP();
		// A missing or empty body gives -3 without parsing.
		if (data.getByteBuffer() == null || data.getByteBuffer().length == 0)
		{
			callBack(response, -3, null);
			return;
		}
		response = new HttpResponse(data.getByteBuffer());
		// A false isInvalidFlag means the reply is rejected with -3.
		if (!response.isInvalidFlag())
		{
			LogDebug.e(TAG, "Invalid data!", ctx);
			callBack(response, -3, null);
			return;
		}
		int errorCode = response.getErrorCode();
		switch (errorCode)
		{
		case 0:
			Log.d(TAG, "accountname=" + accountName+",pref username="
			        + LoginAccountPreferences.getUserName(ctx));
			// The local account is removed only after the server reports 0, so a failed server
			// delete leaves the saved account in place.
			AccountPool.delete(ctx, accountName);
			LogDebug.d(TAG, "success request data!", ctx);
			break;
		case 2:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);
			// Code 2 goes to rspSessionInvalid and returns without calling callBack.
			rspSessionInvalid(response, errorCode);
			return;
		default:
			LogDebug.e(TAG, "this error code is " + errorCode, ctx);
			break;
		}
		// For 0 and every code other than 2, the deleted name is passed back as the result.
		callBack(response, errorCode, accountName);
	}

	private void closeHTTP()
	{
		try
		{
			// Exceptions thrown while cancelling are caught, so the reply handling goes on.
			CNetHttpTransfer.getInstance().netCancelTransfer(reqData,
					messageHandler);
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
		this.reqData = CNetHttpTransfer
				.getInstance()
				.netPostGetData(
						AddressActUtil.getInstance().getUrlByAct(ACT,
								Constant.url), setReqData(), data, null,
						messageHandler, ctx);
		this.hashMap.put(Integer.valueOf(reqData), data);
		return reqData;
	}

	private byte[] setReqData()
	{
		// The header uses type byte 0 with the same ACT.
		HttpRequest httpRequestHead = new HttpRequest((byte) 0,
				ACT, ctx);
		return httpRequestHead.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam()
	{
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashMap<String, String> map = new HashMap<String, String>();
		// The server receives the account under the parameter name UserName.
		map.put("UserName", this.accountName);
		return map;
	}

}
