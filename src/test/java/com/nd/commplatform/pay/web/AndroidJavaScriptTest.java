/*
 * Acts as the pay page against the AndroidJavaScript bridge: data() builds the charge JSON, pay()
 * signs it with the MD5 of the data plus the hex key text and calls js.pay, and result() reads the
 * payCallback arguments from the last javascript: URL loaded into the WebView. setUp resets the
 * static test flags of the Alipay, JD Pay and UnionPay classes and sets ConstantParam.desKey from
 * the same hex as key, so a page signature made with key matches the bridge's check. Each helper
 * that waits (result, started, awaitDialog, nextStarted) idles the main looper up to 300 times
 * with 10 ms sleeps, about 3 seconds, before failing. Pay screens started for a result are
 * answered through NdCommplatform.onActivityResult.
 */
package com.nd.commplatform.pay.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import NdSecret.nd.secret.util.Hex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.Pay;
import com.nd.paysdk.r.Res$string;
import com.nd.paysdk.utils.MD5;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay page's side is played here: it calls the bridge "ndpaysdk" and reads payCallback. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJavaScriptTest {
    /**
     * The activity that starts the pay screens and receives their results.
     */
    private Activity host;
    private WebView webView;
    /**
     * The bridge under test; it writes its answers into webView as javascript: URLs.
     */
    private AndroidJavaScript js;
    /**
     * The text form of the hex bytes put into ConstantParam.desKey; pay() appends it to the data
     * before hashing.
     */
    private String key;

    @Before
    public void setUp() {
        // These flags are static, so each one is reset here; otherwise a paid answer or a missing
        // plugin would carry over into the next test.
        PayTask.setPaidForTest(false);
        PayTask.setAnswerForTest(null);
        JDPayAuthor.setPaidForTest(false);
        UPPayAssistEx.setPaidForTest(false);
        UPPayAssistEx.setPluginInstalledForTest(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        com.nd.commplatform.r.Res.init(host);
        webView = new WebView(host);
        js = AndroidJavaScriptManager.createAndroidJavaScript(webView);
        // the session key of the handshake, which the pay server also holds
        ConstantParam.desKey = Hex.hex2byte("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF");
        key = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";
    }

    /**
     * Builds {ErrorCode, Msg, ChargeInfo:{Channel, Component, PayParams}}; for example, data(0,
     * "", "101", "", "x") asks channel 101 with no component and PayParams "x".
     */
    private static String data(int errorCode, String msg, String channel, String component, String params) throws Exception {
        JSONObject info = new JSONObject().put("Channel", channel).put("Component", component).put("PayParams", params);
        return new JSONObject().put("ErrorCode", errorCode).put("Msg", msg).put("ChargeInfo", info).toString();
    }

    /** The page's call: data signed with the session key, as the pay server signs it. */
    private void pay(String data) {
        // Loading a blank page first clears the last-loaded URL, so result() cannot pick up the
        // callback of an earlier call.
        webView.loadUrl("about:blank");
        js.pay(data, MD5.GetMD5Code(data + key));
    }

    /** What the page's ndwebpay.payCallback receives. */
    private String result() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:ndwebpay.payCallback(")) {
                webView.loadUrl("about:blank");
                // Keeps only the argument list: the prefix and the final ')' are cut, so
                // payCallback('101','Cancel',-2,'支付已取消') gives '101','Cancel',-2,'支付已取消'. The
                // blank page is loaded again so the next call waits for a new callback.
                return url.substring("javascript:ndwebpay.payCallback(".length(), url.length() - 1);
            }
            Thread.sleep(10);
        }
        fail("no pay result");
        // fail throws, so this line only satisfies the method's return type.
        return null;
    }

    private ShadowActivity.IntentForResult started() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        fail("no pay screen started");
        return null;
    }

    /** Runs the stand-in pay screen and hands its answer to the host's result chain. */
    private void answer(ShadowActivity.IntentForResult request, Class<? extends Activity> screen) {
        // Only create() is run, which is enough here for the screen to set its result. That result
        // code and intent are then passed to the host with the original request code, as the
        // system would.
        Activity a = Robolectric.buildActivity(screen, request.intent).create().get();
        NdCommplatform.getInstance().onActivityResult(host, request.requestCode,
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void payInitLoadsResourcesAndChannels() throws Exception {
        // A one-element array lets the anonymous callback store its answer.
        final boolean[] result = new boolean[1];
        Pay.initSdk(host, new CallBack() {
            @Override
            public void callback(boolean ok) {
                result[0] = ok;
            }
        });
        // This is checked right after initSdk returns, so the callback has already run by then.
        assertTrue(result[0]);
        assertTrue(Res$string.nd_pay_ok != 0 && Res$string.nd_error_network_error != 0);
        // Channels 101 and 104 are supported; 105 and the unknown 999 are not.
        assertTrue(js.isSupported("101") && js.isSupported("104"));
        assertTrue(!js.isSupported("105") && !js.isSupported("999"));
        // the key signs the page's data but is no JS method
        assertEquals(key, js.getSignKey());
        // getSignKey has no @JavascriptInterface annotation, so page script cannot call it through
        // the bridge.
        assertNull(AndroidJavaScript.class.getMethod("getSignKey").getAnnotation(JavascriptInterface.class));
    }

    @Test
    public void dispatcherRefusesBadChargeData() throws Exception {
        String ok = data(0, "", "101", "", "out_trade_no=\"1\"");
        // Signing with 0000 instead of the session key makes the data invalid, but channel 101 is
        // still echoed in the callback.
        js.pay(ok, MD5.GetMD5Code(ok + "0000"));
        assertEquals("'101','Fail',-1,'支付数据无效'", result());
        // Text that is not JSON gives the same invalid-data answer with an empty channel.
        pay("not json");
        assertEquals("'','Fail',-1,'支付数据无效'", result());
        // A nonzero ErrorCode is passed through as Fail -1 with the server's Msg.
        pay(data(1, "不支持的支付方式", "106", "", ""));
        assertEquals("'106','Fail',-1,'不支持的支付方式'", result());
        pay(data(0, "", "999", "", "x"));
        // A channel the bridge does not support answers with code -8.
        assertEquals("'999','Fail',-8,'不支持该支付方式'", result());
        pay(data(0, "", "105", "", "x"));
        assertEquals("'105','Fail',-8,'不支持该支付方式'", result());
        // the component names the payment whatever the id
        pay(data(0, "", "999", "alipay", "out_trade_no=\"1\""));
        assertEquals("'999','Cancel',-2,'支付已取消'", result());
    }

    @Test
    public void alipayAnswers() throws Exception {
        String order = data(0, "", "101", "", "out_trade_no=\"T1\"&total_fee=\"6.00\"");
        pay(order);
        assertEquals("'101','Cancel',-2,'支付已取消'", result());
        // PayParams reach Alipay unchanged as its order info.
        assertEquals("out_trade_no=\"T1\"&total_fee=\"6.00\"", PayTask.getLastOrderInfo());
        PayTask.setPaidForTest(true);
        pay(order);
        assertEquals("'101','Success',0,'支付成功'", result());
        // A set answer replaces the default. Status 8000 maps to Paying 0, using the memo as the
        // message.
        PayTask.setAnswerForTest("resultStatus={8000};memo={处理中};result={}");
        pay(order);
        assertEquals("'101','Paying',0,'处理中'", result());
        PayTask.setAnswerForTest("resultStatus={4000};memo={订单信息错误};result={}");
        pay(order);
        // Status 4000 maps to Fail -1, with the message built as status:memo.
        assertEquals("'101','Fail',-1,'4000:订单信息错误'", result());
    }

    @Test
    public void jdAndWebPayRefuseBadParamsAndStatuses() throws Exception {
        // The JD params are refused because they lack fields: the full set used below also has
        // merchant, appId and signData.
        pay(data(0, "", "102", "", "{\"orderId\":\"T2\"}"));
        assertEquals("'102','Fail',-1,'支付参数错误'", result());
        // Channel 104 refuses a URL whose scheme is ftp.
        pay(data(0, "", "104", "", "ftp://x"));
        assertEquals("'104','Fail',-1,'支付参数错误'", result());
        // failed and unknown JD statuses both end the session as Fail -1
        String params = "{\"orderId\":\"T2\",\"merchant\":\"m1\",\"appId\":\"a1\",\"signData\":\"s1\"}";
        for (String status : new String[]{"JDP_PAY_FAIL", "JDP_PAY_WHATEVER"}) {
            pay(data(0, "", "102", "", params));
            // The JD screen is started with request code 100, and its answer is sent back on that
            // code with result code 1024.
            assertEquals(100, started().requestCode);
            NdCommplatform.getInstance().onActivityResult(host, 100, 1024,
                    new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"" + status + "\"}"));
            assertEquals("'102','Fail',-1,'支付失败'", result());
        }
    }

    @Test
    public void unionPayAnswersThroughTheHostOrAsksToInstall() throws Exception {
        String params = "tn=\"201901\"&mode=\"01\"";
        pay(data(0, "", "103", "", params));
        ShadowActivity.IntentForResult request = started();
        // The UnionPay screen uses request code 10, and its answer goes through the host's
        // onActivityResult.
        assertEquals(10, request.requestCode);
        answer(request, com.unionpay.UPPayStandInActivity.class);
        assertEquals("'103','Cancel',-2,'支付已取消'", result());

        // Without the plugin, the bridge shows an install dialog instead of starting a screen.
        UPPayAssistEx.setPluginInstalledForTest(false);
        pay(data(0, "", "103", "", params));
        // Tapping the positive button answers Cancel -2.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("'103','Cancel',-2,'支付已取消'", result());
        // The install-call count is read after the positive button, so the check at the end
        // measures only what the negative button did.
        int installs = UPPayAssistEx.getInstallCallsForTest();
        pay(data(0, "", "103", "", params));
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("'103','Fail',-1,'支付失败'", result());
        // Tapping the negative button answers Fail -1 and raises the install-call count by exactly
        // one.
        assertEquals(installs + 1, UPPayAssistEx.getInstallCallsForTest());
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        // The reset keeps the dialog of an earlier pay call from being returned.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
            Thread.sleep(10);
        }
        fail("no install dialog");
        return null;
    }

    /**
     * Like started(), but for activities started without a request code.
     */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        fail("nothing started");
        return null;
    }

    @Test
    public void alipayAgreeSignOpensTheAppWhenInstalled() throws Exception {
        webView.loadUrl("about:blank");
        // A null URL answers Fail -2 without any lookup.
        js.alipayAgreeSign(null);
        assertEquals("'alipay_subscript','Fail',-2,'参数不正确'", result());
        js.alipayAgreeSign("alipays://platformapi/startapp?sign=1");
        // With no Alipay package installed, the bridge answers Fail -1.
        assertEquals("'alipay_subscript','Fail',-1,'未安装支付宝'", result());

        // Installs the Alipay package and a resolve entry for the VIEW intent on this URI, so the
        // bridge finds an app to handle it.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new android.content.pm.ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(host.getPackageManager()).installPackage(alipay);
        Intent sign = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startapp?sign=1"));
        sign.setPackage(alipay.packageName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = alipay.packageName;
        ri.activityInfo.name = "AlipaySign";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(sign, ri);
        js.alipayAgreeSign("alipays://platformapi/startapp?sign=1");
        Intent view = nextStarted();
        assertEquals("alipays://platformapi/startapp?sign=1", view.getDataString());
        // Resuming the host after the Alipay app was opened ends the sign flow with Termination -3
        // and an empty message.
        NdCommplatform.getInstance().onResume(host);
        assertEquals("'alipay_subscript','Termination',-3,''", result());
    }
}
