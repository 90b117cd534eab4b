/*
 * Subclass of WeChatShare whose only change is the scene, the SDK constant WXSceneTimeline for
 * Moments.
 */
package com.nd.third.wechat;

import com.nd.third.wechat.internal.WeChatShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 分享微信朋友圈对应的类
 */
public class WeChatTimeLineShare extends WeChatShare {

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
