package com.nd.commplatform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshot of a dialog window, saved as a JPEG in the pictures folder.
 */
public class ScreenShotUtil {

	public static Bitmap takeScreenShot(Dialog dialog) {
		if (dialog == null || dialog.getWindow() == null) {
			return null;
		}
		View view = dialog.getWindow().getDecorView();
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			w = Math.max(1, view.getMeasuredWidth());
			h = Math.max(1, view.getMeasuredHeight());
			view.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Returns the path of the saved image, "" on failure.
	 */
	public static String saveImageToGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdirs()) {
				return "";
			}
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}
}
