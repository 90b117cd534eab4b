/*
 * Base of the page's JS bridge. The page calls pay with charge JSON and a sign; the sign is
 * checked against the data plus the subclass's key, the hosting Activity is found, and the charge
 * goes to Pay.doPay. Results return through the subclass's callback as a channel, a state name, a
 * code and escaped text. isSupported forwards to Pay.isSupported.
 */
package com.nd.paysdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.r.Res$string;

/**
 * 支付页面的JS桥 "ndpaysdk" 的基类：页面以 pay(data, sign) 发起渠道支付，
 * 结果经 callback 回传给页面。构造时只保存 WebView。
 */
public abstract class PayJavaScript {

    protected final WebView webView;

    protected PayJavaScript(WebView webView) {
        this.webView = webView;
    }

    /** 签名密钥，拼接在 data 之后计算 MD5；不暴露给页面 */
    public abstract String getSignKey();

    public abstract void callback(String channel, String state, int errCode, String errDesc);

    @JavascriptInterface
    public void pay(String data, String sign) {
        Activity activity = findActivity(webView.getContext());
        ChargeData chargeData = ChargeData.fromJson(data);
        // The channel is read before the sign check, so even a rejected charge reports the channel
        // the page sent.
        final String channel = chargeData.getChargeInfo() != null ? chargeData.getChargeInfo().getChannel() : "";
        // A bad sign does not return here: doPay then receives a charge with error -1 and no
        // ChargeInfo.
        if (!Pay.checkSign(data + getSignKey(), sign, false)) {
            chargeData = new ChargeData(-1, "", null);
        }
        if (activity == null) {
            Context context = webView.getContext();
            // Res.init runs first because Res$string ids stay 0 until resources are loaded.
            Res.init(context);
            callback(channel, PayState.Fail.name(), -1, esc(context.getString(Res$string.nd_pay_charge_data_invalid)));
            return;
        }
        Pay.doPay(activity, chargeData, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String msg) {
                // The channel in the result's ChargeInfo is preferred, falling back to the one
                // read from the page's data.
                callback(chargeInfo != null ? chargeInfo.getChannel() : channel, state.name(), errorCode, esc(msg));
            }
        });
    }

    @JavascriptInterface
    public boolean isSupported(String channelId) {
        return Pay.isSupported(webView.getContext(), channelId);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity is found or a context that is not a wrapper ends the search.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 转成JS单引号字符串中的文字 */
    private static String esc(String msg) {
        if (msg == null) {
            return "";
        }
        // Backslashes are doubled first so that the escapes added for quotes are not doubled
        // again; for example it's becomes it\'s, and line breaks become spaces.
        return msg.replace("\\", "\\\\").replace("'", "\\'").replace('\r', ' ').replace('\n', ' ');
    }
}
