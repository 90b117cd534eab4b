/*
 * Shared WeChat plumbing for subclasses. init reads the app id and creates the IWXAPI, initWxApi
 * checks installation and stores the callback, and registerHandle hands this object to
 * WXAPIEventHandlerRegister before a request goes out. WeChat's answer arrives in onResp, which
 * maps the error code to the callback and tears down the register. If the host resumes first,
 * onResume treats the share as ended without a response and calls onTerminate.
 */
package com.nd.share.wechat.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.share.core.ShareCallback;
import com.nd.share.core.manager.BaseCycle;
import com.nd.util.SdkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 封装微信API对象和基本的初始化操作
 */
public abstract class WeChatBase<T extends ShareCallback> extends BaseCycle implements IWXAPIEventHandler {

    protected IWXAPI mWxApi;
    protected String appId;
    protected T mCallback;

    /**
     * 微信启动标识
     */
    private boolean isWxOperating = false;

    public void init(Context context) {
        appId = SdkUtil.getMetaDataFromApp(context, "com.wechat.sdk.appId");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("WeChat appId is not configured in the AndroidManifest.xml file");
        }

        if (this.mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        }
    }

    /**
     * 初始化WxApi相关依赖
     *
     * @param context  Context
     * @param callback ShareCallback
     */
    protected boolean initWxApi(Context context, T callback) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // mWxApi is created only by init, so init must run first; if WeChat is not installed,
        // false is returned before the callback is stored.
        if (!mWxApi.isWXAppInstalled()) {
            return false;
        }
        mWxApi.registerApp(appId);
        mCallback = callback;
        return true;
    }

    /**
     * 注册处理回调
     */
    protected void registerHandle() {
        WXAPIEventHandlerRegister.getInstance().registerHandler(this);
        isWxOperating = true;
    }

    @Override
    public void onResume(Activity activity) {
        if (isWxOperating) {
            // After unregistering, a response that arrives later through the entry Activity finds
            // no handler and is not dispatched.
            WXAPIEventHandlerRegister.getInstance().unRegisterHandler();
            if (mCallback != null) {
                mCallback.onTerminate();
            }
        }
        isWxOperating = false;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 处理微信发出的响应。
     *
     * @param baseResp 响应内容
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                handleSuccessResp(baseResp);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                mCallback.onCancel();
            } else {
                mCallback.onError(getErrorCode(), baseResp.errStr);
            }
        }
        // Finishes the entry Activity even when baseResp is null; destroy then clears the handler,
        // the Activity and the singleton for the next share.
        if (WXAPIEventHandlerRegister.getInstance().getWxApiActivity() != null) {
            WXAPIEventHandlerRegister.getInstance().getWxApiActivity().finish();
        }
        isWxOperating = false;
        WXAPIEventHandlerRegister.getInstance().destroy();
    }

    /**
     * 资源销毁
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mWxApi != null) {
            mWxApi.unregisterApp();
        }
        mWxApi = null;
    }

    /**
     * 返回错误码，用于回调处理使用
     *
     * @return 错误码
     */
    protected abstract int getErrorCode();

    /**
     * 处理分享成功回调
     *
     * @param baseResp 回调信息
     */
    protected abstract void handleSuccessResp(BaseResp baseResp);
}
