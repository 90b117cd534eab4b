/*
 * Turns a decoded QR result into an account bind request and reports the outcome in dialogs. A
 * result arrives in onResultActivity either from the camera scanner or from image bytes decoded in
 * onCreate; a URI's "code" query parameter is signed with the binding fields and sent through
 * NdExtensionBO.bindAccount. The reply is parsed and shown, then forwarded to the static
 * mCallBack. Every failure dialog resumes the scanner on confirm, so the user can try again.
 * mIsDestory stops dialogs and callbacks once the activity is gone.
 */
package com.lh.cn.mvp.view.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.lh.cn.mvp.view.NdAlertDialog;
import com.mylhyl.zxing.scanner.decode.QRDecode;
import com.nd.lh.promoter.mvp.model.NdExtensionBO;
import com.lh.cn.net.util.CipherUtil;
import com.nd.lh.promoter.net.util.NdlhAPIHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析界面
 *
 */
public class DeCodeActivity extends BasicScannerActivity{
    /**
     * Binding parameters, empty by default; ScannerActivity fills them from its intent extras, and
     * they feed both the signature and the bind request.
     */
    protected  String mGameUid = "";
    protected  String mAccountId = "";
    protected  String mAppId = "";
    protected  String mPlatformId = "";
    protected  String mAppKey = "";

    /**
     * Static, so it is shared by every instance and outlives any one activity;
     * ScannerActivity.launch sets it, and each bind reply is forwarded to it.
     */
    protected static NdlhAPIHttpUtil.CallBack mCallBack;
    /**
     * Set in onDestroy and checked both before handling a result and inside the network reply,
     * because the reply can arrive after the screen has closed.
     */
    private boolean mIsDestory;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestory = true;
    }

    @Override
    void onResultActivity(Result rawResult, ParsedResultType resultType, Bundle bundle) {
        if(!mIsDestory){
            if (rawResult != null) {
                String result = rawResult.getText();
                Log.d("BasicScannerActivity", "onResultActivity->result:" + result);
                if(resultType.equals(ParsedResultType.URI)){// 激活链接验证
                    Uri uri = Uri.parse(result);
                    if(uri != null){
                        String code = uri.getQueryParameter("code");
                        Log.d("BasicScannerActivity", "onResultActivity->code:" + code);
                        if(!TextUtils.isEmpty(code)){
                            // The signature is the lowercase MD5 of accountId, gameUid,
                            // platformId, appId, code and appKey joined in that order; for example
                            // "a1"+"g1"+"p1"+"7"+"XYZ"+"k" hashes "a1g1p17XYZk". Reordering the
                            // parts changes the digest.
                            String sign = CipherUtil.md5Encrypt(mAccountId+ mGameUid + mPlatformId + mAppId + code+mAppKey).toLowerCase();
                            NdExtensionBO.bindAccount(mGameUid, mAccountId, mAppId, mPlatformId, code,sign, new NdlhAPIHttpUtil.CallBack() {
                                @Override
                                public void onNet(int userData, String data) {
                                    if(!mIsDestory){//界面已销毁时不再弹窗
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            if (jsonObject != null) {
                                                String resultCode = jsonObject.optString("ResultCode");
                                                String resultData = jsonObject.optString("ResultMsg");
                                                // Only a ResultCode of "1" counts as success and
                                                // shows a fixed success text; any other code shows
                                                // the server's ResultMsg instead.
                                                boolean isSuccess = "1".equals(resultCode);
                                                String content = isSuccess?"绑定成功":resultData;
                                                NdAlertDialog.instance(DeCodeActivity.this, content, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Confirming a success closes the screen; confirming
                                                        // anything else resumes the scanner so another code
                                                        // can be scanned.
                                                        if ("1".equals(resultCode)) {
                                                            finish();
                                                        } else {
                                                            if (mScannerView != null) {
                                                                mScannerView.onResume();
                                                            }
                                                        }
                                                    }
                                                }).show();
                                            } else {
                                                NdAlertDialog.instance(DeCodeActivity.this, "绑定异常，请重试", onConfrimFailed).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            NdAlertDialog.instance(DeCodeActivity.this, "绑定异常，请重试", onConfrimFailed).show();
                                        }
                                        // The raw reply is forwarded whether or not it parsed as
                                        // JSON, but only while the activity is alive.
                                        if(mCallBack != null ){
                                            mCallBack.onNet(userData,data);
                                        }
                                    }
                                }
                            });
                        }
                        else{
                            NdAlertDialog.instance(this, "二维码中未包含邀请码", onConfrimFailed).show();
                        }
                    }
                }
                else{
                    NdAlertDialog.instance(this, "二维码格式不正确", onConfrimFailed).show();
                }
            }
            else{
                NdAlertDialog.instance(this, "二维码解析失败", onConfrimFailed).show();
            }
            // The progress dialog is dismissed at the end of every path here, including each error
            // dialog.
            dismissProgressDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When started through gotoActivity with image bytes, the bitmap is decoded and touches
        // are blocked. The camera is paused and a progress dialog shown, and QRDecode reports back
        // to this activity's onResultActivity. Missing, empty or undecodable bytes leave the
        // screen untouched.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            byte[] data = bundle.getByteArray("bytes");
            if(data != null && data.length > 0){
                Bitmap mBitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                if(mBitmap != null){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (mScannerView != null) {
                        mScannerView.onPause();
                    }
                    showProgressDialog();
                    QRDecode.decodeQR(mBitmap, this);
                }
            }
        }
    }

    /**
     * Shared confirm action for failure dialogs; it resumes the scanner if one exists.
     */
    private Runnable onConfrimFailed = new Runnable() {
        @Override
        public void run() {
            if (mScannerView != null) {
                mScannerView.onResume();
            }
        }
    };

    /**
     * Puts the image bytes under the "bytes" key that onCreate reads back.
     */
    public static void gotoActivity(Activity activity,byte[] data){
        activity.startActivity(new Intent(activity,DeCodeActivity.class)
                .putExtra("bytes",data));
    }
}
