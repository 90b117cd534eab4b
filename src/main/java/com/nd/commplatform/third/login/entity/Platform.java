package com.nd.commplatform.third.login.entity;

/**
 * Third-party login platforms; codes match "platform" of third_platform_info.
 */
public enum Platform {
    WE_CHAT(1, "微信"), QQ(2, "QQ");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null: an unknown code gives WE_CHAT.
     */
    public static Platform getPlatform(int code) {
        for (Platform p : values()) {
            if (p.code == code) {
                return p;
            }
        }
        return WE_CHAT;
    }
}
