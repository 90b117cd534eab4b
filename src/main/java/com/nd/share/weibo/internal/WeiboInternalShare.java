/*
 * Validates share requests, installs the Weibo SDK on first use, and turns each request into an
 * intent for WeiboShareActivity, which performs the actual share. Every public share method runs
 * initApi first, which stores the callback in a static field; the activity later reports success,
 * cancel or failure through that field. Request data crosses to the activity as an action string
 * plus extras or intent data, under the constants declared here. init does nothing, so setup
 * happens lazily on the first share.
 */
package com.nd.share.weibo.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.manager.BaseCycle;
import com.nd.util.BitmapUtils;
import com.nd.util.SdkUtil;
import com.nd.util.ToolUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 内部专用，不对外公开类
 *
 */
public class WeiboInternalShare extends BaseCycle implements IShare {
	/**
	 * Static because WeiboShareActivity has no reference to this object; each share call
	 * overwrites it, so only the most recent caller hears the result.
	 */
	static ShareCallback mCallback;
	/**
	 * These actions and keys are the whole contract with WeiboShareActivity.shareByAction;
	 * renaming one side breaks the other.
	 */
	static final String ACTION_TEXT = "ACTION_TEXT";
	static final String ACTION_IMAGE_BITMAP = "ACTION_IMAGE_BITMAP";
	static final String ACTION_IMAGE_URI = "ACTION_IMAGE_URI";
	static final String ACTION_URL_BITMAP = "ACTION_URL_BITMAP";
	static final String ACTION_URL_URI = "ACTION_URL_URI";
	static final String KEY_TITLE = "title";
	static final String KEY_SUMMARY = "summary";
	static final String KEY_URL = "url";
	static final String KEY_IMAGE = "image";
    /**
     * Per instance, so a second WeiboInternalShare installs the SDK again.
     */
    private boolean isSdkInited = false;
    private static final String redirectUrl = "http://sns.whalecloud.com/sina2/callback";
	public WeiboInternalShare() {
	}
	@Override
	public void init(Context context) {
	}
	/**
	 * 初始化微博SDK
	 * @param context
	 * @param callback
	 * @return 返回是否已安装微博
	 */
	private boolean initApi(Context context, ShareCallback callback) {
		// A null callback throws, since there would be nowhere to report errors.
		if (callback == null) throw new RuntimeException("callback is null");
		mCallback = callback;
		
		boolean isInstall = ToolUtil.isPkgInstalled(context, "com.sina.weibo");
		// If Weibo is absent, the error is reported here and false returned, so callers skip their
		// own checks; the callback is still stored.
		if (!isInstall) {
            callback.onError(-10004, "");
		} else if (!isSdkInited) {
            String weiboAppKey = SdkUtil.getMetaDataFromApp(context,
                    "com.weibo.sdk.appKey");
            // A missing app key throws before isSdkInited is set, so the next call tries the
            // install again.
            if (TextUtils.isEmpty(weiboAppKey)) {
                throw new RuntimeException(
                        "Weibo key is not configured in the AndroidManifest.xml file");
            }
            WbSdk.install(context, new AuthInfo(context, weiboAppKey, redirectUrl,
                    "direct_messages_read"));
            isSdkInited = true;
        }
		return isInstall;
	}
	
	@Override
	public void shareText(Context activity, String shareText, ShareCallback callback) {
		if (initApi(activity, callback)) {
			if (TextUtils.isEmpty(shareText)) {
	            callback.onError(-10009, "");
			} else {
				Intent i = new Intent(activity, WeiboShareActivity.class);
				i.setAction(ACTION_TEXT);
				i.putExtra(KEY_TITLE, shareText);
				activity.startActivity(i);
			}
		}
	}
	@Override
	public void shareURL(Context activity, String title, String summary, Uri thumbUri, String shareUrl, 
			ShareCallback callback) {
		if (initApi(activity, callback)) {
			// Checks run title, then URL, then thumbnail, and only the first failure is reported;
			// an empty title with an empty URL gives just -10010. The summary is never checked and
			// may be null.
			if (TextUtils.isEmpty(title)) {
	            callback.onError(-10010, "");
			} else if (TextUtils.isEmpty(shareUrl)) {
	            callback.onError(-10011, "");
			} else if (thumbUri == null){
	            callback.onError(-10012, "");
			} else {
				Intent i = new Intent(activity, WeiboShareActivity.class);
				i.setAction(ACTION_URL_URI);
				i.putExtra(KEY_TITLE, title);
				i.putExtra(KEY_SUMMARY, summary);
				i.putExtra(KEY_URL, shareUrl);
				i.setData(thumbUri);
				activity.startActivity(i);
			}
		}
	}
	@Override
	public void shareURL(final Context activity, final String title, final String summary, Bitmap thumbUri, final String shareUrl, 
			ShareCallback callback) {
		if (initApi(activity, callback)) {
			if (TextUtils.isEmpty(title)) {
	            callback.onError(-10010, "");
			} else if (TextUtils.isEmpty(shareUrl)) {
	            callback.onError(-10011, "");
			} else if (thumbUri == null){
	            callback.onError(-10012, "");
			} else {
				Intent i = new Intent(activity, WeiboShareActivity.class);
				i.setAction(ACTION_URL_BITMAP);
				i.putExtra(KEY_TITLE, title);
				i.putExtra(KEY_SUMMARY, summary);
				i.putExtra(KEY_URL, shareUrl);
				// The bytes are taken before recycle; the caller's bitmap is unusable once this
				// returns.
				i.putExtra(KEY_IMAGE, BitmapUtils.getBytesByBitmap(thumbUri));
				thumbUri.recycle();
				activity.startActivity(i);
			}
		}
	}
	@Override
	public void shareImage(Context activity, Uri shareImage, ShareCallback callback) {
		if (initApi(activity, callback)) {
			if (shareImage == null) {
				callback.onError(-10008, "");
			} else {
				Intent i = new Intent(activity, WeiboShareActivity.class);
				i.setAction(ACTION_IMAGE_URI);
				i.setData(shareImage);
				activity.startActivity(i);
			}
		}
	}
	@Override
	public void shareImage(Context activity, Bitmap shareImage,
			ShareCallback callback) {
		if (initApi(activity, callback)) {
			if (shareImage == null) {
				callback.onError(-10008, "");
			} else {
				Intent i = new Intent(activity, WeiboShareActivity.class);
				i.setAction(ACTION_IMAGE_BITMAP);
				i.putExtra(KEY_IMAGE, BitmapUtils.getBytesByBitmap(shareImage));
				shareImage.recycle();
				activity.startActivity(i);
			}
		}
	}
}
