/*
 * Stand-in for the QR scanner library com.mylhyl.zxing.scanner (not served by any registry): the
 * camera view of ScannerActivity. There is no camera here: it keeps the settings, the preview and
 * torch state (previewing(), lightOn()); a scan is played by delivering a zxing Result to the
 * listener, which the real view does after it decoded a preview frame (then it beeps and stops).
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public class ScannerView extends FrameLayout {

    private static final String TAG = "ScannerView";

    private OnScannerCompletionListener mListener;
    private int mMediaResId;
    private String mScanMode;
    private int mFrameWidth;
    private int mFrameHeight;
    private int mLaserLineResId;
    private boolean mLightOn;
    private boolean mPreviewing;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaResId(int resId) {
        mMediaResId = resId;
    }

    public void setScanMode(String scanMode) {
        mScanMode = scanMode;
    }

    public void setLaserFrameSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    public void setLaserLineResId(int resId) {
        mLaserLineResId = resId;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    public void toggleLight(boolean on) {
        mLightOn = on && mPreviewing;
        Log.d(TAG, "toggleLight " + mLightOn);
    }

    public void onResume() {
        mPreviewing = true;
        Log.d(TAG, "preview on, mode " + mScanMode + ", frame " + mFrameWidth + "x" + mFrameHeight);
    }

    public void onPause() {
        mPreviewing = false;
        mLightOn = false;
        Log.d(TAG, "preview off");
    }

    public void restartPreviewAfterDelay(long delayMS) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onResume();
            }
        }, delayMS);
    }

    /** A decoded preview frame, as the camera would hand it over: ignored unless previewing. */
    public void onFrameDecoded(Result rawResult, Bitmap barcode) {
        if (!mPreviewing || mListener == null) {
            return;
        }
        mPreviewing = false;
        Log.d(TAG, "beep " + mMediaResId);
        mListener.onScannerCompletion(rawResult, ResultParser.parseResult(rawResult), barcode);
    }

    public boolean previewing() {
        return mPreviewing;
    }

    public boolean lightOn() {
        return mLightOn;
    }
}
