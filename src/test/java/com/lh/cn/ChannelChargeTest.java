package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.VerifyIdCardDialog;
import com.tq.my.GameHost;
import com.tq.my.MyNdlhAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelChargeTest {

    @Test
    public void refusedOrderAndOrderWaitingForRealName() throws Exception {
        String uin = ChannelHost.startLoggedIn("chcharge02");
        // an amount of 0: the server refuses, the player sees why, no pay dialog, no result
        int orders = ChannelServer.orders().size();
        Dialog last = ShadowDialog.getLatestDialog();
        MyNdlhAPI.myCharge(0, 0, 1, 7, "", "r1", "p1", "元宝");
        ChannelHost.await("refusal toast", () -> "订单金额或数量错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, ChannelServer.orders().size());
        assertTrue(last == ShadowDialog.getLatestDialog());

        // real name still under review: the ID card dialog opens instead
        ChannelServer.setRealName(uin, "4");
        MyNdlhAPI.myCharge(0, 6, 1, 7, "", "r1", "p1", "元宝");
        ChannelHost.await("ID card dialog", () -> DialogManager.getCurrent() instanceof VerifyIdCardDialog);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertFalse(GameHost.engineLog().contains("nativeOnRecharge(0)"));
    }
}
