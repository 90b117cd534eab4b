/*
 * Fetches an image over HTTP on a new named thread and decodes it to a Bitmap. It then posts the
 * result to the given Handler, or to the main looper when none is given. On that thread the bitmap
 * is set on the ImageView if there is one, and the listener hears success; a null bitmap means
 * failure. The two public overloads differ only in what they do with the result: one forwards it
 * to an optional listener, the other can show a toast on failure.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lh.cn.net.util.InputStreamUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image (e.g. a captcha) on a worker thread and sets it on an ImageView.
 */
public class NdImageTools {
	private static final String TAG = "NdImageTools";

	public interface ImageDownloadListener {
		void onSucess();

		void onFailed();
	}

	public static void asyDownloadImage(final Context ctx, Handler handler, final String url,
			final ImageView imageView, final ImageDownloadListener listener) {
		// Wrapping the caller's listener lets it be null, since download calls its listener
		// without a null check.
		download(handler, url, imageView, new ImageDownloadListener() {
			@Override
			public void onSucess() {
				if (listener != null) {
					listener.onSucess();
				}
			}

			@Override
			public void onFailed() {
				if (listener != null) {
					listener.onFailed();
				}
			}
		});
	}

	public static void asyDownloadImage(final Context ctx, Handler handler, String url,
			ImageView imageView, final boolean toastOnFail, final int failToastResId) {
		download(handler, url, imageView, new ImageDownloadListener() {
			@Override
			public void onSucess() {
			}

			@Override
			public void onFailed() {
				if (toastOnFail) {
					HttpToast.showToast(ctx, failToastResId);
				}
			}
		});
	}

	private static void download(Handler handler, final String url, final ImageView imageView,
			final ImageDownloadListener listener) {
		// The view update must run on the thread that owns the ImageView; without a handler the
		// main looper is used.
		final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							listener.onFailed();
						} else {
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
							listener.onSucess();
						}
					}
				});
			}
		}, TAG).start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, redirects included, gives null and so onFailed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "status:" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			byte[] data = InputStreamUtil.toByteArray(in);
			in.close();
			// decodeByteArray yields null for bytes that are not an image, which also ends in
			// onFailed.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.d(TAG, "load failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
