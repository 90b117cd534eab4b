/*
 * Parses JD payment params from JSON into four strings; when the text is not JSON, every field
 * stays "" and isValid reports false.
 */
package com.nd.paysdk.jdpay;

import org.json.JSONObject;

/**
 * 京东支付参数：{"orderId":"","merchant":"","appId":"","signData":""}，解析失败时无效
 */
final class JdPayParams {

    private String orderId = "";
    private String merchant = "";
    private String appId = "";
    private String signData = "";

    JdPayParams(String payParams) {
        try {
            // This throws on null or non-JSON text before any field is set; optString gives "" for
            // a missing key.
            JSONObject obj = new JSONObject(payParams);
            orderId = obj.optString("orderId");
            merchant = obj.optString("merchant");
            appId = obj.optString("appId");
            signData = obj.optString("signData");
        } catch (Exception e) {
            // 无效参数
        }
    }

    boolean isValid() {
        // All four fields must be non-empty, so {"orderId":"1"} alone is invalid.
        return orderId.length() > 0 && merchant.length() > 0 && appId.length() > 0 && signData.length() > 0;
    }

    String getOrderId() {
        return orderId;
    }

    String getMerchant() {
        return merchant;
    }

    String getAppId() {
        return appId;
    }

    String getSignData() {
        return signData;
    }
}
