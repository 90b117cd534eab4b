/*
 * Shared base for WeChat login and share flows. init reads the appId from manifest metadata and
 * creates the IWXAPI. initWxApi checks that WeChat is installed, registers the app and stores the
 * callback. registerHandle marks an operation as in flight and puts this object in the register
 * singleton. WeChat's answer arrives in onResp, which dispatches success, cancel or error,
 * finishes the entry activity and resets the register. Subclasses supply the success handling and
 * the error code.
 */
package com.nd.third.wechat.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.third.manager.ThirdBaseCycle;
import com.nd.commplatform.third.manager.ThirdCallback;
import com.nd.commplatform.third.util.SdkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信sdk登录分享基类
 */
public abstract class WeChatBase<T extends ThirdCallback> extends ThirdBaseCycle implements IWXAPIEventHandler {

	protected IWXAPI mWxApi;
	protected T mCallback;
	private boolean isWxOperating = false;
	protected String appId;

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {
		appId = SdkUtil.getMetaDataFromApp(context, "com.wechat.sdk.appId");
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException("WeChat appId is not configured in the AndroidManifest.xml file");
		}
		// Repeated init calls keep the first IWXAPI instance.
		if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
		}
	}

	/**
	 * @param context Activity
	 * @param callback
	 * @return 如果初始化成功，则返回true。如果初始化失败，则返回false。
	 */
	protected boolean initWxApi(Context context, T callback) {
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		// mWxApi is only assigned in init, so init must run before any flow calls this.
		if (!mWxApi.isWXAppInstalled()) {
			return false;
		}

		mWxApi.registerApp(appId);
		mCallback = callback;
		return true;
	}

	/**
	 * 注册当前回调界面
	 * 
	 */
	protected void registerHandle() {
		WXAPIEventHandlerRegister.getInstance().registerHandler(this);
		isWxOperating = true;
	}

	@Override
	public void onResume(Activity activity) {
		// A flag still set on resume means onResp has not run for this request, so the operation
		// is treated as abandoned and reported through onTerminate.
		if (isWxOperating) {
			WXAPIEventHandlerRegister.getInstance().unRegisterHandler();
			if (mCallback != null) {
				mCallback.onTerminate();
			}
		}
		isWxOperating = false;	
	}

	public void onReq(BaseReq req) {

	}

	public void onResp(BaseResp resp) {
		if (resp != null) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				handleSuccessResp(resp);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				mCallback.onCancel();
			} else {
				mCallback.onError(getErrorCode(), resp.errStr);
			}
		}
		if (WXAPIEventHandlerRegister.getInstance().getWxApiActivity() != null) {
			WXAPIEventHandlerRegister.getInstance().getWxApiActivity().finish();
		}
		isWxOperating = false;
		// Dropping the singleton also clears its handler, so a later WeChat intent without a new
		// registration falls through to forwarding in the entry activity.
		WXAPIEventHandlerRegister.getInstance().destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mWxApi != null) {
			mWxApi.unregisterApp();
		}
		mWxApi = null;
	}

	protected abstract void handleSuccessResp(BaseResp resp);

	protected abstract int getErrorCode();
}
