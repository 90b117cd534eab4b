/*
 * Process-wide static store for the outcomes of the login, pay and register flows, keyed by the
 * PROCESS_* ids, plus a pending virtual-pay callback and its result. Callers record an int with
 * setResult and read it with hasResult and getResult. notifyVirtualPayResult then delivers the
 * stored pay outcome once. The result map is created lazily on the first setResult and discarded
 * by clear().
 */
package com.nd.commplatform.util;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdVirtualPayResult;

import java.util.HashMap;
import java.util.List;

/**
 * 处理登录与充值回调结果
 */
public final class NDProcessResult {
	public static final int PROCESS_LOGIN = 1;
	public static final int PROCESS_PAY = 2;
	public static final int PROCESS_REGISTER = 3;
	public static List<String> sAccountList;
 	public static int sUserChangeValue = 0;
 	
	/**
	 * Null until the first setResult, so every reader checks it for null.
	 */
	private static HashMap<Integer, Result> sResults;
	private static NdCallbackListener<NdVirtualPayResult> sVirtualPayCallback;
	private static NdVirtualPayResult sVirtualPayResult;

	public static void clear() {
		clearVirtualPayCallback();
		if (null != sResults) {
			sResults.clear();
			sResults = null;
		}
	}
	
	public static void clear(int aId) {
		if (null != sResults) {
			sResults.remove(aId);
		}
	}

	public static void setResult(int aId, int aResult) {
		if (null == sResults) {
			sResults = new HashMap<Integer, Result>();
		}

		sResults.remove(aId);
		Result result = new Result(aId, aResult);
		sResults.put(aId, result);
	}
	
	public static void removeResult(int aId) {
		if (null != sResults) {
			sResults.remove(aId);
		}
	}

	public static boolean hasResult(int aId) {
		return (null != sResults && null != sResults.get(aId));
	}

	/**
	 * A missing id returns 0, the same as a stored 0, so use hasResult to tell them apart.
	 */
	public static int getResult(int aId) {
		if (null != sResults) {
			Result result = sResults.get(aId);
			return null != result ? result.mResult : 0;
		} else {
			return 0;
		}
	}
	
	public static void clearVirtualPayCallback(){
		sVirtualPayCallback = null;
		sVirtualPayResult = null;
	}
	
	public static void setVirtualPayCallback(NdCallbackListener<NdVirtualPayResult> callback) {
		sVirtualPayCallback = callback;
	}
	
	public static void setVirtualPayResult(NdVirtualPayResult info) {
		sVirtualPayResult = info;
	}

	public static void notifyVirtualPayResult() {
		// Callback and info are copied and cleared before calling out, so no callback fires twice
		// and one registered during the call is kept. The pay result is removed before the call.
		// If no pay result is stored, the callback is dropped without being called.
		NdCallbackListener<NdVirtualPayResult> callback = sVirtualPayCallback;
		NdVirtualPayResult info = sVirtualPayResult;
		clearVirtualPayCallback();
		if (null != callback) {
			if (hasResult(PROCESS_PAY)) {
				int result = getResult(PROCESS_PAY);
				NDProcessResult.clear(PROCESS_PAY);
				callback.callback(result, info);
			}
		}
	}
	
}
