/*
 * Exercises NdShareDialog's share panel over the com.nd.share stack. setUp initialises both
 * resource tables, the WeChat and QQ app ids and ShareSdk on the Robolectric application. Each
 * test opens a panel through a static share method, reads its grid through grid(), clicks items by
 * position, and checks the ShareCallback outcomes collected as strings in results. The cases cover
 * item counts per content type, copy link and cancel, a QZone image answered through
 * NdlhAPI.onActivityResult, a stale ThirdSdk WeChat share, and a panel with ShareManager's
 * instance cleared.
 */
package com.lh.cn.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;

import com.lh.cn.NdlhAPI;
import com.lh.cn.resource.SdkR;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.manager.ShareSdk;
import com.nd.third.wechat.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.QQAppStub;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The promoter's share panel over the com.nd.share stack, its results and the WeChat entry chain. */
@RunWith(RobolectricTestRunner.class)
public class NdShareDialogTest {
    /**
     * Outcomes in arrival order; tests either remove(0) or compare the whole list's toString, such
     * as "[ok]".
     */
    private final List<String> results = new ArrayList<String>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the plain Activity through create, start and resume, so it can host the
        // dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkR.init(app); // as NdlhUi.init and NdCommplatform.init do
        com.nd.commplatform.r.Res.init(app);
        NdCommplatformSdk.getInstance().setWxAppId("wx5e1d2c3b4a596877");
        NdCommplatformSdk.getInstance().setQQAppId("1105123456");
        ShareSdk.init(app);
    }

    /**
     * Maps each outcome to one string: "ok", "cancel", "terminate", or for an error its code and
     * message joined by a space, so code 2 with "x" becomes "2 x".
     */
    private ShareCallback callback() {
        return new ShareCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }

            public void onCancel() {
                results.add("cancel");
            }

            public void onTerminate() {
                results.add("terminate");
            }
        };
    }

    /**
     * Idles the main looper first so the panel shown by the share call exists, then takes gv_share
     * from the newest dialog; called after a second share, it returns that new panel's grid.
     */
    private GridView grid() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (GridView) ShadowDialog.getLatestDialog().findViewById(SdkR.id.gv_share);
    }

    /**
     * A 60x40 ARGB bitmap serves as thumbnail or shared image; its pixels are never checked.
     */
    private static Bitmap bitmap() {
        return Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
    }

    /** URL share: five platforms plus "copy link"; copy link puts the URL on the clipboard; outside tap cancels. */
    @Test
    public void urlPanelCopiesLinkAndCancels() {
        NdShareDialog.shareURL(activity, "标题", "摘要", bitmap(), "http://example.com/p", callback());
        GridView grid = grid();
        // Six items: the five platforms plus copy link, which sits last at position 5.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 5, 5);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/p", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // Copying the link also closes the panel.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        NdShareDialog.shareText(activity, "文字", callback());
        // A text share has five items, without copy link.
        assertEquals(5, grid().getAdapter().getCount());
        // Tapping rl_dialog_main, the area around the panel, reports onCancel; remove(0) returning
        // "cancel" also shows that copy link recorded nothing.
        ShadowDialog.getLatestDialog().findViewById(SdkR.id.rl_dialog_main).performClick();
        assertEquals("cancel", results.remove(0));
    }

    /** Bitmap image (promoter shareImage) to QZone: saved and sent; QQ answers on 10103 through the game's forward. */
    @Test
    public void bitmapImageToQZone() {
        // Registering a package named com.tencent.mobileqq makes QQ appear installed to the share
        // code.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        QQAppStub.setMode(QQAppStub.OK);
        NdShareDialog.shareImage(activity, bitmap(), callback());
        // Position 3 is the QZone entry.
        grid().performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, request.requestCode);
        Bundle params = request.intent.getBundleExtra(Tencent.KEY_PARAMS);
        // The bitmap is written to a file whose path goes in the imageLocalUrl parameter; a
        // non-empty file proves it was saved.
        assertTrue(new File(params.getString("imageLocalUrl")).length() > 0);
        Instrumentation.ActivityResult r = QQAppStub.answer(app, request.intent);
        // The answer goes to NdlhAPI.onActivityResult rather than the activity, the way the game
        // forwards results.
        NdlhAPI.onActivityResult(request.requestCode, r.getResultCode(), r.getResultData());
        assertEquals("[ok]", results.toString());
    }

    /** A WeChat login/share left unanswered no longer takes the next answer: it goes on to the com.nd.share share. */
    @Test
    public void staleThirdHandlerLetsGameShareThrough() {
        // Installs the WeChat app and initialises ThirdSdk, then starts a ThirdSdk share to a
        // WeChat session; onCancel and onError record nothing here, so the third list only shows
        // "ok" or "terminate".
        WeChatApp.install();
        ThirdSdk.init(app);
        final List<String> third = new ArrayList<String>();
        ThirdSdk.shareText(activity, com.nd.commplatform.third.share.entity.Share.WX_SESSION, "文字",
                new ThirdShareCallback() {
                    public void onSuccess() {
                        third.add("ok");
                    }

                    public void onCancel() {
                    }

                    public void onTerminate() {
                        third.add("terminate");
                    }

                    public void onError(int code, String msg) {
                    }
                });
        // The request is taken and never answered; returning to the activity through onResume then
        // ends that share with onTerminate.
        WeChatApp.nextRequest();
        ThirdSdk.onResume(activity);
        assertEquals("[terminate]", third.toString());

        NdShareDialog.shareURL(activity, "标题", "摘要", bitmap(), "http://example.com/p", callback());
        // Position 0 sends the URL to WeChat through the com.nd.share stack.
        grid().performItemClick(null, 0, 0);
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.nextRequest());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Copying the request's transaction into the response ties the answer to this share.
        resp.transaction = req.transaction;
        WeChatApp.answer(resp);
        // Only the panel's callback got "ok"; the earlier ThirdSdk share still holds just its
        // "terminate".
        assertEquals("[ok]", results.toString());
        assertEquals("[terminate]", third.toString());
    }

    /** No share config read: the panel opens empty (URL: only "copy link") instead of crashing. */
    @Test
    public void panelWithoutConfig() throws Exception {
        // Clears ShareManager's static instance by reflection to act as if no share config was
        // read; the old value is put back in finally, so later tests see it.
        Field f = Class.forName("com.nd.share.core.manager.ShareManager").getDeclaredField("instance");
        f.setAccessible(true);
        Object saved = f.get(null);
        f.set(null, null);
        try {
            NdShareDialog.shareURL(activity, "标题", "摘要", bitmap(), "http://example.com/p", callback());
            // Only copy link is left when there is no config.
            assertEquals(1, grid().getAdapter().getCount());
        } finally {
            f.set(null, saved);
        }
    }
}
