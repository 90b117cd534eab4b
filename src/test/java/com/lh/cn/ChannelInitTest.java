/*
 * Checks the plugin's init: the external config is decrypted and read, its values reach MyNdlhAPI
 * and the trackers, and the engine gets init result 1. The second test re-inits on changed
 * settings through ChannelHost, which first resets the plugin's static state, so each step reads
 * its settings anew.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Test
    public void initReadsTheExternalConfigAndReportsToTheEngine() throws Exception {
        ChannelHost.startGame();
        ChannelHost.awaitEngine("NdlhAPICreatorbase.decrypt(", "MyNdlhAPI.nativeOnInitResult(1)");
        assertEquals(ChannelServer.APP_ID, MyNdlhAPI.idApp);
        assertEquals(1001, MyNdlhAPI.nChannel);
        assertTrue(Tracking.calls().contains("initWithKeyAndChannelId(reyun-test, _default_)"));
        assertTrue(TeaAgent.calls().contains("init(sjmy, default, 1001)"));
    }

    @Test
    public void assetConfigPlatform1057AndAMissingDomain() throws Exception {
        MainActivity activity = ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");

        // no external file: the committed asset, all 23 settings in place
        ChannelHost.reinit(activity, (String[]) null);
        for (int i = 0; i < ChannelServer.CONFIG.length; i++) {
            assertEquals(i == 1 ? "channel.invalid" : ChannelServer.CONFIG[i][1], NdlhAPICreatorbase.getConfigParam(i));
        }

        // platform 1057 answers "<pid> <appId> <subChannel>": still reaches the engine
        ChannelHost.reinit(activity, "0=1057");
        // Platform 1057 replies in its own format, yet init still completes and sets the channel.
        assertEquals(1057, MyNdlhAPI.nChannel);

        // no Domain: init fails, later calls are only logged
        ChannelHost.config("1=");
        String log = GameHost.engineLog();
        MyNdlhAPI.InitAPI(activity);
        MyNdlhAPI.myLogin(0);
        // There is no result to wait on, so one second of looper time is run instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A failed init leaves no handler. The login is dropped, and the engine gets only extra
        // data 5000 with an empty payload.
        assertNull(NdlhAPICreatorbase.s_handler);
        String after = GameHost.engineLog().substring(log.length());
        assertTrue(after, after.contains("nativeOnExtraData(5000, )"));
        assertFalse(after, after.contains("nativeOnInitResult") || after.contains("nativeOnLogin"));
    }
}
