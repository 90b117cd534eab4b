/*
 * Runs the phone bind and unbind flows through the SDK's dialogs on a logged-in account, reading
 * SMS codes and bound numbers from AccountServer. The bind test sends to a number another account
 * owns, then to a free one, confirms with a wrong code and then the right one, and checks the bind
 * listener's codes in order. The unbind test gets a code for the bound number, unbinds, and checks
 * that the panel closes and the listener reports once. Each test then repeats the entry call to
 * see the toast that replaces the dialog.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.mvp.view.BindPhoneDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BindPhoneTest extends AccountTestBase {

    /** A phone of another account is refused (56), a wrong code too (59); then bound; then "already bound". */
    @Test
    public void bindPhone() throws Exception {
        // other01 owns 13900000002, so binder01 sending a code to that number is refused.
        server.addAccount("other01", "abc123", "13900000002");
        server.addAccount("binder01", "abc123");
        loggedIn("binder01", "abc123");
        final List<Integer> results = new ArrayList<Integer>();
        NdMiscCallbackListener.setOnBindProcessListener(results::add);
        // The call returns 0 at once when logged in; the dialog appears later, once the looper
        // runs.
        assertEquals(0, NdCommplatform.getInstance().ndEnterBindPhoneNumber(0, null, activity));
        waitFor(() -> top() instanceof BindPhoneDialog);

        // The send button is held so the wait can check it is enabled again, i.e. the refused
        // request has been answered.
        View send = top().findViewById(Res.id.nd_btn_send);
        type(Res.id.nd_et_mobile_no, "13900000002");
        int mark = server.requests().size();
        click(Res.id.nd_btn_send);
        waitFor(() -> actsSince(mark).contains(56) && send.isEnabled());
        assertNull(server.lastSms("13900000002"));
        type(Res.id.nd_et_mobile_no, "13900000003");
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms("13900000003") != null);
        ((CheckBox) top().findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);
        String code = server.lastSms("13900000003");
        // The wrong code is chosen to differ from the real one: "1111111" if the SMS code is
        // "0000000", else "0000000".
        type(Res.id.nd_et_verify_code, code.equals("0000000") ? "1111111" : "0000000");
        click(Res.id.nd_btn_confirm);
        waitFor(() -> results.size() == 1);
        assertTrue(top() instanceof BindPhoneDialog);
        type(Res.id.nd_et_verify_code, code);
        click(Res.id.nd_btn_confirm);
        waitFor(() -> results.size() == 2);
        // -25006 comes from the wrong code, 0 from the right one; the dialog stayed open between
        // them.
        assertEquals(Arrays.asList(-25006, 0), results);
        assertNull(top());
        assertEquals("13900000003", server.phoneOf("binder01"));

        NdCommplatform.getInstance().ndEnterBindPhoneNumber(0, null, activity);
        waitFor(() -> "帐号已经绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(top());
        final BindStatusInfo[] info = {null};
        NdCommplatform.getInstance().getBindInfo(activity, new NdCallbackListener<BindStatusInfo>() {
            public void callback(int c, BindStatusInfo i) {
                info[0] = i;
            }
        });
        waitFor(() -> info[0] != null);
        // The bound number comes back masked: 13900000003 becomes 139****0003, the middle four
        // digits hidden.
        assertEquals("139****0003", info[0].getPhoneNo());
    }

    /** Unbind panel: code 57, unbind 60, the game told, the panel closed; unbound after that: the server's text. */
    @Test
    public void unbindPanelClosesAfterSuccess() throws Exception {
        server.addAccount("unbind01", "abc123", "13900000004");
        loggedIn("unbind01", "abc123");
        final List<Integer> results = new ArrayList<Integer>();
        NdMiscCallbackListener.setOnUnBindProcessListener(results::add);
        NdCommplatform.getInstance().unbindPhone(activity);
        // The dialog can be on top before its tips view is filled in, so the wait also requires
        // the tips to be visible.
        waitFor(() -> top() != null && top().findViewById(Res.id.nd_unbind_phone_number_tips) != null
                && top().findViewById(Res.id.nd_unbind_phone_number_tips).getVisibility() == View.VISIBLE);
        assertTrue(text(Res.id.nd_unbind_phone_number_tips).contains("139****0004"));
        type(Res.id.nd_unbind_phone_number_bind_edit_phone_number, "13900000004");
        click(Res.id.nd_unbind_phone_number_gain);
        waitFor(() -> server.lastSms("13900000004") != null);
        type(Res.id.nd_unbind_phone_number_bind_edit_code, server.lastSms("13900000004"));
        click(Res.id.nd_unbind_phone_number_bind);
        waitFor(() -> top() == null);
        // One success code reaches the unbind listener, and the server no longer holds a phone for
        // the account.
        assertEquals(Arrays.asList(0), results);
        assertNull(server.phoneOf("unbind01"));

        NdCommplatform.getInstance().unbindPhone(activity);
        // With no phone left, a second unbind call shows a toast and opens no dialog.
        waitFor(() -> "该帐号未绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(top());
    }
}
