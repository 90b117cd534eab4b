/*
 * Four outcomes of a share: success, error with a code and message, cancel, terminate.
 */
package com.nd.share.core;

/**
 * 分享结果回调
 */
public interface ShareCallback {

	public void onSuccess();

	public void onError(int code, String msg);

	public void onCancel();

	public void onTerminate();
}
