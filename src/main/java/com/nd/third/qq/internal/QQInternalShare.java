/*
 * Shares links and images to QQ or QQ Zone through the Tencent SDK, with subclasses choosing the
 * target through getQQType. Each public share method turns its Uri or Bitmap into a local file
 * path and passes it to shareURLInternal or shareImageInternal. These first run initQQApi to store
 * the callback, check that the QQ app is installed and create the API lazily, then validate inputs
 * and build the SDK parameter Bundle. Results come back through onActivityResult to the SDK, which
 * calls onComplete, onError or onCancel; each reports at most once and clears the stored callback.
 * init should run first, as createInstance uses appId.
 */
package com.nd.third.qq.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.commplatform.third.manager.ThirdBaseCycle;
import com.nd.commplatform.third.share.IThirdShare;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.commplatform.third.share.entity.Share;
import com.nd.util.BitmapUtils;
import com.nd.commplatform.third.util.SdkUtil;
import com.nd.commplatform.third.util.ToolUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public abstract class QQInternalShare extends ThirdBaseCycle implements
		IThirdShare, IUiListener {

	private ThirdShareCallback mCallback;

	private Tencent mQQApi;

	private String appId;

	private static final String QQ_ID_PREFIX = "tencent";

	@Override
	public void init(Context context) {
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		appId = SdkUtil.getMetaDataFromApp(context, "com.qq.sdk.appId");
		if (appId != null && appId.startsWith(QQ_ID_PREFIX)) {
			appId = appId.replace(QQ_ID_PREFIX, ""); // strip the "tencent" prefix from the meta-data value
		}
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"QQ appId is not configured in the AndroidManifest.xml file");
		}
	}

	public abstract Share getQQType();

	/**
	 * Returns false after reporting -10002 when the QQ package is not installed, so callers stop;
	 * the callback is stored even then, before any input check.
	 */
	private boolean initQQApi(Context context, ThirdShareCallback callback) {
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		if (callback == null) {
			throw new RuntimeException("callback is null");
		}
		mCallback = callback;
		if (!ToolUtil.isPkgInstalled(context, "com.tencent.mobileqq")) {
			callback.onError(-10002, "");
			return false;
		}
		if (mQQApi == null) {
			mQQApi = Tencent.createInstance(appId,
					context.getApplicationContext());
		}
		return true;
	}

	@Override
	public void shareText(Context context, String title,
			ThirdShareCallback callback) {
		// Always reports -10006 with a null message without attempting a share; initQQApi is not
		// called, so a null callback throws NullPointerException.
		callback.onError(-10006, null);
	}

	@Override
	public void shareURL(Context context, String title, String content,
			Uri thumbUri, String url, ThirdShareCallback callback) {
		// Both shareURL overloads end in the same path: this one resolves the Uri to a file path,
		// the Bitmap one saves the bitmap to a file first.
		shareURLInternal(context, title, content,
				BitmapUtils.getRealFilePath(context, thumbUri), url, callback);
	}

	@Override
	public void shareURL(Context context, String title, String content,
			Bitmap thumbBitmap, String url, ThirdShareCallback callback) {
		shareURLInternal(context, title, content,
				BitmapUtils.saveBitmap(context, thumbBitmap), url, callback);
	}

	@Override
	public void shareImage(Context context, Bitmap bitmap,
			ThirdShareCallback callback) {
		shareImageInternal(context, BitmapUtils.saveBitmap(context, bitmap),
				callback);
	}

	@Override
	public void shareImage(Context context, Uri imgUri,
			ThirdShareCallback callback) {
		shareImageInternal(context,
				BitmapUtils.getRealFilePath(context, imgUri), callback);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Only these two request codes are forwarded; any other result is ignored here and leaves
		// the stored callback in place.
		if (requestCode == 10103
				|| requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		}
	}

	@Override
	public void onComplete(Object o) {
		if (mCallback != null) {
			mCallback.onSuccess();
		}
		// Clearing after reporting means a later SDK result for the same share reaches no
		// callback.
		mCallback = null;
	}

	@Override
	public void onError(UiError error) {
		if (mCallback != null) {
			if (error != null) {
				mCallback.onError(-10005,
						error.errorMessage);
			} else {
				mCallback.onError(-10005, "");
			}
		}
		mCallback = null;
	}

	@Override
	public void onCancel() {
		if (mCallback != null) {
			mCallback.onCancel();
		}
		mCallback = null;

	}

	private void shareURLInternal(Context context, String title,
			String content, String imageUrl, String link,
			ThirdShareCallback callback) {
		// initQQApi runs before validation, so a missing QQ app is reported ahead of an empty
		// title or link.
		if (!initQQApi(context, callback)) {
			return;
		}
		Bundle params = new Bundle();
		if (TextUtils.isEmpty(title)) {
			callback.onError(-10010, "");
			return;
		}
		if (TextUtils.isEmpty(link)) {
			callback.onError(-10011, "");
			return;
		}
		// A type other than QQ or QQ_ZONE builds nothing and the callback is never called.
		if (this.getQQType() == Share.QQ) {
			params.putInt("req_type", 1);
			params.putInt("cflag", 2);
			params.putString("title", title);
			params.putString("targetUrl", link);
			// For QQ the image path may be empty; the Qzone branch below rejects an empty one with
			// -10013 and passes it as a one-item list.
			params.putString("imageUrl", imageUrl);
			params.putString("summary", content);
			mQQApi.shareToQQ((Activity) context, params, this);
		} else if (this.getQQType() == Share.QQ_ZONE) {
			if (TextUtils.isEmpty(imageUrl)) {
				callback.onError(-10013, "");
				return;
			}
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("targetUrl", link);
			params.putString("summary", content);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);
			params.putStringArrayList("imageUrl", imageUrls);
			mQQApi.shareToQzone((Activity) context, params, this);
		}
	}

	private void shareImageInternal(Context context, String fileName,
			ThirdShareCallback callback) {
		if (!initQQApi(context, callback)) {
			return;
		}

		// Checked after initQQApi, so a missing QQ app takes precedence over an empty path, which
		// reports -10008.
		if (TextUtils.isEmpty(fileName)) {
			callback.onError(-10008, "");
			return;
		}

		Bundle params = new Bundle();
		if (this.getQQType() == Share.QQ) {
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", fileName);
			params.putInt("cflag", 2);
			mQQApi.shareToQQ((Activity) context, params, this);
		} else if (this.getQQType() == Share.QQ_ZONE) {
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", fileName);
			params.putInt("cflag", 1);
			mQQApi.shareToQQ((Activity) context, params, this);
		}

	}
}
