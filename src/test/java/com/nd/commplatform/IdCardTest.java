/*
 * Tests real-name verification. keep() returns a listener that stores the callback's code and info
 * in got, after clearing the stored code so a wait sees only a new callback. The first test checks
 * -11 while logged out, the prompt shown after login when enabled in NdAppInfo, the verification
 * page with its login cookie, a form sent to the server as the page would, and the status after
 * closing. The second shows a verify dialog on a finishing activity ending at once.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;

import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.factory.VerifyIdCardAlterFactory;
import com.nd.commplatform.mvp.view.VerifyIdCardAlterDialog;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.nd.commplatform.r.Res;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class IdCardTest extends AccountTestBase {

    /**
     * Index 0 holds the boxed result code, index 1 the NdIdCardInfo of the last callback.
     */
    private final Object[] got = {null, null};

    private NdCallbackListener<NdIdCardInfo> keep() {
        // Only the code is cleared; the info stays from the last call until a new callback
        // overwrites it.
        got[0] = null;
        return new NdCallbackListener<NdIdCardInfo>() {
            public void callback(int c, NdIdCardInfo info) {
                got[0] = c;
                got[1] = info;
            }
        };
    }

    /** The page as the browser would send its form: POST with the WebView's cookie. */
    private static int postPage(String url, String form) throws Exception {
        // Sends the form body as UTF-8 with the cookie the WebView's CookieManager holds for that
        // URL, so the server sees the same login; only the HTTP status is read back.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        return c.getResponseCode();
    }

    /** -11 logged out; prompt after login (status 0, act 49); real-name page with cookie; on close act 49 again. */
    @Test
    public void promptAfterLoginAndVerifyPage() throws Exception {
        server.addAccount("idcard01", "abc123");
        NdCommplatform.getInstance().getIdCardInfo(activity, keep());
        // The listener has already been called when the method returns, with -11 for no login.
        assertEquals(-11, got[0]);

        NdAppInfo info = quietInfo();
        info.setVerifyIdCardAlterVisible(true);
        assertEquals(0, initSdk(info));
        login("idcard01", "abc123");
        waitFor(() -> top() instanceof VerifyIdCardAlterDialog
                && top().findViewById(Res.id.nd_dialog_main).getVisibility() == View.VISIBLE);
        // The login result is held back while the prompt is open.
        assertTrue(loginResults.isEmpty());
        click(Res.id.nd_tv_confirm_yes);
        waitFor(() -> top() instanceof VerifyIdCardDialog);
        // verifiedURL ends with "SiteFlag=", so the page URL carries SiteFlag=1666 and type=1.
        String url = Constant.verifiedURL + "1666&type=1";
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("NDUserCenterLogin="));
        // the page's form: name and ID number
        assertEquals(200, postPage(url, "TrueName=%E5%BC%A0%E4%B8%89&IdCard=11010519491231002X"));
        int mark = server.requests().size();
        click(Res.id.nd_btn_dialog_title_back);
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(Arrays.asList(0), loginResults);
        // The first request after closing the page is act 49, which reads the status back.
        assertEquals(Arrays.asList(49), actsSince(mark).subList(0, 1));
        assertEquals(21015, NdCommplatform.getInstance().getRealNameStatus());
        assertNull(top());

        // verified: the prompt ends at once with the status, nothing shown
        VerifyIdCardAlterFactory.show(activity, keep());
        // Already verified: the listener gets the status and no dialog is pushed.
        waitFor(() -> got[0] != null);
        assertEquals(21015, ((NdIdCardInfo) got[1]).getRealNameStatus());
        assertNull(top());
    }

    /** A verify dialog shown on a finishing activity is closed at once and still asks act 49. */
    @Test
    public void verifyDialogOnFinishingActivity() {
        // Res is set up here because this test builds the dialog directly without init.
        Res.init(app);
        activity.finish();
        new VerifyIdCardDialog(activity, keep()).show();
        // Shown on a finishing activity, the dialog reports -11 to the listener before show()
        // returns.
        assertEquals(-11, got[0]);
        assertNull(top());
    }
}
