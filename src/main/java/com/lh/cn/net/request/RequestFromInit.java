/*
 * Init request with type 15001, an empty session number (so header bytes 6 to 13 stay zero), site
 * flag 176 and encode type 1. Its body is a single two-byte zero and its signature text is a fixed
 * literal. RequestCommonBase issues it on its own when another request gets result 20005.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.net.util.ConvertUtil;
import com.lh.cn.net.util.DateUtil;

/**
 * <p>Description: 游戏初始化</p>
 */

public class RequestFromInit extends RequestCommonBase<ResponseFromInit> {

    /**
     * 调用密钥
     */
    private String _key;

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        this._key = key;
    }

    public RequestFromInit(Context ctx, NdCallbackListener<ResponseFromInit> callbackListener) {
        super(15001, DateUtil.getCurrentDateStamp(), "", 176, 1, ctx, callbackListener);
    }

    @Override
    protected byte[] getBusiness() {
        byte[] bFrom = ConvertUtil.toByte(0, 2);
        return bFrom;
    }

    @Override
    protected String getSignatureBusiness() {
        return "reg91com";
    }

    @Override
    protected ResponseFromInit initResponse() {
        return new ResponseFromInit(ctx);
    }
}
