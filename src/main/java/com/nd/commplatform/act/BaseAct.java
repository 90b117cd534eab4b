/*
 * Base for the network request classes: it holds the context and result listener, and delivers
 * each result through callBack. callBack reads the "Result" string from the response JSON, maps
 * the code through ErrorCodeChange.getOutCode, and skips destroyed listeners. rspSessionInvalid
 * starts an InitTransportAisleAct request and reports the original code at once, without waiting
 * for that request. When that request's callback runs while logged in, it clears the login state.
 * isAuthorize checks the call stack before an operation is allowed.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.ErrorCodeChange;

import org.json.JSONObject;

/**
 * T is the type of the data handed to the listener's callback.
 */
public class BaseAct<T> {
	protected Context ctx;
	protected NdCallbackListener<T> callbackListener;
	/**
	 * Starts true, and only check can set it to false; nothing sets it back, so one failed check
	 * denies every later call on this instance.
	 */
	private boolean flag = true;
	protected final String TAG = this.getClass().getSimpleName();
	protected void rspSessionInvalid(HttpResponse rsp, int code) {
		new InitTransportAisleAct(ctx, new NdCallbackListener<Object>() {
			public void callback(int code, Object data) {
				// The login flag is cleared before the listener fires, so a second invalid-session
				// result does not fire it again.
				if (ConstantParam.isLogin) {
					ConstantParam.isLogin = false;
					ConstantParam.sessionId = null;
					if (NdMiscCallbackListener.mOnSessionInvalidListener != null) {
						// 触发会话过期回调接口
						NdMiscCallbackListener.onSessionInvalid();
					}
				}
			}
		}).req();
		callBack(rsp, code, null);
	}
	protected void callBack(final HttpResponse rsp, int code,
			T data) {
		String result = "";
		if (rsp != null) {
			JSONObject jsonObject = rsp.getResponseJSONObject();
			if (jsonObject != null) {
				result = jsonObject.optString("Result", "");
			} else if(code == -3) {
				code = -2;
			}
		}
		if (null != callbackListener) {
			if (!callbackListener.isDestroy()) {
				callbackListener.setData(rsp != null ? rsp.getResponseJSONObject() : null, result);
				// The code is mapped only for a live listener, so destroyed listeners never see
				// either the raw or the mapped value.
				code = ErrorCodeChange.getOutCode(code);
				callbackListener.callback(code, data);
			}
		}
	}
	
	protected boolean isAuthorize(int level) {
		check(level);
		if (!flag) {
			Log.d(TAG, "Access Denied");
		}
		return flag;
	}
	
	private void check(int level) {
		// Frame 0 is the frame of check itself.
		StackTraceElement [] elm = new Throwable().getStackTrace();
		// If the stack has fewer frames than level, nothing is compared and flag keeps its value.
		if (elm.length < level) {
			return;
		}
		// Each class name in the first level frames must be at least 19 characters long, or
		// substring throws.
		String key = elm[0].getClassName().substring(0, 19);
		for (int i = 0; i < level; i++) {
			// The first 19 characters of every frame up to level must match frame 0; one mismatch
			// denies access.
			String tmp = elm[i].getClassName().substring(0, 19);
			if (!tmp.equals(key)) {
				flag = false;
				break;
			}
		}
	}
	
}
