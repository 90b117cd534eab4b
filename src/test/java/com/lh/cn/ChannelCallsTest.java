/*
 * Checks the calls the game makes after init: the product list request and its reply, the
 * forwarded lifecycle callbacks, SpecialOperate, AccountManager and Exit. Each test starts the
 * game through ChannelHost and waits for init result 1 before calling. Results are read from the
 * engine log, from Robolectric's captured log tags, and from the call lists kept by the tracker
 * stubs.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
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
import org.robolectric.shadows.ShadowProcess;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {

    /**
     * Messages logged under this tag, in order. They accumulate until ShadowLog.clear is called.
     */
    private static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    @Test
    public void productListIsSignedAndPassedToTheGameAsItCame() throws Exception {
        MainActivity activity = ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        NdlhAPI.GetProductList();
        // Event 6000 carries the reply JSON as received. Only its start is matched, so further
        // products may follow.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(6000, {\"ResultCode\":\"K\",\"Data\":[{\"productId\":\"p1\","
                + "\"productName\":\"元宝\",\"price\":600}");
        assertEquals(ChannelServer.APP_ID, ChannelHost.lastRequest("/Order/ProductList.html").getString("appId"));

        // an app key the server does not know: its refusal reaches the game unchanged
        ChannelHost.reinit(activity, "5=0123456789abcdef");
        NdlhAPI.GetProductList();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnExtraData(6000, {\"ResultCode\":\"F\",\"Msg\":\"签名错误\"})");
    }

    @Test
    public void lifecycleSpecialOperateAccountManagerAndExitReachThePlugin() throws Exception {
        // Created before startGame, so the folder already exists when the plugin initialises.
        new File(Environment.getExternalStorageDirectory(), "sjmy_sdk/debug").mkdirs();
        MainActivity activity = ChannelHost.startGame();
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        // Drops the startup logs, so the checks below see only the calls that follow.
        ShadowLog.clear();
        MyNdlhAPI.onStart();
        MyNdlhAPI.onRestart();
        MyNdlhAPI.onResume();
        MyNdlhAPI.onPause();
        MyNdlhAPI.onStop();
        MyNdlhAPI.onActivityResult(1001, -1, new Intent());
        MyNdlhAPI.onNewIntent(new Intent());
        NdlhAPI.onSaveInstanceState(new Bundle());
        NdlhAPI.onConfigurationChanged(activity.getResources().getConfiguration());
        MyNdlhAPI.onDestroy();
        List<String> plugin = logs("NdlhAPI");
        // Some callbacks log from the base creator and others from NdlhAPICreator, so the expected
        // texts name different classes.
        assertTrue(plugin.toString(), plugin.containsAll(List.of("NdlhAPICreatorbase onResume", "NdlhAPICreatorbase onPause",
                "NdlhAPICreator onStop", "NdlhAPICreatorbase onActivityResult", "NdlhAPICreatorbase onNewIntent",
                "NdlhAPICreator onDestroy")));
        List<String> tea = TeaAgent.calls();
        // The last two analytics calls must be the resume and pause forwarded above, in that
        // order.
        assertEquals(List.of("onResume()", "onPause()"), tea.subList(tea.size() - 2, tea.size()));
        // Both of these callbacks are looked up by name and not found. The "not find" log lines
        // are the expected result.
        assertTrue(logs("NdDynamicClass").containsAll(List.of("NdDynamicClass setMethod:onSaveInstanceState Method not find!",
                "NdDynamicClass setMethod:onConfigurationChanged Method not find!")));

        NdlhAPI.SpecialOperate(3, "a", "b", "c", "d");
        NdlhAPICreator.AccountManager();
        shadowOf(Looper.getMainLooper()).idle();
        // The action and its four arguments are logged as one string with no separators.
        assertTrue(logs("NdlhAPICreator").contains("nAct=3p1=ap2=bp3=cpex=d"));
        // Exactly two entries follow the single AccountManager call, so adding or dropping a log
        // line breaks this count.
        assertEquals(2, logs("NdlhAPICreator").stream().filter("AccountManager"::equals).count());

        MyNdlhAPI.Exit();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records the kill without ending the test. The tracker gets exitSdk, and
        // analytics ends with onQuit as the last call.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(Tracking.calls().contains("exitSdk()"));
        assertEquals("onQuit()", TeaAgent.calls().get(TeaAgent.calls().size() - 1));
    }
}
