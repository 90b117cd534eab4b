/*
 * Draws a dialog's decor view into an ARGB_8888 bitmap. Separately, it writes a bitmap as a
 * full-quality JPEG into the public pictures directory and broadcasts a scan request so the media
 * store sees the file. The two methods share no state; the bitmap from the first can be passed to
 * the second.
 */
package com.nd.commplatform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots of dialogs, saved to the album.
 */
public class ScreenShotUtil {

    /**
     * What the dialog's window shows; null without a window.
     */
    public static Bitmap takeScreenShot(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return null;
        }
        View view = window.getDecorView();
        // A window not yet laid out has zero size, and createBitmap would throw for a zero width
        // or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes a JPEG to the pictures directory and has the media scanner add it. Returns its path,
     * or "" when nothing was saved.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return "";
        }
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            // The millisecond timestamp keeps successive saves from overwriting each other unless
            // two fall in the same millisecond.
            File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                out.close();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating, writing or broadcasting returns "" instead of throwing.
            return "";
        }
    }
}
