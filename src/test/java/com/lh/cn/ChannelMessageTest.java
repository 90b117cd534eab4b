package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.widget.EditText;

import com.lh.cn.mvp.view.NdBindPhoneDialog;
import com.lh.cn.resource.SdkR;

import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.tq.my.GameHost;
import com.tq.my.MyNdlhAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountServer;
import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelMessageTest {

    private static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    private static int count(String text) throws Exception {
        return GameHost.engineLog().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void loginRoleIdCardUnknownAndGmeMessages() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "sjmy_sdk/debug").mkdirs();
        String uin = AccountServer.start().addAccount("chmsg01", "abc123");
        ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.sendMessage("MSG_ID_BEGIN_LOGIN", "");
        ChannelHost.login("chmsg01", "abc123");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogin(1, 1001, " + uin + ", chmsg01, ");

        // role info: kept (logged), a new role also goes to the ad tracker; nothing to the game
        String[] ids = {"MSGID_UPLOAD_ROLE_INFO", "MSG_ID_CREATE_ROLE", "MSG_ID_ENTER_GAME", "UPLOAD_LOGIN_ROLE_INFO"};
        for (int i = 0; i < ids.length; i++) {
            MyNdlhAPI.sendMessage(ids[i], "{\"roleId\":\"r" + i + "\",\"roleName\":\"n\",\"roleLevel\":\"" + i
                    + "\",\"serverId\":\"1\",\"serverName\":\"s\"}");
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ids.length; i++) {
            assertTrue(logs("NdlhAPICreator").contains("role info : roleId=r" + i + ";roleName=n;roleLevel=" + i
                    + ";serviceId=1;serviceName=s;chapter=default"));
        }
        ChannelHost.await("create role", () -> logs("TalkingDataAppCpa").toString().contains("onCreateRole({\"roleId\":\"r1\""));

        // ID card: the cached state, then the verify page and a new check on its close
        int states = count("nativeOnExtraData(1000, 3)");
        MyNdlhAPI.sendMessage("MSG_ID_GET_ID_CARD_STATUS", "");
        ChannelHost.await("state", () -> count("nativeOnExtraData(1000, 3)") == states + 1);
        MyNdlhAPI.sendMessage("MSG_ID_VERIFY_ID_CARD", "");
        ChannelHost.await("verify page", () -> DialogManager.getCurrent() instanceof VerifyIdCardDialog);
        DialogManager.getCurrent().closeDialog();
        ChannelHost.await("checked state", () -> count("nativeOnExtraData(1000, 3)") == states + 2);

        // an unknown id and the voice ids (their plugin is absent) are only logged
        String before = GameHost.engineLog();
        for (String id : new String[] {"MSG_ID_CHECK_NEED_BIND", "MSG_ID_GME_ENTER_ROOM", "MSG_ID_GME_EXIT_ROOM",
                "MSG_ID_GME_CONTROL_MIC", "MSG_ID_GME_CONTROL_SPEAKER", "MSG_ID_GME_ACCOMPANY"}) {
            MyNdlhAPI.sendMessage(id, "1");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("NdlhAPICreator").contains("msg id error"));
        assertEquals(5, logs("NdlhAPICreator").stream()
                .filter("exception e =java.lang.ClassNotFoundException: com.nd.gmeapi.GMESdk"::equals).count());
        assertFalse(GameHost.engineLog().substring(before.length()).contains("MyNdlhAPI.native"));
    }

    @Test
    public void bindPhoneOnTheChannelServer() throws Exception {
        ChannelHost.startLoggedIn("chbind01");
        MyNdlhAPI.sendMessage("MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM", "");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(110, {\"code\":\"1\",\"isbind\":\"0\",\"number\":\"\"");
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM", "");
        ChannelHost.await("bind dialog", () -> ShadowDialog.getLatestDialog() instanceof NdBindPhoneDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mobile = dialog.findViewById(SdkR.id.nd_et_mobile_no);
        EditText code = dialog.findViewById(SdkR.id.nd_et_verify_code);

        // a short number is refused before any request
        int requests = ChannelServer.requests().size();
        mobile.setText("1381234567");
        dialog.findViewById(SdkR.id.nd_btn_send).performClick();
        assertEquals(dialog.getContext().getString(SdkR.string.nd_sdk_error_phoneno_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, ChannelServer.requests().size());

        mobile.setText("13812345678");
        dialog.findViewById(SdkR.id.nd_btn_send).performClick();
        ChannelHost.await("code sent", () -> ChannelServer.lastSms("13812345678") != null);
        String sms = ChannelServer.lastSms("13812345678");
        code.setText(sms.equals("000000") ? "111111" : "000000");
        dialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        ChannelHost.await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        code.setText(sms);
        dialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(111, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"138******78\"");
        assertFalse(dialog.isShowing());
        MyNdlhAPI.sendMessage("MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM", "");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(110, {\"code\":\"1\",\"isbind\":\"1\",\"number\":\"138******78\"");
    }
}
