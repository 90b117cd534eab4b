/*
 * Robolectric tests of the game's start. The splash hands off to MainActivity after its delay.
 * MainActivity unpacks resources and the engine library and drives a run of native calls into the
 * engine. The update dialog passes updater callbacks on to its progress bar, tip text and confirm
 * buttons. The resource retry picks a zip entry by its full path. The tests move forward by idling
 * the main looper or waiting on GameHost.idleUntil, and check the engine side through GameHost's
 * engine log.
 */
package com.tq.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lh.cn.NdlhAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tq.base.ResourceCopy;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void splashStartsMainActivityAfterTwoSecondsWithBuglyUp() {
        // The crash reporter must already report channel nd and version 1.0.0 before any activity
        // is built.
        assertEquals("nd", CrashReport.getAppChannel());
        assertEquals("1.0.0", CrashReport.getAppVer());
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // 1900 ms is just short of the two seconds, so the splash must still be alive; the next
        // 200 ms passes the 2000 ms mark, so an intent for MainActivity must exist and the splash
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Robolectric returns null here when nothing was started, so a missed hand-off fails with
        // a NullPointerException on the next line instead of an assertion message.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startExtractsLoadsTheEngineAndSendsTheInitResult() throws Exception {
        GameHost.prepare(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The update dialog is reached through its static mUpdateDlg, so the wait ends as soon as
        // that field is set.
        GameHost.idleUntil("update dialog", () -> MyUpdateDialog.mUpdateDlg != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyUpdateDialog);
        // The file checks and the dialog check only hold once the engine library has loaded and
        // the game view exists, so the test waits for both.
        GameHost.idleUntil("game view", () -> MainActivityBase.m_bLoadGameSoOK && controller.get().mGameView != null);
        String res = MainActivityBase.mStrSDCardResPath;
        assertTrue(new File(res, "Install.dat").isFile());
        assertTrue(new File(res, "NdChannelId.xml").isFile());
        assertTrue(new File(MainActivityBase.mLibPath, "libEnvRelay.so").isFile());
        // By the time the game view is up, the update dialog has been dismissed.
        assertFalse(dialog.isShowing());
        GameHost.assertEngine("RelayNative.TrySendMsgUserPercentCoversion(20)", "RelayNative.SetFullResPackage(1)",
                "MyUpdateDialog.setMetaData(1, 0, 1, 0, 1014, tq_platform_key)",
                "RelayNative.TrySendMsgUserPercentCoversion(23)", "MyUpdateDialog.InitSystemInfo(1.0.0, ",
                "MyUpdateDialog.nativeInitUpdate(" + res + ")");

        // the channel plugin answers the init (its message to NdlhAPI): held until the engine is up
        Message init = NdlhAPI.s_handler.obtainMessage(4);
        init.getData().putInt("ND_LH_API_CALLBACK_PARAM_CODE", 1);
        init.getData().putString("ND_LH_API_CALLBACK_PARAM_MESSAGE", "1014 100010");
        init.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling has drained the handler, so the missing callback shows the result is being held,
        // not just still queued.
        assertFalse(GameHost.engineLog().contains("nativeOnInitResult"));

        GameHost.playGlHost(controller.get());
        // Once the GL host has run, the code 1 put into the message above reaches the engine as
        // nativeOnInitResult(1).
        GameHost.assertEngine("RelayNative.SetDeviceInfo(Stand-in GPU)", "RelayNative.InitEngine(470, 320, 32820, true, " + res,
                "RelayNative.Render()", "MyNdlhAPI.nativeOnInitResult(1)", "MyNdlhAPI.nativeOnExtraData(10000, 0)");
        // No Java crash was flagged during the whole start.
        assertFalse(MainActivityBase.mbIsNeedReportJavaCrash);
    }

    @Test
    public void updaterCallbacksShowProgressTipsAndConfirmations() throws Exception {
        GameHost.prepare(true);
        MainActivity activity = GameHost.launch().get();
        MyUpdateDialog dialog = MyUpdateDialog.mUpdateDlg;
        ProgressBar bar = dialog.findViewById(R.id.regularprogressbar);
        // The bar shows 100 before any updater call.
        assertEquals(100, bar.getProgress());
        MyUpdateDialog.setProgressBar(200, 50);
        // The tip arrives as gb2312 bytes, and the label shows the same text again, so the dialog
        // decodes the bytes as gb2312.
        MyUpdateDialog.setProgressBarTips("正在下载补丁".getBytes("gb2312"));
        // Progress and tip are checked only after idling, so any update posted to the main looper
        // has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        assertEquals("正在下载补丁", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

        MyUpdateDialog.wndUpdateConfirm(MyUpdateDialog.CONFIRM_CHECK_SPECIAL_REDOWNLOAD_ALL_RES, MyUpdateDialog.ON_CONFIRM_SPECIAL,
                "资源损坏，是否重新下载？".getBytes("gb2312"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资源损坏，是否重新下载？", shadowOf(confirm).getMessage());
        // For the special confirm kind, the dialog puts R.string.special on the neutral button.
        assertEquals(activity.getString(R.string.special), confirm.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the neutral button reports the choice to the engine through nativeOnConfirm and
        // closes the dialog.
        GameHost.assertEngine("MyUpdateDialog.nativeOnConfirm(10, 2)");
        assertFalse(confirm.isShowing());

        // downloadLibsOver returns true and makes the engine write the libs version.
        assertTrue(MyUpdateDialog.downloadLibsOver());
        GameHost.assertEngine("MyUpdateDialog.nativeWriteLibsVersion()");
    }

    @Test
    public void retryReExtractsAListedFileFromItsOwnEntryNotOneEndingInItsName() throws Exception {
        GameHost.prepare(true);
        MainActivity activity = GameHost.launch().get();
        // the real apk has no asset whose name ends an earlier asset's path: an apk of two such entries
        File apk = new File(activity.getCacheDir(), "retry.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // This entry's path ends in a.png, which is the listed file's name, and it comes first, so
        // a match on the name's ending would pick it and write ui/xa.
        zip.putNextEntry(new ZipEntry("assets/ui/xa.png"));
        // Each entry holds its own path without the assets prefix and extension, so the bytes read
        // back show which entry was used.
        zip.write("ui/xa".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("assets/a.png"));
        zip.write("a".getBytes("UTF-8"));
        zip.close();
        String res = MainActivityBase.mStrSDCardResPath;
        File listed = new File(res, "a.png");
        // The file does not exist yet, so whatever it holds afterwards comes from this extract.
        assertFalse(listed.exists());

        assertTrue(ResourceCopy.upZipSelectedFile(apk.getPath(), res, Arrays.asList(listed.getAbsolutePath())));
        // Content a, not ui/xa, proves the listed path was matched against assets/a.png as a
        // whole.
        assertEquals("a", new String(Files.readAllBytes(listed.toPath()), "UTF-8"));
    }
}
