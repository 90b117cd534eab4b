/*
 * Holds one configured login platform with plain accessors. platform and type are separate fields,
 * each set on its own, so nothing keeps the enum's code in line with the numeric type.
 * loginClassName is plain text, so a wrong name only shows when something tries to load that
 * class.
 */
package com.nd.commplatform.third.login.entity;

/**
 * A configured login platform: name, platform, class that logs in, server platform type (3 QQ,
 * 4 WeChat).
 */
public class PlatformInfo {
    private String platformName;
    private Platform platform;
    private String loginClassName;
    private int type;

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getLoginClassName() {
        return loginClassName;
    }

    public void setLoginClassName(String loginClassName) {
        this.loginClassName = loginClassName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
