/*
 * Drives the account login flow against the stub account server through the SDK's dialogs and its
 * login, logout and switch calls. Each step types into and clicks views of the top dialog, then
 * waits for the login button to be enabled again (loginBusy), or for codes or server acts to
 * appear, before asserting. Assertions read the list of login codes, the server's request log
 * sliced from a mark taken before a step, and the SDK's static session state. Later steps in a
 * test depend on the session id, saved account and captcha left by earlier ones.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;

import java.util.Arrays;

import stubserver.AccountServer;

public class LoginTest extends AccountTestBase {

    /**
     * Turns off the init progress bar and the phone-bind prompt on top of the base appInfo(); both
     * tests start the SDK with it.
     */
    private NdAppInfo info() {
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        info.setPhoneBindAlterVisible(false);
        return info;
    }

    /** Wrong password, captcha after three failures, login; logout sends 100; auto login; switch. */
    @Test
    public void accountLoginCaptchaLogoutAutoLoginSwitch() {
        // uin is the id the server gives the account; later checks compare it with the SDK's login
        // uin and with the user the server binds to the session.
        String uin = server.addAccount("tester01", "abc123");
        assertEquals(0, initSdk(info()));
        login("tester01", "wrong1");
        // The wait holds until the login button is enabled again, that is, until this request has
        // finished.
        waitFor(() -> !loginBusy());
        // A failed login empties the password field, which is why the loop below types it again
        // each time.
        assertEquals("", text(Res.id.nd_et_login_password));
        assertEquals(View.GONE, top().findViewById(Res.id.nd_layout_login_ver_code).getVisibility());
        // Two more failures make three in all, matching the three -104 codes asserted below.
        for (int i = 0; i < 2; i++) {
            type(Res.id.nd_et_login_password, "wrong1");
            click(Res.id.nd_btn_login);
            waitFor(() -> !loginBusy());
        }
        // third failure: the captcha row shows and its image comes from VerifyCode.ashx
        assertEquals(View.VISIBLE, top().findViewById(Res.id.nd_layout_login_ver_code).getVisibility());
        // The captcha is keyed by the temporary session id; after the successful login the same id
        // is the session id.
        final String sid = ConstantParam.tempSessionId;
        // Waits for both the server to have issued a code for this session and the image view to
        // be shown, so captchaOf returns the code the dialog displays.
        waitFor(() -> server.captchaOf(sid) != null
                && top().findViewById(Res.id.nd_iv_login_vercode).getVisibility() == View.VISIBLE);
        String captcha = server.captchaOf(sid);
        // Picks a code certain to differ from the real one: if the server's captcha is 0000 the
        // test types 1111, otherwise 0000.
        String wrong = captcha.equals("0000") ? "1111" : "0000";
        type(Res.id.nd_et_login_password, "abc123");
        type(Res.id.nd_et_login_ver_code, wrong);
        click(Res.id.nd_btn_login);
        waitFor(() -> !loginBusy());
        // A wrong captcha clears only the code field and keeps the password, so the next attempt
        // needs only a new code.
        assertEquals("", text(Res.id.nd_et_login_ver_code));
        assertEquals("abc123", text(Res.id.nd_et_login_password));
        // Three password failures give -104 and the wrong captcha gives -115, in that order.
        assertEquals(Arrays.asList(-104, -104, -104, -115), loginResults);

        // the failure asked for a new image: the code to type is the one it shows
        waitFor(() -> top().findViewById(Res.id.nd_iv_login_vercode).getVisibility() == View.VISIBLE);
        type(Res.id.nd_et_login_ver_code, server.captchaOf(sid));
        click(Res.id.nd_btn_login);
        waitFor(() -> loginResults.size() == 5);
        assertEquals(0, (int) loginResults.get(4));
        assertEquals(uin, NdCommplatform.getInstance().getLoginUin());
        assertEquals(sid, NdCommplatform.getInstance().getSessionId());
        // A successful login closes every dialog, so top() is null.
        assertNull(top());
        // After login the SDK sends act 55 carrying the session id that began as the captcha's
        // temporary id.
        waitFor(() -> last(55) != null && sid.equals(last(55).sid));

        // logout: act 100 is sent with the session, the server drops the user from it
        int mark = server.requests().size();
        NdCommplatform.getInstance().ndLogout(0, activity);
        assertFalse(NdCommplatform.getInstance().isLogined());
        waitFor(() -> actsSince(mark).contains(100));
        assertEquals(sid, last(100).sid);
        assertNull(server.sessionUser(sid));

        // login list: the saved account logs in by itself with its stored sign
        loginResults.clear();
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        AccountServer.Request auto = last(65);
        assertEquals("1", auto.params.get("AutoLogin"));
        // The password parameter is the sign stored in AccountPool for the account, not the plain
        // password.
        assertEquals(AccountPool.obtain(activity, "tester01").getSign(), auto.params.get("Password"));
        // The server has bound the user to the same session id again after logout removed it.
        assertEquals(uin, server.sessionUser(sid));

        // switch account: act 1 again, then the login list
        int mark2 = server.requests().size();
        NdCommplatform.getInstance().ndSwitchAccount(activity, loginListener());
        waitFor(() -> top() instanceof FastLoginListDialog);
        // Only the first act after the switch is checked; whatever follows it is not.
        assertEquals(Arrays.asList(1), actsSince(mark2).subList(0, 1));
    }

    /** History of this device from act 92 when the pool is empty; deleting an entry sends act 18. */
    @Test
    public void historyFromServerAndDelete() {
        server.addAccount("tester02", "abc123");
        assertEquals(0, initSdk(info()));
        login("tester02", "abc123");
        waitFor(() -> !loginResults.isEmpty());
        NdCommplatform.getInstance().ndLogout(1, activity);
        // With the pool cleared the device has no saved accounts, so the login dialog must fetch
        // its history from the server.
        AccountPool.clear(activity);

        int mark = server.requests().size();
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        // Waits until the history entry from the server has filled the account field.
        waitFor(() -> top() instanceof LoginDialog && text(Res.id.nd_et_login_account).equals("tester02"));
        assertTrue(actsSince(mark).contains(92));
        ListView history = (ListView) top().findViewById(Res.id.nd_lv_login_history);
        // Builds the first history row directly from the adapter, then taps its clear icon.
        View row = history.getAdapter().getView(0, null, history);
        row.findViewById(Res.id.nd_iv_clear).performClick();
        waitFor(() -> actsSince(mark).contains(18) && !loginBusy());
        assertEquals("tester02", last(18).params.get("UserName"));
        // Deleting the only entry empties the account field.
        waitFor(() -> "".equals(text(Res.id.nd_et_login_account)));
        // the list is asked for again and the server no longer has the name for this device
        waitFor(() -> top().findViewById(Res.id.nd_tv_login_history_no_content).getVisibility() == View.VISIBLE);
        // lastIndexOf(92) after indexOf(18) shows act 92 was sent again after the delete.
        assertTrue(actsSince(mark).lastIndexOf(92) > actsSince(mark).indexOf(18));
        assertTrue(AccountPool.getList(activity).isEmpty());
    }

    /**
     * Returns false when the top dialog has no login button, so a wait on !loginBusy() also ends
     * once a dialog without that button is on top.
     */
    private static boolean loginBusy() {
        return top().findViewById(Res.id.nd_btn_login) != null && !top().findViewById(Res.id.nd_btn_login).isEnabled();
    }
}
