/*
 * Drives the channel plugin's account registration dialog and its web page bind dialog under
 * Robolectric against the stub channel server, and checks what reaches the bind callback. open
 * starts the game, points registration requests at the stub server and waits until the dialog
 * shows a captcha image. fill then types a complete form and presses the action button, so every
 * registration test calls open before fill. Each callback answer is appended as "name/id" to
 * results, and the tests read that list to tell a finished registration from none. The last two
 * tests cover a listener destroyed before its reply, a captcha reply cut short, and the sign
 * checks of the page bind.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lh.cn.mvp.view.NdBindAccountDialog;
import com.lh.cn.mvp.view.NdJavaScriptInterface;
import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.request.RequestFromInit;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.net.response.ResponseVerifyCode;
import com.lh.cn.resource.SdkR;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelBindAccountTest {

    /**
     * Filled only by the bind callbacks. An empty list at the end of a flow means no account
     * reached the game.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The dialog under test, set by open or by the page test. fill and type read it, so it must be
     * set before they run.
     */
    private Dialog dialog;

    /** The game up, the registration dialog open with its captcha shown. */
    private void open() throws Exception {
        MainActivity activity = ChannelHost.startGame();
        // Set before the dialog opens, so that its first captcha request already goes to the stub
        // server.
        Constant.API_URL = ChannelServer.registrationUrl();
        NdlhUi.showBindDialog(activity, (name, id) -> results.add(name + "/" + id));
        // The captcha image loads after the dialog appears. Waiting for the dialog alone would let
        // fill run before ChannelServer.lastCaptcha holds the code being shown.
        ChannelHost.await("captcha", () -> ShadowDialog.getLatestDialog() instanceof NdBindAccountDialog
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_my_iv_bind_account_verify_code))
                        .getDrawable() != null);
        dialog = ShadowDialog.getLatestDialog();
        // The captcha row must be visible, because fill always types a code into it.
        assertEquals(View.VISIBLE, dialog.findViewById(SdkR.id.nd_my_lly_bind_account_verify_code).getVisibility());
    }

    /**
     * Every field except account and code gets a valid fixed value, and password and confirmation
     * are both abc123. Only the two arguments decide whether the local checks pass.
     */
    private void fill(String account, String code) {
        type(SdkR.id.nd_my_et_bind_account_input_account, account);
        type(SdkR.id.nd_my_et_bind_account_input_password, "abc123");
        type(SdkR.id.nd_my_et_bind_account_input_confirm_password, "abc123");
        type(SdkR.id.nd_my_et_bind_account_input_name, "张三");
        type(SdkR.id.nd_my_et_bind_account_input_id_no, "11010519491231002X");
        type(SdkR.id.nd_my_et_bind_account_input_verify_code, code);
        // Submitting runs the dialog's local checks before any request. The second test relies on
        // a failed check sending nothing.
        dialog.findViewById(SdkR.id.nd_my_btn_bind_account_action).performClick();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void registrationAnswersTheCallbackWithTheNewAccount() throws Exception {
        // A valid form with the shown captcha registers the account. The SDK then asks whether to
        // save it, and the negative button is pressed to let the flow reach the callback.
        open();
        fill("chreg01", ChannelServer.lastCaptcha());
        ChannelHost.await("save question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ChannelHost.await("callback", () -> !results.isEmpty());
        // The id must be 3 followed by eight digits, as in chreg01/312345678. On failure the
        // message shows the actual value.
        assertTrue(results.get(0), results.get(0).matches("chreg01/3\\d{8}"));
        // A finished registration also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void formChecksWrongCaptchaExpiredSessionAndCloseByMessage() throws Exception {
        open();
        // Request count taken before the two local-check cases and compared after them, to prove
        // neither case sent a request.
        int requests = ChannelServer.requests().size();
        // A two-letter account fails the account check, so the form stops before the server.
        fill("ab", ChannelServer.lastCaptcha());
        assertEquals(dialog.getContext().getString(SdkR.string.nd_my_str_bind_91acount_check),
                ShadowToast.getTextOfLatestToast());
        type(SdkR.id.nd_my_et_bind_account_input_account, "chreg02");
        // A valid account with a confirmation that differs from abc123 fails only the password
        // match check.
        type(SdkR.id.nd_my_et_bind_account_input_confirm_password, "abc124");
        dialog.findViewById(SdkR.id.nd_my_btn_bind_account_action).performClick();
        assertEquals(dialog.getContext().getString(SdkR.string.nd_my_str_bind_confirm_password_check),
                ShadowToast.getTextOfLatestToast());
        assertEquals(requests, ChannelServer.requests().size());

        // a wrong code: the server's error and a new image
        String captcha = ChannelServer.lastCaptcha();
        // Chooses a code certain to differ from the real one: 0000, or 1111 when the real code is
        // 0000.
        fill("chreg02", captcha.equals("0000") ? "1111" : "0000");
        ChannelHost.await("error", () -> "注册服务返回错误（20006）".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code also brings a new captcha, so the stored code must have changed.
        assertNotEquals(captcha, ChannelServer.lastCaptcha());

        // the session expired: a new session first, then the error
        ChannelServer.expireRegistration();
        fill("chreg02", ChannelServer.lastCaptcha());
        ChannelHost.await("expired", () -> "会话已失效，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // On expiry the client first asks for a new session (request type 15001) and only then
        // shows the error. That session request is the second to last one on the list.
        assertEquals(15001, ChannelServer.requests().get(ChannelServer.requests().size() - 2).data.getInt("type"));
        assertTrue(results.isEmpty());

        // The game's exit message closes the open bind dialog without any user action.
        MyNdlhAPI.sendMessage("MSG_ID_EXIT_ACCOUNT_BIND", "");
        ChannelHost.await("closed", () -> !dialog.isShowing());
    }

    @Test
    public void aDestroyedListenerGetsNoReplyAndACutCaptchaIsNoSuccess() throws Exception {
        MainActivity activity = ChannelHost.startGame();
        Constant.API_URL = ChannelServer.registrationUrl();
        // Cleared so that its reappearance marks the arrival of the init reply.
        ConstantParam.session_id = null;
        List<Integer> codes = new ArrayList<>();
        NdCallbackListener<ResponseFromInit> listener = new NdCallbackListener<ResponseFromInit>() {
            public void callback(int code, ResponseFromInit response) {
                codes.add(code);
            }
        };
        new RequestFromInit(activity, listener).req();
        // Destroyed before the reply arrives: the session id is still stored, but the callback
        // must never add a code.
        listener.destroy();
        ChannelHost.await("reply", () -> ConstantParam.session_id != null);
        assertTrue(codes.isEmpty());

        // a captcha reply that ends before its image: type, time, result, session, no JSON, 10 image bytes of 3
        ByteBuffer reply = ByteBuffer.allocate(23).putShort((short) 16003).putInt(0).putShort((short) 20182)
                .put("00000000".getBytes()).putShort((short) 0).putShort((short) 10).put(new byte[3]);
        // Header 2+4+2+8+2+2 = 20 bytes, then 3 of the 10 image bytes it announces, making 23 in
        // all. The parse must not report success.
        assertFalse(new ResponseVerifyCode(activity).resolve(new ByteArrayInputStream(reply.array())).isSuccess());
    }

    @Test
    public void pageBindSignsItsUrlAndAcceptsOnlyASignedAccount() throws Exception {
        MainActivity activity = ChannelHost.startGame();
        NdlhUi.showBindXGDialog(activity, "rc", ChannelServer.APP_ID, "", "ch",
                (name, id) -> results.add(name + "/" + id));
        // Runs the posted work so that the dialog and its WebView have loaded.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(SdkR.id.nd_dialog_webview);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The sign is the MD5 of the query fields in this fixed order plus the sign key. deviceId
        // is read back from the URL, since the test does not know it in advance.
        assertEquals(ChannelServer.md5("regChannel=rc&appId=" + ChannelServer.APP_ID + "&accountId=0&channel=ch&deviceId="
                + url.getQueryParameter("deviceId") + "&key=YOUR_SIGN_KEY"), url.getQueryParameter("sign"));

        // The page reaches the app through the JavaScript interface named xgsjmyNative. The test
        // calls it directly, as the page would.
        NdJavaScriptInterface bridge = (NdJavaScriptInterface) shadowOf(page).getJavascriptInterface("xgsjmyNative");
        String data = "{\"code\":200,\"data\":{\"accountId\":\"9001\",\"accountName\":\"pager\",\"sign\":\"";
        // A sign of 0123 fails the check: only the sign error toast appears, and no callback runs.
        bridge.onRegister(data + "0123\"}}");
        assertEquals(activity.getString(SdkR.string.nd_bind_xg_account_account_sign_error), ShadowToast.getTextOfLatestToast());
        // A correct sign is the MD5 of accountId and accountName plus the key. It raises the save
        // question, which is answered with the negative button.
        bridge.onRegister(data + ChannelServer.md5("accountId=9001&accountName=pager&key=YOUR_SIGN_KEY") + "\"}}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry shows that the badly signed call added nothing.
        assertEquals(List.of("pager/9001"), results);
        // Closing from the page side dismisses the dialog.
        bridge.close();
        assertFalse(dialog.isShowing());
    }
}
