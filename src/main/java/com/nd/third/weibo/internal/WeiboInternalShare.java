/*
 * Validates share requests for Weibo and turns each valid one into an explicit Intent that starts
 * WeiboShareActivity, which performs the actual share. Every share method first calls initApi,
 * which stores the caller's callback in a static field, reports -10004 if the Weibo app is
 * missing, and installs the Weibo SDK once per instance from the manifest app key. The action
 * string tells the activity which payload kind arrives. Bitmap payloads travel as byte-array
 * extras and are recycled here, while Uri payloads travel as the intent data.
 */
package com.nd.third.weibo.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.commplatform.third.manager.ThirdBaseCycle;
import com.nd.commplatform.third.share.IThirdShare;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.util.BitmapUtils;
import com.nd.commplatform.third.util.SdkUtil;
import com.nd.commplatform.third.util.ToolUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WeiboInternalShare extends ThirdBaseCycle implements IThirdShare {
    /**
     * Intent actions read by WeiboShareActivity's switch. Each pairs a payload kind (text, image,
     * URL card) with how its image travels: a Bitmap as a byte-array extra, a Uri as intent data.
     */
    static final String ACTION_TEXT = "ACTION_TEXT";

    static final String ACTION_IMAGE_BITMAP = "ACTION_IMAGE_BITMAP";
    static final String ACTION_IMAGE_URI = "ACTION_IMAGE_URI";

    static final String ACTION_URL_BITMAP = "ACTION_URL_BITMAP";
    static final String ACTION_URL_URI = "ACTION_URL_URI";

    /**
     * Extra names shared with WeiboShareActivity; KEY_TITLE also carries the plain text for
     * ACTION_TEXT.
     */
    static final String KEY_TITLE = "title";
    static final String KEY_SUMMARY = "summary";
    static final String KEY_URL = "url";
    static final String KEY_IMAGE = "image";

    private static final String redirectUrl = "http://sns.whalecloud.com/sina2/callback";
    /**
     * Static so WeiboShareActivity can report results. Each share call overwrites it, so only the
     * most recent request's callback hears an outcome.
     */
    static ThirdShareCallback mCallback;

    private boolean isSdkInited = false;


    @Override
    public void init(Context context) {
    }

    /**
     * Returns false only when the Weibo app is not installed, after reporting -10004 itself. A
     * null callback or a missing app key throws instead. The callback is stored before the install
     * check, so even a failed call replaces the previous one.
     */
    private boolean initApi(Context context, ThirdShareCallback callback) {
        boolean initSuccess = true;
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        mCallback = callback;
        String sinapkgName = "com.sina.weibo";
        if (!ToolUtil.isPkgInstalled(context, sinapkgName)) {
            callback.onError(-10004, "");
            initSuccess = false;
        } else if (!isSdkInited) {
            String key = SdkUtil.getMetaDataFromApp(context, "com.weibo.sdk.appKey");
            if (TextUtils.isEmpty(key)) {
                throw new RuntimeException("Weibo key is not configured in the AndroidManifest.xml file");
            }
            WbSdk.install(context,
                    new AuthInfo(context, key, redirectUrl, "direct_messages_read"));
            isSdkInited = true;
        }
        return initSuccess;
    }

    @Override
    public void shareText(Context activity, String shareText, ThirdShareCallback callback) {
        if (initApi(activity, callback)) {
            // This check runs after initApi, so a missing Weibo app is reported as -10004 even
            // when the text is also empty.
            if (TextUtils.isEmpty(shareText)) {
                callback.onError(-10009, "");
                return;
            }
            Intent intent = new Intent(activity, WeiboShareActivity.class);
            intent.setAction(ACTION_TEXT);
            intent.putExtra(KEY_TITLE, shareText);
            activity.startActivity(intent);
        }
    }

    @Override
    public void shareURL(Context activity, String title, String summary, Uri thumbUri, String shareUrl, ThirdShareCallback callback) {
        if (initApi(activity, callback)) {
            // Checks run title, then URL, then thumbnail, and only the first failure is reported.
            // An empty or null summary is allowed and passed through.
            if (TextUtils.isEmpty(title)) {
                callback.onError(-10010, "");
            } else if (TextUtils.isEmpty(shareUrl)) {
                callback.onError(-10011, "");
            } else if (thumbUri == null) {
                callback.onError(-10012, "");
            } else {
                Intent intent = new Intent(activity, WeiboShareActivity.class);
                intent.setAction(ACTION_URL_URI);
                intent.putExtra(KEY_TITLE, title);
                intent.putExtra(KEY_SUMMARY, summary);
                intent.putExtra(KEY_URL, shareUrl);
                intent.setData(thumbUri);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void shareURL(Context activity, String title, String summary, Bitmap thumbUri, String shareUrl, ThirdShareCallback callback) {
        if (initApi(activity, callback)) {
            if (TextUtils.isEmpty(title)) {
                callback.onError(-10010, "");
            } else if (TextUtils.isEmpty(shareUrl)) {
                callback.onError(-10011, "");
            } else if (thumbUri == null) {
                callback.onError(-10012, "");
            } else {
                Intent intent = new Intent(activity, WeiboShareActivity.class);
                intent.setAction(ACTION_URL_BITMAP);
                intent.putExtra(KEY_TITLE, title);
                intent.putExtra(KEY_SUMMARY, summary);
                intent.putExtra(KEY_URL, shareUrl);
                // The caller's Bitmap is recycled right after its bytes are taken, so the caller
                // must not draw or reuse it after this call.
                intent.putExtra(KEY_IMAGE, BitmapUtils.getBytesByBitmap(thumbUri));
                thumbUri.recycle();
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void shareImage(Context activity, Uri shareImage, ThirdShareCallback callback) {
        if (initApi(activity, callback)) {
            if (shareImage == null) {
                callback.onError(-10008, "");
            } else {
                Intent intent = new Intent(activity, WeiboShareActivity.class);
                intent.setAction(ACTION_IMAGE_URI);
                intent.setData(shareImage);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void shareImage(Context activity, Bitmap shareImage, ThirdShareCallback callback) {
        if (initApi(activity, callback)) {
            if (shareImage == null) {
                callback.onError(-10008, "");
            } else {
                Intent intent = new Intent(activity, WeiboShareActivity.class);
                intent.setAction(ACTION_IMAGE_BITMAP);
                intent.putExtra(KEY_IMAGE, BitmapUtils.getBytesByBitmap(shareImage));
                shareImage.recycle();
                activity.startActivity(intent);
            }
        }
    }
}
