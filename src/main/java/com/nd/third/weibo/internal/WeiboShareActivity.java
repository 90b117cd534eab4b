/*
 * Receives a share request from WeiboInternalShare as an Intent, rebuilds the payload from its
 * action, extras and data, and hands a WeiboMultiMessage to the Weibo SDK's WbShareHandler. Uri
 * images are decoded to a Bitmap and turned into bytes, so both image routes end in the same
 * byte-array method. The SDK's result comes back through onNewIntent and the WbShareCallback
 * methods. Every outcome, whether success, cancel or error, goes to the static callback held by
 * WeiboInternalShare and then finishes the activity.
 */
package com.nd.third.weibo.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.commplatform.mvp.view.BaseActivity;
import com.nd.commplatform.r.Res;
import com.nd.util.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.IOException;

public class WeiboShareActivity extends BaseActivity implements WbShareCallback {
    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstenceState) {
        super.onCreate(savedInstenceState);
        // The handler is created and registered before the request is read, since every share path
        // and onNewIntent rely on it.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        }
        Intent intent = getIntent();
        // -10014 covers every request that cannot be interpreted: no intent, no action, an unknown
        // action, and also a failure the SDK reports.
        if (intent == null) {
            onError(-10014, null);
            return;
        }
        shareByAction(intent);
    }

    private void shareByAction(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            onError(-10014, null);
        } else {
            // Each case reads exactly the extras WeiboInternalShare wrote for that action. The two
            // image cases and the two URL cases differ only in where the image is found.
            switch (action) {
                case WeiboInternalShare.ACTION_TEXT: {
                    String shareText = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    shareText(shareText);
                    break;
                }
                case WeiboInternalShare.ACTION_IMAGE_BITMAP: {
                    byte[] shareImage = intent.getByteArrayExtra(WeiboInternalShare.KEY_IMAGE);
                    shareImage(shareImage);
                    break;
                }
                case WeiboInternalShare.ACTION_IMAGE_URI: {
                    Uri shareImageUri = intent.getData();
                    shareImage(shareImageUri);
                    break;
                }
                case WeiboInternalShare.ACTION_URL_BITMAP: {
                    String title = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    String summary = intent.getStringExtra(WeiboInternalShare.KEY_SUMMARY);
                    String shareUrl = intent.getStringExtra(WeiboInternalShare.KEY_URL);
                    byte[] shareImage = intent.getByteArrayExtra(WeiboInternalShare.KEY_IMAGE);
                    shareUrl(title, summary, shareUrl, shareImage);
                    break;
                }
                case WeiboInternalShare.ACTION_URL_URI: {
                    String title = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    String summary = intent.getStringExtra(WeiboInternalShare.KEY_SUMMARY);
                    String shareUrl = intent.getStringExtra(WeiboInternalShare.KEY_URL);
                    Uri thumbUri = intent.getData();
                    shareUrl(title, summary, shareUrl, thumbUri);
                    break;
                }
                default:
                    onError(-10014, null);
            }
        }
    }

    private void shareText(String shareText) {
        // Repeats the empty-text check done in WeiboInternalShare, this time attaching a localized
        // description instead of an empty one.
        if (TextUtils.isEmpty(shareText)) {
            onError(-10009, getResources().getString(Res.string.nd_share_error_params_text));
            return;
        }
        // 1. 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        // 2. 初始化从第三方到微博的消息请求
        shareHandler.shareMessage(weiboMessage, true);
    }

    private void shareImage(Uri shareImage) {
        Bitmap bitmap;
        try {
            // A decoding failure is reported as -10008, the same code as a missing image.
            bitmap = BitmapUtils.getBitmapFormUri(this, shareImage, false);
        } catch (IOException e) {
            e.printStackTrace();
            onError(-10008, getResources().getString(Res.string.nd_share_error_params_image));
            return;
        }
        byte[] imageByte = BitmapUtils.getBytesByBitmap(bitmap);
        // The decoded Bitmap is released once its bytes exist; the byte overload then validates
        // them and builds the message.
        bitmap.recycle();
        shareImage(imageByte);
    }

    private void shareImage(byte[] shareImage) {
        if (shareImage == null) {
            onError(-10008, getResources().getString(Res.string.nd_share_error_params_image));
            return;
        }

        ImageObject imageObject = new ImageObject();
        imageObject.imageData = shareImage;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        shareHandler.shareMessage(weiboMessage, true);
    }

    private void shareUrl(String title, String summary, String shareUrl, Uri thumbUri) {
        Bitmap thumb;
        try {
            // This is the same decode as for images, but with the flag set to true. A failure here
            // is reported as -10012, the thumbnail error.
            thumb = BitmapUtils.getBitmapFormUri(this, thumbUri, true);
        } catch (IOException e) {
            e.printStackTrace();
            onError(-10012, getResources().getString(Res.string.nd_share_error_params_weibo_thumb));
            return;
        }
        byte[] thumbByte = BitmapUtils.getBytesByBitmap(thumb);
        thumb.recycle();
        shareUrl(title, summary, shareUrl, thumbByte);
    }

    /**
     * Checks run thumbnail, URL, then title, the reverse of WeiboInternalShare's order. When
     * several inputs are missing, the code reported can therefore differ between the two layers.
     */
    private void shareUrl(String title, String summary, String shareUrl, byte[] thumbByte) {
        if (thumbByte == null) {
            onError(-10012, getResources().getString(Res.string.nd_share_error_params_weibo_thumb));
        } else if (TextUtils.isEmpty(shareUrl)) {
            onError(-10011, getResources().getString(Res.string.nd_share_error_params_url));
        } else if (TextUtils.isEmpty(title)) {
            onError(-10010, getResources().getString(Res.string.nd_share_error_params_title));
        } else {
            //初始网页
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.title = title;
            mediaObject.description = summary;
            mediaObject.actionUrl = shareUrl;
            mediaObject.thumbData = thumbByte;
            // The summary fills both the card's description and its default text, and also the
            // separate text object below; it is never checked, so null passes through.
            mediaObject.defaultText = summary;

            //初始化图片
            ImageObject imageObject = new ImageObject();
            // The thumbnail bytes serve both as the card thumbnail and as a standalone image, so
            // the message carries three parts built from two inputs.
            imageObject.imageData = thumbByte;

            //初始化文本
            TextObject textObject = new TextObject();
            textObject.text = summary;

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = mediaObject;
            weiboMessage.imageObject = imageObject;
            weiboMessage.textObject = textObject;

            shareHandler.shareMessage(weiboMessage, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            // Results from the Weibo app arrive as a new intent; the handler reads it and calls
            // one of the three onWbShare methods on this activity. Without a handler the intent is
            // ignored.
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareCancel() {
        onCancel();
    }


    @Override
    public void onWbShareFail() {
        onError(-10014, null);
    }


    @Override
    public void onWbShareSuccess() {
        onSuccess();
    }

    /**
     * mCallback is null-checked because only initApi sets it. The activity finishes whether or not
     * anyone is notified.
     */
    private void onError(int code, String desc) {
        if (WeiboInternalShare.mCallback != null) {
            WeiboInternalShare.mCallback.onError(code, desc);
        }
        finish();
    }

    private void onSuccess() {
        if (WeiboInternalShare.mCallback != null) {
            WeiboInternalShare.mCallback.onSuccess();
        }
        finish();
    }

    private void onCancel() {
        if (WeiboInternalShare.mCallback != null) {
            WeiboInternalShare.mCallback.onCancel();
        }
        finish();
    }
}
