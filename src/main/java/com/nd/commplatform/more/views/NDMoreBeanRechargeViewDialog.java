/*
 * Hosts the recharge web page inside a platform frame and bridges it to native payment, SMS and
 * phone features. On init the WebView is built, the recharge URL gets query flags, and
 * _initContent either loads it plainly or posts an encrypted order body, depending on a pending
 * pay-for-another message or a product to buy. WebViewClientPrivate intercepts action URLs from
 * the page, records outcomes in NDProcessResult slot 2 and opens native dialogs. The SMS receiver
 * and onPageStarted share payAfterRecharge and that slot, so an SMS success code survives later
 * page loads. mOrderSnUsed, set from any URL carrying the marker, decides whether back and close
 * leave the whole platform.
 */
package com.nd.commplatform.more.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.mvp.view.ConsumesDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.ModifyPayPasswordDialog;
import com.nd.commplatform.pay.web.AndroidJavaScriptManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.EmuCheckUtil;
import com.nd.commplatform.util.JSONObjectUtils;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.PhonyUtil;
import com.nd.commplatform.util.WebViewUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 充值界面
 */
@SuppressLint("NewApi")
public class NDMoreBeanRechargeViewDialog extends NdFrameInnerContent {

    /**
     * Message key checked in _initContent; when a message is queued under it, the page is opened
     * in pay-for-another mode (Ver=3) with that order serial.
     */
    public static final int PayForAnotherOrderSerial = 5001;
    /**
     * Passed to PhonyUtil.sendMessage as the action string and checked again by
     * snsSendRechargeSMS, so both sides must use this same value.
     */
    public static final String MESSAGE_SENT_ACTION = "com.android.sms.ndsns.MESSAGE_SENT";
    /**
     * Marker searched for in every intercepted URL; seeing it once sets mOrderSnUsed for the rest
     * of this view's life.
     */
    private static final String OrderSnUsed = "OrderSnUsed=";

    private WebView nd2_91bean_manage;
    private ImageView mCloseView;

    private WebViewClient webViewClient;
    /**
     * Built once in initView and extended in _initContent; also the base for resolving a relative
     * SMS ReturnUrl in getDirectUrl.
     */
    private String reChargURL;
    /**
     * Read from the launching intent; it selects Ver=2 over Ver=1 and makes page starts and SMS
     * success rewrite result slot 2.
     */
    private boolean payAfterRecharge;
    // 记录sms参数用
    private HashMap<String, String> smsParams = new HashMap<String, String>();


    private View mContainerDialog;
    /**
     * Starts false, so setContainerWh only saves sizes when switching into full-screen, and every
     * restore follows a save.
     */
    private boolean isFullScreen = false;
    private int mContainerW;
    private int mContainerH;
    private Drawable mBackgroundDw;

    private Intent mIntent;

    private ProgressBar mLoadingProgress;

    /**
     * When hosted by an Activity, the keyboard starts hidden and the window resizes for it so page
     * inputs stay visible.
     */
    public NDMoreBeanRechargeViewDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    // 重写配置父类的标题信息
    @Override
    protected void configureFrameView() {
        // Every title, button and bottom bar of the parent frame is switched off and scrolling
        // disabled, so the web page owns the whole area.
        mTitleBarEnable = false;
        mLeftBtnEnable = false;
        mTitle = null;
        mRightBtnEnable = false;
        mRightBtnTxt = null;
        mRightAction = null;
        mIsBottomBarEnable = false;
        mIsContentScroll = false;
    }

    /**
     * 要替换的 view
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(Res.layout.nd_more_bean_recharge, null);
        // Clears the layout's background so only the dialog container's own drawable shows.
        view.setBackgroundDrawable(null);
        return view;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(View v) {
        mContainerDialog = v.findViewById(Res.id.nd_dialog_container);
        mContainerDialog.setPadding(0, 0, 0, 0);

        mLoadingProgress = (ProgressBar) v.findViewById(Res.id.nd_web_load_progress);

        mCloseView = (ImageView) v.findViewById(Res.id.nd_dialog_close);
        // Loading about:blank before going back stops the current page and any script still
        // running in it.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nd2_91bean_manage.loadUrl("about:blank");
                DialogManager.back();
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(Res.id.nd_91bean_manage_layout);

        // The WebView is created in code and added to the layout below, not taken from XML.
        nd2_91bean_manage = new WebView(getContext());

        nd2_91bean_manage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        nd2_91bean_manage.setBackgroundColor(0x00000000);
        nd2_91bean_manage.setVerticalScrollBarEnabled(false);
        nd2_91bean_manage.setHorizontalScrollBarEnabled(false);
        WebViewUtil.setLayerType(nd2_91bean_manage);

        reChargURL = NdCommplatformSdk.getInstance().getReChargingURL(
                getContext());
        if(reChargURL.indexOf("?") >= 0){
            reChargURL += "&isSimulator=" + (EmuCheckUtil.isEmulator(getContext())? 1 : 0);
        }else{
            reChargURL += "?isSimulator=" + (EmuCheckUtil.isEmulator(getContext())? 1 : 0);
        }
        nd2_91bean_manage.getSettings()
                .setJavaScriptEnabled(true);

        WebSettings webSettings = nd2_91bean_manage.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

        // Exposes the bridge object to page scripts as "ndpaysdk"; onKeyDown clears it when
        // leaving after an order was used.
        nd2_91bean_manage.addJavascriptInterface(
                AndroidJavaScriptManager
                        .createAndroidJavaScript(nd2_91bean_manage),
                "ndpaysdk");

        nd2_91bean_manage.getSettings()
                .setUseWideViewPort(true);

        linearLayout.addView(nd2_91bean_manage,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        // initView is the one caller shown that passes isNew=true, so the clients and first load
        // are set up only here.
        _initContent(true, 0);
    }

    @Override
    @SuppressLint("NewApi")
    protected void _initContent(boolean isNew, int fromVId) {

        if (nd2_91bean_manage != null) {
            nd2_91bean_manage.requestFocus();
        }

        // Takes the launching intent from the queued message if one exists, else uses an empty
        // intent so the extra reads below still work.
        ContentMessage aMessage = UtilControlView.getMessage(16759807);

        if (aMessage != null) {
            mIntent = (Intent)aMessage.get("KEY");
            // Drops a stale SMS value extra so it is not carried into this session.
            mIntent.removeExtra("ND2Bean91ManageView_smsValueParam");
        }else{
            mIntent = new Intent();
        }

        if (isNew) {

            nd2_91bean_manage
                    .setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url,
                                                    String userAgent, String contentDisposition,
                                                    String mimetype, long contentLength) {

                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, uri);
                            nd2_91bean_manage.getContext()
                                    .startActivity(intent);
                        }
                    });

            webViewClient = new WebViewClientPrivate();
            nd2_91bean_manage.setWebViewClient(webViewClient);
            nd2_91bean_manage.setWebChromeClient(new WebChromeClientPrivate());

            ContentMessage msg = UtilControlView.getMessage(PayForAnotherOrderSerial);
            // With no pay-for-another message, the page opens in recharge mode, either alone or to
            // pay for a product afterwards.
            if (null == msg) {
                payAfterRecharge = mIntent.getBooleanExtra("SNSBalanceNoEnoughView_payAfterRecharge", false);
                // Removed after reading so a later reuse of the same intent does not repeat
                // pay-after-recharge mode.
                mIntent.removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
                if (payAfterRecharge) {
                    reChargURL += "&Ver=2";
                } else {
                    reChargURL += "&Ver=1";
                }

                Intent intent = mIntent;
                NdBuyInfo productInfo = null;
                // A running internal pay workflow takes priority over a product passed in the
                // intent.
                if (InternalPayProcess.isInternalPayWorkflowState()) {
                    productInfo = InternalPayProcess.getInternalPayBuyInfo();
                } else {
                    productInfo = (NdBuyInfo) intent.getParcelableExtra("productInfo");
                }
                // Without a product the page is loaded with GET; with one, the order JSON is
                // encrypted by HttpRequest and sent as a POST body.
                if (productInfo == null) {
                    nd2_91bean_manage.loadUrl(reChargURL);
                } else {
                    try {
                        JSONObject jsonObject = createPayJson(productInfo);

                        HttpRequest httpRequest = new HttpRequest((byte) 2, (short) -1, getContext());
                        byte [] postData = httpRequest.getRequestEncryptBody(jsonObject.toString().getBytes("utf-8"));
                        nd2_91bean_manage.postUrl(reChargURL, postData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                reChargURL += "&Ver=3";
                // The serial is read before the message is removed, so the same message cannot
                // trigger this mode twice.
                String orderSerial = (String)msg.get("OrderSerial");
                UtilControlView.removeMessage(PayForAnotherOrderSerial);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("AgencyBuyOrderSerial", orderSerial);
                    HttpRequest httpRequest = new HttpRequest((byte) 0, (short) -1, getContext());
                    byte [] postData = httpRequest.getRequestEncryptBody(jsonObject.toString().getBytes("utf-8"));
                    nd2_91bean_manage.postUrl(reChargURL, postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the order fields under the key names the page expects, plus the OS level and device
     * model.
     */
    private JSONObject createPayJson(NdBuyInfo productInfo) {

        JSONObject jsonObject = new JSONObject();

        JSONObjectUtils.jsonPutValue(jsonObject, "CooOrderSerial",productInfo.getSerial());
        JSONObjectUtils.jsonPutValue(jsonObject, "ProductId",productInfo.getProductId());
        JSONObjectUtils.jsonPutValue(jsonObject, "ProductName",productInfo.getProductName());
        JSONObjectUtils.jsonPutValue(jsonObject, "ProductPrice",productInfo.getProductPrice());
        JSONObjectUtils.jsonPutValue(jsonObject, "ProductOrginalPrice",productInfo.getProductOrginalPrice());
        JSONObjectUtils.jsonPutValue(jsonObject, "ProductCount", productInfo.getCount());
        JSONObjectUtils.jsonPutValue(jsonObject, "PayDescription",productInfo.getDescription());
        JSONObjectUtils.jsonPutValue(jsonObject, "CustomData",productInfo.getCustomData());
        JSONObjectUtils.jsonPutValue(jsonObject, "ServerId",productInfo.getServerId());
        JSONObjectUtils.jsonPutValue(jsonObject, "RoleId", productInfo.getRoleId());

        JSONObjectUtils.jsonPutValue(jsonObject, "OsVersion", android.os.Build.VERSION.SDK_INT);
        JSONObjectUtils.jsonPutValue(jsonObject, "MobileModel", android.os.Build.MODEL);

        JSONObject extra = createPayJsonExtra(productInfo);

        // Extra is stored as the string form of the nested object, not as a nested JSON object.
        JSONObjectUtils.jsonPutValue(jsonObject, "Extra", String.valueOf(extra));

        return jsonObject;
    }

    /**
     * Holds the notify URL and repeats the OS level and device model inside Extra.
     */
    private JSONObject createPayJsonExtra(NdBuyInfo productInfo) {

        JSONObject jsonObject = new JSONObject();

        JSONObjectUtils.jsonPutValue(jsonObject, "NotifyUrl", productInfo.getNotifyUrl());
        JSONObjectUtils.jsonPutValue(jsonObject, "OsVersion", android.os.Build.VERSION.SDK_INT);
        JSONObjectUtils.jsonPutValue(jsonObject, "MobileModel", android.os.Build.MODEL);

        return jsonObject;
    }

    /**
     * Sticky flag: once a URL contains OrderSnUsed it stays true, and back or BackToClient then
     * leave the platform instead of one view.
     */
    private boolean mOrderSnUsed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed; after an order was used the whole platform UI exits and
                // the bridge is cleared, otherwise only the previous view is shown.
                if (mOrderSnUsed) {
                    UtilControlView.exit();
                    AndroidJavaScriptManager.clearAndroidJavaScript();
                } else {
                    UtilControlView.showPreView(null);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private String getDirectUrl(String originalUrl, String url) {
        if (url == null || url.length() == 0
                || url.startsWith("http://")
                || url.startsWith("https://"))
            return url;
        String ret = url;
        // Root-relative path: keeps scheme and host, the first segment after "//", and drops the
        // rest; a base without http or https leaves url as given.
        if (url.charAt(0) == '/') {
            if (originalUrl.startsWith("http://")
                    || originalUrl.startsWith("https://")) {
                String[] httpStr = originalUrl.split("//");
                String[] oldUrls = httpStr[1].split("/");
                ret = httpStr[0] + "//" + oldUrls[0] + url;
            }
        } else {
            int pos = originalUrl.lastIndexOf('/');
            if (pos >= 1 && originalUrl.charAt(pos - 1) == '/') {
                ret = originalUrl + '/' + url;
            } else {
                ret = originalUrl.substring(0, pos + 1) + url;
            }
        }
        return ret;
    }

    private class WebViewClientPrivate extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogDebug.e("NDMoreBeanRecharge", "errorCode=" + errorCode
                    + ";description=" + description + ";failingUrl=" + failingUrl, getContext());
            // Replaces every child of this frame with the network error layout, so the WebView is
            // gone until the view is built again.
            removeAllViews();
            addView(LayoutInflater.from(getContext()).inflate(
                    Res.layout.nd_network_error, null), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ((TextView) findViewById(Res.id.nd_error_desc))
                    .setText(description);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload only logs; it reports the path of the failing URL, not the full URL.
            if (Build.VERSION.SDK_INT >= 23) {
                int errorCode = 0;
                String desc = "";
                String failUrl = "";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    desc = String.valueOf(error.getDescription());
                }
                if (request != null) {
                    if (request.getUrl() != null) {
                        failUrl = request.getUrl().getPath();
                    } else {
                        failUrl = "";
                    }
                }
                LogDebug.e("NDMoreBeanRecharge", "errorCode=" + errorCode
                        + ";description=" + desc + ";failingUrl=" + failUrl, getContext());
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked before the action tests below, so a URL that both carries the marker and is
            // BackToClient already sees the flag set.
            mOrderSnUsed = url.indexOf(OrderSnUsed) != -1 ? true
                    : mOrderSnUsed;
            // Each branch that matches a webActionUrl command runs native code and returns true,
            // so the WebView never navigates to that URL.
            if (url.indexOf(ND2UIConstant.webActionUrl + "QueryConsumeRecord") != -1) {
                DialogManager.showDialog(
                        ConsumesDialog.class, getContext());
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "QueryCreditRecord") != -1) {
                UtilControlView.showView(
                        1112, null);
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "BackToClient") != -1) {
                // BackToClient does nothing until an order was used; then any stored result is
                // passed to finishPayProcess before the platform closes.
                if (mOrderSnUsed) {
                    if (NDProcessResult.hasResult(2)) {
                        int result = NDProcessResult.getResult(2);
                        NdMiscCallbackListener.finishPayProcess(result);
                    }
                    OnPlatFromBack();
                }
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "SmsSend") != -1) {
                // Parameters are split on '&' and each value URL-decoded; clearing first keeps a
                // ReturnUrl from an earlier send from being reused. Example:
                // "...&Text=hi%20you&SPNo=123" gives Text "hi you" and SPNo "123".
                String[] splitStr = url.split("&");
                smsParams.clear();
                for (String strs : splitStr) {
                    if (strs.indexOf("Text=") != -1) {
                        String[] parts = strs.split("Text=");
                        smsParams.put("Text", URLDecoder.decode(parts[1]));
                    } else if (strs.indexOf("SPNo=") != -1) {
                        String[] parts = strs.split("SPNo=");
                        smsParams.put("SPNo", URLDecoder.decode(parts[1]));
                    } else if (strs.indexOf("ReturnUrl=") != -1) {
                        String[] parts = strs.split("ReturnUrl=");
                        smsParams.put("ReturnUrl", URLDecoder.decode(parts[1]));
                    }
                }
                // Sending starts once at least one of the three keys was found; the receiver then
                // acts on the send result.
                if (!smsParams.isEmpty()) {
                    PhonyUtil.sendMessage(getContext(), MESSAGE_SENT_ACTION,
                            snsSendRechargeSMS, smsParams.get("SPNo"),
                            smsParams.get("Text"));
                }
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "CallPhone") != -1) {
                String[] splitStr = url.split("&");
                String phoneNo = null;

                // Only the first PhoneNo parameter is used; with none, no call is started.
                for (String strs : splitStr) {
                    if (strs.indexOf("PhoneNo=") != -1) {

                        String[] parts = strs.split("PhoneNo=");
                        phoneNo = URLDecoder.decode(parts[1]);
                        break;
                    }
                }
                if (phoneNo != null) {
                    PhonyUtil.callPhone(getContext(), phoneNo);
                }
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "PayResultNotice") != -1) {
                String[] splitStr = url.split("&");
                phonePayResult:
                {
                    // The labeled break stops at the first "result=" parameter. Only the value 1
                    // stores success (0) in slot 2; any other number leaves the slot as it was,
                    // and a non-numeric value makes Integer.parseInt throw.
                    for (String strs : splitStr) {
                        if (strs.indexOf("result=") != -1) {
                            String[] parts = strs.split("result=");
                            int result = Integer.parseInt(parts[1]);
                            if (result == 1) {
                                NDProcessResult.setResult(2, 0);
                            }
                            break phonePayResult;

                        }
                    }

                }
                return true;
            } else if (url.indexOf(ND2UIConstant.webActionUrl + "UpdatePayPwd") != -1) {
                // The result is set just before the check, so finishPayProcess always receives
                // -60006 here; then the platform closes and the password dialog opens.
                NDProcessResult.setResult(2, -60006);
                if (NDProcessResult.hasResult(2)) {
                    int result = NDProcessResult.getResult(2);
                    NdMiscCallbackListener.finishPayProcess(result);
                }
                OnPlatFromBack();
                DialogManager.showDialog(ModifyPayPasswordDialog.class,
                        getContext());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Pages of this payment host get a full-screen white container; every other page
            // restores the saved dialog size.
            if (url.startsWith("https://www.tenpay.com")) {
                setContainerWh(true);
            } else {
                setContainerWh(false);
            }
            if (payAfterRecharge) {
                // During pay-after-recharge each page start turns any stored result into -4004,
                // except -6004, which the SMS receiver writes after a successful send.
                if (NDProcessResult.hasResult(2) &&
                        NDProcessResult.getResult(2) != -6004) {
                    NDProcessResult.setResult(2, -4004);
                }
            }
            // Checked last, so these page markers override the rewrite above. Example:
            // ".../RechargeSuccess?a=1" stores 0; a "RechargeFailure" URL containing "cancel" or
            // "FReturnUrl" leaves the slot unchanged.
            if (url.contains("RechargeSuccess?") && !url.contains("ReturnUrl")) {
                NDProcessResult.setResult(2, 0);
            } else if (url.contains("RechargeFailure") && !url.contains("FReturnUrl") && !url.contains("Cancel") && !url.contains("cancel")) {
                NDProcessResult.setResult(2, -18003);
            }
        }

    }

    /**
     * Handed to PhonyUtil.sendMessage together with MESSAGE_SENT_ACTION; it reports the SMS send
     * result back into the page.
     */
    private BroadcastReceiver snsSendRechargeSMS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // handleSmsReceived checks the same action again, so only a matching intent reaches
            // handleSmsSent.
            if (intent.getAction().equals(MESSAGE_SENT_ACTION)) {
                handleSmsReceived(intent, context);
            }
        }

        private void handleSmsReceived(Intent intent, Context ctx) {
            String action = intent.getAction();

            if (MESSAGE_SENT_ACTION.equals(action)) {
                handleSmsSent(intent, ctx);
            }
        }

        private void handleSmsSent(Intent intent, Context ctx) {
            int mResultCode = getResultCode();
            // The receiver unregisters itself before handling the result, so one send is handled
            // once.
            ctx.unregisterReceiver(snsSendRechargeSMS);
            switch (mResultCode) {
                case Activity.RESULT_OK:
                    // On success the page follows ReturnUrl, resolved against reChargURL so
                    // relative values work; webViewClient being non-null shows _initContent has
                    // set up the page.
                    if (smsParams.get("ReturnUrl") != null
                            && webViewClient != null) {
                        nd2_91bean_manage.loadUrl(getDirectUrl(reChargURL,
                                smsParams.get("ReturnUrl")));
                    }
                    if (payAfterRecharge) {
                        // Stores the code that onPageStarted leaves untouched, so it survives the
                        // ReturnUrl load started just above.
                        NDProcessResult.setResult(2, -6004);
                    }
                    break;
                // Radio off, no service and every other failure all show the same failure toast
                // and leave the page where it is.
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(ctx, ctx.getString(Res.string.nd_send_sms_failure), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(ctx, ctx.getString(Res.string.nd_send_sms_failure), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void setContainerWh(boolean isFullScreen) {
        // Acts only on a change of mode, so repeated page starts in the same mode keep the saved
        // size and background.
        if (this.isFullScreen != isFullScreen) {
            this.isFullScreen = isFullScreen;
            ViewGroup.LayoutParams lp = mContainerDialog.getLayoutParams();
            if (this.isFullScreen) {
                // Size and background are saved before being replaced so leaving full-screen can
                // put them back.
                mContainerW = lp.width;
                mContainerH = lp.height;
                mBackgroundDw = mContainerDialog.getBackground();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mContainerDialog.setLayoutParams(lp);
                mContainerDialog.setBackgroundColor(Color.WHITE);
            } else {
                lp.width = mContainerW;
                lp.height = mContainerH;
                mContainerDialog.setLayoutParams(lp);
                mContainerDialog.setBackground(mBackgroundDw);
            }
        }
    }

    private class WebChromeClientPrivate extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            // A page closing its own window returns to the previous platform view.
            UtilControlView.showPreView(null);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert cannot be cancelled, so the page script stays blocked until OK confirms
            // the JsResult.
            new AlertDialog.Builder(getContext()).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // Cancel is a neutral button; with cancelling and outside touches off, the page gets
            // an answer only from OK or Cancel.
            builder.setNeutralButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.show();
            alertDialog.setCanceledOnTouchOutside(false);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows for progress 0 to 99 and hides at 100, so it is visible only while a
            // load is running.
            if (newProgress >= 0 && newProgress < 100) {
                mLoadingProgress.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgress.setVisibility(View.GONE);
            }
        }

    }
}
