/*
 * Contract for a share platform: init with a Context; share text, a URL with a Uri or Bitmap
 * thumb, or an image as a Uri or Bitmap, reporting through ShareCallback; and receive the host
 * Activity's lifecycle calls and activity results.
 */
package com.nd.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 分享平台接口. Implementations are created by class name and need a public no-arg constructor.
 */
public interface IShare {

	public void init(Context context);

	public void shareText(Context context, String text, ShareCallback callback);

	public void shareURL(Context context, String title, String summary, Uri thumb, String url, ShareCallback callback);

	public void shareURL(Context context, String title, String summary, Bitmap thumb, String url, ShareCallback callback);

	public void shareImage(Context context, Uri image, ShareCallback callback);

	public void shareImage(Context context, Bitmap image, ShareCallback callback);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStart(Activity activity);

	public void onStop(Activity activity);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
