/*
 * Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share). shareMessage hands the
 * message to the Weibo app (package com.sina.weibo) in an intent, as the real SDK does; without
 * that app nothing is sent. The Weibo app answers with a new intent to the sharing activity whose
 * int extra "_weibo_resp_errcode" is 0 (success), 1 (cancel) or another code (failure);
 * doResultIntent reads it.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null;
        return mRegistered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WbShareHandler", "weibo client not installed");
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("_weibo_appKey", mRegistered ? WbSdk.getAuthInfo().getAppKey() : null);
        intent.putExtra("_weibo_appPackage", mActivity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("_weibo_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_imagePath", message.imageObject.imagePath);
            intent.putExtra("_weibo_imageData", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("_weibo_webTitle", message.mediaObject.title);
            intent.putExtra("_weibo_webDescription", message.mediaObject.description);
            intent.putExtra("_weibo_webUrl", message.mediaObject.actionUrl);
            intent.putExtra("_weibo_webDefaultText", message.mediaObject.defaultText);
            intent.putExtra("_weibo_webThumb", message.mediaObject.thumbData);
        }
        mActivity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
