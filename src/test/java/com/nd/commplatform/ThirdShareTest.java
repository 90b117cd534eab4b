/*
 * Drives the SDK's share calls for WeChat, QQ/QZone and Weibo and checks the code and text each
 * one hands back. setUpShare initialises the SDK with all three platform ids before each test.
 * Every share call gets a fresh listener that appends "code text" to the shared results list, so a
 * test pops answers in order with remove(0) and ends by asserting nothing extra arrived. install
 * makes a platform count as present, and image writes a small bitmap to a file so it can be shared
 * by Uri.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.third.share.entity.Share;
import com.nd.third.wechat.WeChatApp;
import com.nd.third.weibo.internal.WeiboShareActivity;
import com.nd.util.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.QQAppStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** NdCommplatform.shareText/shareImage/shareURL through the com.nd.commplatform.third stack to each platform app. */
public class ThirdShareTest extends AccountTestBase {
    /**
     * Answers in arrival order; a null text prints as "null", so a bare success reads "0 null".
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUpShare() {
        NdAppInfo info = appInfo();
        info.setWxAppId("wx5e1d2c3b4a596877");
        info.setQqAppId("tencent1105123456");
        info.setWbAppKey("2045436852");
        // Initialisation must return 0, or each later share would run against an uninitialised
        // SDK.
        assertEquals(0, initSdk(info));
    }

    private NdCallbackListener<String> listener() {
        return new NdCallbackListener<String>() {
            public void callback(int code, String text) {
                // String concatenation turns code -16 with a null text into "-16 null", the form
                // the asserts compare against.
                results.add(code + " " + text);
            }
        };
    }

    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // Only the package name is set, which is all the shadow package manager needs to report
        // the app as installed and switch off the not-installed answer.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private Uri image() {
        // A 40×30 ARGB bitmap is saved through BitmapUtils.saveBitmap and its file Uri is what the
        // share calls receive; for WeChat it also yields the non-empty thumbData checked below.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        return Uri.fromFile(new File(BitmapUtils.saveBitmap(app, b)));
    }

    /** WeChat: absent -> its text; present -> request to the session scene, OK -> 0; unanswered + resume -> -16. */
    @Test
    public void weChatShare() {
        NdCommplatform sdk = NdCommplatform.getInstance();
        // WeChat is not installed yet, so the answer arrives at once and no request is queued.
        sdk.shareURL(activity, Share.WX_SESSION, "标题", "摘要", null, "http://example.com/a", listener());
        assertEquals("-1 未安装微信", results.remove(0));

        WeChatApp.install();
        sdk.shareURL(activity, Share.WX_SESSION, "标题", "摘要", image(), "http://example.com/a", listener());
        // nextRequest returns the last request the SDK sent to WeChatApp, rebuilt here so its
        // scene and thumbnail can be read.
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.nextRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response must carry the request's transaction so the SDK can match it to the waiting
        // listener.
        resp.transaction = req.transaction;
        resp.errCode = 0;
        WeChatApp.answer(resp);
        assertEquals("0 null", results.remove(0));

        sdk.shareText(activity, Share.WX_TIMELINE, "文字", listener());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(WeChatApp.nextRequest()).scene);
        // WeChat never answers this timeline share; resuming the host activity ends the pending
        // share with -16.
        sdk.onResume(activity);
        assertEquals("-16 null", results.remove(0));
        // Each answer was taken exactly once, so a duplicate delivery would fail here.
        assertTrue(results.isEmpty());
    }

    /** QQ: text only -> its text; image to QZone goes out as 10103 and its answer arrives; cancel -> -12. */
    @Test
    public void qqAndQZoneShare() {
        NdCommplatform sdk = NdCommplatform.getInstance();
        sdk.shareImage(activity, Share.QQ, image(), listener());
        assertEquals("-1 未安装QQ", results.remove(0));
        install("com.tencent.mobileqq");
        sdk.shareText(activity, Share.QQ, "文字", listener());
        // With QQ installed, a text-only share is still refused by the SDK before QQ is started.
        assertEquals("-1 分享QQ,QQ空间不能仅仅只有文字信息", results.remove(0));

        // The mode decides how the QQ answer built in answerQQ turns out: OK gives 0 below and
        // CANCEL gives -12.
        QQAppStub.setMode(QQAppStub.OK);
        sdk.shareImage(activity, Share.QQ_ZONE, image(), listener());
        answerQQ(10103);
        assertEquals("0 null", results.remove(0));

        QQAppStub.setMode(QQAppStub.CANCEL);
        sdk.shareURL(activity, Share.QQ_ZONE, "标题", "摘要", image(), "http://example.com/a", listener());
        answerQQ(10104);
        assertEquals("-12 null", results.remove(0));
        assertTrue(results.isEmpty());
    }

    /** The QQ app's answer comes back to the host activity, which hands it on as a host does. */
    private void answerQQ(int code) {
        // The SDK starts QQ for a result from the host activity; the request code differs by share
        // (10103 for the image, 10104 for the URL).
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        android.app.Instrumentation.ActivityResult a = QQAppStub.answer(app, request.intent);
        // Forwarding the result to onActivityResult is the only path to the listener here; without
        // it the share would never answer.
        NdCommplatform.getInstance().onActivityResult(activity, code, a.getResultCode(), a.getResultData());
    }

    /** Weibo: absent -> its text; present -> WeiboShareActivity hands the text to Weibo; 0 -> 0, 2 -> -1. */
    @Test
    public void weiboShare() {
        NdCommplatform sdk = NdCommplatform.getInstance();
        sdk.shareText(activity, Share.WEIBO, "微博文字", listener());
        assertEquals("-1 未安装微博", results.remove(0));
        install("com.sina.weibo");
        String[] expected = {"0 null", "-1 分享失败,请检测网络是否正常"};
        // expected[code / 2] maps each Weibo code to its answer: 0 / 2 = 0 picks "0 null", and 2 /
        // 2 = 1 picks the failure text.
        for (int code : new int[] {0, 2}) {
            sdk.shareText(activity, Share.WEIBO, "微博文字", listener());
            Intent start = shadowOf(app).getNextStartedActivity();
            // The SDK only starts WeiboShareActivity; building and setting it up from that intent
            // is what sends the text on to Weibo.
            ActivityController<WeiboShareActivity> c = Robolectric.buildActivity(WeiboShareActivity.class, start).setup();
            Intent toWeibo = shadowOf(app).getNextStartedActivity();
            assertEquals("com.sina.weibo", toWeibo.getPackage());
            assertEquals("微博文字", toWeibo.getStringExtra("_weibo_text"));
            // Weibo has not replied yet, so the listener must still be waiting.
            assertTrue(results.isEmpty());
            // Weibo's reply comes as a new intent with the result-code extra; the activity then
            // finishes and reports to the listener.
            c.newIntent(new Intent().putExtra("_weibo_resp_errcode", code));
            assertTrue(c.get().isFinishing());
            assertEquals(expected[code / 2], results.remove(0));
        }
    }
}
