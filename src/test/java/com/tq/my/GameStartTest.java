package com.tq.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void splashStartsMainActivityAfterTwoSecondsWithBuglyUp() {
        assertEquals("nd", CrashReport.getAppChannel());
        assertEquals("1.0.0", CrashReport.getAppVer());
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startExtractsLoadsTheEngineAndSendsTheInitResult() throws Exception {
        GameHost.prepare(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameHost.idleUntil("update dialog", () -> MyUpdateDialog.mUpdateDlg != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyUpdateDialog);
        GameHost.idleUntil("game view", () -> MainActivityBase.m_bLoadGameSoOK && controller.get().mGameView != null);
        String res = MainActivityBase.mStrSDCardResPath;
        assertTrue(new File(res, "Install.dat").isFile());
        assertTrue(new File(res, "NdChannelId.xml").isFile());
        assertTrue(new File(MainActivityBase.mLibPath, "libEnvRelay.so").isFile());
        assertFalse(dialog.isShowing());
        GameHost.assertEngine("RelayNative.TrySendMsgUserPercentCoversion(20)", "RelayNative.SetFullResPackage(1)",
                "MyUpdateDialog.setMetaData(1, 0, 1, 0, 1014, tq_platform_key)",
                "RelayNative.TrySendMsgUserPercentCoversion(23)", "MyUpdateDialog.InitSystemInfo(1.0.0, ",
                "MyUpdateDialog.nativeInitUpdate(" + res + ")");

        GameHost.playGlHost(controller.get());
        GameHost.assertEngine("RelayNative.SetDeviceInfo(Stand-in GPU)", "RelayNative.InitEngine(",
                "RelayNative.Render()");
        assertFalse(MainActivityBase.mbIsNeedReportJavaCrash);
        // the SDK's init answer and the engine: both up -> the init result goes to the engine
        controller.get().GameAction(0);
        GameHost.assertEngine("MyNdlhAPI.nativeOnInitResult(1)", "MyNdlhAPI.nativeOnExtraData(10000, 0)");
    }
}
