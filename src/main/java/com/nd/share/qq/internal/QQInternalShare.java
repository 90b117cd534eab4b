/*
 * Implements QQ and QQ zone sharing on top of the Tencent SDK, with subclasses choosing the target
 * through getQQType. init must run first to read the QQ app id from the manifest metadata. Each
 * share call then turns its Uri or Bitmap into a local file path, passes through initQQApi, which
 * stores the callback and lazily creates the Tencent instance, and builds a Bundle for shareToQQ
 * or shareToQzone. Results return through onActivityResult into the IUiListener methods, which
 * report to the stored callback and then clear it.
 */
package com.nd.share.qq.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.entity.Share;
import com.nd.share.core.manager.BaseCycle;
import com.nd.util.BitmapUtils;
import com.nd.util.SdkUtil;
import com.nd.util.ToolUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到QQ，QQ空间的内部实现，根据实现内容判断是分享到QQ好友还是QQ空间
 */
public abstract class QQInternalShare extends BaseCycle implements IShare, IUiListener {

    /**
     * Removed from the configured value, so a manifest entry that starts with tencent still yields
     * the id without it.
     */
    private static final String QQ_ID_PREFIX = "tencent";

    /**
     * Set by init; initQQApi uses it to create the Tencent instance, so init must be called before
     * any share.
     */
    private String appId;
    /**
     * Callback of the share in progress; each new share replaces it, and it is cleared after the
     * first result.
     */
    private ShareCallback mCallback;
    /**
     * Created on the first successful initQQApi and reused for later shares.
     */
    private Tencent mQQApi;

    @Override
    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        appId = SdkUtil.getMetaDataFromApp(context, "com.qq.sdk.appId");
        if (appId != null && appId.startsWith(QQ_ID_PREFIX)) {
            appId = appId.replace(QQ_ID_PREFIX, "");
        }

        // Checked after the prefix is removed, so a value that is only tencent also fails here.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("QQ appId is not configured in the AndroidManifest.xml file");
        }
    }

    private boolean initQQApi(Context context, ShareCallback callback) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (callback == null) {
            throw new RuntimeException("callback is null");
        }

        this.mCallback = callback;
        // Reports -10002 and stops when the QQ app package is missing; the Tencent instance is not
        // created in that case.
        if (!ToolUtil.isPkgInstalled(context, "com.tencent.mobileqq")) {
            callback.onError(-10002, "");
            return false;
        }
        if (mQQApi == null) {
            // Uses the application context so that the cached instance does not hold the Activity
            // passed to the first share.
            mQQApi = Tencent.createInstance(appId, context.getApplicationContext());
        }
        return true;
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        // Text-only shares are always refused with -10006, without touching the SDK or checking
        // whether QQ is installed.
        callback.onError(-10006, null);
    }

    @Override
    public void shareURL(Context context, String title, String content, Uri thumb, String url, ShareCallback callback) {

        // Whatever path comes back goes on unchecked; shareURLInternal accepts an empty one for QQ
        // but rejects it with -10013 for QQ zone.
        String thumbImage = BitmapUtils.getRealFilePath(context, thumb);
        shareURLInternal(context, title, content, thumbImage, url, callback);
    }

    @Override
    public void shareURL(Context context, String title, String content, Bitmap thumb, String url, ShareCallback callback) {
        // The bitmap is written to a file first because both QQ SDK calls below take image paths
        // rather than bitmaps.
        String thumbImage = BitmapUtils.saveBitmap(context, thumb);
        shareURLInternal(context, title, content, thumbImage, url, callback);
    }

    @Override
    public void shareImage(Context context, Bitmap image, ShareCallback callback) {
        String imagePath = BitmapUtils.saveBitmap(context, image);
        shareImageInternal(context, imagePath, callback);
    }

    @Override
    public void shareImage(Context context, Uri uri, ShareCallback callback) {
        String imagePath = BitmapUtils.getRealFilePath(context, uri);
        shareImageInternal(context, imagePath, callback);
    }

    /**
     * 回调，10103为QQ分享请求码，10104为QQ空间分享请求码
     *
     * @param activity Activity
     * @param requestCode 请求码
     * @param resultCode 结果
     * @param intent Intent
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        // Both codes reach either type: a QQ_ZONE image share is sent with shareToQQ (10103).
        if (requestCode == 10103 || requestCode == 10104)
        {
            // Hands the result to the SDK, which calls back onComplete, onError or onCancel on
            // this object.
            Tencent.onActivityResultData(requestCode, resultCode, intent, this);
        }
    }

    /**
     * 完成
     */
    @Override
    public void onComplete(Object o) {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        // Cleared after reporting, so a repeated or late SDK event cannot notify the same caller
        // twice.
        mCallback = null;
    }

    /**
     * 失败
     */
    @Override
    public void onError(UiError uiError) {
        if (mCallback != null) {
            if (uiError != null) {
                // -10005 is used for every SDK error; the SDK's message is forwarded when a
                // UiError is present.
                mCallback.onError(-10005, uiError.errorMessage);
            } else {
                mCallback.onError(-10005, "");
            }
        }
        mCallback = null;
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        mCallback = null;
    }

    /**
     * 分享链接到到QQ好友和QQ空间
     *
     * @param context          Context
     * @param title            标题
     * @param content          内容
     * @param thumb            显示的缩略图
     * @param targetUrl        网页分享的url
     * @param callback         分享结果回调
     */
    private void shareURLInternal(Context context, String title, String content, String thumb, String targetUrl, ShareCallback callback) {
        if (initQQApi(context, callback)) {
            final Bundle params = new Bundle();
            // A missing title reports -10010 before the URL is checked, and nothing is sent on
            // either error.
            if (TextUtils.isEmpty(title)) {
                callback.onError(-10010, "");
            } else if (TextUtils.isEmpty(targetUrl)) {
                callback.onError(-10011, "");
            } else {
                if (getQQType() == Share.QQ) {
                    // For QQ friends the thumbnail is optional and is sent as a single imageUrl
                    // string, possibly empty.
                    params.putInt("cflag", 2);
                    params.putInt("req_type", 1);
                    params.putString("title", title);
                    params.putString("targetUrl", targetUrl);
                    params.putString("imageUrl", thumb);
                    params.putString("summary", content);
                    // context must be an Activity here; any other Context fails the cast with a
                    // ClassCastException.
                    mQQApi.shareToQQ((Activity) context, params, this);
                } else if (getQQType() == Share.QQ_ZONE) {

                    // QQ zone requires a thumbnail, reported as -10013 when missing, and takes it
                    // as a one-element imageUrl list instead of a string.
                    if (TextUtils.isEmpty(thumb)) {
                        callback.onError(-10013, "");
                    } else {
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("targetUrl", targetUrl);
                        params.putString("summary", content);
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(thumb);
                        params.putStringArrayList("imageUrl", imageUrls);
                        mQQApi.shareToQzone((Activity) context, params, this);
                    }
                }
            }
        }
    }

    /**
     * 分享图片到QQ好友和QQ空间
     *
     * @param context     Context
     * @param path        图片本地路径
     * @param callback    分享结果回调
     */
    private void shareImageInternal(final Context context, final String path, ShareCallback callback) {
        if (initQQApi(context, callback)) {
            // The install check in initQQApi runs first, so a missing QQ reports -10002 even when
            // the path is also empty.
            if (TextUtils.isEmpty(path)) {
                callback.onError(-10008, "");
            } else {
                Bundle bundle = new Bundle();
                if (getQQType() == Share.QQ) {
                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", path);
                    bundle.putInt("cflag", 2);
                    mQQApi.shareToQQ((Activity) context, bundle, this);
                } else if (getQQType() == Share.QQ_ZONE) {
                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", path);
                    // Same request as the QQ branch except for cflag, and it is still sent with
                    // shareToQQ rather than shareToQzone.
                    bundle.putInt("cflag", 1);
                    mQQApi.shareToQQ((Activity) context, bundle, this);
                }
            }
        }
    }

    /**
     * 获取分享类型
     *
     * @return Share
     */
    public abstract Share getQQType();
}
