/*
 * Immutable pair of a channel name and the name of its implementing class, both fixed in the
 * constructor.
 */
package com.nd.paysdk.core.dispatch;

/**
 * 配置中的一个支付渠道：渠道名及其实现类名（webpay 为空）
 */
public class ChannelInfo {

    private final String name;
    private final String className;

    public ChannelInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
