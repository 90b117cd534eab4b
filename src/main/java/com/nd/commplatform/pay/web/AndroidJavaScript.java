/*
 * Lets a payment web page trigger native actions. JavaScript calls the @JavascriptInterface
 * methods on a WebView binder thread, and each call only posts a Message to mHandler. mHandler
 * then does the dialog, share or app-launch work on the thread that built this object. Results go
 * back to the page by loading a javascript: URL that calls ndwebpay.payCallback. Starting an
 * agreement-sign intent sets isAliPlaySubs, so the next onResume reports a termination state to
 * the page, and destroy drops any queued messages.
 */
package com.nd.commplatform.pay.web;

import NdSecret.nd.secret.util.Hex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.nd.commplatform.mvp.view.ConsumesDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.HelpCenterDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.third.share.ShareError;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.commplatform.third.share.entity.Share;
import com.nd.commplatform.third.util.ToolUtil;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.NdImageDownload;
import com.nd.commplatform.util.Util;
import com.nd.paysdk.web.PayJavaScript;

import java.util.List;

public class AndroidJavaScript extends PayJavaScript {
    /**
     * Message `what` codes that mHandler switches on; they must stay distinct from
     * ALIPAY_AGREE_SIGN (4), which is declared further down.
     */
    private final static int CLOSE_WHAT = 0;
    private final static int OPEN_CONSUMES_WHAT = 1;
    private final static int OPEN_HELP_CENTER_WHAT = 2;
    private final static int WX_FRIEND_PAY = 3;

    /**
     * Set only after a sign intent was actually started; onResume reads it and clears it.
     */
    private boolean isAliPlaySubs;
    private final static String STATE_TERMINATION = "Termination";
    private final static String STATE_FAIL = "Fail";

    /**
     * A Handler built with no Looper binds to the Looper of the thread constructing this object,
     * so every case below runs on that thread.
     */
    @SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case CLOSE_WHAT:
                DialogManager.back();
                break;

            case OPEN_CONSUMES_WHAT:
                DialogManager.hideCurrent();
                DialogManager.showDialog(ConsumesDialog.class,
                        mWebView.getContext());
                break;

            case OPEN_HELP_CENTER_WHAT:
                DialogManager.hideCurrent();
                // msg.obj is the url String from openPayHelpDialog, passed with a one-element
                // String parameter-type array that matches it.
                DialogManager.showDialog(HelpCenterDialog.class,
                        mWebView.getContext(), new Class<?>[] { String.class },
                        new Object[] { msg.obj });
                break;

            case WX_FRIEND_PAY:
                // Within this class, WX_FRIEND_PAY is only sent by wxFriendPay's thread with obj
                // set, so this check only guards other senders.
                if (msg.obj != null) {
                    final WxFriendPay wxFriendPay = (WxFriendPay) msg.obj;
                    // A null bitmap means the thumbnail download failed; the share is skipped with
                    // a toast instead of being sent without an image, and nothing is reported to
                    // the page.
                    if (wxFriendPay.thumbBitmap == null) {
                        Toast.makeText(mWebView.getContext(), "获取缩略图失败",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ThirdSdk.shareURL(mWebView.getContext(), Share.WX_SESSION,
                            wxFriendPay.title, wxFriendPay.summary,
                            wxFriendPay.thumbBitmap, wxFriendPay.url,
                            new ThirdShareCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(mWebView.getContext(),
                                            Res.string.nd_share_success,
                                            Toast.LENGTH_SHORT).show();
                                    // Only success records a result through NDProcessResult; error
                                    // and cancel just show a toast.
                                    NDProcessResult.setResult(
                                            2,
                                            -60005);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    Toast.makeText(mWebView.getContext(),
                                            ShareError.getErrorDesc(mWebView.getContext(), code),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel() {
                                    Toast.makeText(mWebView.getContext(),
                                            Res.string.nd_share_cancel,
                                            Toast.LENGTH_SHORT).show();
                                }

								// Termination is ignored: no toast and no result.
								@Override
								public void onTerminate() {
								}
                            });
                }
                break;
            // msg.obj is the signData string from alipayAgreeSign, parsed as the URI to view;
            // error codes are -1 when the app or a matching activity is missing and -2 when
            // signData is null, both with STATE_FAIL.
            case ALIPAY_AGREE_SIGN:
                if(msg.obj != null){
                    if(ToolUtil.isPkgInstalled(mWebView.getContext(), "com.eg.android.AlipayGphone")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(msg.obj)));
                        intent.setPackage("com.eg.android.AlipayGphone");
                        // Restricting the intent to the package and querying activities confirms
                        // that something can handle this URI before startActivity, which would
                        // otherwise throw ActivityNotFoundException.
                        List <ResolveInfo> list = mWebView.getContext().getPackageManager().queryIntentActivities(intent, 0);
                        if(list != null&&list.size() > 0){
                            mWebView.getContext().startActivity(intent);
                            // Marks the launch so that returning to the host (onResume) reports a
                            // termination to the page.
                            isAliPlaySubs = true;
                        }
                        else
                            callback(CHANNEL_ALIPAY_SUBS, STATE_FAIL, -1, mWebView.getContext().getString(Res.string.nd_error_not_install_alipay));
                    }
                    else
                        callback(CHANNEL_ALIPAY_SUBS, STATE_FAIL, -1, mWebView.getContext().getString(Res.string.nd_error_not_install_alipay));
                }
                else
                    callback(CHANNEL_ALIPAY_SUBS, STATE_FAIL, -2, mWebView.getContext().getString(Res.string.nd_error_arg_incorrect));
                break;
            }
        }
    };

    /**
     * Assigned in the constructor; the handler reads it only when a message runs, which is after
     * construction.
     */
    private WebView mWebView;

    AndroidJavaScript(WebView mWebView) {
        super(mWebView);
        this.mWebView = mWebView;
    }

    @Override
    public String getSignKey() {
        // Returns the bytes from Util.getDesKey as a hex string.
        byte[] desKey = Util.getDesKey();
        return Hex.byte2hex(desKey);
    }

    @JavascriptInterface
    public void closeSdkDialog() {
        // JavaScript interface methods run off the UI thread, so each one only posts to mHandler.
        mHandler.sendEmptyMessage(CLOSE_WHAT);
    }

    @JavascriptInterface
    public void openConsumesDialog() {
        mHandler.sendEmptyMessage(OPEN_CONSUMES_WHAT);
    }

    @JavascriptInterface
    public void wxFriendPay(final String title, final String summary,
            final String thumbUrl, final String url) {
        // An empty thumbnail URL makes the call a no-op: nothing is shared and the page gets no
        // callback.
        if (TextUtils.isEmpty(thumbUrl))
            return;

        // The image download is network I/O, so it runs on its own thread; the bitmap, which may
        // be null, goes back to the handler inside a WxFriendPay message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap thumbBitmap = NdImageDownload.getInstance()
                        .download(thumbUrl);
                Message msg = Message.obtain();
                WxFriendPay wxFriendPay = new WxFriendPay();
                wxFriendPay.title = title;
                wxFriendPay.summary = summary;
                wxFriendPay.thumbBitmap = thumbBitmap;
                wxFriendPay.url = url;
                msg.obj = wxFriendPay;

                msg.what = WX_FRIEND_PAY;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @JavascriptInterface
    public void openPayHelpDialog(String url) {
        // The url is passed as-is, null included, to the help-center dialog.
        Message msg = Message.obtain();
        msg.obj = url;
        msg.what = OPEN_HELP_CENTER_WHAT;
        mHandler.sendMessage(msg);
    }

    private static final int ALIPAY_AGREE_SIGN = 4;

    @JavascriptInterface
    public void alipayAgreeSign(String signData) {
        Message msg = Message.obtain();
        msg.obj = signData;
        msg.what = ALIPAY_AGREE_SIGN;
        mHandler.sendMessage(msg);
    }

    /**
     * Channel name reported for every agreement-sign outcome.
     */
    private static final String CHANNEL_ALIPAY_SUBS = "alipay_subscript";

    /**
     * Posted to mHandler so that loadUrl runs on the handler's thread. For example,
     * ("alipay_subscript","Fail",-1,"x") loads
     * javascript:ndwebpay.payCallback('alipay_subscript','Fail',-1,'x').
     */
    public void callback(final String channel, final String state,
            final int errCode, final String errDesc) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                mWebView.loadUrl(String.format(
                        "javascript:ndwebpay.payCallback('%s','%s',%d,'%s')",
                        channel, state, errCode, errDesc));
            }
        });
    }

	public void onResume() {
		// A resume after a sign launch reports STATE_TERMINATION with code -3 and an empty
		// description.
		if(isAliPlaySubs)
			callback(CHANNEL_ALIPAY_SUBS, STATE_TERMINATION, -3, "");
        // Cleared unconditionally, so only the first resume after a launch reports.
        isAliPlaySubs = false;
    }
	
	public void destroy(){
		// removeCallbacksAndMessages(null) drops every queued message and posted Runnable,
		// including pending payCallback loads.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
        }
	}
}
