/*
 * Sends text, web page and image messages to WeChat, with subclasses picking the scene through
 * getScene. Each public share first runs initWxApi, which reports -10003 when WeChat is missing.
 * It then validates its input, registers this object for the response, builds a WXMediaMessage and
 * calls sendReq; Uri inputs are decoded into bitmaps and routed to the bitmap overloads. Success
 * and failure come back through the onResp handling in WeChatBase, using handleSuccessResp and
 * getErrorCode below.
 */
package com.nd.share.wechat.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.util.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;

/**
 * 所有微信或微信朋友圈分享对应的一个公用类
 */
public abstract class WeChatShare extends WeChatBase<ShareCallback> implements IShare {

    @Override
    public boolean initWxApi(Context paramContext, ShareCallback callback) {
        // This null check runs before the base check, so a null callback throws even when WeChat
        // is not installed.
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        boolean isInit = super.initWxApi(paramContext, callback);
        if (!isInit) {
            callback.onError(-10003, null);
            return false;
        }
        return true;
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        if (initWxApi(context, callback)) {
            if (TextUtils.isEmpty(text)) {
                // Registration happens only after validation, so an empty text reports -10000
                // without marking a WeChat operation as in progress.
                callback.onError(-10000, null);
                return;
            }
            registerHandle();

            WXTextObject textObj = new WXTextObject(text);
            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.description = text;
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("shareText");
            req.message = msg;
            req.scene = getScene();
            mWxApi.sendReq(req);
        }
    }

    @Override
    public void shareURL(Context context, String title, String content, Uri thumb, String url, ShareCallback callback) {
        Bitmap tmb = null;
        try {
            if (thumb != null) {
                // A null Uri, or a read that throws IOException, leaves tmb null, and the URL is
                // shared with no thumbnail.
                tmb = BitmapUtils.getBitmapFormUri(context, thumb, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareURL(context, title, content, tmb, url, callback);
    }

    @Override
    public void shareURL(Context context, String title, String content, Bitmap thumb, String url, ShareCallback callback) {
        if (initWxApi(context, callback)) {
            // Only the URL is required; title and content may be empty and are passed through
            // unchanged.
            if (TextUtils.isEmpty(url)) {
                callback.onError(-10000, null);
                return;
            }
            registerHandle();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            Bitmap bmp = thumb;
            if (bmp != null) {
                Bitmap thumbBmp = null;
                try {
                    thumbBmp = BitmapUtils.getThumb(bmp);
                } catch (IOException ignored) {
                }
                // The caller's bitmap is recycled here even if thumbnail creation failed, so it
                // must not be used after this call.
                bmp.recycle();
                if (thumbBmp != null) {
                    // Only the scaled thumbnail's bytes are attached; if getThumb threw, the
                    // message goes out without thumbData.
                    msg.thumbData = BitmapUtils.getBytesByBitmap(thumbBmp);
                    thumbBmp.recycle();
                }
            }

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("shareUrl");
            req.message = msg;
            req.scene = getScene();
            mWxApi.sendReq(req);
        }
    }

    @Override
    public void shareImage(Context context, Uri thumb, ShareCallback callback) {
        // The Uri is decoded without the null check used in shareURL; an IOException leaves bmp
        // null, which the bitmap overload reports as -10000.
        Bitmap bmp = null;
        try {
            bmp = BitmapUtils.getBitmapFormUri(context, thumb, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareImage(context, bmp, callback);
    }

    /**
     * 分享图片相关的方法
     *
     * @param image     分享的图片
     * @param callback  分享回调接口
     * @param paramContext 上下文
     */
    @Override
    public void shareImage(Context paramContext, Bitmap image, ShareCallback callback) {
        if (initWxApi(paramContext, callback)) {
            if (image == null) {
                callback.onError(-10000, null);
                return;
            }

            registerHandle();
            // The full image goes into the WXImageObject, while a scaled copy becomes the message
            // thumbnail.
            WXImageObject imgObj = new WXImageObject(image);

            WXMediaMessage msg = new WXMediaMessage(imgObj);

            Bitmap bmp = image;
            Bitmap thumb = null;
            try {
                thumb = BitmapUtils.getThumb(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The passed bitmap is recycled after the image object and thumbnail are made from it,
            // so callers cannot use it once this call returns.
            bmp.recycle();
            if (thumb != null) {
                msg.thumbData = BitmapUtils.getBytesByBitmap(thumb);
                thumb.recycle();
            }

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("shareImage");
            req.message = msg;
            req.scene = getScene();
            mWxApi.sendReq(req);
        }
    }


    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the share kind; shareText at 1000 ms gives
        // shareText1000, and a null type gives just 1000.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 返回分享类型
     *
     * @return 分享类型
     */
    protected abstract int getScene();

    /**
     * 处理分享成功的响应回调
     *
     * @param baseResp 回调信息
     */
    @Override
    protected void handleSuccessResp(BaseResp baseResp) {
        // Guarded because mCallback is set only once initWxApi succeeds.
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    @Override
    protected int getErrorCode() {
        // Every WeChat response that is neither OK nor a user cancel is reported with this one
        // code and WeChat's errStr.
        return -10007;
    }
}
