/*
 * Drives password recovery from the login screen. openStep1 opens step 1 and waits until the
 * captcha image is shown and tempSessionId is set; the server's captchaOf for that id gives the
 * expected captcha. confirmStep1 types account and captcha, submits, and waits for an act 74
 * request and the re-enabled button. The SMS test continues to step 2, sends wrong codes until the
 * web page is offered, declines, resets the password with the real code and logs in with it; the
 * other test shows the web page offered for an account without a phone.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.FindPasswordStep1DialogNew;
import com.nd.commplatform.mvp.view.FindPasswordStep2DialogNew;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.mvp.view.NormalFindPasswordDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;

import java.util.Arrays;

public class FindPasswordTest extends AccountTestBase {

    /** Login screen "forgot" -> step 1 (captcha, act 74) and its shown result. */
    private void openStep1() {
        waitFor(() -> top() instanceof LoginDialog);
        click(Res.id.nd_tv_login_forget_password);
        waitFor(() -> top() instanceof FindPasswordStep1DialogNew && captchaShown());
    }

    private static boolean captchaShown() {
        // Both must hold: the image is visible and the session id the captcha is keyed by exists.
        return top().findViewById(Res.id.nd_iv_verify_code).getVisibility() == View.VISIBLE
                && ConstantParam.tempSessionId != null;
    }

    private void confirmStep1(String account, String captcha) {
        type(Res.id.nd_et_login_account, account);
        type(Res.id.nd_et_verify_code, captcha);
        int mark = server.requests().size();
        View confirm = top().findViewById(Res.id.nd_btn_confirm);
        click(Res.id.nd_btn_confirm);
        waitFor(() -> actsSince(mark).contains(74) && confirm.isEnabled());
    }

    /** Unknown account and wrong captcha fail; SMS 68; five wrong codes offer the web page; 69 clears the saved sign. */
    @Test
    public void findPasswordBySms() throws Exception {
        server.addAccount("finder01", "abc123", "13800000001");
        loggedIn("finder01", "abc123");
        // After logout the saved account brings up the quick login list first; "other login" leads
        // to the ordinary login screen.
        NdCommplatform.getInstance().ndLogout(1, activity);
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> top() instanceof FastLoginListDialog);
        click(Res.id.tv_nd_other_login);
        openStep1();
        // The session id stays the same through the test; after a failed captcha captchaOf for it
        // returns the new code.
        String sid = ConstantParam.tempSessionId;
        String captcha = server.captchaOf(sid);

        confirmStep1("nobody99", captcha);
        assertTrue(top() instanceof FindPasswordStep1DialogNew);
        // A wrong captcha that differs from the real one: "1111" if the real one is "0000", else
        // "0000".
        confirmStep1("finder01", captcha.equals("0000") ? "1111" : "0000");
        // -74011: the code is cleared and a new image asked for
        assertEquals("", text(Res.id.nd_et_verify_code));
        waitFor(() -> !captcha.equals(server.captchaOf(sid)) && captchaShown());

        confirmStep1("finder01", server.captchaOf(sid));
        waitFor(() -> top() instanceof FindPasswordStep2DialogNew);
        // Step 2 shows the bound number masked, 13800000001 as 138****0001.
        assertEquals("138****0001", text(Res.id.nd_et_mobile_no));
        click(Res.id.nd_btn_send_ver_code);
        waitFor(() -> server.lastSms("13800000001") != null);
        String code = server.lastSms("13800000001");
        type(Res.id.nd_et_password, "new456");
        // every fifth failure offers the web page; "no" shows step 2 again
        View confirm = top().findViewById(Res.id.nd_btn_confirm);
        type(Res.id.nd_et_verify_code, code.equals("0000000") ? "1111111" : "0000000");
        // Each pass sends act 69 with the wrong code and waits until it is answered, so the five
        // failures are counted one by one.
        for (int i = 1; i <= 5; i++) {
            int mark = server.requests().size();
            click(Res.id.nd_btn_confirm);
            waitFor(() -> actsSince(mark).contains(69) && confirm.isEnabled());
        }
        assertTrue(top() instanceof ConfirmDialog);
        click(Res.id.nd_tv_confirm_no);
        assertTrue(top() instanceof FindPasswordStep2DialogNew && top().isShowing());
        type(Res.id.nd_et_verify_code, code);
        click(Res.id.nd_btn_confirm);
        waitFor(() -> top() instanceof LoginDialog && top().isShowing());
        // String.valueOf turns a null sign into "null", which replace removes, so both a null and
        // an empty sign pass.
        assertEquals("", String.valueOf(AccountPool.obtain(activity, "finder01").getSign()).replace("null", ""));

        // Logging in with the new password gives a single success code.
        type(Res.id.nd_et_login_password, "new456");
        click(Res.id.nd_btn_login);
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
    }

    /** No bound phone (-54002): the prompt offers the web page, which loads normalFindPasswordSiteUrl. */
    @Test
    public void noPhoneOffersTheWebPage() {
        server.addAccount("finder02", "abc123");
        assertEquals(0, initSdk(quietInfo()));
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        openStep1();
        // Correct captcha for an account with no bound phone; the server's answer leads to the
        // confirm prompt.
        confirmStep1("finder02", server.captchaOf(ConstantParam.tempSessionId));
        waitFor(() -> top() instanceof ConfirmDialog);
        click(Res.id.nd_tv_confirm_yes);
        waitFor(() -> top() instanceof NormalFindPasswordDialog);
        // The web dialog loads the URL setUpAccount pointed at the server.
        assertEquals(Constant.normalFindPasswordSiteUrl, shadowOf(webView()).getLastLoadedUrl());
    }
}
