/*
 * Changes the login password on the server (action 5). When the change succeeds, it removes the
 * saved password for the current user name and turns off password saving. req stores the old and
 * new passwords, installs callbacks on a new MessageHandler and posts the request, returning its
 * ID. The callbacks respond only to that ID. Replies go through the same empty-body, validity-flag
 * and error-code checks as the other actions.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ModifyLoginPasswordAct extends BaseAct {
	private String oldPassword;
	private String newPassword;
	private int reqData;
	private HttpResponse response;
	private MessageHandler messageHandler;
	private HashMap<Integer, BufferData> hashMap = new HashMap<Integer, BufferData>();

	/**
	 * oldPasword may be null, in which case OldPassword is left out of the request.
	 */
	public int req(String oldPasword, String newPassword, Context ctx,
			NdCallbackListener callbackListener) {
		this.oldPassword = oldPasword;
		this.newPassword = newPassword;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		netListener();
		LogDebug.d(TAG, "begin request data!", ctx);
		return reqData();
	}

	private void netListener() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

					@Override
					public void onProcessComplete(int requestID, int type) {
						if (requestID == reqData) {
							responseHttp(requestID);
						}
					}
				});
		messageHandler
				.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

					@Override
					public void onBuildConnect(int requestID, int type) {
						if (type != 0 && requestID == reqData) {
							callBack(response,
									-2,
									null);
						}
					}
				});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

			@Override
			public void onProcessError(int requestID, int type, Exception e) {
				if (requestID == reqData && type != 0) {
					callBack(response, -2,
							null);
				}
			}
		});

	}

	private void responseHttp(int requestID) {
		BufferData bufferData = hashMap.get(requestID);
		// closeHTTP() cancels the transfer and drops the map entry, so the buffer has to be read
		// first.
		closeHTTP();
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callBack(response, -3, null);
		} else {
			response = new HttpResponse(bufferData.getByteBuffer());
			if (!response.isInvalidFlag()) {
				LogDebug.e(TAG, "Invalid data!", ctx);
				callBack(response, -3, null);
			} else {
				int code = response.getErrorCode();
				switch (code) {
				case 0:
					LogDebug.d(TAG, "success request data!", ctx);
					// The local credentials are cleaned up before the listener sees code 0.
					clearLoginSign();
					callBack(response, code, null);
					break;
				case 2:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					rspSessionInvalid(response, code);
					break;
				default:
					LogDebug.e(TAG, "this error code is " + code, ctx);
					callBack(response, code, null);
					break;
				}
			}

		}
	}

	private void clearLoginSign() {
		// Clears the pool's password for whichever user name the preferences hold at this moment.
		AccountPool.clearPassword(ctx, LoginAccountPreferences.
				getUserName(ctx));
		LoginAccountPreferences.setIsSavePassword(ctx, false);

	}

	private void closeHTTP() {
		try {
			CNetHttpTransfer.getInstance()
					.netCancelTransfer(reqData, messageHandler);
			hashMap.remove(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 5 selects both the URL here and the header in setReqData, so the two must be changed
	 * together.
	 */
	private int reqData() {
		BufferData tempData = new BufferData();
		reqData = CNetHttpTransfer.getInstance().netPostGetData(
				AddressActUtil.getInstance().getUrlByAct(
						(short) 5, Constant.url),
				setReqData(), tempData, null, messageHandler, ctx);
		hashMap.put(reqData, tempData);
		return reqData;
	}

	private byte[] setReqData() {
		// Header type 2, where the logout and account-list requests use 0.
		HttpRequest head = new HttpRequest((byte) 2,
				(short) 5, ctx);
		return head.getHttpRequestData(setReqParam());
	}

	private HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> params = new HashParam<String, String>();
		// A null old password is left out rather than sent empty, while the new password is always
		// added.
		if(oldPassword!=null)
			params.putParam("OldPassword", oldPassword);
		params.putParam("NewPassword", newPassword);
		return params;
	}
}
