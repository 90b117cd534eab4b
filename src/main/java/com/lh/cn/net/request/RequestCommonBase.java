/*
 * Adds the network round trip to RequestBase. req creates an empty response, posts the encoded
 * request through CNetHttpTransfer and keeps the returned id. The MessageHandler listeners
 * registered in the constructor react only to messages that carry that id. Completion, connect
 * failure and processing error all end in callBack with the same response object, which the
 * listener receives with its code. A session-expired result triggers a fresh init request before
 * the original response is delivered.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.Constant;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.netengine.CNetHttpTransfer;
import com.lh.cn.net.netengine.MessageHandler;
import com.lh.cn.net.response.ResponseBase;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.resource.SdkR;

/**
 * @package: com.lh.cn.net.request
 * @description: 请求 基类
 */

public abstract class RequestCommonBase<T extends ResponseBase> extends RequestBase {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Id returned by the last req call. It is zero until req runs, and each new req replaces it,
     * so listeners ignore messages from earlier posts.
     */
    private int reqData;

    protected Context ctx;
    private MessageHandler messageHandler;
    protected NdCallbackListener<T> callbackListener;
    protected T mResponse;

    /**
     * Leaves ctx and callbackListener null, so callers using this form must set both before any
     * listener fires; callBack and the error paths dereference them.
     */
    public RequestCommonBase(int requestType, long timeStamp, String sessionNumber, int siteFlat, int encodeType) {
        super(requestType, timeStamp, sessionNumber, siteFlat, encodeType);
        netListener();
    }

    public RequestCommonBase(int requestType, long timeStamp, String sessionNumber, int siteFlat, int encodeType, Context ctx, NdCallbackListener<T> callbackListener) {
        super(requestType, timeStamp, sessionNumber, siteFlat, encodeType);
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        netListener();
    }

    protected void callBack(T t) {
        callBack(false, t);
    }

    /**
     * description 统一的回调
     * param isInitAct : 判定是否是初始化页面请求
     */
    protected void callBack(boolean isInitAct, T t) {
        // Delivery is skipped when the listener reports itself destroyed.
        if (!callbackListener.isDestroy()) {
            callbackListener.callback(t.getCode(), t);
        }
    }

    /**
     * description netlistener
     */
    private void netListener() {
        messageHandler = new MessageHandler();
        // 数据获取完成返回监听
        messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

            @Override
            public void onProcessComplete(int messageWhat, int messageArg1) {
                if (messageWhat == reqData) {
                    // 会话失效时先重新初始化，再回调原结果
                    if (!(RequestCommonBase.this instanceof RequestFromInit) && 20005 == mResponse.getResult()) {
                        RequestFromInit requestFromInit = new RequestFromInit(ctx, new NdCallbackListener<ResponseFromInit>() {
                            @Override
                            public void callback(int code, ResponseFromInit response) {
                                callBack(mResponse);
                            }
                        });
                        requestFromInit.req();
                    } else {
                        RequestCommonBase.this.callBack(mResponse);
                    }
                }

            }
        });
        // 数据建立连接
        messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

            @Override
            public void onBuildConnect(int messageWhat, int messageArg1) {
                // A nonzero arg1 counts as a failed connection: code -1 and a localized
                // connect-failure text overwrite the response's values.
                if (messageArg1 != 0 && messageWhat == reqData) {
                    mResponse.setCode(-1);
                    mResponse.setDesc(ctx.getString(SdkR.string.nd_my_str_request_connect_fail));
                    RequestCommonBase.this.callBack(mResponse);
                }

            }
        });
        // 数据获取出错监听
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

            @Override
            public void onProcessError(int messageWhat, int messageArg1, Exception e) {
                if (messageWhat == reqData) {

                    // A zero arg1 produces no callback on this path.
                    if (messageArg1 != 0) {
                        mResponse.setCode(-1);
                        mResponse.setDesc(ctx.getString(SdkR.string.nd_my_str_net_work_error));
                        RequestCommonBase.this.callBack(mResponse);
                    }
                }
            }

        });


    }

    /**
     * description 初始化Response
     */
    protected abstract T initResponse();

    /**
     * description 请求
     */
    public int req() {
        // The response must exist before the post, because the same object is handed to the
        // transfer and later read by the listeners.
        mResponse = initResponse();
        reqData = CNetHttpTransfer.getInstance().netPostGetData(mResponse, Constant.API_URL, getData().getData(), null, messageHandler, ctx);
        return reqData;
    }
}
