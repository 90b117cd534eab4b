/*
 * Drives the theme-1 login, register, find-password and bind-phone dialogs end to end, using the
 * AccountTestBase helpers (server, top(), type, click, waitFor, actsSince, last) and checking the
 * requests the account server recorded. start sets up the app info and opens the login dialog, and
 * signIn fills both fields and ticks the agreement box before pressing login. Several tests save
 * server.requests().size() as a mark just before an action, so actsSince(mark) only sees the
 * requests that action caused. The @After hook puts the global theme and the static third-platform
 * flag back, so theme 1 does not carry over into tests that expect theme 0.
 */
package com.nd.commplatform.mvp.view.sanrio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.commplatform.AccountTestBase;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.eventbus.ShowLoginDialogEvent;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.WebViewActivity;
import com.nd.commplatform.r.Res;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountServer;

/** The theme-1 screens (NdAppInfo.setLoginThemeType(1)) against the stand-in account server. */
public class SanrioTest extends AccountTestBase {

    /**
     * Every test calls this before touching a dialog. Hiding the init progress bar lets initSdk
     * finish without extra UI, theme type 1 is what makes openLogin find a SanrioLoginDialog, and
     * bindAlter turns on the phone-bind prompt that only bindPhone passes as true.
     */
    private void start(boolean bindAlter) {
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        info.setPhoneBindAlterVisible(bindAlter);
        info.setThirdPlatformLoginVisible(true);
        info.setLoginThemeType(1);
        // initSdk must return 0; any other code fails the test before a dialog is opened.
        assertEquals(0, initSdk(info));
        openLogin();
    }

    private void openLogin() {
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        // Both checks are needed, because the dialog can already be the top one before it is
        // showing.
        waitFor(() -> top() instanceof SanrioLoginDialog && top().isShowing());
    }

    private void signIn(String phone, String password) {
        type(Res.id.nd_et_login_account, phone);
        type(Res.id.nd_et_login_password, password);
        ((CheckBox) top().findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);
        // The agreement box is ticked each time, so this helper never hits the agreement toast
        // that the first test triggers by clicking login directly.
        click(Res.id.nd_btn_login);
    }

    @After
    public void themeZero() {
        // NdCommplatform and ConstantParam hold this state statically, so without the reset the
        // next test would start in theme 1 with the third-party icons shown.
        NdCommplatform.getInstance().setLoginTheme(0);
        ConstantParam.thirdPlatformLoginVisible = false;
    }

    /** Agreement box, act 2 login, third-party icons from act 46; saved sign; history delete (18). */
    @Test
    public void loginHistoryAndThirdButtons() {
        // The account must exist on the server before the login, or the first sign-in could not
        // return 0.
        server.addAccount("13100000001", "abc123", "13100000001");
        start(false);
        // The third-party icons appear only after the dialog is shown, so the test waits for the
        // QQ one; the WeChat one is then checked directly.
        waitFor(() -> top().findViewById(Res.id.nd_tv_login_qq).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, top().findViewById(Res.id.nd_tv_login_wx).getVisibility());
        type(Res.id.nd_et_login_account, "13100000001");
        type(Res.id.nd_et_login_password, "abc123");
        // The mark is taken before the refused click, so the check below also covers that click:
        // no act 65 after it, and act 2 only from the real sign-in.
        int mark = server.requests().size();
        click(Res.id.nd_btn_login);
        // The agreement box is still unticked here, so the click stops at the toast.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        signIn("13100000001", "abc123");
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        assertTrue(actsSince(mark).contains(2) && !actsSince(mark).contains(65));
        // A null top() means that no dialog is left open after a successful login.
        assertNull(top());
        // the closed dialog's presenter no longer listens
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ShowLoginDialogEvent.class));

        // next time the saved account stands with the placeholder and logs in with its sign
        NdCommplatform.getInstance().ndLogout(0, activity);
        // The list is cleared so the next waitFor only passes on the second login's result.
        loginResults.clear();
        openLogin();
        assertEquals("13100000001", text(Res.id.nd_et_login_account));
        // After a saved login, the password field shows this mask and not the real password.
        assertEquals("********", text(Res.id.nd_et_login_password));
        // Typing the mask back unchanged makes the dialog log in with the saved sign: the latest
        // act-2 request carries AutoLogin "1" and the sign held in AccountPool as Password.
        signIn("13100000001", "********");
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        assertEquals("1", last(2).params.get("AutoLogin"));
        assertEquals(AccountPool.obtain(activity, "13100000001").getSign(), last(2).params.get("Password"));

        // history: deleting the current entry sends 18, clears the fields and logs out
        openLogin();
        // The pull-down arrow makes the history list visible.
        click(Res.id.nd_iv_pull_down);
        assertEquals(View.VISIBLE, top().findViewById(Res.id.nd_layout_login_history).getVisibility());
        ListView history = (ListView) top().findViewById(Res.id.nd_lv_login_history);
        // Row 0 is built straight from the adapter and its clear icon is clicked; 13100000001 is
        // the only saved account at this point.
        history.getAdapter().getView(0, null, history).findViewById(Res.id.nd_iv_clear).performClick();
        // The wait needs both conditions: the act-18 request recorded and the session logged out.
        waitFor(() -> last(18) != null && !NdCommplatform.getInstance().isLogined());
        assertEquals("13100000001", last(18).params.get("UserName"));
        assertEquals("", text(Res.id.nd_et_login_account));
    }

    /** Act 70 code with the resend countdown; mismatched passwords stop; act 71 registers and logs in. */
    @Test
    public void phoneRegister() {
        // This number is never added to the server, so the register flow creates the account.
        String phone = "13100000002";
        start(false);
        click(Res.id.nd_tv_phone_register_link);
        assertTrue(top() instanceof SanrioRegisterDialog);
        type(Res.id.nd_et_mobile_no, phone);
        click(Res.id.nd_btn_send);
        // The send button's label turns into a countdown of digits followed by 秒后重发, and the
        // button stays disabled while it runs.
        waitFor(() -> server.lastSms(phone) != null && text(Res.id.nd_btn_send).matches("\\d+秒后重发"));
        assertFalse(top().findViewById(Res.id.nd_btn_send).isEnabled());
        String first = text(Res.id.nd_btn_send);
        // The short sleep inside the condition lets the countdown tick, which proves the label
        // keeps changing after its first value.
        waitFor(() -> { Thread.sleep(50); return !text(Res.id.nd_btn_send).equals(first); });

        // The mark is taken after the SMS request, so act 71 should be the first act recorded from
        // here on.
        int mark = server.requests().size();
        type(Res.id.nd_et_verify_code, server.lastSms(phone));
        type(Res.id.nd_et_password, "abc123");
        type(Res.id.nd_et_confirm_password, "abc124");
        click(Res.id.nd_btn_register);
        // The mismatch is caught on the client, which is why act 71 can still be the first act
        // after the mark.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(Res.id.nd_et_confirm_password, "abc123");
        click(Res.id.nd_btn_register);
        waitFor(() -> !registerResults.isEmpty());
        // Only the first act is checked, because the automatic login after registering adds more
        // requests after it.
        assertEquals(Arrays.asList(71), actsSince(mark).subList(0, 1));
        assertEquals(Arrays.asList(0), loginResults);
        assertEquals(Arrays.asList(0), registerResults);
        assertEquals(phone, ConstantParam.userName);
        assertNull(top());
    }

    /** Captcha (74, a wrong one reloads it), SMS (68, 72), new password (69); login comes back without the old sign. */
    @Test
    public void findPassword() {
        String phone = "13100000003";
        server.addAccount(phone, "abc123", phone);
        start(false);
        signIn(phone, "abc123");
        waitFor(() -> !loginResults.isEmpty());
        NdCommplatform.getInstance().ndLogout(0, activity);
        openLogin();
        // The earlier login saved the account, so the mask is shown before the forgotten-password
        // link is used.
        assertEquals("********", text(Res.id.nd_et_login_password));
        click(Res.id.nd_tv_login_forget_password);
        assertTrue(top() instanceof SanrioFindPasswordStep0Dialog);
        // The captcha is kept on the server under this temporary session id, so the id is read as
        // soon as the step-0 dialog opens.
        String sid = ConstantParam.tempSessionId;
        ImageView image = (ImageView) top().findViewById(Res.id.nd_iv_vefify_code);
        waitFor(() -> image.getDrawable() != null);
        // Any value other than the real captcha will do; if the real one is 0000, 1111 is used
        // instead.
        String wrong = server.captchaOf(sid).equals("0000") ? "1111" : "0000";
        // The image is cleared so that the next wait only passes once the refused code has made
        // the captcha reload.
        image.setImageDrawable(null);
        type(Res.id.nd_et_mobile_no, phone);
        type(Res.id.nd_et_img_verify_code, wrong);
        click(Res.id.nd_btn_send);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("", text(Res.id.nd_et_img_verify_code));
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // The captcha is read again after the reload, because the refusal replaced it.
        String captcha = server.captchaOf(sid);
        type(Res.id.nd_et_img_verify_code, captcha);
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms(phone) != null);
        type(Res.id.nd_et_verify_code, server.lastSms(phone));
        click(Res.id.nd_btn_confirm);
        waitFor(() -> top() instanceof SanrioFindPasswordStep1Dialog);
        // The phone number reaches the server as PhoneNo in the latest act-72 request.
        assertEquals(phone, last(72).params.get("PhoneNo"));

        type(Res.id.nd_et_password, "xyz789");
        type(Res.id.nd_et_confirm_password, "xyz789");
        click(Res.id.btn_modify_password);
        waitFor(() -> top() instanceof SanrioLoginDialog && top().isShowing());
        // The new-password request (act 69) carries the image captcha as VerifyCode.
        assertEquals(captcha, last(69).params.get("VerifyCode"));
        // The password field is empty when login comes back after the reset.
        assertEquals("", text(Res.id.nd_et_login_password));
        loginResults.clear();
        signIn(phone, "xyz789");
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
    }

    /** The fifth refused SMS code offers the web page (ConfirmDialog(String, ...)): yes opens WebViewActivity. */
    @Test
    public void webFindPasswordAfterFiveFailures() {
        String phone = "13100000004";
        server.addAccount(phone, "abc123", phone);
        start(false);
        click(Res.id.nd_tv_login_forget_password);
        String sid = ConstantParam.tempSessionId;
        // The wait is for the captcha to exist on the server before it is typed.
        waitFor(() -> server.captchaOf(sid) != null);
        type(Res.id.nd_et_mobile_no, phone);
        type(Res.id.nd_et_img_verify_code, server.captchaOf(sid));
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms(phone) != null);
        // This picks a code that surely differs from the one actually sent.
        String wrong = server.lastSms(phone).equals("1234567") ? "7654321" : "1234567";
        type(Res.id.nd_et_verify_code, wrong);
        View confirm = top().findViewById(Res.id.nd_btn_confirm);
        for (int i = 1; i <= 5; i++) {
            final int n = i;
            click(Res.id.nd_btn_confirm);
            // A request count equal to n plus a re-enabled button means this click's act-72 reply
            // has been handled before the top dialog is checked.
            waitFor(() -> count(72) == n && confirm.isEnabled());
            // Only the fifth refusal brings up the ConfirmDialog; after clicks 1 to 4 the
            // find-password dialog is still on top.
            assertEquals(i == 5, top() instanceof ConfirmDialog);
        }
        click(Res.id.nd_tv_confirm_yes);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constant.normalFindPasswordSiteUrl, intent.getStringExtra("EXTRA_PAGE_URL"));
        // This builds the web activity from the captured intent, checking that it can start with
        // that intent.
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /** After login the theme-1 bind prompt leads to SanrioBindPhoneDialog: code (56), bind (59). */
    @Test
    public void bindPhone() {
        // Collects the codes the bind callback passes to finishBindProcess.
        final List<Integer> bound = new ArrayList<Integer>();
        NdMiscCallbackListener.setOnBindProcessListener(new NdMiscCallbackListener.OnBindProcessListener() {
            public void finishBindProcess(int code) {
                bound.add(code);
            }
        });
        // This account is added without the third argument that the other tests pass, and after
        // the login the bind prompt comes up.
        server.addAccount("13100000005", "abc123");
        // true turns on the phone-bind setting, which this test relies on for the ConfirmDialog
        // that appears after login.
        start(true);
        signIn("13100000005", "abc123");
        waitFor(() -> top() instanceof ConfirmDialog);
        click(Res.id.nd_tv_confirm_yes);
        waitFor(() -> top() instanceof SanrioBindPhoneDialog);
        type(Res.id.nd_et_mobile_no, "13100000006");
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms("13100000006") != null);
        type(Res.id.nd_et_verify_code, server.lastSms("13100000006"));
        click(Res.id.nd_btn_confirm);
        waitFor(() -> !bound.isEmpty());
        assertEquals(Arrays.asList(0), bound);
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        // The server now has the new phone recorded for the account.
        assertEquals("13100000006", server.phoneOf("13100000005"));
        assertNull(top());
    }

    /**
     * Counts the recorded requests with the given act; the find-password test uses it to know each
     * confirm click has reached the server.
     */
    private int count(int act) {
        int n = 0;
        for (AccountServer.Request r : server.requests()) {
            n += r.act == act ? 1 : 0;
        }
        return n;
    }
}
