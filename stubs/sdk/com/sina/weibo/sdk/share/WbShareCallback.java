/*
 * Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share): the three share results.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
