package com.nd.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.lh.cn.net.util.InputStreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * 分享用的图片工具: decoding from Uris, thumbnails, JPEG bytes and files; downloads and Base64
 * images of the promotion page.
 */
public class BitmapUtils {

	private static final int THUMB_SIDE = 150;
	private static final int IMAGE_SIDE = 1280;
	private static final int WX_THUMB_SIDE = 120;
	private static final int WX_THUMB_BYTES = 32768;
	private static final int JPEG_QUALITY = 90;

	/**
	 * Decodes a file or content Uri, scaled down by powers of two until its longer side is at
	 * most 150 px (thumb) or 1280 px.
	 */
	public static Bitmap getBitmapFormUri(Context context, Uri uri, boolean thumb) throws IOException {
		if (context == null || uri == null) {
			throw new IOException("no image");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			throw new IOException("not an image: " + uri);
		}
		int limit = thumb ? THUMB_SIDE : IMAGE_SIDE;
		int sample = 1;
		while (side / sample > limit) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + uri);
		}
		return bitmap;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the bitmap as a JPEG under the app's external "share" directory (else its cache
	 * directory) and returns the path; null on failure.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		if (context == null || bitmap == null) {
			return null;
		}
		File dir = context.getExternalFilesDir("share");
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
					return null;
				}
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file path of a file Uri, or the MediaStore path of a content Uri; null otherwise.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if ("content".equals(scheme) && context != null) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index >= 0) {
							return cursor.getString(index);
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * A scaled copy whose JPEG fits WeChat's thumbnail limit of 32768 bytes: 120 px on the longer
	 * side, smaller while it does not fit.
	 */
	public static Bitmap getThumb(Bitmap bitmap) throws IOException {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			throw new IOException("no image");
		}
		int side = WX_THUMB_SIDE;
		while (side > 0) {
			float scale = (float) side / Math.max(bitmap.getWidth(), bitmap.getHeight());
			int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (thumb == bitmap) {
				// callers recycle the source before they read the thumb
				thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			byte[] data = getBytesByBitmap(thumb);
			if (data != null && data.length <= WX_THUMB_BYTES) {
				return thumb;
			}
			thumb.recycle();
			side = side * 4 / 5;
		}
		throw new IOException("thumb too large");
	}

	public static byte[] getBytesByBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/**
	 * 推广页用: downloads an image (HTTP GET) and decodes it, a thumbnail when thumb; null on
	 * failure. Blocks: call it off the main thread.
	 */
	public static Bitmap downloadBitmap(String url, boolean thumb) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			byte[] data = InputStreamUtil.toByteArray(in);
			in.close();
			return decodeBytes(data, thumb ? THUMB_SIDE : IMAGE_SIDE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Whether the text is Base64 (standard alphabet, length a multiple of 4, at most two '='
	 * at the end), optionally after a "data:image/...;base64," prefix.
	 */
	public static boolean isBase64String(String text) {
		String data = stripDataPrefix(text);
		return data != null && data.length() > 0 && data.length() % 4 == 0
				&& BASE64.matcher(data).matches();
	}

	/**
	 * Decodes Base64 image data (same prefix rule as isBase64String); null on failure.
	 */
	public static Bitmap getBitmapByBase64(String text) {
		if (!isBase64String(text)) {
			return null;
		}
		try {
			return decodeBytes(Base64.decode(stripDataPrefix(text), Base64.DEFAULT), IMAGE_SIDE);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]*={0,2}");

	private static String stripDataPrefix(String text) {
		if (text == null) {
			return null;
		}
		String data = text.trim();
		if (data.startsWith("data:image/")) {
			int comma = data.indexOf(";base64,");
			return comma < 0 ? null : data.substring(comma + ";base64,".length());
		}
		return data;
	}

	private static Bitmap decodeBytes(byte[] data, int limit) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		int sample = 1;
		while (side / sample > limit) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
