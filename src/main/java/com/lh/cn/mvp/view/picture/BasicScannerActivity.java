/*
 * Base for scanner screens. Every scanner-library completion is forwarded to the subclass's
 * onResultActivity together with a fresh empty Bundle. The class also owns one lazily created
 * blocking progress dialog, which subclasses show and dismiss around slow work.
 */
package com.lh.cn.mvp.view.picture;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

/**
 * 扫码界面基类: hands each scan or picture decode to onResultActivity, with the parsed type
 * (null when nothing was decoded).
 */
public abstract class BasicScannerActivity extends BasicActivity implements OnScannerCompletionListener {

    protected ScannerView mScannerView;

    private ProgressDialog mProgressDialog;

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // When the library parsed nothing, the type passed on is null, so subclasses must accept a
        // null resultType.
        onResultActivity(rawResult, parsedResult == null ? null : parsedResult.getType(), new Bundle());
    }

    abstract void onResultActivity(Result rawResult, ParsedResultType resultType, Bundle bundle);

    void showProgressDialog() {
        // The dialog is created once and then reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("正在识别…");
            // Not cancelable, so back cannot dismiss it while recognition runs.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops a showing dialog from outliving the activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
