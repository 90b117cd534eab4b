/*
 * Shows a dialog whose WebView loads an extension page, with the caller's account, role, zone and
 * server values and an MD5 sign in the query string. A single static instance is kept: a request
 * from the same activity context rebuilds and reloads the URL, while a request from another
 * context closes the old dialog and creates a new one. initView sets up the WebView, attaches a
 * JavaScript bridge that uses this dialog as its IExtensionView, and then loads the stored url.
 * Image downloads and saves run on new threads, and their toasts are posted back through a
 * main-looper Handler. dismiss clears the static instance so that the next request builds a fresh
 * dialog.
 */
package com.nd.lh.promoter.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lh.cn.mvp.view.BaseDialog;
import com.nd.lh.promoter.SdkManager;
import com.nd.lh.promoter.mvp.iview.IExtensionView;
import com.nd.lh.promoter.net.Constant;
import com.lh.cn.net.util.NdToast;
import com.nd.lh.promoter.resources.SdkR;
import com.nd.util.BitmapUtils;
import com.nd.lh.promoter.utils.Md5;

public class NdExtensionDialog extends BaseDialog implements View.OnLongClickListener, IExtensionView {

    /**
     * The one live dialog; it is set by instance() and cleared by dismiss().
     */
    private static NdExtensionDialog mInstance;

    /**
     * Title bar; it is hidden on creation and can be shown again by the page through
     * displayTitleBar.
     */
    private View mDialogTitleLayout;

    private View mDialogMainLayout;

    /**
     * Outer extension container; displayTitleBar gives it an opaque background when the title bar
     * is shown.
     */
    private View mDialognLayoutExtension;

    private WebView mWebView;

    /**
     * Full page URL that refreshUrl builds; start() loads it.
     */
    private String url;

    /**
     * Main-thread handler that carries results from worker threads back to the UI.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Context passed at construction; the JavaScript bridge uses it for its toasts and share
     * dialogs.
     */
    private Context mContext;


    /**
     * Returns the shared dialog. Identity (==) is used to compare the requested context with the
     * current instance's. If they match, the same dialog gets a new URL and reloads it without
     * being rebuilt. If they differ, the old dialog is closed and a new one is created.
     */
    public static NdExtensionDialog instance(Context context, String accountId, String gameUid,
                                             String token, String roleName, String roleId, String platformId, String appId,
                                             String zoneName, String zoneId, String serverName, String serverId, String appKey) {
        if (mInstance != null) {
            if (mInstance.getActivityContext() == context) {
                mInstance.refreshUrl(accountId, gameUid, token, roleName, roleId, platformId, appId,
                        zoneName, zoneId, serverName, serverId, appKey);
                mInstance.start();
                return mInstance;
            } else {
                // Closing blanks the old WebView; mInstance is then replaced just below.
                mInstance.closeDialog();
            }
        }

        mInstance = new NdExtensionDialog(context, accountId, gameUid, token, roleName, roleId,
                platformId, appId, zoneName, zoneId, serverName, serverId, appKey);
        return mInstance;
    }

    private NdExtensionDialog(Context context, String accountId, String gameUid, String token, String roleName,
                              String roleId, String platformId, String appId, String zoneName, String zoneId, String serverName, String serverId, String appKey) {
        super(context);
        this.mContext = context;
        // Only url is prepared here; the WebView does not exist until initView runs.
        refreshUrl(accountId, gameUid, token, roleName, roleId, platformId, appId, zoneName, zoneId, serverName, serverId, appKey);
    }

    /**
     * The sign is the lower-case MD5 of all twelve values joined with no separator, in this fixed
     * order, so a server has to rebuild the same string to check it. appKey goes into the sign but
     * never into the query. A null argument is appended as the text "null" by StringBuilder.
     */
    private void refreshUrl(String accountId, String gameUid, String token, String roleName,
                            String roleId, String platformId, String appId, String zoneName, String zoneId, String serverName, String serverId, String appKey) {
        StringBuilder builder =
                new StringBuilder()
                        .append(accountId).append(gameUid).append(token).append(roleName)
                        .append(roleId).append(platformId).append(appId)
                        .append(zoneName).append(zoneId).append(serverName).append(serverId).append(appKey);

        String md5 = Md5.getMD5(builder.toString()).toLowerCase();
        // Most values are Uri-encoded, but accountId and appId are inserted as given. osType is a
        // fixed value and sign is the MD5 from above.
        url = Constant.BASE_EXTENSION_API_URL + "/?accountId=" + accountId +
                "&gameUid=" + Uri.encode(gameUid) + "&token=" + Uri.encode(token) +
                "&roleName=" + Uri.encode(roleName) + "&roleId=" + Uri.encode(roleId) +
                "&platformId=" + Uri.encode(platformId) + "&appId=" + appId +
                "&zoneName=" + Uri.encode(zoneName) + "&zoneId=" + Uri.encode(zoneId) +
                "&serverName=" + Uri.encode(serverName) + "&serverId=" + Uri.encode(serverId) +
                "&osType=8&sign=" + md5;

        if (SdkManager.isDebug()) {
            Log.d("BaseDialog", "refreshUrl->" + url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(SdkR.layout.nd_my_layout_extension);
    }

    @Override
    protected void initView() {
        mDialognLayoutExtension = findViewById(SdkR.id.nd_dialog_layout_extension);
        mDialogTitleLayout = findViewById(SdkR.id.nd_dialog_title);
        mDialogMainLayout = findViewById(SdkR.id.nd_dialog_main);


        // The title bar starts hidden; the page can show it later through the bridge's
        // displayTitleBar.
        if (null != mDialogTitleLayout) {
            mDialogTitleLayout.setVisibility(View.GONE);
        }

        initWeb();
        setWebViewTransparent();
        start();
        ((TextView) findViewById(SdkR.id.nd_tv_dialog_title)).setText(SdkR.string.nduni_extension_title);
        // The back button is routed to onClick, which dismisses the dialog.
        findViewById(SdkR.id.nd_btn_dialog_title_back).setOnClickListener(this);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        mWebView = (WebView) findViewById(SdkR.id.nd_dialog_webview);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setWebChromeClient(getWebChromeClient());
        NdExtensionJavaScriptInterface jsObj = new NdExtensionJavaScriptInterface(mContext, mWebView, this);
        // The page reaches the bridge under the name in JS_INTERFACE_OBJECT, and the bridge calls
        // back into this dialog through IExtensionView.
        mWebView.addJavascriptInterface(jsObj, NdExtensionJavaScriptInterface.JS_INTERFACE_OBJECT);
        mWebView.requestFocusFromTouch();
        // A long press is checked for images in onLongClick.
        mWebView.setOnLongClickListener(this);
    }

    /**
     * Loads whatever url refreshUrl last built; it must not run before initWeb has set mWebView.
     */
    private void start() {
        mWebView.loadUrl(url);
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkR.id.nd_btn_dialog_title_back) {
            this.dismiss();
        }
    }

    /**
     * Clears the static reference so instance() cannot return a dismissed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mInstance = null;
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the loading indicator once progress reaches 100; onPageFinished hides it
                // as well.
                if (newProgress >= 100) {
                    hideLoading();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("BaseDialog", "onConsoleMessage->sourceId=" + consoleMessage.sourceId() +
                        ",line=" + consoleMessage.lineNumber() +
                        ",msg=" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        };
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            // A URL that contains "target=_blank" in any letter case, for example
            // "page?Target=_Blank", is handed to an ACTION_VIEW intent. Returning true keeps the
            // WebView from loading it. Every other URL gets the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SdkManager.isDebug()) {
                    Log.d("BaseDialog", "shouldOverrideUrlLoading->" + url);
                }
                boolean result;
                if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("target=_blank")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivityContext().startActivity(intent);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("BaseDialog", "onReceivedError->" +
                        "errorCode=" + errorCode +
                        ",msg=" + description +
                        ",url=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("BaseDialog", "onReceivedSslError->error=" + error.toString());
                // Cancelling means a page with a certificate error is not loaded.
                handler.cancel();
            }
        };
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("保存图片到本地");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String picUrl = hitTestResult.getExtra();
                    Log.d("BaseDialog", "picUrl:" + picUrl);
                    // The download and save run off the main thread, and the result toast comes
                    // back through mHandler.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap result = BitmapUtils.downloadBitmap(picUrl, false);
                            if (result == null) {
                                onFailure();
                            } else {
                                String imagePath = BitmapUtils.saveBitmap(mWebView.getContext(), result);
                                if (TextUtils.isEmpty(imagePath)) {
                                    onFailure();
                                } else {
                                    onSaveSuccess(imagePath);
                                }
                            }
                        }
                    }).start();
                }
            });
            builder.setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return false;
    }

    /**
     * Posts the saved file path to the main thread as a success toast.
     */
    private void onSaveSuccess(final String file) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                NdToast.showToast(NdExtensionDialog.this.getContext(), "保存成功," + file);
            }
        });
    }

    private void onFailure() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                NdToast.showToast(NdExtensionDialog.this.getContext(), "保存失败");
            }
        });
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void runObSubThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        mWebView.loadUrl("about:blank");
    }

    @Override
    public void displayTitleBar(int flag) {
        if (null != mDialogTitleLayout) {
            mDialogTitleLayout.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
            if (flag == 1) {
                try {
                    mDialogMainLayout.setBackgroundResource(SdkR.drawable.nd_ty_dialog_bg);
                    mDialognLayoutExtension.setBackgroundResource(SdkR.color.nd_dialog_extension_bg);
                    // The colour set here replaces the resource background set on the line above,
                    // and alpha 255 makes it fully opaque.
                    mDialognLayoutExtension.setBackgroundColor(getContext().getResources().getColor(SdkR.color.nd_dialog_extension_bg));
                    mDialognLayoutExtension.getBackground().setAlpha(255);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Colour 0 is fully transparent ARGB, so whatever lies behind the WebView shows through. It
     * must run after initWeb has assigned mWebView.
     */
    private void setWebViewTransparent() {
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
    }
}
