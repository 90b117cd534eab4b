/*
 * Checks the SDK's query calls against the stub server's data: pay results by order serial,
 * account security, accounts of a phone, the session token, user info and the virtual balance.
 * Each call gets a Got listener, and await waits until its callback has run before the stored code
 * and data are asserted. Server data is set up before logging in, and the balance query is also
 * run under a comma-decimal default locale.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.commplatform.entry.NdBindPhoneAccountInfo;
import com.nd.commplatform.entry.NdPayResultInfo;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class QueriesTest extends AccountTestBase {

    /**
     * Keeps the code and data of the last callback; code stays null until the first one, which is
     * what await waits on.
     */
    static class Got<T> extends NdCallbackListener<T> {
        Integer code;
        T data;

        public void callback(int c, T d) {
            code = c;
            data = d;
        }
    }

    /**
     * Returns the same listener once its callback has run, so a call's result can be asserted in
     * one expression.
     */
    private <T> Got<T> await(Got<T> got) {
        waitFor(() -> got.code != null);
        return got;
    }

    private Got<NdPayResultInfo> payResult(String serial) {
        Got<NdPayResultInfo> got = new Got<NdPayResultInfo>();
        NdCommplatform.getInstance().ndSearchPayResultInfo(serial, activity, got);
        return await(got);
    }

    /** Act 108: a paid order (status 3) is a success, an unpaid one not; a missing order fails. */
    @Test
    public void payResultQuery() throws Exception {
        String uin = server.addAccount("query01", "abc123");
        // The two orders differ in the last argument, true for Q1 and false for Q2, which matches
        // isSuccess below.
        server.addOrder(uin, "Q1", "p1", "金币", 3, 18, System.currentTimeMillis(), true);
        server.addOrder(uin, "Q2", "p1", "金币", 1, 6, System.currentTimeMillis(), false);
        loggedIn("query01", "abc123");
        Got<NdPayResultInfo> paid = payResult("Q1");
        assertEquals(0, (int) paid.code);
        assertTrue(paid.data.isSuccess());
        assertEquals(3, paid.data.getGoodsCount());
        assertEquals("金币", paid.data.getGoodsName());
        assertFalse(payResult("Q2").data.isSuccess());
        // An unknown serial gives -19032, yet data is still non-null, with isSuccess false.
        Got<NdPayResultInfo> none = payResult("NONE");
        assertEquals(-19032, (int) none.code);
        assertFalse(none.data.isSuccess());
    }

    /** Account security (64), accounts of a phone (63), token, user info (11), virtual balance (621). */
    @Test
    public void accountQueries() throws Exception {
        String uin = server.addAccount("query02", "abc123", "13500000001");
        server.setBalance(uin, 12.5);
        loggedIn("query02", "abc123");

        Got<String> security = new Got<String>();
        NdCommplatform.getInstance().checkAccountSecurity(activity, security);
        assertTrue(await(security).data.endsWith("/bindphone.html"));
        Got<NdBindPhoneAccountInfo> accounts = new Got<NdBindPhoneAccountInfo>();
        NdCommplatform.getInstance().getBindPhoneAccount(activity, "13500000001", 30, accounts);
        // Exactly one account uses this phone, the one added above.
        assertEquals(1, await(accounts).data.getCount());
        assertTrue(accounts.data.isHasBind());

        // getToken returns UTF-8 JSON bytes; the session id in it matches the SDK's current
        // session and DesKey is 48 characters long.
        JSONObject token = new JSONObject(new String(NdCommplatform.getInstance().getToken(), StandardCharsets.UTF_8));
        assertEquals(NdCommplatform.getInstance().getSessionId(), token.getString("SessionId"));
        assertEquals(48, token.getString("DesKey").length());

        Got<NdUserInfo> user = new Got<NdUserInfo>();
        NdCommplatformSdk.getInstance().getUserInfo(uin, NdCommplatformSdk.GET_USER_BASE_INFO, activity, user);
        assertEquals("query02", await(user).data.getNickName());
        Got<NdVirtualCurrencyBalance> balance = new Got<NdVirtualCurrencyBalance>();
        NdCommplatformSdk.getInstance().get91BeanBalance(activity, balance);
        // The 12.5 set on the server comes back within 0.001, with a currency ratio of 10.
        assertEquals(12.5, await(balance).data.getBalance(), 0.001);
        assertEquals(10, balance.data.getCurrency().getRatio());
    }

    /** Act 621 under a locale with a decimal comma: the balance still comes back. */
    @Test
    public void virtualBalanceQueryUnderCommaDecimalLocale() throws Exception {
        String uin = server.addAccount("query03", "abc123");
        server.setBalance(uin, 12.5);
        loggedIn("query03", "abc123");
        // The previous default is restored in finally, so a failed assertion cannot leave later
        // tests running under GERMANY.
        Locale locale = Locale.getDefault();
        // GERMANY writes decimals with a comma, 12,5 for 12.5; the query must still give code 0
        // and 12.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            Got<NdVirtualCurrencyBalance> balance = new Got<NdVirtualCurrencyBalance>();
            NdCommplatformSdk.getInstance().get91BeanBalance(activity, balance);
            assertEquals(0, (int) await(balance).code);
            assertEquals(12.5, balance.data.getBalance(), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
