/*
 * Exposes Weibo sharing through the IShare interface by forwarding every share call and every
 * activity lifecycle callback, with its arguments unchanged, to one WeiboInternalShare created
 * with this object. No checks or state live here; validation, SDK setup and launching the share
 * screen all happen in the internal class.
 */
package com.nd.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.weibo.internal.WeiboInternalShare;

/**
 * 微博分享
 *
 */
public class WeiboShare implements IShare {
	/**
	 * Owned by this instance alone and never replaced, so all calls on one WeiboShare reach the
	 * same internal object and its once-only SDK setup flag.
	 */
	private WeiboInternalShare mInternalShare;
	public WeiboShare() {
		mInternalShare = new WeiboInternalShare();
	}
	@Override
	public void init(Context context) {
		mInternalShare.init(context);
	}
	@Override
	public void shareText(Context activity, String shareText, ShareCallback callback) {
		mInternalShare.shareText(activity, shareText, callback);
	}
	@Override
	public void shareURL(Context activity, String title, String summary, Uri thumbUri, String shareUrl, 
			ShareCallback callback) {
		mInternalShare.shareURL(activity, title, summary, thumbUri, shareUrl, callback);
	}
	@Override
	public void shareURL(final Context activity, final String title, final String summary, Bitmap thumbUri, final String shareUrl, 
			ShareCallback callback) {
		// The Bitmap overload passes the caller's bitmap through; the internal class recycles it
		// after copying its bytes, so callers must not draw it afterwards.
		mInternalShare.shareURL(activity, title, summary, thumbUri, shareUrl, callback);
	}
	@Override
	public void shareImage(Context activity, Uri shareImage, ShareCallback callback) {
		mInternalShare.shareImage(activity, shareImage, callback);
	}
	@Override
	public void shareImage(Context activity, Bitmap shareImage,
			ShareCallback callback) {
		mInternalShare.shareImage(activity, shareImage, callback);
	}
	
	@Override
	public void onResume(Activity activity) {
		mInternalShare.onResume(activity);
	}
	@Override
	public void onPause(Activity activity) {
		mInternalShare.onPause(activity);
	}
	@Override
	public void onStart(Activity activity) {
		mInternalShare.onStart(activity);
	}
	@Override
	public void onStop(Activity activity) {
		mInternalShare.onStop(activity);
	}
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
	}
}
