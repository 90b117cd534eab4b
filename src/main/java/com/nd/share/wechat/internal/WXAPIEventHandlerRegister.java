/*
 * Keeps one process-wide slot that links a pending WeChat share to the WeChat entry Activity. A
 * share registers its IWXAPIEventHandler, and the entry Activity calls bindHandler to route its
 * launch Intent to that handler. The handler can then finish the stored Activity and destroy the
 * singleton.
 */
package com.nd.share.wechat.internal;

import android.app.Activity;

import com.nd.util.SdkUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 监听wxapi.WXEntryActivity的Intent选项监听器注册绑定器
 */
public class WXAPIEventHandlerRegister {

    private Activity wxApiActivity; //WXEntryActivity对应实例
    private IWXAPIEventHandler eventHandler; //WXEntryActivity选择Intent的监听器

    /**
     * Reset to null by destroy, so the next getInstance call creates a fresh object.
     */
    private static WXAPIEventHandlerRegister instance = null;

    /**
     * 获取实例
     * 单例实现
     *
     * @return 单例对象
     */
    public static synchronized WXAPIEventHandlerRegister getInstance() {
        if (null == instance) {
            synchronized (WXAPIEventHandlerRegister.class) {
                if (null == instance) {
                    instance = new WXAPIEventHandlerRegister();
                }
            }
        }
        return instance;
    }


    /**
     * 注册微信处理监听器
     *
     * @param eventHandler 微信处理监听器实例
     */
    public void registerHandler(IWXAPIEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * 取消注册微信处理监听器
     */
    public void unRegisterHandler() {
        this.eventHandler = null;
    }

    /**
     * 绑定微信监听器到WXEntryActivity
     *
     * @param activity WXEntryActivity对应实例
     * @return true,绑定成功
     */
    public boolean bindHandler(Activity activity) {
        // Without a registered handler the Intent is not handled and false is returned, leaving
        // the stored Activity reference unchanged.
        if (null == eventHandler) {
            return false;
        }
        this.wxApiActivity = activity;
        String appId = SdkUtil.getMetaDataFromApp(activity
                , "com.wechat.sdk.appId");
        // Creates a new IWXAPI from the Activity on each call, with the app id read from the same
        // manifest key that WeChatBase uses.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(activity, appId);
        return wxAPI.handleIntent(activity.getIntent(), eventHandler);
    }


    /**
     * @return WXEntryActivity引用实例
     */
    public Activity getWxApiActivity() {
        return wxApiActivity;
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        this.eventHandler = null;
        this.wxApiActivity = null;
        instance = null;
    }
}
