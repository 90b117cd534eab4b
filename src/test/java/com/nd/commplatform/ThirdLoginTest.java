/*
 * Exercises QQ and WeChat login from the login dialog, with QQAppStub and WeChatApp answering the
 * SDK's requests. setUpThird initialises the SDK with both app ids and the third-party buttons
 * shown, and records the request count in mark. tapThird opens or reuses the login dialog and taps
 * a platform button; answerQQ takes the activity the SDK started for a result, lets QQAppStub
 * answer it and passes the answer back through onActivityResult, while answerWeChat replies to
 * WeChatApp's pending request. last47 and answerless read the server's requests after mark, and
 * findDialog and loading read private fields of DialogManager and BaseDialog by reflection.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.mvp.view.ModifyPayPasswordDialog;
import com.nd.commplatform.mvp.view.ThirdLoginScreenDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.third.wechat.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.QQAppStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.AccountServer;

/** Third-party login from the login screen: the QQ / WeChat app answers, then act 47. */
public class ThirdLoginTest extends AccountTestBase {
    /**
     * Request count after init; last47 searches only requests from here on.
     */
    private int mark;

    @Before
    public void setUpThird() {
        NdAppInfo info = appInfo();
        info.setWxAppId("wx5e1d2c3b4a596877");
        info.setQqAppId("tencent1105123456");
        info.setThirdPlatformLoginVisible(true);
        // Added as QQ then WeChat, the order supportedList expects in defThirdLoginList.
        info.addDefaultThirdLoginList(Platform.QQ, Platform.WE_CHAT);
        assertEquals(0, initSdk(info));
        mark = server.requests().size();
    }

    /** Opens the login screen and taps the QQ (3) or WeChat (4) button. */
    private void tapThird(int type) {
        // Opens the login dialog only when none is shown, so a caller already on it through the
        // login list reuses it.
        if (top() == null) {
            NdCommplatform.getInstance().ndLogin(activity, loginListener());
        }
        // Readiness is judged by the QQ button alone, for both types.
        waitFor(() -> top() instanceof LoginDialog && top().findViewById(Res.id.nd_btn_third_login_qq).isShown());
        // Any type other than 3 taps the WeChat button.
        click(type == 3 ? Res.id.nd_btn_third_login_qq : Res.id.nd_btn_third_login_weixin);
    }

    /** The QQ app answers the login request; the host hands the result on as a host does. */
    private void answerQQ(int mode) {
        // peek waits without consuming; get then removes the intent so a later answer sees only
        // later requests.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request must use code 11101, and its app id is the QQ id from setup without the
        // tencent prefix.
        assertEquals(11101, request.requestCode);
        assertEquals("1105123456", request.intent.getStringExtra("appid"));
        QQAppStub.setMode(mode);
        Instrumentation.ActivityResult r = QQAppStub.answer(app, request.intent);
        // The answer goes back through the SDK's onActivityResult with the original request code.
        NdCommplatform.getInstance().onActivityResult(activity, request.requestCode, r.getResultCode(), r.getResultData());
    }

    /**
     * Returns the latest act 47 after mark, or null if none; each later match replaces the earlier
     * one.
     */
    private AccountServer.Request last47() {
        AccountServer.Request last = null;
        for (AccountServer.Request r : server.requests().subList(mark, server.requests().size())) {
            last = r.act == 47 ? r : last;
        }
        return last;
    }

    /** QQ: cancel and fail log in no one; OK -> act 47 -> a new user sees the screenshot dialog; again -> same user. */
    @Test
    public void qqLogin() throws Exception {
        tapThird(3);
        // Cancel and, below, failure each show their toast and leave no login and no act 47.
        answerQQ(QQAppStub.CANCEL);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        answerless();
        tapThird(3);
        answerQQ(QQAppStub.FAIL);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        answerless();

        tapThird(3);
        answerQQ(QQAppStub.OK);
        waitFor(() -> ConstantParam.isLogin);
        // OAuthParams is JSON; its access value must be non-empty.
        JSONObject oauth = new JSONObject(last47().params.get("OAuthParams"));
        assertEquals("3", last47().params.get("ThirdPlatformType"));
        assertFalse(oauth.getString("access").isEmpty());
        // First login of this QQ user creates an account, so the new-user flag is set and the
        // screenshot dialog is in the pool.
        assertTrue(ConstantParam.isThirdLoginNewUser);
        assertNotNull(findDialog(ThirdLoginScreenDialog.class));
        String uin = ConstantParam.uin;

        NdCommplatform.getInstance().ndLogout(1, activity);
        waitFor(() -> !ConstantParam.isLogin);
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> top() instanceof FastLoginListDialog);
        click(Res.id.tv_nd_other_login); // the saved QQ account aside: another login
        tapThird(3);
        answerQQ(QQAppStub.OK);
        waitFor(() -> ConstantParam.isLogin);
        // The second login sends the same openid and lands on the same uin, now not as a new user.
        assertEquals(oauth.getString("openid"), new JSONObject(last47().params.get("OAuthParams")).getString("openid"));
        assertEquals(uin, ConstantParam.uin);
        assertFalse(ConstantParam.isThirdLoginNewUser);
    }

    /**
     * Looks up a dialog by class in DialogManager's private static mDialogPools list; null when no
     * entry is an instance.
     */
    private static Object findDialog(Class<?> cls) throws Exception {
        java.lang.reflect.Field f = com.nd.commplatform.mvp.view.DialogManager.class.getDeclaredField("mDialogPools");
        f.setAccessible(true);
        for (Object d : (java.util.List<?>) f.get(null)) {
            if (cls.isInstance(d)) {
                return d;
            }
        }
        return null;
    }

    /** Nothing logged in and no act 47 sent. */
    private void answerless() {
        // Runs pending work first so any reply to the answer has been handled before checking.
        idle();
        assertFalse(ConstantParam.isLogin);
        assertEquals(null, last47());
    }

    /** WeChat: absent -> its text; present -> auth request, answer with its state -> act 47; wrong state -> -10004 text. */
    @Test
    public void weChatLogin() {
        tapThird(4);
        // Before WeChatApp.install the tap only shows this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        WeChatApp.install();
        tapThird(4);
        // Rebuilds the request WeChatApp received to read its scope and state.
        SendAuth.Req req = new SendAuth.Req(WeChatApp.nextRequest());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = WeChatApp.code();
        // A state other than the request's is refused: the fail toast shows and nobody logs in.
        resp.state = "other";
        WeChatApp.answer(resp);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantParam.isLogin);

        tapThird(4);
        // Uses the state of the new request made by this tap, with the same code.
        resp.state = new SendAuth.Req(WeChatApp.nextRequest()).state;
        WeChatApp.answer(resp);
        waitFor(() -> ConstantParam.isLogin);
        assertEquals("4", last47().params.get("ThirdPlatformType"));
        // OAuthParams is exactly the WeChat app id and the code, in this key order.
        assertEquals("{\"appId\":\"wx5e1d2c3b4a596877\",\"code\":\"" + resp.code + "\"}", last47().params.get("OAuthParams"));
        assertEquals(4, ConstantParam.thirdPlatformType);
    }

    /** The WeChat app answers the auth request with its state and a new code of its user. */
    private void answerWeChat() {
        // Each call answers the pending request with its state and a fresh code for the same
        // WeChat user.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = new SendAuth.Req(WeChatApp.nextRequest()).state;
        resp.code = WeChatApp.code();
        WeChatApp.answer(resp);
    }

    /** One WeChat user is one account: a re-auth (act 104) and a second login, each with a new code, reach it. */
    @Test
    public void weChatUserKeepsOneAccount() {
        WeChatApp.install();
        tapThird(4);
        answerWeChat();
        waitFor(() -> ConstantParam.isLogin);
        String uin = ConstantParam.uin;
        // Opening the pay-password dialog here needs a WeChat re-auth, answered next; the form
        // shows only after it.
        DialogManager.clear();
        DialogManager.showDialog(ModifyPayPasswordDialog.class, activity);
        idle();
        answerWeChat();
        waitFor(() -> top() instanceof ModifyPayPasswordDialog && top().findViewById(Res.id.nd_dialog_main).isShown());

        NdCommplatform.getInstance().ndLogout(1, activity);
        waitFor(() -> !ConstantParam.isLogin);
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> top() instanceof FastLoginListDialog);
        click(Res.id.tv_nd_other_login);
        tapThird(4);
        answerWeChat();
        waitFor(() -> ConstantParam.isLogin);
        // Though each login used a new code, it lands on the first uin.
        assertEquals(uin, ConstantParam.uin);
    }

    /** A saved QQ account logs in again by its sign (act 48): no QQ request, the game gets its result. */
    @Test
    public void savedQQAccountLogsInAgain() {
        tapThird(3);
        answerQQ(QQAppStub.OK);
        waitFor(() -> ConstantParam.isLogin);
        String uin = ConstantParam.uin;
        // In these tests logout with 0 is followed by a login without any dialog, while 1 leads to
        // the login list.
        NdCommplatform.getInstance().ndLogout(0, activity);
        waitFor(() -> !ConstantParam.isLogin);
        loginResults.clear();
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        assertEquals(uin, ConstantParam.uin);
        assertEquals("3", last(48).params.get("ThirdPlatformType"));
        // No activity was started for a result, so QQ was not asked again.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /** No bound phone: changing the pay password first re-authorizes by QQ (act 104), then shows the form. */
    @Test
    public void reAuthBeforePayPasswordChange() throws Exception {
        tapThird(3);
        answerQQ(QQAppStub.OK);
        waitFor(() -> ConstantParam.isLogin);
        // Clears the dialogs left by the login so top() reflects only the pay-password dialog.
        DialogManager.clear();
        DialogManager.showDialog(ModifyPayPasswordDialog.class, activity);
        idle();
        // Cancelling the re-auth closes the dialog without showing the form.
        answerQQ(QQAppStub.CANCEL);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertEquals(null, top());

        DialogManager.showDialog(ModifyPayPasswordDialog.class, activity);
        idle();
        // The first request after this count must be act 104.
        int before = server.requests().size();
        answerQQ(QQAppStub.OK);
        idle();
        // Right after the answer the dialog shows its loading layout while act 104 runs; the form
        // appears once it is hidden.
        assertTrue(loading(top()));
        waitFor(() -> !loading(top()));
        assertEquals(104, server.requests().get(before).act);
        assertTrue(top() instanceof ModifyPayPasswordDialog);
        assertTrue(top().findViewById(Res.id.nd_dialog_main).isShown());
    }

    /**
     * A dialog counts as loading only when its private mLoadingLayout exists and is visible.
     */
    private static boolean loading(Object dialog) throws Exception {
        java.lang.reflect.Field f = com.nd.commplatform.mvp.view.BaseDialog.class.getDeclaredField("mLoadingLayout");
        f.setAccessible(true);
        android.view.View v = (android.view.View) f.get(dialog);
        return v != null && v.getVisibility() == android.view.View.VISIBLE;
    }

    /** Init reads third_platform_info: both platforms, sorted by code; the default list keeps the app's order. */
    @Test
    public void supportedList() {
        // supportThirdLoginList puts WE_CHAT before QQ, while the default list keeps setup's
        // order: QQ as type 3, then WeChat as type 4.
        assertEquals(Arrays.asList(Platform.WE_CHAT, Platform.QQ), NdCommplatform.supportThirdLoginList());
        assertEquals("3", ConstantParam.defThirdLoginList.get(0).getPlatformType());
        assertEquals("4", ConstantParam.defThirdLoginList.get(1).getPlatformType());
    }
}
