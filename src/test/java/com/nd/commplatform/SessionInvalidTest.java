/*
 * Tests how the SDK reacts when the server answers an act with an invalid session, and that a
 * failing bind query passes its error code on. The first test initialises the SDK directly to pass
 * an OnSessionInvalidListener that counts calls, logs in, expires the session on the server and
 * makes a bind-info query. The second starts without logging in and checks the code and value
 * given to the bind-phone callback.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.inner.entry.BindStatusInfo;

import org.junit.Test;

import java.util.Arrays;

public class SessionInvalidTest extends AccountTestBase {

    /** An act answered 2: the caller gets -4, act 1 runs again, the login is dropped once. */
    @Test
    public void sessionInvalidStartsInitAgainAndTellsTheGame() {
        server.addAccount("tester05", "abc123");
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        info.setPhoneBindAlterVisible(false);
        // One-element arrays let the anonymous listeners write values the test reads.
        final int[] invalid = {0};
        grantDevicePermissions();
        // MIN_VALUE marks init as not answered yet, since 0 is the code waited for.
        final int[] init = {Integer.MIN_VALUE};
        NdCommplatform.getInstance().init(info, new NdCallbackListener<String>() {
            public void callback(int c, String s) {
                init[0] = c;
            }
        }, null, new NdMiscCallbackListener.OnSessionInvalidListener() {
            public void onSessionInvalid() {
                invalid[0]++;
            }
        }, null, null);
        waitFor(() -> init[0] == 0);
        int start = server.requests().size();
        login("tester05", "abc123");
        // Also waits for act 55 so the login's own request is sent before mark is taken, and
        // actsSince(mark) shows only the query's acts.
        waitFor(() -> !loginResults.isEmpty() && actsSince(start).contains(55));
        final String sid = NdCommplatform.getInstance().getSessionId();
        server.expireSession(sid);

        int mark = server.requests().size();
        final int[] code = {Integer.MIN_VALUE};
        NdCommplatform.getInstance().getBindInfo(activity, new NdCallbackListener<BindStatusInfo>() {
            public void callback(int c, BindStatusInfo s) {
                code[0] = c;
            }
        });
        // Waiting for exactly one call; the listener fires once for this expiry.
        waitFor(() -> invalid[0] == 1);
        assertEquals(-4, code[0]);
        // Only two acts follow: the bind query's act 55, then act 1 to start init again.
        assertEquals(Arrays.asList(55, 1), actsSince(mark));
        assertFalse(NdCommplatform.getInstance().isLogined());
        assertNull(NdCommplatform.getInstance().getSessionId());
        // The temporary session id is replaced by a new one, not left as the expired id.
        assertNotEquals(sid, ConstantParam.tempSessionId);
    }

    /** A failing act 55 is passed on as such, not as "no phone bound". */
    @Test
    public void bindQueryPassesTheError() {
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        // Init without login, so the act 55 below runs with no logged-in session.
        assertEquals(0, initSdk(info));
        final Object[] got = {null, null};
        NdCommplatform.getInstance().ndHasBindPhoneNumber(activity, new NdCallbackListener<Boolean>() {
            public void callback(int c, Boolean b) {
                got[0] = c;
                got[1] = b;
            }
        });
        waitFor(() -> got[0] != null);
        // The callback gets -11 and a null Boolean rather than false.
        assertEquals(-11, got[0]);
        assertNull(got[1]);
    }
}
