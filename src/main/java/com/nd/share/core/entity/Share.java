/*
 * Lists the five target platforms, each with a fixed integer code that configuration uses to pick
 * it and that the platform list is sorted on.
 */
package com.nd.share.core.entity;

/**
 * 分享平台
 */
public enum Share {
    //微信分享(好友)
    WX_SESSION(0),
    //微信分享(朋友圈)
    WX_TIMELINE(1),
    //QQ分享好友
    QQ(2),
    //QQ空间
    QQ_ZONE(3),
    //新浪微博
    WEIBO(4)
    ;

    private int code;
    private Share(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes are not rejected: getShare(7) or getShare(-1) keeps the initial WX_SESSION, so
     * a bad config value quietly becomes that platform.
     */
    public static Share getShare(int code){
        Share share = WX_SESSION;
        switch (code){
            case 0:
                share = WX_SESSION;
                break;
            case 1:
                share = WX_TIMELINE;
                break;
            case 2:
                share = QQ;
                break;
            case 3:
                share = QQ_ZONE;
                break;
            case 4:
                share = WEIBO;
                break;
        }
        return share;
    }
}
