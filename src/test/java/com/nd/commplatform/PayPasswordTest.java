/*
 * Tests the pay-password form opened through ModifyPayPasswordDialog, for a logged-in account with
 * and without a bound phone. open() sets the bind-process listener, shows the dialog, ticks the
 * agreement and types the new pay password; confirm() enters an SMS code, submits and waits until
 * the listener's result count reaches the given total. Codes are taken from the stub server's SMS
 * log, and the server's request log and ConstantParam flags show what the SDK sent and recorded.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.ModifyPayPasswordDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountServer;

/** The pay-password dialog as the pay page's UpdatePayPwd opens it. */
public class PayPasswordTest extends AccountTestBase {

    /**
     * Codes passed to the bind-process listener, in order; confirm waits on its size.
     */
    private final List<Integer> results = new ArrayList<Integer>();

    private void open() {
        NdMiscCallbackListener.setOnBindProcessListener(results::add);
        DialogManager.showDialog(ModifyPayPasswordDialog.class, activity);
        // The dialog counts as ready only once its main layout is visible, not when it is merely
        // on top.
        waitFor(() -> top() instanceof ModifyPayPasswordDialog
                && top().findViewById(Res.id.nd_dialog_main).getVisibility() == View.VISIBLE);
        ((CheckBox) top().findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);
        type(Res.id.nd_et_password, "pay123");
    }

    /**
     * count is the total number of results expected after this submit, not the number it adds: the
     * second confirm in withoutPhone passes 2.
     */
    private void confirm(String code, int count) {
        type(Res.id.nd_et_verify_code, code);
        click(Res.id.nd_btn_confirm);
        waitFor(() -> results.size() == count);
    }

    /** Bound phone: code to it (101), new pay password with the code (102); the balance query (103) then knows it. */
    @Test
    public void withBoundPhone() throws Exception {
        String uin = server.addAccount("pay01", "abc123", "13600000001");
        loggedIn("pay01", "abc123");
        open();
        // With a bound phone the number is shown masked and the field is disabled, so the code
        // goes to the bound number.
        assertEquals("136****0001", text(Res.id.nd_et_mobile_no));
        assertFalse(top().findViewById(Res.id.nd_et_mobile_no).isEnabled());
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms("13600000001") != null);
        // Uses the last SMS sent to the bound number as the code; one result is expected.
        confirm(server.lastSms("13600000001"), 1);
        assertEquals(Arrays.asList(0), results);
        assertNull(top());
        AccountServer.Request r = last(102);
        assertEquals(uin, r.params.get("Uin"));
        assertEquals("pay123", r.params.get("PayPassword"));

        NdCommplatformSdk.getInstance().bean91Balance(activity, new NdCallbackListener<Double>() {
            public void callback(int code, Double balance) {
                results.add(code);
            }
        });
        // The flags below are read only after the balance callback has run, which makes the second
        // result.
        waitFor(() -> results.size() == 2);
        assertTrue(ConstantParam.hasSetPassword);
        assertEquals("1", ConstantParam.needCheckPayPassword);
    }

    /** No bound phone (own account, no re-auth): phone + bind code (56), a wrong code fails, then 103 binds it too. */
    @Test
    public void withoutPhone() throws Exception {
        server.addAccount("pay02", "abc123");
        loggedIn("pay02", "abc123");
        open();
        // Without a bound phone the number field is editable and the code is sent to the typed
        // number.
        assertTrue(top().findViewById(Res.id.nd_et_mobile_no).isEnabled());
        type(Res.id.nd_et_mobile_no, "13600000002");
        click(Res.id.nd_btn_send);
        waitFor(() -> server.lastSms("13600000002") != null);
        String code = server.lastSms("13600000002");
        // A seven-digit code surely different from the real one: 0000000 unless that is the code,
        // then 1111111. It fails with -25006 and leaves the dialog open.
        confirm(code.equals("0000000") ? "1111111" : "0000000", 1);
        assertTrue(top() instanceof ModifyPayPasswordDialog);
        // Second submit with the real code; the total becomes two results.
        confirm(code, 2);
        assertEquals(Arrays.asList(-25006, 0), results);
        assertNull(top());
        // The server now has the typed number bound to the account.
        assertEquals("13600000002", server.phoneOf("pay02"));
        assertEquals("pay123", last(103).params.get("PayPassword"));
    }
}
