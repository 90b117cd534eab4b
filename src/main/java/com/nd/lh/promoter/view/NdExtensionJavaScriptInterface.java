/*
 * Gives the dialog's page JavaScript-callable methods, under the name "webApp", to share a page
 * link or an image, save an image to local storage, and show or hide the title bar. WebView calls
 * these methods on its own JavaScript thread, not the main thread. Each one therefore goes through
 * IExtensionView: showLoading, then runObSubThread for the download or base64 decode, then
 * runOnUiThread for toasts and the share dialog. Base64 images arrive as an array of string
 * pieces, which are joined in mBase64StrSaveToAblum, a buffer shared by both base64 methods and
 * reset at the start of each call. Shared images saved to a file are deleted when the share
 * callback reports any outcome.
 */
package com.nd.lh.promoter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lh.cn.mvp.view.NdShareDialog;
import com.nd.lh.promoter.mvp.iview.IExtensionView;
import com.lh.cn.net.util.NdToast;
import com.nd.lh.promoter.resources.SdkR;
import com.nd.util.BitmapUtils;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;

import java.io.File;

public class NdExtensionJavaScriptInterface {
    /**
     * Name under which the dialog registers this object, and so the global name page scripts call
     * it by.
     */
    public static final String JS_INTERFACE_OBJECT = "webApp";

    /**
     * View that supplies loading display, thread hand-off and title bar control.
     */
    private IExtensionView extensionView;

    protected Context mContext;

    /**
     * Joined base64 text from the latest base64 call. Each such call resets it first, so pieces
     * from one call never mix with the previous call's.
     */
    private String mBase64StrSaveToAblum = "";

    /**
     * The WebView argument is not kept; the bridge talks to the dialog only through mainView.
     */
    public NdExtensionJavaScriptInterface(Context context, WebView rootWebView, IExtensionView mainView) {
        this.mContext = context;
        this.extensionView = mainView;
        this.mBase64StrSaveToAblum = "";
    }

    /**
     * @param title 分享标题
     * @param summary 分享摘要
     * @param img 分享使用的图片
     * @param url 分享使用的URL
     */
    @JavascriptInterface
    public void shareUrl(final String title, final String summary, final String img, final String url) {
        if (null != extensionView) {
            extensionView.showLoading();
            extensionView.runObSubThread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapUtils.downloadBitmap(img, false);
                    extensionView.hideLoading();
                    extensionView.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                NdToast.showToast(mContext, SdkR.string.nduni_download_error_failed);
                            } else {
                                NdShareDialog.shareURL(
                                        mContext,
                                        title,
                                        summary,
                                        bitmap,
                                        url,
                                        new ShareCallback() {

                                            @Override
                                            public void onTerminate() {
                                                //no affection
                                            }

                                            @Override
                                            public void onSuccess() {
                                                NdToast.showToast(mContext, SdkR.string.nduni_share_success);
                                            }

                                            @Override
                                            public void onError(int code, String platformCode) {
                                                // A non-empty platformCode is shown as it is;
                                                // otherwise the error code is mapped to a
                                                // description, and nothing is shown if that
                                                // description is empty.
                                                if (TextUtils.isEmpty(platformCode)) {
                                                    String msg = ShareError.getErrorDesc(mContext, code);
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        NdToast.showToast(mContext, msg);
                                                    }
                                                } else {
                                                    NdToast.showToast(mContext, platformCode);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                NdToast.showToast(mContext, SdkR.string.nduni_share_error_cancel);
                                            }

                                        }
                                );
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * @param imageURL 图片URL
     */
    @JavascriptInterface
    public void shareImage(final String imageURL) {
        if (null != extensionView) {
            extensionView.showLoading();
            extensionView.runObSubThread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapUtils.downloadBitmap(imageURL, false);
                    extensionView.hideLoading();
                    extensionView.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                NdToast.showToast(mContext, SdkR.string.nduni_download_error_failed);
                            } else {
                                NdShareDialog.shareImage(
                                        mContext,
                                        bitmap,
                                        new ShareCallback() {
                                            @Override
                                            public void onTerminate() {
                                                //no affection
                                            }

                                            @Override
                                            public void onSuccess() {
                                                NdToast.showToast(mContext, SdkR.string.nduni_share_success);
                                            }

                                            @Override
                                            public void onError(int code, String platformCode) {

                                                // The error toast follows the same rule as in
                                                // shareUrl.
                                                if (TextUtils.isEmpty(platformCode)) {
                                                    String msg = ShareError.getErrorDesc(mContext, code);
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        NdToast.showToast(mContext, msg);
                                                    }
                                                } else {
                                                    NdToast.showToast(mContext, platformCode);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                NdToast.showToast(mContext, SdkR.string.nduni_share_error_cancel);
                                            }

                                        }
                                );
                            }
                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public void shareImageByBase64(String[] data) {
        mBase64StrSaveToAblum = "";
        if (null != data && data.length != 0) {
            Log.d("webApp", "shareImageByBase64->array length=" + data.length);
            extensionView.showLoading();
            for (int i = 0; i < data.length; i++) {
                mBase64StrSaveToAblum += data[i];
            }

            Log.d("webApp", "shareImageByBase64->data length=" + mBase64StrSaveToAblum.length());

            if (!BitmapUtils.isBase64String(mBase64StrSaveToAblum)) {
                Log.d("webApp", "shareImageByBase64->not base64");
                NdToast.showToast(mContext,"分享失败，图片格式不正确");
                extensionView.hideLoading();
            } else {
                // The joined text is copied into a final local for the worker thread, because the
                // field is reset by the next base64 call.
                final String base64Str = mBase64StrSaveToAblum;
                extensionView.runObSubThread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = BitmapUtils.getBitmapByBase64(base64Str);
                        extensionView.hideLoading();
                        extensionView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap == null) {
                                    NdToast.showToast(mContext, SdkR.string.nduni_download_error_failed);
                                } else {
                                    // The save runs on the UI thread here. An empty path gets a
                                    // toast and ends the share before any dialog opens.
                                    String imagePath = BitmapUtils.saveBitmap(mContext, bitmap);
                                    if (TextUtils.isEmpty(imagePath)) {
                                        NdToast.showToast(mContext, "分享失败");
                                        return;
                                    }
                                    final File imageFile = new File(imagePath);
                                    NdShareDialog.shareImage(
                                            mContext,
                                            Uri.fromFile(imageFile),
                                            new ShareCallback() {
                                                // Each of the four outcomes deletes the temporary
                                                // file, so the file does not outlast the share.
                                                @Override
                                                public void onTerminate() {
                                                    imageFile.delete();
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    NdToast.showToast(mContext, SdkR.string.nduni_share_success);
                                                    imageFile.delete();
                                                }

                                                @Override
                                                public void onError(int code, String platformCode) {

                                                    if (TextUtils.isEmpty(platformCode)) {
                                                        String msg = ShareError.getErrorDesc(mContext, code);
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            NdToast.showToast(mContext, msg);
                                                        }
                                                    } else {
                                                        NdToast.showToast(mContext, platformCode);
                                                    }
                                                    imageFile.delete();
                                                }

                                                @Override
                                                public void onCancel() {
                                                    NdToast.showToast(mContext, SdkR.string.nduni_share_error_cancel);
                                                    imageFile.delete();
                                                }

                                            }
                                    );
                                }
                            }
                        });
                    }
                });
            }
        } else {
            Log.d("webApp", "shareImageByBase64->data is null");
            NdToast.showToast(mContext,"分享失败，图片数据不能空");
        }
    }

    @JavascriptInterface
    public void saveToAblum(final String picUrl) {
        Log.d("webApp", "saveToAblum->" + picUrl);
        extensionView.showLoading();
        extensionView.runObSubThread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = BitmapUtils.downloadBitmap(picUrl, false);
                if (result == null) {
                    onFailure();
                } else {
                    String imagePath = BitmapUtils.saveBitmap(mContext, result);
                    Log.d("webApp", "imagePath:" + imagePath);
                    if (TextUtils.isEmpty(imagePath)) {
                        onFailure();
                    } else {
                        onSaveSuccess(imagePath);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void saveToAblumByBase64(String[] data) {
        mBase64StrSaveToAblum = "";
        if (null != data && data.length != 0) {
            Log.d("webApp", "saveToAblumByBase64->array length=" + data.length);
            extensionView.showLoading();
            for (int i = 0; i < data.length; i++) {
                mBase64StrSaveToAblum += data[i];
            }

            Log.d("webApp", "saveToAblumByBase64->data length=" + mBase64StrSaveToAblum.length());

            if (!BitmapUtils.isBase64String(mBase64StrSaveToAblum)) {
                Log.d("webApp", "saveToAblumByBase64->not base64");
                NdToast.showToast(mContext,"保存失败，图片格式不正确");
                extensionView.hideLoading();
            } else {
                // A final local copy keeps this call's data apart from the shared field.
                final String base64Str = mBase64StrSaveToAblum;
                extensionView.runObSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap result = BitmapUtils.getBitmapByBase64(base64Str);
                        if (result == null) {
                            onFailure();
                        } else {
                            String imagePath = BitmapUtils.saveBitmap(mContext, result);
                            Log.d("webApp", "imagePath:" + imagePath);
                            if (TextUtils.isEmpty(imagePath)) {
                                onFailure();
                            } else {
                                onSaveSuccess(imagePath);
                            }
                        }
                    }
                });
            }
        } else {
            Log.d("webApp", "saveToAblumByBase64->data is null");
            NdToast.showToast(mContext,"保存失败，图片数据不能空");
        }
    }

    @JavascriptInterface
    public void displayTitleBar(final int flag) {
        Log.d("webApp", "displayTitleBar->flag=" + flag);
        extensionView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                extensionView.displayTitleBar(flag);
            }
        });
    }

    /**
     * Reports the saved path in a toast and hides the loading indicator, both on the UI thread,
     * which ends the loading started by the save methods.
     */
    private void onSaveSuccess(final String file) {
        extensionView.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NdToast.showToast(mContext, "保存成功," + file);
                extensionView.hideLoading();
            }
        });
    }

    /**
     * Failure counterpart of onSaveSuccess; it also hides the loading indicator, so a failed
     * download or save does not leave it showing.
     */
    private void onFailure() {
        extensionView.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NdToast.showToast(mContext, "保存失败");
                extensionView.hideLoading();
            }
        });
    }
}
