/*
 * Tests the account settings dialog using AccountTestBase's activity, server and view helpers. One
 * test checks that entering needs a login (-11), that ConstantParam.modifyHandPhoneConfig decides
 * whether the phone row opens the mobile-safety web page with its login cookie, and that a wrong
 * old password keeps the login while a right one logs out with switch code -50. The other changes
 * the phone right away, then with a delay the server leaves pending and the test cancels.
 * changePhone and sms chain the SMS steps, reading each code from the server's last sent message.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;

import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.view.AccountSetDialog;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.MobileSafeDialog;
import com.nd.commplatform.mvp.view.ModifyPasswordDialog;
import com.nd.commplatform.mvp.view.ModifyPhoneDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSetTest extends AccountTestBase {

    /**
     * Entry must return 0, then the dialog must show the masked phone, such as 13700000009 shown
     * as "137****0009".
     */
    private void openAccountSet(String maskedPhone) {
        assertEquals(0, NdCommplatform.getInstance().ndEnterAccoutSet(activity));
        waitFor(() -> top() instanceof AccountSetDialog && maskedPhone.equals(text(Res.id.nd_unbind_phone_number_tips)));
    }

    /** Phone row by ModifyHandPhoneConfig (another value opens nothing); password change logs out. */
    @Test
    public void accountSetRowsAndModifyPassword() throws Exception {
        server.addAccount("setter01", "abc123", "13700000009");
        // Entering before any login returns -11.
        assertEquals(-11, NdCommplatform.getInstance().ndEnterAccoutSet(activity));
        loggedIn("setter01", "abc123");
        openAccountSet("137****0009");
        assertEquals("普通账号", text(Res.id.nd_account_type_value_tv));
        BaseDialog set = top();

        // With config 2 the phone row opens nothing and the same dialog stays; with 1 it opens
        // MobileSafeDialog.
        ConstantParam.modifyHandPhoneConfig = 2;
        click(Res.id.nd_phone_content_view);
        assertSame(set, top());
        assertTrue(set.isShowing());
        ConstantParam.modifyHandPhoneConfig = 1;
        click(Res.id.nd_phone_content_view);
        assertTrue(top() instanceof MobileSafeDialog);
        // The page loaded is mobileSafeUrl followed by "1666&type=2", and the cookie for that URL
        // starts with NDUserCenterLogin=.
        String url = Constant.mobileSafeUrl + "1666&type=2";
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("NDUserCenterLogin="));
        // Back from the web page returns to the same, still showing settings dialog.
        click(Res.id.nd_btn_dialog_title_back);
        assertTrue(top() == set && set.isShowing());

        final List<Integer> switched = new ArrayList<Integer>();
        // Collects every code passed to the switch-account listener.
        NdMiscCallbackListener.setOnSwitchAccountListener(switched::add);
        click(Res.id.nd_modify_password_view);
        assertTrue(top() instanceof ModifyPasswordDialog);
        type(Res.id.nd_more_password_old, "wrong1");
        type(Res.id.nd_more_password_new, "new456");
        click(Res.id.nd_btn_confirm);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(NdCommplatform.getInstance().isLogined());
        // Only the old password is retyped; the new field still holds "new456".
        type(Res.id.nd_more_password_old, "abc123");
        click(Res.id.nd_btn_confirm);
        waitFor(() -> !NdCommplatform.getInstance().isLogined());
        // The logout sends a single -50 and leaves no dialog.
        assertEquals(Arrays.asList(-50), switched);
        assertNull(top());
    }

    /** Old-phone code (75/76), new phone (77/78) -> 78000; with a delay 78001 pending, then cancelled (80/81). */
    @Test
    public void modifyPhoneAndCancelPendingChange() throws Exception {
        // The server applies phone changes at once here, so the bound phone becomes 13700000002.
        server.setDelayPhoneChange(false);
        server.addAccount("phone01", "abc123", "13700000001");
        loggedIn("phone01", "abc123");
        openAccountSet("137****0001");
        click(Res.id.nd_phone_content_view);
        waitFor(() -> top() instanceof ModifyPhoneDialog && "137****0001".equals(text(Res.id.nd_bind_phone_tv)));

        changePhone("13700000001", "13700000002");
        waitFor(() -> "137****0002".equals(text(Res.id.nd_bind_phone_tv)));
        assertEquals("13700000002", server.phoneOf("phone01"));

        // With a delay the change is only pending: the bound-phone row hides, the button turns to
        // "取消更换", the row mentions 168 hours, and the server keeps 13700000002.
        server.setDelayPhoneChange(true);
        changePhone("13700000002", "13700000003");
        waitFor(() -> top().findViewById(Res.id.nd_bind_phone_ll).getVisibility() == View.GONE);
        server.setDelayPhoneChange(false);
        assertEquals("取消更换", text(Res.id.nd_phone_change));
        assertTrue(text(Res.id.nd_phone_content_view).contains("168小时后"));
        assertEquals("13700000002", server.phoneOf("phone01"));

        // Cancelling also needs an SMS check of the current phone; the row then shows again and
        // the button goes back to "更换手机".
        click(Res.id.nd_phone_change);
        sms(Res.id.nd_et_mobile_no_old, "13700000002", Res.id.nd_btn_send_old, Res.id.nd_et_verify_code_old);
        click(Res.id.nd_btn_next);
        waitFor(() -> top().findViewById(Res.id.nd_bind_phone_ll).getVisibility() == View.VISIBLE);
        assertEquals("更换手机", text(Res.id.nd_phone_change));

        // back: the account settings read act 82 again
        click(Res.id.nd_tv_confirm_no);
        waitFor(() -> top() instanceof AccountSetDialog && "137****0002".equals(text(Res.id.nd_unbind_phone_number_tips)));
    }

    /**
     * Verifies the old phone, goes to the next step, waits for the new-phone confirm button to be
     * shown, then verifies the new phone and confirms.
     */
    private void changePhone(String from, String to) {
        click(Res.id.nd_phone_change);
        sms(Res.id.nd_et_mobile_no_old, from, Res.id.nd_btn_send_old, Res.id.nd_et_verify_code_old);
        click(Res.id.nd_btn_next);
        waitFor(() -> top().findViewById(Res.id.nd_btn_confirm) != null
                && top().findViewById(Res.id.nd_btn_confirm).isShown());
        sms(Res.id.nd_et_mobile_no, to, Res.id.nd_btn_send, Res.id.nd_et_verify_code);
        click(Res.id.nd_btn_confirm);
    }

    /** Types the phone, asks for the code and types the code the stand-in sent. */
    private void sms(int phoneField, String phone, int sendButton, int codeField) {
        type(phoneField, phone);
        // The code sent before the click is kept so the wait only accepts a new, different code.
        String before = server.lastSms(phone);
        click(sendButton);
        waitFor(() -> server.lastSms(phone) != null && !server.lastSms(phone).equals(before));
        type(codeField, server.lastSms(phone));
    }
}
