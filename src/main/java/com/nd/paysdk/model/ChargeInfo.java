/*
 * Immutable channel id, component and pay params; the constructor turns each null into "", so the
 * getters never return null and string methods are safe to call on their results.
 */
package com.nd.paysdk.model;

/**
 * 一个渠道的支付信息，各字段不为 null
 */
public class ChargeInfo {

    private final String channel;
    private final String component;
    private final String payParams;

    public ChargeInfo(String channel, String component, String payParams) {
        this.channel = channel == null ? "" : channel;
        this.component = component == null ? "" : component;
        this.payParams = payParams == null ? "" : payParams;
    }

    /** 渠道id */
    public String getChannel() {
        return channel;
    }

    /** 渠道名，可为空串 */
    public String getComponent() {
        return component;
    }

    public String getPayParams() {
        return payParams;
    }
}
