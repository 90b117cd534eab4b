/*
 * Verify-code request with type 15003, the shared session id, site flag 176 and encode type 1. The
 * body is one two-byte zero and the signed text ends with ConstantParam.des_key.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseVerifyCode;
import com.lh.cn.net.util.ConvertUtil;
import com.lh.cn.net.util.DateUtil;

/**
 * @package: com.lh.cn.net.request
 * @description: 获取验证码
 */

public class RequestGetVerifyCode extends RequestCommonBase<ResponseVerifyCode> {

    public RequestGetVerifyCode(Context context, NdCallbackListener<ResponseVerifyCode> callbackListener) {
        super(15003, DateUtil.getCurrentDateStamp(), ConstantParam.session_id, 176, 1, context, callbackListener);
    }

    @Override
    protected ResponseVerifyCode initResponse() {
        return new ResponseVerifyCode(ctx);
    }

    @Override
    protected byte[] getBusiness() {
        byte[] bFrom = ConvertUtil.toByte(0, 2);
        return bFrom;
    }

    @Override
    protected String getSignatureBusiness() {
        // The %s format turns a null key into the text null rather than throwing.
        String s = String.format("%s", ConstantParam.des_key);
        return s;
    }

}
