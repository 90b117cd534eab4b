package com.nd.share.qq;

import com.nd.share.core.entity.Share;
import com.nd.share.qq.internal.QQInternalShare;

/**
 *  分享到QQ空间中
 */
public class QQZoneShare extends QQInternalShare {
    /**
     * Selects the QQ_ZONE branches in QQInternalShare.
     */
    @Override
    public Share getQQType() {
        return Share.QQ_ZONE;
    }
}
