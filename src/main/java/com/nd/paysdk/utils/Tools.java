/*
 * Reports a payment step to a logging server. uploadLog fills a form-parameter map with fixed
 * action 1001 and pay type 5, plus the caller's order, channel, step, input data and results. It
 * then signs the record with an MD5 over the fields in a fixed order plus a key and sends it with
 * HttpRequest.postAsync. The upload is fire-and-forget: both callback outcomes are ignored, so a
 * failed upload is invisible to the caller.
 */
package com.nd.paysdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tools {

    private static final String KEY_MD5 = "YOUR_MD5_KEY";

    private static final String URL_LOG_SERVER = "http://log-server.example/sdp/paysdk/Api/comServer.ashx";

    private static final String PARAM_ACTION_ID = "ActionID";
    private static final String PARAM_ORDER_ID = "OuterOrderCode";
    private static final String PARAM_CHANNEL = "Channel";
    private static final String PARAM_PAY_TYPE = "PayType";
    private static final String PARAM_STEP = "StepNum";
    private static final String PARAM_INPUT_DATA = "InputData";
    private static final String PARAM_RESULT_STATE = "ResultState";
    private static final String PARAM_OPERATE_RESULT = "OperateResult";
    private static final String PARAM_RESULT_MSG = "ResultValue";
    private static final String PARAM_SIGN = "Sign";

    public static void uploadLog(final Context context,
                                 String step,
                                 String orderId,
                                 String pay_channel,
                                 String values,
                                 String result_state,
                                 String result_msg,
                                 String operate_result) {

        // A HashMap gives no fixed field order in the body, so the signature below does not rely
        // on it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION_ID, "1001");
        params.put(PARAM_ORDER_ID, orderId);
        params.put(PARAM_CHANNEL, pay_channel);
        params.put(PARAM_PAY_TYPE, "5");
        params.put(PARAM_STEP, step);
        params.put(PARAM_INPUT_DATA, values);
        params.put(PARAM_RESULT_STATE, result_state);
        params.put(PARAM_OPERATE_RESULT, operate_result);
        params.put(PARAM_RESULT_MSG, result_msg);
        final StringBuilder signSource = new StringBuilder();
        // The signature covers the fields in this exact order but leaves out InputData. A null
        // argument is appended as the text null, and the server must rebuild the string the same
        // way.
        signSource.append("1001") // 操作ID
                .append(orderId) // 外部订单号
                .append(pay_channel) // 外部渠道ID
                .append("5") // 支付建立方式
                .append(step) // 当前步骤编号
                .append(result_state) // 结果状态代码
                .append(operate_result) // 操作结果代码
                .append(result_msg) // 结果信息（提示信息/错误信息）
                .append(KEY_MD5); // MD5密钥
        params.put(PARAM_SIGN, MD5.GetMD5Code(signSource.toString()));

        // From the main thread the post runs on the pool. From other threads it blocks the caller
        // until the request finishes.
        HttpRequest.postAsync(context,URL_LOG_SERVER,params,new HttpRequest$RequestCallback() {
            @Override
            public void onSuccess(byte[] data) {
                //NOTHING
            }

            @Override
            public void onFailed(String errorMsg) {
                //NOTHING
            }
        });
    }
}
