/*
 * Pays by opening the http or https URL carried in PayParams with an ACTION_VIEW intent on the UI
 * thread. The started flag links doPay to onResume: the first resume after a launch succeeds
 * reports Paying once and clears the flag, and onDestroy clears it as well. A URL with another
 * scheme, or no app to open it, reports Fail through InnerPay.onComplete.
 */
package com.nd.paysdk.webpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;
import com.nd.paysdk.utils.ThreadUtils;

/**
 * 网页支付：在应用外打开支付网址，回到应用时报告支付中，结果由页面向服务器查询
 */
public class WebPayment implements IPayment {

    private boolean started;

    @Override
    public boolean isSupported(Context context, String channelId) {
        return true;
    }

    @Override
    public void doPay(final Context context, ChargeData chargeData) {
        // getChargeInfo must be non-null here; a null PayParams has already become "", which then
        // fails the scheme check.
        final String url = chargeData.getChargeInfo().getPayParams();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            InnerPay.onComplete(PayState.Fail, -1, context.getString(Res$string.nd_error_pay_params_invalid));
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (ActivityNotFoundException e) {
                    InnerPay.onComplete(PayState.Fail, -1, context.getString(Res$string.nd_pay_result_failed));
                }
            }
        });
    }

    @Override
    public void setPayEnvironment(int environment) {

    }

    @Override
    public void onResume(Activity activity) {
        // Fires only after a launch succeeded, and clearing the flag first keeps later resumes
        // from reporting again.
        if (started) {
            started = false;
            InnerPay.onComplete(PayState.Paying, 0, "");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        started = false;
    }
}
