/*
 * Exposes the Weibo share channel through IThirdShare by forwarding every call, unchanged and in
 * the same argument order, to one WeiboInternalShare created with this object. All share methods
 * and lifecycle hooks reach that single delegate. Any state it keeps, such as the SDK-installed
 * flag, is therefore shared across calls on the same WeiboShare.
 */
package com.nd.third.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.commplatform.third.share.IThirdShare;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.third.weibo.internal.WeiboInternalShare;

public class WeiboShare implements IThirdShare {
	/**
	 * Each WeiboShare gets a fresh delegate whose SDK-installed flag starts false. The callback
	 * the delegate stores is static, so it is shared by all instances.
	 */
	private WeiboInternalShare mInternalShare = new WeiboInternalShare();
	@Override
	public void init(Context context) {
		// The delegate's init does nothing; SDK setup happens lazily on the first share call.
		mInternalShare.init(context);
	}

	@Override
	public void shareText(Context activity, String shareText, ThirdShareCallback callback) {
		mInternalShare.shareText(activity, shareText, callback);
	}

	@Override
	public void shareURL(Context activity, String title, String summary, Uri thumbUri, String shareUrl, ThirdShareCallback callback) {
		mInternalShare.shareURL(activity, title, summary, thumbUri, shareUrl, callback);
	}

	@Override
	public void shareURL(Context activity, String title, String summary, Bitmap thumbUri, String shareUrl, ThirdShareCallback callback) {
		mInternalShare.shareURL(activity, title, summary, thumbUri, shareUrl, callback);
	}

	@Override
	public void shareImage(Context activity, Uri shareImage, ThirdShareCallback callback) {
		mInternalShare.shareImage(activity, shareImage, callback);
	}

	@Override
	public void shareImage(Context activity, Bitmap shareImage, ThirdShareCallback callback) {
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
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
	}
}
