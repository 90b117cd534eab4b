/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * It never pays: pay() answers "cancelled" (6001), or "order info wrong" (4000) for an empty
 * order string. Only a test may switch it to paid or give it another raw answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static boolean sPaid;
    private static String sAnswer;
    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Answers at once in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        sLastOrderInfo = orderInfo;
        if (sAnswer != null) {
            return sAnswer;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        if (sPaid) {
            return "resultStatus={9000};memo={支付成功};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** A raw answer for tests (null: the normal answers). */
    public static void setAnswerForTest(String raw) {
        sAnswer = raw;
    }

    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }
}
