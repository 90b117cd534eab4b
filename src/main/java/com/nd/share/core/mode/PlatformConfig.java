/*
 * Holds the list of share entries that PlatformConfigReader builds from the raw JSON configuration
 * resource; the list stays null unless a non-empty share array was read.
 */
package com.nd.share.core.mode;

import com.nd.commplatform.third.mode.ShareConfig;

import java.util.List;

/**
 * 平台信息，用于保存配置文件信息
 */
public class PlatformConfig {

    //平台信息列表
    private List<ShareConfig> share;

    public List<ShareConfig> getShare() {
        return share;
    }

    public void setShare(List<ShareConfig> share) {
        this.share = share;
    }

}
