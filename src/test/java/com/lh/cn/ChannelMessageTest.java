/*
 * Sends the game's message ids through MyNdlhAPI.sendMessage and checks where each one lands: the
 * plugin log, the trackers, dialogs of the plugin or the account SDK, or engine extra-data calls
 * with their codes. Engine results are counted in GameHost's engine log. The tests take a count or
 * a copy of the log before a message, so they see only what that message caused. Phone binding is
 * covered twice: once on the channel server with the plugin's own dialog, and once on the account
 * SDK with its bind and unbind panels. A third test checks that the plugin's bind dialog reopens
 * on a new activity.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lh.cn.mvp.view.NdBindPhoneDialog;
import com.lh.cn.resource.SdkR;

import com.nd.commplatform.mvp.view.BindPhoneDialog;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.nd.commplatform.r.Res;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountServer;
import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelMessageTest {

    /**
     * Messages logged under this tag, kept until ShadowLog is cleared.
     */
    private static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    /**
     * Pattern.quote makes brackets and commas literal. Limit -1 keeps trailing empty parts, so a
     * match at the very end still counts: "a,x,a" split on "a" gives 3 parts, which is 2 matches.
     */
    private static int count(String text) throws Exception {
        return GameHost.engineLog().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void loginRoleIdCardUnknownGmeAndPromotionMessages() throws Exception {
        // Made before startGame, so the folder already exists when the plugin initialises.
        new File(Environment.getExternalStorageDirectory(), "sjmy_sdk/debug").mkdirs();
        String uin = AccountServer.start().addAccount("chmsg01", "abc123");
        ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        // This message starts the login, which ChannelHost.login then finishes on the dialog.
        MyNdlhAPI.sendMessage("MSG_ID_BEGIN_LOGIN", "");
        ChannelHost.login("chmsg01", "abc123");
        ChannelHost.loggedIn(uin);

        // role info: kept (logged), a new role also goes to the ad tracker; nothing to the game
        String[] ids = {"MSGID_UPLOAD_ROLE_INFO", "MSG_ID_CREATE_ROLE", "MSG_ID_ENTER_GAME", "UPLOAD_LOGIN_ROLE_INFO"};
        for (int i = 0; i < ids.length; i++) {
            // roleLevel is sent as a string, and the log repeats it as given.
            MyNdlhAPI.sendMessage(ids[i], "{\"roleId\":\"r" + i + "\",\"roleName\":\"n\",\"roleLevel\":\"" + i
                    + "\",\"serverId\":\"1\",\"serverName\":\"s\"}");
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ids.length; i++) {
            // Every id produces the same log format. chapter reads default because the JSON has no
            // such field.
            assertTrue(logs("NdlhAPICreator").contains("role info : roleId=r" + i + ";roleName=n;roleLevel=" + i
                    + ";serviceId=1;serviceName=s;chapter=default"));
        }
        // Only the create-role id (role r1) goes to the ad tracker, which logs later, hence the
        // wait.
        ChannelHost.await("create role", () -> logs("TalkingDataAppCpa").toString().contains("onCreateRole({\"roleId\":\"r1\""));

        // ID card: the cached state, then the verify page and a new check on its close
        int states = count("nativeOnExtraData(1000, 3)");
        MyNdlhAPI.sendMessage("MSG_ID_GET_ID_CARD_STATUS", "");
        ChannelHost.await("state", () -> count("nativeOnExtraData(1000, 3)") == states + 1);
        MyNdlhAPI.sendMessage("MSG_ID_VERIFY_ID_CARD", "");
        ((VerifyIdCardDialog) ChannelHost.awaitDialog("verify page", VerifyIdCardDialog.class::isInstance)).closeDialog();
        ChannelHost.await("checked state", () -> count("nativeOnExtraData(1000, 3)") == states + 2);

        // an unknown id and the voice ids (their plugin is absent) are only logged
        String before = GameHost.engineLog();
        for (String id : new String[] {"MSG_ID_CHECK_NEED_BIND", "MSG_ID_GME_ENTER_ROOM", "MSG_ID_GME_EXIT_ROOM",
                "MSG_ID_GME_CONTROL_MIC", "MSG_ID_GME_CONTROL_SPEAKER", "MSG_ID_GME_ACCOMPANY"}) {
            MyNdlhAPI.sendMessage(id, "1");
        }
        // game text with a % is logged as it is
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_EXTENSION_PAGE", "{\"roleName\":\"100%\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("NdlhAPI").contains("NdlhAPICreatorbase openExtensionDialog()->gameJson={\"roleName\":\"100%\"}"));
        assertTrue(logs("NdlhAPICreator").contains("msg id error"));
        // Each of the five GME ids fails to load the voice class. The remaining id gives "msg id
        // error".
        assertEquals(5, logs("NdlhAPICreator").stream()
                .filter("exception e =java.lang.ClassNotFoundException: com.nd.gmeapi.GMESdk"::equals).count());
        assertFalse(GameHost.engineLog().substring(before.length()).contains("MyNdlhAPI.native"));
    }

    @Test
    public void bindPhoneOnTheChannelServer() throws Exception {
        ChannelHost.startLoggedIn("chbind01");
        MyNdlhAPI.sendMessage("MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM", "");
        // Code 110 answers the check: not bound, with an empty number.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(110, {\"code\":\"1\",\"isbind\":\"0\",\"number\":\"\"");
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM", "");
        Dialog dialog = ChannelHost.awaitDialog("bind dialog", NdBindPhoneDialog.class::isInstance);
        EditText mobile = dialog.findViewById(SdkR.id.nd_et_mobile_no);
        EditText code = dialog.findViewById(SdkR.id.nd_et_verify_code);

        // a short number is refused before any request
        int requests = ChannelServer.requests().size();
        // Ten digits fail the local number check, so no request is sent.
        mobile.setText("1381234567");
        dialog.findViewById(SdkR.id.nd_btn_send).performClick();
        assertEquals(dialog.getContext().getString(SdkR.string.nd_sdk_error_phoneno_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, ChannelServer.requests().size());

        mobile.setText("13812345678");
        dialog.findViewById(SdkR.id.nd_btn_send).performClick();
        ChannelHost.await("code sent", () -> ChannelServer.lastSms("13812345678") != null);
        String sms = ChannelServer.lastSms("13812345678");
        // A code certain to differ from the sent one: 000000, or 111111 when the sent code is
        // 000000.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        dialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        ChannelHost.await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the dialog open for another try.
        assertTrue(dialog.isShowing());

        code.setText(sms);
        dialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        // Code 111 reports the bind, with the number masked to its first three and last two
        // digits.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(111, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"138******78\"");
        assertFalse(dialog.isShowing());
        MyNdlhAPI.sendMessage("MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM", "");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(110, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"138******78\"");
    }

    @Test
    public void bindPhoneDialogCancelledOpensAgainOnTheNextActivity() throws Exception {
        ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM", "");
        // Cancelled on the first activity, before the game starts again.
        ChannelHost.awaitDialog("bind dialog", NdBindPhoneDialog.class::isInstance).cancel();

        // the game starts again on a new activity and opens the dialog there
        MainActivity second = ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM", "");
        Dialog dialog = ChannelHost.awaitDialog("bind dialog again", NdBindPhoneDialog.class::isInstance);
        // The reopened dialog must belong to the second activity.
        assertSame(second, ((NdBindPhoneDialog) dialog).getActivityContext());
    }

    @Test
    public void phoneMessagesOfTheAccountSdk() throws Exception {
        AccountServer server = AccountServer.start();
        // This account starts with a bound number, so the first query reports bound.
        String uin = server.addAccount("chphone01", "abc123", "13900001111");
        ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.myLogin(0);
        ChannelHost.login("chphone01", "abc123");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogin(1, 1001, " + uin);
        MyNdlhAPI.sendMessage("MSG_ID_QUERY_PHONE", "");
        // Code 106 answers the query, with the number masked to its first three and last four
        // digits.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(106, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"139****1111\"})");

        // unbind on the SDK's panel: number, SMS code, unbind
        MyNdlhAPI.sendMessage("MSG_ID_UNBIND_PHONE", "");
        // The unbind panel is recognised by its unbind button rather than by its class.
        Dialog panel = ChannelHost.awaitDialog("unbind panel", d -> d.findViewById(Res.id.nd_unbind_phone_number_bind) != null);
        ((EditText) panel.findViewById(Res.id.nd_unbind_phone_number_bind_edit_phone_number)).setText("13900001111");
        panel.findViewById(Res.id.nd_unbind_phone_number_gain).performClick();
        ChannelHost.await("unbind code", () -> server.lastSms("13900001111") != null);
        ((EditText) panel.findViewById(Res.id.nd_unbind_phone_number_bind_edit_code)).setText(server.lastSms("13900001111"));
        panel.findViewById(Res.id.nd_unbind_phone_number_bind).performClick();
        // Code 108 with 1 reports the unbind, after which the panel closes.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(108, 1)");
        ChannelHost.await("panel closed", () -> !panel.isShowing());
        MyNdlhAPI.sendMessage("MSG_ID_QUERY_PHONE", "");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(106, {\"code\":\"1\",\"isbind\":\"0\",\"number\":\"\"})");

        // bind a new number on the SDK's bind dialog
        MyNdlhAPI.sendMessage("MSG_ID_BIND_PHONE", "");
        Dialog bind = ChannelHost.awaitDialog("bind dialog", BindPhoneDialog.class::isInstance);
        ((EditText) bind.findViewById(Res.id.nd_et_mobile_no)).setText("13900002222");
        bind.findViewById(Res.id.nd_btn_send).performClick();
        ChannelHost.await("bind code", () -> server.lastSms("13900002222") != null);
        ((EditText) bind.findViewById(Res.id.nd_et_verify_code)).setText(server.lastSms("13900002222"));
        ((CheckBox) bind.findViewById(Res.id.nd_dialog_cb_agreement)).setChecked(true);
        bind.findViewById(Res.id.nd_btn_confirm).performClick();
        // Code 107 with 1 reports the bind, and the following query shows the new number masked.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(107, 1)");
        MyNdlhAPI.sendMessage("MSG_ID_QUERY_PHONE", "");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(106, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"139****2222\"})");
    }
}
