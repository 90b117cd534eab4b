/*
 * Opens the promotion page through MSG_ID_OPEN_EXTENSION_PAGE and checks the signed URL loaded
 * into the dialog's WebView by fetching it over HTTP, once as loaded and once with the roleId
 * changed. It then calls the webApp JavaScript interface the page uses: saving an image from a URL
 * and from Base64 pieces, showing the title bar, and three shares. Each share opens an
 * NdShareDialog that cancelShare closes. Finally it covers bad Base64 and a second open that
 * reuses the same dialog.
 */
package com.nd.lh.promoter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lh.cn.mvp.view.NdShareDialog;
import com.nd.lh.promoter.PromoterHost;
import com.nd.lh.promoter.net.Constant;
import com.nd.lh.promoter.resources.SdkR;
import com.tq.my.MyNdlhAPI;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NdExtensionDialogTest {

    /**
     * The role JSON, with the name filled in by %s; the server name contains a space, which has to
     * survive URL encoding.
     */
    private static final String ROLE = "{\"gameUid\":\"u1\",\"roleId\":\"r9\",\"roleName\":\"%s\",\"zoneName\":\"一区\","
            + "\"zoneId\":1,\"serverName\":\"天下 无双\",\"serverId\":\"s1\"}";

    private static void awaitToast(String text) throws Exception {
        // String.valueOf turns a missing toast into the text "null" instead of failing, and
        // startsWith allows the save toast to carry a file path after its prefix.
        PromoterHost.await("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /** The share panel the page opened, closed by a tap outside. */
    private static void cancelShare() throws Exception {
        PromoterHost.await("share panel", () -> ShadowDialog.getLatestDialog() instanceof NdShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.lh.cn.resource.SdkR.id.rl_dialog_main).performClick();
        awaitToast("分享已取消");
        // The reset keeps this cancel toast from satisfying a later awaitToast.
        ShadowToast.reset();
    }

    @Test
    public void promotionPageOpensSignedAndServesItsBridge() throws Exception {
        PromoterHost.start();
        // a '%' in the game's JSON reaches the page
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_EXTENSION_PAGE", String.format(ROLE, "张三%"));
        PromoterHost.await("the page", () -> ShadowDialog.getLatestDialog() instanceof NdExtensionDialog);
        NdExtensionDialog dialog = (NdExtensionDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) dialog.findViewById(SdkR.id.nd_dialog_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL starts with the server base, then the logged-in player's account id and the
        // game uid from the role JSON.
        assertTrue(url, url.startsWith(Constant.BASE_EXTENSION_API_URL + "/?accountId=" + PromoterHost.uin + "&gameUid=u1"));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The served page shows the role name with its '%' kept.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("张三% 的专属邀请码"));
        }
        HttpURLConnection forged = (HttpURLConnection) new URL(url.replace("roleId=r9", "roleId=r8")).openConnection();
        // Changing only roleId makes the server answer 403, because the URL is no longer signed
        // for these values.
        assertEquals(403, forged.getResponseCode());

        // the page's buttons
        NdExtensionJavaScriptInterface webApp = (NdExtensionJavaScriptInterface) shadowOf(web).getJavascriptInterface("webApp");
        String png = Constant.BASE_EXTENSION_API_URL + "/promoter/share.png";
        String base64;
        try (InputStream in = new URL(png).openStream()) {
            base64 = "data:image/png;base64," + Base64.getEncoder().encodeToString(in.readAllBytes());
        }
        // The same image as a data URI, split after 40 characters so the bridge gets it in two
        // pieces.
        String[] parts = {base64.substring(0, 40), base64.substring(40)};
        webApp.saveToAblum(png);
        awaitToast("保存成功,");
        // The text after the prefix is the saved file's path, and that file must exist.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("保存成功,".length())).isFile());
        ShadowToast.reset();
        webApp.saveToAblumByBase64(parts);
        awaitToast("保存成功,");
        webApp.displayTitleBar(1);
        PromoterHost.await("title bar", () -> dialog.findViewById(SdkR.id.nd_dialog_title).getVisibility() == View.VISIBLE);
        webApp.shareUrl("一起来玩", "邀请码", png, Constant.BASE_EXTENSION_API_URL + "/promoter/invite?code=1");
        cancelShare();
        webApp.shareImage(png);
        cancelShare();
        webApp.shareImageByBase64(parts);
        cancelShare();

        // bad Base64: told so, and the spinner goes away
        webApp.saveToAblumByBase64(new String[] {"not", "base64!"});
        awaitToast("保存失败，图片格式不正确");
        // The last child of the content view is checked as the loading indicator. The looper is
        // idled first so that a pending hide has run before its visibility is read.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());

        // a second open from the same activity reloads the page in the same dialog
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_EXTENSION_PAGE", String.format(ROLE, "李四"));
        // The reload shows up as the UTF-8 percent-encoded new role name in the URL.
        PromoterHost.await("reload", () -> shadowOf(web).getLastLoadedUrl().contains("roleName=%E6%9D%8E%E5%9B%9B"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
