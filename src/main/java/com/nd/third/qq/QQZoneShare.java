/*
 * Same as QQShare, except that getQQType returns Share.QQ_ZONE rather than Share.QQ.
 */
package com.nd.third.qq;

import com.nd.commplatform.third.share.entity.Share;
import com.nd.third.qq.internal.QQInternalShare;

/**
 *  分享到QQ空间中
 */
public class QQZoneShare extends QQInternalShare {

    @Override
    public Share getQQType() {
        return Share.QQ_ZONE;
    }
}
