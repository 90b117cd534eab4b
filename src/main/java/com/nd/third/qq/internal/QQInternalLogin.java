/*
 * Signs a user in with QQ and reports the outcome to a ThirdLoginCallback. init reads and checks
 * the app id from manifest meta-data, and login lazily builds the Tencent API object from it and
 * starts the QQ login with this object as listener. onActivityResult hands the returned intent to
 * the Tencent SDK, which then calls onComplete, onError or onCancel; these relay to the callback
 * stored by login. init should run first, since createInstance uses appId.
 */
package com.nd.third.qq.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.third.login.IThirdLogin;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.commplatform.third.manager.ThirdBaseCycle;
import com.nd.commplatform.third.util.SdkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQInternalLogin extends ThirdBaseCycle implements IThirdLogin,
		IUiListener {

	private ThirdLoginCallback mCallback;

	private Context mContext;

	private Tencent mQQApi;

	private String appId;

	private static final String QQ_ID_PREFIX = "tencent";

	@Override
	public void init(Context context) {
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		appId = SdkUtil.getMetaDataFromApp(context, "com.qq.sdk.appId");
		if (appId != null && appId.startsWith(QQ_ID_PREFIX)) {
			// replace drops every occurrence of the text, so a value of tencent12345 becomes
			// 12345.
			appId = appId.replace(QQ_ID_PREFIX, ""); // strip the "tencent" prefix from the meta-data value
		}
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"QQ appId is not configured in the AndroidManifest.xml file");
		}
	}

	@Override
	public void login(Context context, ThirdLoginCallback callback) {
		if (callback == null) {
			throw new RuntimeException("callback is null");
		}
		// The callback is stored before the context check, so a call that then fails on a null
		// context still replaces the earlier callback.
		mCallback = callback;
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		mContext = context;
		if (mQQApi == null) {
			mQQApi = Tencent.createInstance(appId,
					context.getApplicationContext());
		}
		String scope = "all";
		// context must be an Activity, or the cast throws ClassCastException.
		mQQApi.login((Activity) context, scope, this);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		} else if (requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		}
	}

	@Override
	public void logout() {
		if (mQQApi != null) {
			// mContext is set only by login, so logout does nothing before login has run, and also
			// after destroy has cleared mQQApi.
			if (mContext != null) {
				mQQApi.logout(mContext);
			}
		}
	}

	@Override
	public void onComplete(Object arg0) {
		try {
			JSONObject jo = (JSONObject) arg0;
			// A missing key makes getString throw and a non-JSONObject result fails the cast; both
			// land in the catch and report the same -10006 as an empty field does.
			String access_token = jo.getString("access_token");
			String expires_in = jo.getString("expires_in");
			String openID = jo.getString("openid");
			if (!TextUtils.isEmpty(access_token)
					&& !TextUtils.isEmpty(expires_in)
					&& !TextUtils.isEmpty(openID)) {
				mQQApi.setAccessToken(access_token, expires_in);
				mQQApi.setOpenId(openID);
				// For token abc and openid xyz the callback receives
				// {"access":"abc","openid":"xyz"}.
				String access = "{\"access\":\"" + access_token
						+ "\",\"openid\":\"" + openID + "\"}";
				if (mCallback != null) {
					mCallback.onSuccess(access);
				}
			} else {
				if (mCallback != null) {
					mCallback.onError(-10006, "");
				}
			}
		} catch (Exception e) {
			Log.e("", "e.toString=" + e.toString());
			if (mCallback != null) {
				mCallback.onError(-10006, "");
			}
		}
	}

	@Override
	public void onError(UiError error) {
		if (mCallback != null) {
			mCallback.onError(-10006,
					error.errorMessage);
		}
	}

	@Override
	public void onCancel() {
		if (mCallback != null) {
			mCallback.onCancel();
		}
	}

	@Override
	public void destroy() {
		// The callback is kept after each result rather than cleared; dropping the API here makes
		// the next login build a new Tencent instance.
		mCallback = null;
		mQQApi = null;
	}

}
