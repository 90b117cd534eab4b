/*
 * Exposes QQ login through the IThirdLogin interface by forwarding every call, with its arguments
 * unchanged, to one QQInternalLogin held for the life of this object. No method adds logic of its
 * own, so the inner class's order rules (init before login, login before logout) apply here as
 * they are.
 */
package com.nd.third.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.commplatform.third.login.IThirdLogin;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.third.qq.internal.QQInternalLogin;

public class QQLogin implements IThirdLogin {

	/**
	 * Created with the wrapper and never reassigned, so every call shares the inner object's
	 * stored callback, app id and Tencent API instance.
	 */
	private QQInternalLogin mInternalLogin = new QQInternalLogin();

	@Override
	public void init(Context context) {
		mInternalLogin.init(context);

	}

	@Override
	public void login(Context context, ThirdLoginCallback callback) {
		mInternalLogin.login(context, callback);
	}

	@Override
	public void onResume(Activity activity) {
		mInternalLogin.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		mInternalLogin.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		mInternalLogin.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		mInternalLogin.onStop(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		mInternalLogin.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void logout() {
		mInternalLogin.logout();
	}

	@Override
	public void destroy() {
		mInternalLogin.destroy();
	}

}
