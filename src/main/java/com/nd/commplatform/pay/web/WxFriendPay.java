package com.nd.commplatform.pay.web;

import android.graphics.Bitmap;

/**
 * What the pay page asks to share to a WeChat friend.
 */
class WxFriendPay {
    String title;
    String summary;
    String url;
    Bitmap thumbBitmap;
}
