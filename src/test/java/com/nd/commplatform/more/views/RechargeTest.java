/*
 * Plays the game's recharge end to end: a logged-in player calls MyNdlhAPI.myCharge, the recharge
 * dialog POSTs to the pay server, and the test then acts as the pay page through the WebViewClient
 * hooks and the "ndpaysdk" JavaScript bridge. Outcomes are read from the game engine log, where
 * recharge(before) waits for a nativeOnRecharge line past a count taken just before the action and
 * returns its code. setUp starts and resets the PayServer, sets PayTask to unpaid and clears the
 * plugin's account id; tearDown clears the dialogs. post replays the dialog's captured POST over
 * HTTP so the server sees it as it would from a WebView.
 */
package com.nd.commplatform.more.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.lh.cn.ChannelHost;
import com.lh.cn.NdlhAPI;
import com.lh.cn.NdlhAPICreatorbase;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.ConsumesDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.HelpCenterDialog;
import com.nd.commplatform.mvp.view.ModifyPayPasswordDialog;
import com.nd.commplatform.pay.web.AndroidJavaScript;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.share.ShareError;
import com.jdpaysdk.author.JdPayStandInActivity;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MainActivityBase;
import com.tq.my.MyNdlhAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountServer;
import stubserver.ChannelServer;
import stubserver.PayServer;

/** The game's charge through the order, the balance act and the pay page, played as the page would. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Counter mixed with nanoTime into player names so every test registers a new account on the
     * shared servers.
     */
    private static int sAccounts;
    private PayServer pay;

    @Before
    public void setUp() throws Exception {
        pay = PayServer.start();
        pay.reset();
        // PayTask starts each test unpaid so a success set by an earlier test does not carry over.
        PayTask.setPaidForTest(false);
        // nobody logged in to the plugin yet
        ReflectionHelpers.setStaticField(NdlhAPICreatorbase.class, "s_accountid", "");
    }

    @After
    public void tearDown() {
        // no dialog of this test's windows is left for the next test
        DialogManager.clear();
        // Runs callbacks posted while the dialogs were closing so none fire during the next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String newPlayer() {
        // Gives names such as "payer3" followed by up to five digits of nanoTime.
        return "payer" + (++sAccounts) + System.nanoTime() % 100000;
    }

    private static BaseDialog top() {
        return DialogManager.getCurrent();
    }

    /** The pay page's WebView of the recharge dialog on top. */
    private WebView page() throws Exception {
        // Waits until the top dialog holds the nd_91bean_manage_layout container; its first child
        // is taken to be the page's WebView.
        ChannelHost.await("recharge dialog", () -> top() != null && top().findViewById(Res.id.nd_91bean_manage_layout) != null);
        return (WebView) ((ViewGroup) top().findViewById(Res.id.nd_91bean_manage_layout)).getChildAt(0);
    }

    /** Sends the dialog's POST to the stand-in as the WebView would; returns the page. */
    private static String post(WebView web) throws Exception {
        ShadowPostingWebView s = Shadow.extract(web);
        // setDoOutput must come before getOutputStream; writing the captured body makes this a
        // POST to the captured URL.
        HttpURLConnection c = (HttpURLConnection) new URL(s.getPostedUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(s.getPostedBody());
        assertEquals(200, c.getResponseCode());
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops when read returns -1 at end of stream; each chunk of up to 4096 bytes is copied as
        // read.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        // Decoded as UTF-8 so Chinese text such as the amount line can be matched.
        return out.toString("UTF-8");
    }

    private static int recharges() throws Exception {
        // Counts calls by splitting: a log with two calls splits into three pieces, giving 2.
        return GameHost.engineLog().split("MyNdlhAPI.nativeOnRecharge\\(").length - 1;
    }

    /** Waits for the next nativeOnRecharge line after the given count and returns its code. */
    private static String recharge(int before) throws Exception {
        ChannelHost.await("nativeOnRecharge", () -> recharges() > before);
        String log = GameHost.engineLog();
        // Takes the last call and returns what lies between its "(" and the next ")", so
        // "MyNdlhAPI.nativeOnRecharge(1)" yields "1".
        int i = log.lastIndexOf("MyNdlhAPI.nativeOnRecharge(");
        return log.substring(i + "MyNdlhAPI.nativeOnRecharge(".length(), log.indexOf(')', i));
    }

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String query(String url, String key) {
        return android.net.Uri.parse(url).getQueryParameter(key);
    }

    @Test
    public void chargePaidOnThePage() throws Exception {
        ChannelHost.startLoggedIn(newPlayer());
        // Price 6 times count 2 gives the 12.00 amount the page must show.
        MyNdlhAPI.myCharge(0, 6, 2, 1, "custom", "role1", "p1", "元宝");
        WebView web = page();
        ShadowPostingWebView shadow = Shadow.extract(web);
        assertTrue(post(web).contains("金额：12.00 元"));
        String sid = query(shadow.getPostedUrl(), "SessionId");
        assertEquals("2", query(shadow.getPostedUrl(), "Ver"));
        // The newest order on the channel server belongs to this charge; its orderId is the serial
        // the pay server must have been sent.
        String serial = ChannelServer.orders().get(ChannelServer.orders().size() - 1).orderId;
        assertTrue(pay.isPosted(serial));

        // the page: started, alipay through the bridge, paid, then back to the game
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, shadow.getPostedUrl(), null);
        pay.setPaid(true);
        // Both the pay server and Alipay's PayTask are set to succeed before the bridge is called.
        PayTask.setPaidForTest(true);
        // Fetches the signed charge data for channel 101; its Data and Sign go to the bridge's pay
        // as the page would pass them.
        JSONObject charge = new JSONObject(get(pay.url("/WebPay/ChargeData.ashx?SessionId=" + sid
                + "&CooOrderSerial=" + serial + "&Channel=101")));
        // Counted before paying so recharge waits for the line this payment causes, not an older
        // one.
        int before = recharges();
        ((AndroidJavaScript) shadow.getJavascriptInterface("ndpaysdk")).pay(charge.getString("Data"), charge.getString("Sign"));
        // The SDK reports to the page by loading a javascript: URL into the WebView.
        ChannelHost.await("payCallback", () -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:ndwebpay.payCallback('101','Success',0,'支付成功')", shadow.getLastLoadedUrl());
        assertEquals("{\"Paid\":1}", get(pay.url("/WebPay/OrderStatus.ashx?CooOrderSerial=" + serial)));
        // true means the SDK handles the Do= command itself instead of letting the WebView load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "about:blank?Do=PayResultNotice&result=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "about:blank?Do=BackToClient&OrderSnUsed=" + serial));
        // A paid charge ends with code 1 in the engine.
        assertEquals("1", recharge(before));
        assertTrue(pay.errors().isEmpty());
    }

    /** One charge up to the page the dialog POSTed; returns its WebView. */
    private WebView charge() throws Exception {
        MyNdlhAPI.myCharge(0, 6, 1, 1, "custom", "role1", "p1", "元宝");
        WebView web = page();
        post(web);
        return web;
    }

    @Test
    public void chargeEndsUnpaidOrOpensTheSdkScreens() throws Exception {
        ChannelHost.startLoggedIn(newPlayer());
        // back to the game before the page started: cancelled
        WebView web = charge();
        WebViewClient client = shadowOf(web).getWebViewClient();
        int before = recharges();
        String serial = ChannelServer.orders().get(ChannelServer.orders().size() - 1).orderId;
        client.shouldOverrideUrlLoading(web, "about:blank?Do=BackToClient&OrderSnUsed=" + serial);
        assertEquals("2", recharge(before));

        // closed after the page started without a success hook: pay request submitted, not paid
        web = charge();
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        before = recharges();
        ((View) web.getParent().getParent()).findViewById(Res.id.nd_dialog_close).performClick();
        assertEquals("0", recharge(before));

        // the page's failure page, then closed
        web = charge();
        shadowOf(web).getWebViewClient().onPageStarted(web, pay.url("/WebPay/RechargeFailure?x=1"), null);
        before = recharges();
        ((View) web.getParent().getParent()).findViewById(Res.id.nd_dialog_close).performClick();
        assertEquals("0", recharge(before));

        // pay password change: the pay ends and the SDK's pay-password dialog opens
        web = charge();
        before = recharges();
        // A pay-password change ends the charge with 0 before the password dialog opens.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank?Do=UpdatePayPwd");
        assertEquals("0", recharge(before));
        ChannelHost.await("pay password dialog", () -> top() instanceof ModifyPayPasswordDialog);
        // Closes the password dialog so the next charge starts from the game.
        DialogManager.back();

        // consume records open over the page, which stays open
        web = charge();
        before = recharges();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank?Do=QueryConsumeRecord");
        ChannelHost.await("consumes dialog", () -> top() instanceof ConsumesDialog);
        // The count is unchanged: opening consume records does not end the charge.
        assertEquals(before, recharges());
    }

    @Test
    public void badChargesFailAtOnce() throws Exception {
        String name = newPlayer();
        AccountServer.start().addAccount(name, "abc123");
        ChannelHost.startGame();
        // The game is initialised but nobody is logged in, so the charge fails at once with 0 and
        // no amount reaches the log.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        int before = recharges();
        MyNdlhAPI.myCharge(0, 6, 1, 1, "custom", "role1", "p1", "元宝");
        assertEquals("0", recharge(before));
        assertFalse(GameHost.engineLog().contains("orderAmount"));

        MyNdlhAPI.myLogin(0);
        ChannelHost.login(name, "abc123");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogin(1, ");
        // Hits on the balance path are recorded first; the equal list at the end shows neither bad
        // charge reached the server.
        List<Integer> balance = AccountServer.start().acts("/commonpay/pay.aspx");
        // 600000 yuan twice is over the limit, 1 cent for two is under a cent each: -5 at once
        before = recharges();
        MyNdlhAPI.myCharge(0, 600000, 2, 1, "custom", "role1", "p1", "元宝");
        assertEquals("0", recharge(before));
        before = recharges();
        NdlhAPI.Charge(1, "元宝", 2, "p1", "元宝", "游戏元宝", 1, "role1", "custom");
        assertEquals("0", recharge(before));
        assertEquals(balance, AccountServer.start().acts("/commonpay/pay.aspx"));
    }

    @Test
    public void channelPaymentsAnswerThroughTheGameHost() throws Exception {
        ChannelHost.startLoggedIn(newPlayer());
        // The running game activity, whose started activities and results carry the JD and web
        // payments.
        MainActivity game = (MainActivity) MainActivityBase.mInstance;
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "nd pay sdk init success".equals(l.msg)));
        WebView web = charge();
        ShadowPostingWebView shadow = Shadow.extract(web);
        String sid = query(shadow.getPostedUrl(), "SessionId");
        String serial = ChannelServer.orders().get(ChannelServer.orders().size() - 1).orderId;
        AndroidJavaScript js = (AndroidJavaScript) shadow.getJavascriptInterface("ndpaysdk");

        // JD: its pay screen answers the game's activity, which hands the result to the payment
        JSONObject charge = new JSONObject(get(pay.url("/WebPay/ChargeData.ashx?SessionId=" + sid
                + "&CooOrderSerial=" + serial + "&Channel=102")));
        js.pay(charge.getString("Data"), charge.getString("Sign"));
        // A one-element array lets the wait lambda keep the request it found.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ChannelHost.await("JD pay screen", () -> (request[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        // The JD screen is built from the started intent, and its result is handed to the game
        // activity as Android would deliver it.
        Activity screen = Robolectric.buildActivity(JdPayStandInActivity.class, request[0].intent).create().get();
        shadowOf(game).receiveResult(request[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ChannelHost.await("payCallback", () -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        // The JD screen answers cancelled, so channel 102 reports Cancel with -2.
        assertEquals("javascript:ndwebpay.payCallback('102','Cancel',-2,'支付已取消')", shadow.getLastLoadedUrl());

        // web pay: the gate opens outside the game; back in the game the page hears "paying"
        web.loadUrl("about:blank");
        charge = new JSONObject(get(pay.url("/WebPay/ChargeData.ashx?SessionId=" + sid
                + "&CooOrderSerial=" + serial + "&Channel=104")));
        js.pay(charge.getString("Data"), charge.getString("Sign"));
        Intent[] view = new Intent[1];
        ChannelHost.await("web pay gate", () -> (view[0] = shadowOf(game).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        // The gate page opened outside the game must say that no money is taken.
        assertTrue(get(view[0].getDataString()).contains("不会扣款"));
        // Resuming the game after the outside gate is what makes the SDK report Paying to the
        // page.
        ReflectionHelpers.callInstanceMethod(game, "onResume");
        ChannelHost.await("payCallback", () -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:ndwebpay.payCallback('104','Paying',0,'')", shadow.getLastLoadedUrl());
        // The order is still unpaid after the Paying report.
        assertEquals("{\"Paid\":0}", get(pay.url("/WebPay/OrderStatus.ashx?CooOrderSerial=" + serial)));
    }

    @Test
    public void bridgeOpensSdkScreensAndSharesThePayLink() throws Exception {
        ChannelHost.startLoggedIn(newPlayer());
        WebView web = charge();
        // Kept so the test can check it is hidden under the help page and back on top after it
        // closes.
        BaseDialog recharge = top();
        AndroidJavaScript js = (AndroidJavaScript) shadowOf(web).getJavascriptInterface("ndpaysdk");
        js.openPayHelpDialog(pay.url("/WebPay/Recharge_Intro.aspx"));
        ChannelHost.await("help dialog", () -> top() instanceof HelpCenterDialog);
        // The help page hides the recharge dialog instead of closing it.
        assertFalse(recharge.isShowing());
        js.closeSdkDialog();
        ChannelHost.await("help closed", () -> top() == recharge);
        js.openConsumesDialog();
        ChannelHost.await("consumes dialog", () -> top() instanceof ConsumesDialog);
        DialogManager.back();

        // WeChat friend pay: no thumbnail, then the share SDK's answer (no WeChat here)
        js.wxFriendPay("好友代付", "请帮我付款", pay.url("/WebPay/none.png"), shadowOf(web).getLastLoadedUrl());
        // A missing thumbnail stops the share with a toast before the share SDK is reached.
        ChannelHost.await("thumb toast", () -> "获取缩略图失败".equals(ShadowToast.getTextOfLatestToast()));
        js.wxFriendPay("好友代付", "请帮我付款", pay.url("/WebPay/share_thumb.png"), shadowOf(web).getLastLoadedUrl());
        // The expected toast text is read from ShareError for PLATFORM_NO_SUPPORT, since WeChat is
        // not installed here.
        String noWx = ShareError.getErrorDesc(web.getContext(), ShareError.PLATFORM_NO_SUPPORT);
        ChannelHost.await("share answer", () -> noWx.equals(ShadowToast.getTextOfLatestToast()));
    }
}
