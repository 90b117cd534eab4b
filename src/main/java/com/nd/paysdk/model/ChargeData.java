/*
 * Holds one payment-server reply: an error code, a message and an optional ChargeInfo. fromJson
 * leaves ChargeInfo null when the object is absent, so callers must check getChargeInfo before
 * use.
 */
package com.nd.paysdk.model;

import org.json.JSONObject;

/**
 * 支付服务器为一个渠道给出的支付数据：
 * {"ErrorCode":0,"Msg":"","ChargeInfo":{"Channel":"101","Component":"","PayParams":"..."}}
 */
public class ChargeData {

    private final int errorCode;
    private final String msg;
    private final ChargeInfo chargeInfo;

    public ChargeData(int errorCode, String msg, ChargeInfo chargeInfo) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.chargeInfo = chargeInfo;
    }

    /**
     * Never null and never throws: text that is not JSON gives (-1, "", null).
     */
    public static ChargeData fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ChargeInfo info = null;
            JSONObject infoObj = obj.optJSONObject("ChargeInfo");
            if (infoObj != null) {
                info = new ChargeInfo(infoObj.optString("Channel"), infoObj.optString("Component"),
                        infoObj.optString("PayParams"));
            }
            // With a default of -1, a reply that has no ErrorCode reads as a failure; a missing
            // Msg becomes "".
            return new ChargeData(obj.optInt("ErrorCode", -1), obj.optString("Msg"), info);
        } catch (Exception e) {
            return new ChargeData(-1, "", null);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
