/*
 * Keeps one process-wide register that links the WeChat callback activity to whichever handler
 * started a WeChat request. A handler registers itself before sending. The entry activity then
 * calls bindHandler, which builds an IWXAPI from the manifest appId and passes its intent to the
 * stored handler. destroy clears both fields and drops the singleton, so the next getInstance
 * starts empty.
 */
package com.nd.third.wechat.internal;

import android.app.Activity;

import com.nd.commplatform.third.util.SdkUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信SDK的事件监听注册类。<br/>
 * IWXAPI.handleIntent()所需的IWXAPIEventHandler对象通过此类进行注册。
 */
public class WXAPIEventHandlerRegister {

	private static WXAPIEventHandlerRegister instance = null;

	private IWXAPIEventHandler eventHandler = null;

	private Activity wxApiActivity = null;

	public synchronized static WXAPIEventHandlerRegister getInstance() {
		if (instance == null) {
			synchronized (WXAPIEventHandlerRegister.class) {
				if (instance == null) {
					instance = new WXAPIEventHandlerRegister();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册微信SDK的事件监听类，一般是{@code this}
	 */
	public void registerHandler(IWXAPIEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * 解注册
	 */
	public void unRegisterHandler() {
		this.eventHandler = null;
	}

	/**
	 * 重新绑定，并处理微信SDK返回的消息
	 * @return 如果绑定成功，并执行回调，则返回true；否则返回false。
	 */
	public boolean bindHandler(Activity activity) {
		// With no registered handler nothing is pending, so false tells the entry activity to
		// route the intent elsewhere.
		if (eventHandler == null) {
			return false;
		}
		// Stored so the handler's onResp can finish this activity once the result is handled.
		this.wxApiActivity = activity;
		String appId = SdkUtil.getMetaDataFromApp(activity, "com.wechat.sdk.appId");
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
		return api.handleIntent(activity.getIntent(), this.eventHandler);
	}

	public Activity getWxApiActivity() {
		return this.wxApiActivity;
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		this.eventHandler = null;
		this.wxApiActivity = null;
		instance = null;		
	}
}
