/*
 * Tests the charge path from the game's myCharge call, through order creation on the stub channel
 * server, to the account SDK's pay dialog and the reported result. Each test logs in a fresh
 * account through ChannelHost.startLoggedIn. The first test also enters a role, so that the order
 * and the pay event carry role data. An order the server refuses, or an account whose real name is
 * still under review, must open no pay dialog.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.more.views.NDMoreBeanRechargeViewDialog;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.nd.commplatform.r.Res;
import com.ss.android.common.lib.EventUtils;
import com.tq.my.GameHost;
import com.tq.my.MyNdlhAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelChargeTest {

    /** Whether the dialog hosts the account SDK's recharge page. */
    private static boolean isPayDialog(Dialog d) {
        // The recharge view is the first child of the nd_dialog_main container. A dialog without
        // that container never counts as a pay dialog.
        return d.findViewById(Res.id.nd_dialog_main) instanceof ViewGroup
                && ((ViewGroup) d.findViewById(Res.id.nd_dialog_main)).getChildAt(0) instanceof NDMoreBeanRechargeViewDialog;
    }

    @Test
    public void chargeCreatesTheOrderOpensThePayDialogAndReportsThePayment() throws Exception {
        String uin = ChannelHost.startLoggedIn("chcharge01");
        MyNdlhAPI.sendMessage("MSG_ID_ENTER_GAME",
                "{\"roleId\":\"r1\",\"roleName\":\"勇士\",\"roleLevel\":3,\"serverId\":\"7\",\"serverName\":\"一区\"}");
        MyNdlhAPI.myCharge(0, 6, 2, 7, "cd1", "r1", "p1", "元宝");
        ChannelHost.awaitDialog("pay dialog", ChannelChargeTest::isPayDialog);
        ChannelServer.Order order = ChannelServer.orders().get(ChannelServer.orders().size() - 1);
        assertEquals(uin, order.accountId);
        // Price 6 times count 2 is 12, stored in hundredths as 1200.
        assertEquals(1200, order.amount);
        assertEquals("r1", order.json.getString("roleId"));
        assertEquals(2, order.json.getInt("goodsCount"));
        assertEquals("cd1", order.json.getString("customData"));
        // The event is matched by a DataInfo equal to the new order id, because events from
        // earlier steps may already be on the list.
        ChannelHost.await("pay event", () -> !ChannelServer.events().isEmpty()
                && order.orderId.equals(ChannelServer.events().get(ChannelServer.events().size() - 1).optString("DataInfo")));
        JSONObject event = ChannelServer.events().get(ChannelServer.events().size() - 1);
        assertEquals("勇士", event.getString("RoleName"));

        // the pay page reports success (only a test may)
        NdMiscCallbackListener.finishPayProcess(0);
        // finishPayProcess(0) plays the pay page's success. The game then gets
        // nativeOnRecharge(1), and analytics gets the purchase event.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnRecharge(1)");
        assertTrue(EventUtils.calls().contains("setPurchase(null, null, null, 1, null, CNY, true, 1)"));
    }

    @Test
    public void refusedOrderAndOrderWaitingForRealName() throws Exception {
        String uin = ChannelHost.startLoggedIn("chcharge02");
        // an amount of 0: the server refuses, the player sees why, no pay dialog, no result
        int orders = ChannelServer.orders().size();
        // Amount 0 is refused with a toast. The unchanged order count and the absence of a pay
        // dialog show that nothing was created or opened.
        MyNdlhAPI.myCharge(0, 0, 1, 7, "", "r1", "p1", "元宝");
        ChannelHost.await("refusal toast", () -> "订单金额或数量错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, ChannelServer.orders().size());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && isPayDialog(d)));

        // real name still under review: the ID card dialog opens instead
        ChannelServer.setRealName(uin, "4");
        MyNdlhAPI.myCharge(0, 6, 1, 7, "", "r1", "p1", "元宝");
        ChannelHost.awaitDialog("ID card dialog", VerifyIdCardDialog.class::isInstance);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // This case sends no failure result to the game.
        assertFalse(GameHost.engineLog().contains("nativeOnRecharge(0)"));
    }
}
