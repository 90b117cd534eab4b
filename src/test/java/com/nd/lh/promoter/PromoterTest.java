/*
 * Starts the promoter SDK through PromoterHost and checks that init loads its layout and color ids
 * and the share list. It then asks whether the player is bound, once through MyNdlhAPI.sendMessage
 * and once through NdlhUi.isBindAccount with another app key, and reads each reply from the engine
 * as extra data with code 2010.
 */
package com.nd.lh.promoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lh.cn.NdlhAPI;
import com.lh.cn.NdlhUi;
import com.nd.lh.promoter.resources.SdkR;
import com.nd.share.core.manager.ShareSdk;
import com.tq.my.MyNdlhAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChannelServer;
import stubserver.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class PromoterTest {

    @Test
    public void initLoadsTheSdkWithItsResourcesAndSharing() throws Exception {
        PromoterHost.start();
        assertNotEquals(0, SdkR.layout.nd_my_layout_extension);
        assertNotEquals(0, SdkR.color.nd_dialog_extension_bg);
        assertNotNull(ShareSdk.getShareList());
    }

    @Test
    public void isBoundAsksTheServerWithASignedRequest() throws Exception {
        Activity activity = PromoterHost.start();
        MyNdlhAPI.sendMessage("MSG_ID_IS_BIND_EXTENSION_ACCOUNT", "{\"gameUid\":\"u1\"}");
        String reply = PromoterHost.awaitExtra(2010);
        // PromoterHost.start resets the server, so request 0 is this query, and its reply reaches
        // the game verbatim.
        assertEquals(PromoterServer.requests().get(0).reply, reply);
        assertEquals(0, new JSONObject(reply).getJSONObject("Data").getInt("IsBind"));

        // another app key signs differently: the server refuses it, the game gets the refusal
        NdlhUi.isBindAccount(activity, NdlhAPI.s_handler, "u1", PromoterHost.uin, ChannelServer.APP_ID,
                ChannelServer.PLATFORM_ID, "0000");
        assertEquals("签名错误", new JSONObject(PromoterHost.awaitExtra(2010)).getString("ResultMsg"));
    }
}
