/*
 * Bridges a JD payment: doPay only posts JdAuthorTask to the UI thread, and the outcome is read
 * later from the activity result that the host forwards through InnerPay and PaymentManager. The
 * JSON status in that result is mapped to a PayState, an error code and a local message. Reporting
 * it through InnerPay.onComplete ends the session.
 */
package com.nd.paysdk.jdpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;
import com.nd.paysdk.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东支付
 */
public class JdPayment implements IPayment {

    @Override
    public boolean isSupported(Context context, String channelId) {
        return true;
    }

    @Override
    public void doPay(final Context context, final ChargeData chargeData) {
        // The task is posted to the UI thread because doPay is called from ChargeTask's background
        // thread and the authorization delivers its result as an activity result.
        ThreadUtils.runOnUiThread(new JdAuthorTask(this, context, chargeData));
    }

    @Override
    public void setPayEnvironment(int environment) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results with request code 100, result code 1024 and non-null data are handled, and
        // only while the current component or channel name is "jdpay"; anything else is ignored
        // and the session stays open.
        if (requestCode == 100 && data != null && resultCode == 1024 && InnerPay.isCurrentComponent(activity, "jdpay")) {
            String resultData = data.getStringExtra("jdpay_Result");
            try {
                JSONObject result = new JSONObject(resultData);
                // optString gives an empty string for a missing status, which falls to the
                // unrecognised case.
                String status = result.optString("payStatus");
                PayState state;
                int readId;
                int errorCode;
                // Codes match the Alipay module (0 success, -2 cancel, -1 failure), and the
                // messages are local strings rather than the JD status.
                if ("JDP_PAY_SUCCESS".equals(status)) {
                    state = PayState.Success;
                    readId = Res$string.nd_pay_result_success;
                    errorCode = 0;
                } else if ("JDP_PAY_CANCEL".equals(status)) {
                    state = PayState.Cancel;
                    readId = Res$string.nd_pay_result_cancel;
                    errorCode = -2;
                } else if ("JDP_PAY_FAIL".equals(status) || "JDP_PAY_NOTHING".equals(status)) {
                    state = PayState.Fail;
                    readId = Res$string.nd_pay_result_failed;
                    errorCode = -1;
                } else {
                    // An unrecognised status fails, so the session ends.
                    state = PayState.Fail;
                    readId = Res$string.nd_pay_result_failed;
                    errorCode = -1;
                }
                InnerPay.onComplete(state, errorCode, activity.getString(readId));
            } catch (JSONException e) {
                // Result JSON that cannot be parsed still ends the session as a failure.
                InnerPay.onComplete(PayState.Fail, -1, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {

    }
}
