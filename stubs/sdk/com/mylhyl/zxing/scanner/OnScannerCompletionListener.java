/*
 * Stand-in for the QR scanner library com.mylhyl.zxing.scanner (not served by any registry):
 * the listener a scan or a decoded picture reports to.
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    /** raw and parsed are null when nothing could be decoded. */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
