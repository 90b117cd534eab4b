/*
 * Tests the login path: the account SDK login, the real-name check on the channel server and the
 * report to the engine, followed by refusals, account switch and logout. Accounts are added to the
 * stub account server before the game starts, and ChannelHost.login types them into the SDK's
 * login dialog. Engine calls are matched as text in GameHost's engine log.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lh.cn.mvp.view.NdAlertDialog;
import com.lh.cn.resource.SdkR;
import com.nd.commplatform.NdCommplatform;
import com.reyun.tracking.sdk.Tracking;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountServer;
import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @Test
    public void loginIsCheckedOnTheChannelServerAndReachesTheEngine() throws Exception {
        String uin = AccountServer.start().addAccount("chlogin01", "abc123");
        ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.myLogin(0);
        ChannelHost.login("chlogin01", "abc123");
        // Extra data 1000 carries the real-name state from the check (3 here), and the login
        // report follows it.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(1000, 3)", "MyNdlhAPI.nativeOnLogin(1, ");
        String sid = NdCommplatform.getInstance().getSessionId();
        // The login fields in order: channel 1001, uin, name, SDK session id, an empty field, app
        // id.
        assertTrue(GameHost.engineLog().contains(
                "MyNdlhAPI.nativeOnLogin(1, 1001, " + uin + ", chlogin01, " + sid + ", , " + ChannelServer.APP_ID + ")"));
        // The check request sends the SDK session and the account id inside its Info object.
        JSONObject info = ChannelHost.lastRequest("/CheckUserRealName.html").getJSONObject("Info");
        assertEquals(sid, info.getString("SessionId"));
        assertEquals(uin, info.getString("AccountId"));
        assertTrue(Tracking.calls().contains("setLoginSuccessBusiness(" + uin + ")"));
    }

    @Test
    public void refusedOrUncheckedLoginShowsTheReasonAndLogsOut() throws Exception {
        String uin = AccountServer.start().addAccount("chlogin02", "abc123");
        AccountServer.start().addAccount("chlogin03", "abc123");
        // State 0 makes the channel refuse the login. The game receives state 0, and the player
        // sees the reason alert.
        ChannelServer.setRealName(uin, "0");
        MainActivity activity = ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.myLogin(0);
        ChannelHost.login("chlogin02", "abc123");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(1000, 0)");
        assertAlert("根据国家规定，请先完成实名认证");

        // channel server unreachable: the default reason
        ChannelHost.reinit(activity, "1=127.0.0.1:1");
        MyNdlhAPI.myLogin(0);
        ChannelHost.login("chlogin03", "abc123");
        assertAlert("实名信息核实失败，请检查网络重试");
        assertFalse(GameHost.engineLog().contains("nativeOnLogin"));
    }

    /**
     * Each refusal shows its text, leaves the SDK logged out, and closes the alert on confirm.
     */
    private static void assertAlert(String text) throws Exception {
        Dialog alert = ChannelHost.awaitDialog("alert", NdAlertDialog.class::isInstance);
        assertEquals(text, ((TextView) alert.findViewById(SdkR.id.nd_tv_alert_content)).getText().toString());
        assertFalse(NdCommplatform.getInstance().isLogined());
        alert.findViewById(SdkR.id.nd_btn_confirm).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void switchAndLogoutEndTheSessionAndStartANewLogin() throws Exception {
        ChannelHost.startLoggedIn("chswitch01");
        String uin2 = AccountServer.start().addAccount("chswitch02", "abc123");
        // UP.aspx acts recorded so far, so that only acts added afterwards are searched for 100.
        int acts = AccountServer.start().acts("/UP.aspx").size();
        MyNdlhAPI.myLogin(NdlhAPI.SWITCH_ACCOUNT);
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogout(1)");
        assertTrue(actsSince(acts).contains(100));
        ChannelHost.login("chswitch02", "abc123");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogin(1, 1001, " + uin2 + ", chswitch02, ");

        // a plain logout keeps auto login: the login it starts logs the same account in again
        acts = AccountServer.start().acts("/UP.aspx").size();
        NdlhAPI.Logout();
        // Three parts from the split mean two logouts since start: the switch's and this one.
        ChannelHost.await("logout", () -> GameHost.engineLog().split("nativeOnLogout\\(1\\)").length == 3);
        assertTrue(actsSince(acts).contains(100));
        // Likewise, three parts mean the second account logged in again, through auto login
        // without the dialog.
        ChannelHost.await("auto login", () -> GameHost.engineLog().split("nativeOnLogin\\(1, 1001, " + uin2).length == 3);
    }

    private static List<Integer> actsSince(int from) throws Exception {
        List<Integer> acts = AccountServer.start().acts("/UP.aspx");
        // The list is read anew, so it includes every act recorded after index from.
        return acts.subList(from, acts.size());
    }
}
