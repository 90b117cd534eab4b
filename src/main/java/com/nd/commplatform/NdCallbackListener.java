/*
 * Base class for asynchronous results: subclasses implement callback, setData can attach the raw
 * response JSON and result string for later reads through the getters, and destroy only raises a
 * flag that isDestroy reports; nothing here checks that flag.
 */
package com.nd.commplatform;

import org.json.JSONObject;

/**
 * 回调监听器
 */
public abstract class NdCallbackListener<T> {

    private JSONObject mRspJson;

    private String mResult;

    private boolean destroy = false;

    public void setData(JSONObject rspJson, String result) {
        this.mRspJson = rspJson;
        this.mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public JSONObject getRspJson() {
        return mRspJson;
    }

    public void destroy() {
        destroy = true;
    }

    public boolean isDestroy() {
        return destroy;
    }

    /**
     * 回调
     *
     * @param responseCode
     *            返回码
     * @param t
     *            返回数据
     */
    public abstract void callback(int responseCode, T t);
}
