/*
 * Stand-in for the QR scanner library com.mylhyl.zxing.scanner (not served by any registry):
 * decodes a QR code in a picture with zxing core on a worker thread and reports on the main
 * thread; (null, null, null) when the picture has none.
 */
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

import java.util.EnumMap;
import java.util.Map;

public class QRDecode {

    public static void decodeQR(final String picturePath, final OnScannerCompletionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
                deliver(bitmap, decode(bitmap), listener);
            }
        }).start();
    }

    public static void decodeQR(final Bitmap bitmap, final OnScannerCompletionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(bitmap, decode(bitmap), listener);
            }
        }).start();
    }

    private static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    private static void deliver(final Bitmap bitmap, final Result result, final OnScannerCompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onScannerCompletion(null, null, null);
                } else {
                    ParsedResult parsed = ResultParser.parseResult(result);
                    listener.onScannerCompletion(result, parsed, bitmap);
                }
            }
        });
    }
}
