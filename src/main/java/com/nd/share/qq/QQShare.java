package com.nd.share.qq;

import com.nd.share.core.entity.Share;
import com.nd.share.qq.internal.QQInternalShare;

/**
 *  分享到QQ好友
 */
public class QQShare extends QQInternalShare {

    /**
     * Selects the QQ branches in QQInternalShare.
     */
    @Override
    public Share getQQType() {
        return Share.QQ;
    }
}
