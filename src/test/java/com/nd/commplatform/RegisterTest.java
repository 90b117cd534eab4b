/*
 * Covers the screens ndLogin opens for a chosen main login type: quick register with type 2 and
 * phone login by SMS with type 1. start() sets that type, initialises the SDK and calls ndLogin;
 * the tests then fill the dialog that comes up and read registerResults, loginResults,
 * ConstantParam and the server's act log. enterCode fills the code input of the phone-verify
 * dialog. One test turns the pictures directory into a plain file to check that saving the account
 * picture reports no success.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.LoginPhoneVerifyDialog;
import com.nd.commplatform.mvp.view.PhoneLoginDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


public class RegisterTest extends AccountTestBase {

    /**
     * mainType picks the first dialog: in these tests 2 leads to FastRegisterDialog and 1 to
     * PhoneLoginDialog.
     */
    private void start(int mainType) {
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        info.setPhoneBindAlterVisible(false);
        info.setMainLoginType(mainType);
        assertEquals(0, initSdk(info));
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
    }

    /** Quick register: act 7 name, a taken name refused, act 3 with the reserved name, logged in. */
    @Test
    public void fastRegister() {
        server.addAccount("taken01", "abc123");
        // mark is taken before init, so actsSince(mark) includes the init acts as well as the
        // register ones.
        int mark = server.requests().size();
        start(2);
        // The dialog is ready once the server's reserved name has filled the account field.
        waitFor(() -> top() instanceof FastRegisterDialog && !text(Res.id.nd_et_login_account).isEmpty());
        String reserved = text(Res.id.nd_et_login_account);
        // A reserved name is nd followed by eight digits.
        assertTrue(reserved.matches("nd\\d{8}"));
        ((CheckBox) top().findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);

        // Registering an existing name fails with -107 and leaves the user on the register dialog,
        // logged out.
        type(Res.id.nd_et_login_account, "taken01");
        click(Res.id.nd_btn_register);
        waitFor(() -> registerResults.size() == 1);
        assertEquals(Arrays.asList(-107), registerResults);
        assertTrue(top() instanceof FastRegisterDialog);
        assertFalse(NdCommplatform.getInstance().isLogined());

        type(Res.id.nd_et_login_account, reserved);
        click(Res.id.nd_btn_register);
        // A successful register shows a ConfirmDialog before the login completes.
        waitFor(() -> top() instanceof ConfirmDialog);
        assertEquals(Arrays.asList(-107, 0), registerResults);
        // Choosing no in the confirm dialog still finishes the login with code 0.
        click(Res.id.nd_tv_confirm_no);
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        assertNull(top());
        assertEquals(reserved, ConstantParam.userName);
        assertTrue(NdCommplatform.getInstance().getLoginUin().matches("\\d+"));
        // The first five acts since mark are act 1 twice, act 7, then act 3 twice, one act 3 for
        // each register attempt.
        assertEquals(Arrays.asList(1, 1, 7, 3, 3), actsSince(mark).subList(0, 5));
    }

    /** Saving the new account's picture where the album can't be written says nothing of success. */
    @Test
    public void accountPictureThatCannotBeSavedIsNotReportedSaved() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Holds when there was no such path or it could be deleted, which for a directory means it
        // was empty.
        assertTrue(!pictures.exists() || pictures.delete());
        // An empty file now sits at the pictures path, so nothing can be saved into it as a
        // directory.
        Files.write(pictures.toPath(), new byte[0]);
        start(2);
        waitFor(() -> top() instanceof FastRegisterDialog && !text(Res.id.nd_et_login_account).isEmpty());
        ((CheckBox) top().findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);
        click(Res.id.nd_btn_register);
        waitFor(() -> top() instanceof ConfirmDialog);
        // Yes asks for the account picture to be saved.
        click(Res.id.nd_tv_confirm_yes);
        waitFor(() -> !loginResults.isEmpty());
        // showedToast looks at every toast shown, so the success text must not have appeared at
        // any point.
        assertFalse(ShadowToast.showedToast(activity.getString(Res.string.nd_save_to_ablum_success)));
    }

    /** Phone login: act 66 sends a code, a wrong code is refused, the right one logs in (67). */
    @Test
    public void phoneLoginBySms() throws Exception {
        String phone = "13800138000";
        start(1);
        waitFor(() -> top() instanceof PhoneLoginDialog);
        type(Res.id.nd_et_mobile_no, phone);
        click(Res.id.nd_btn_next);
        waitFor(() -> top() instanceof LoginPhoneVerifyDialog);
        // The code is read from the server's SMS log for the phone and has seven digits.
        String code = server.lastSms(phone);
        assertEquals(7, code.length());
        // resend is held back by the countdown, which ticks from 60 s
        assertFalse(top().findViewById(Res.id.nd_time_text).isEnabled());
        String first = text(Res.id.nd_time_text);
        // Keeps only the digits of the countdown text, whatever words surround the number.
        int left = Integer.parseInt(first.replaceAll("\\D", ""));
        // 59 is allowed since one tick may already have passed.
        assertTrue(first, left >= 59 && left <= 60);
        // Polls with a 50 ms sleep until the text changes; the new value must then be exactly one
        // less.
        waitFor(() -> { Thread.sleep(50); return !text(Res.id.nd_time_text).equals(first); });
        assertEquals(left - 1, Integer.parseInt(text(Res.id.nd_time_text).replaceAll("\\D", "")));

        // A seven-digit code different from the real one: 1234567 unless that is the code, then
        // 7654321.
        String wrong = code.equals("1234567") ? "7654321" : "1234567";
        enterCode(wrong);
        // The refusal shows as a toast with this exact text, and no login happens.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NdCommplatform.getInstance().isLogined());

        enterCode(code);
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        // Phone login also reports a register result of 0.
        assertEquals(Arrays.asList(0), registerResults);
        assertEquals(phone, ConstantParam.userName);
        // The logged-in session id is the temporary one, not a new one.
        assertTrue(NdCommplatform.getInstance().getSessionId().equals(ConstantParam.tempSessionId));
    }

    /**
     * The code input is a view group; the whole code is set on every EditText child, then idle()
     * runs before the caller waits on the result.
     */
    private static void enterCode(String code) {
        ViewGroup input = (ViewGroup) top().findViewById(Res.id.nd_et_verify_code);
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof EditText) {
                ((EditText) input.getChildAt(i)).setText(code);
            }
        }
        idle();
    }
}
