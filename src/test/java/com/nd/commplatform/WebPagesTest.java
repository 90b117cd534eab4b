/*
 * Checks the SDK's in-app web pages: openWebPage's login and URL checks, the login cookie and the
 * loading spinner, then the privacy, agreement and help pages reached from the bind-phone dialog.
 * Both tests rely on AccountTestBase for the account server, login helpers, the top() dialog
 * lookup, clicks by resource id and idling the looper. Each page's WebView is read through its
 * shadow for the last loaded URL, client and JavaScript bridge.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.BindPhoneDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.HelpCenterDialog;
import com.nd.commplatform.mvp.view.PrivacyDialog;
import com.nd.commplatform.mvp.view.WebViewDialog;
import com.nd.commplatform.pay.web.AndroidJavaScript;
import com.nd.commplatform.r.Res;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebPagesTest extends AccountTestBase {

    /** The spinner overlay BaseDialog adds to the window's content. */
    private static boolean spinning() {
        // Only direct children of the window content are searched; the first ViewGroup whose first
        // child is a ProgressBar decides, and finding none counts as not spinning.
        ViewGroup content = (ViewGroup) top().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof ProgressBar) {
                return v.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** openWebPage: login needed, http(s) only; cookie only for the user-center host; spinner follows the page. */
    @Test
    public void openWebPage() throws Exception {
        server.addAccount("web01", "abc123");
        assertEquals(0, initSdk(quietInfo()));
        NdCommplatform.getInstance().openWebPage(activity, "http://www.usercenter.example/a");
        // Nobody is logged in yet, so the call only shows a toast and opens no dialog.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login("web01", "abc123");
        // Login answers asynchronously; waiting for a result keeps the page from being opened
        // before the session exists.
        waitFor(() -> !loginResults.isEmpty());
        NdCommplatform.getInstance().openWebPage(activity, "ftp://www.usercenter.example/a");
        assertEquals("网址无效", ShadowToast.getTextOfLatestToast());
        // An ftp address is refused with a toast before any dialog is built.
        assertNull(top());

        String url = "http://www.usercenter.example/a";
        NdCommplatform.getInstance().openWebPage(activity, url);
        assertTrue(top() instanceof WebViewDialog);
        WebView page = webView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The login cookie must already be in CookieManager for this host when the page loads.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("NDUserCenterLogin="));
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        // The spinner change is posted to the main looper, so it is idled before the overlay is
        // checked.
        idle();
        assertTrue(spinning());
        client.onPageFinished(page, url);
        idle();
        assertFalse(spinning());
        // The title-bar back button closes the page and leaves no dialog.
        click(Res.id.nd_btn_dialog_title_back);
        assertNull(top());

        // This host only shares the text "usercenter.example" with the first one, and it must get
        // no cookie.
        String other = "https://xusercenter.example/b";
        NdCommplatform.getInstance().openWebPage(activity, other);
        assertEquals(other, shadowOf(webView()).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    /** Links of the bind screen: privacy page (PrivacyUrl of act 1), agreement text from raw nd_res; help center closed by its page. */
    @Test
    public void privacyAgreementAndHelpCenter() throws Exception {
        server.addAccount("web02", "abc123");
        loggedIn("web02", "abc123");
        // After login the privacy URL points at the test server's page, which the privacy link
        // below must load.
        assertEquals(server.baseUrl() + "/privacy.html", ConstantParam.privacyUrl);
        NdCommplatform.getInstance().ndEnterBindPhoneNumber(0, null, activity);
        waitFor(() -> top() instanceof BindPhoneDialog);
        click(Res.id.nd_layout_privacy_link);
        assertTrue(top() instanceof PrivacyDialog);
        assertEquals(ConstantParam.privacyUrl, shadowOf(webView()).getLastLoadedUrl());
        click(Res.id.nd_btn_dialog_title_back);
        // Leaving the privacy page returns to the bind dialog, which is still showing underneath.
        assertTrue(top() instanceof BindPhoneDialog && top().isShowing());
        click(Res.id.nd_dialog_agreement_link);
        assertTrue(top() instanceof AgreementDialog);
        // The agreement text is loaded asynchronously; more than 20 characters shows real content
        // arrived.
        waitFor(() -> text(Res.id.tv_agreement_content).length() > 20);
        // Emptying the dialog stack lets the help center start alone, so closing it must leave no
        // dialog.
        DialogManager.clear();

        String help = server.baseUrl() + "/help.html";
        // The Class array and the argument array match one to one: a single String, the help page
        // URL.
        DialogManager.showDialog(HelpCenterDialog.class, activity, new Class[] {String.class}, new Object[] {help});
        assertEquals(help, shadowOf(webView()).getLastLoadedUrl());
        // the page closes it through its bridge
        ((AndroidJavaScript) shadowOf(webView()).getJavascriptInterface("ndpaysdk")).closeSdkDialog();
        // The close is posted to the main looper, so it runs only after idling.
        idle();
        assertNull(top());
    }
}
