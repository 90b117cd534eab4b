/*
 * Covers the start-up shell of the game activity. This includes the permission flow and its
 * missing-permission dialog, the exit on too little storage, and key, configuration, keyboard and
 * network events passed to the engine. It also covers the update dialog's exit confirmation, error
 * reports to LogServer, the APK install intent, the Weibo share round trip and the speech-to-text
 * key. Tests call GameHost.startGame, or build the activity after GameHost.prepare to stop at an
 * earlier step. Effects are checked through engine-log lines, or by idling the main looper after
 * each click so posted work runs.
 */
package com.tq.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.tq.base.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * The two permissions start-up asks for; answer() reports one result for each, in this order.
     */
    private static final String[] NEEDED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The system's answer to a request (its dispatch also ends the pending request). */
    private static void answer(MainActivity activity, int code, int result) throws Exception {
        // Clears Activity's private pending-request flag, which a real dispatch would clear. While
        // the flag stays set, Activity treats the dialog's next request as overlapping the last
        // one.
        Field pending = android.app.Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        pending.set(activity, false);
        // The same result is given for both entries of NEEDED.
        activity.onRequestPermissionsResult(code, NEEDED, new int[] {result, result});
    }

    /** Refuses the last request: the missing-permission dialog that follows. */
    private static AlertDialog refuse(MainActivity activity) throws Exception {
        // Idles first so the request posted during start-up has been made before its code is read.
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, shadowOf(activity).getLastRequestedPermission().requestCode, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity keeps the dialog it last showed in this field, so each refusal returns the
        // current one.
        return (AlertDialog) activity.mMissingPermissionDialog;
    }

    @Test
    public void refusedTwiceThenGrantedFromTheDialogStartsTheGame() throws Exception {
        GameHost.prepare(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = refuse(activity);
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.permission_missing), shadowOf(first).getMessage());
        // Positive asks again; refusing that yields a new dialog while the first one is dismissed.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog second = refuse(activity);
        assertTrue(second != first && second.isShowing() && !first.isShowing());
        // No update dialog yet: start-up waits at permissions until they are granted.
        assertNull(MyUpdateDialog.mUpdateDlg);

        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Grants in the package manager first, so checks made after the answer see the permissions
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);
        answer(activity, shadowOf(activity).getLastRequestedPermission().requestCode, PackageManager.PERMISSION_GRANTED);
        // The grant dismisses the dialog at once, before any idling.
        assertFalse(second.isShowing());
        GameHost.idleUntil("update dialog", () -> MyUpdateDialog.mUpdateDlg != null);
        GameHost.idleUntil("game view", () -> MainActivityBase.m_bLoadGameSoOK);
    }

    @Test
    public void tooLittleSpaceStopsTheStartWithAnExitDialog() throws Exception {
        GameHost.prepare(true);
        // 1000 blocks replace the 300000 that prepare registered, too few for start-up to go on.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.idleUntil("exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_enough_space), shadowOf(dialog).getMessage());
        // The negative button is hidden, so OK, which ends the app, is the only way out.
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Install.dat is not written when the space check fails.
        assertFalse(new File(MainActivityBase.mStrSDCardResPath, "Install.dat").exists());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backInTheGameGoesToTheEngineAndExitDestroysIt() throws Exception {
        MainActivity activity = GameHost.startGame();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameHost.assertEngine("RelayNative.nativeOnKeyBack()");
        // The current configuration, unchanged, still reaches the engine.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        GameHost.assertEngine("RelayNative.onConfigurationChanged()");
        // the keyboard takes the bottom 200 px: the visible frame shrinks, the window stays
        int height = activity.mFrameLayout.getRootView().getHeight();
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(height - 200);
        // The keyboard check runs on a global layout pass, which is dispatched directly here.
        activity.mFrameLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        GameHost.assertEngine("RelayNative.KeyboardHeightChangeTo(200)");
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The broadcast reaches the activity's receiver, which passes the connected Wi-Fi state to
        // the engine.
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        GameHost.assertEngine("RelayNative.nativeOnNetWorkChange(10)");

        // the updater's exit: confirm dialog (cancelable), OK ends the engine and the process
        MyUpdateDialog.mUpdateDlg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getMessage());
        // Negative cancels: the dialog closes and the activity carries on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // A second back opens a new confirm dialog, and the latest one is the one taken.
        MyUpdateDialog.mUpdateDlg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK destroys the engine, then the activity finishes and the process is killed.
        GameHost.assertEngine("RelayNative.DestroyEngine()");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void errorLogGoesToTheServerAndTheJavaLogToAFile() throws Exception {
        MainActivity activity = GameHost.startGame();
        // The server name and message version set here are sent as the server and msgver fields of
        // each report.
        MyUpdateDialog.setServerName("s1", 3);
        MyUpdateDialog.sendErrorLogToHttp("engine 错误 a&b");
        // await waits until the stub server has a form holding this text and returns its fields;
        // the Chinese text and the & check that the text arrives intact.
        Map<String, String> form = LogServer.await("engine 错误 a&b");
        assertNotNull(form);
        assertEquals("1.0.0", form.get("ver"));
        assertEquals(com.tq.base.DeviceInfo.getDeviceID(), form.get("dev"));
        assertEquals("s1", form.get("server"));
        assertEquals("3", form.get("msgver"));
        // Posts the body built by getHttpDataHead to the URL that prepare got from LogServer.
        MyUpdateDialog.sendDataToHttp(MainActivityBase.mStrErrorLogUrl, MyUpdateDialog.getHttpDataHead("raw data"));
        assertNotNull(LogServer.await("raw data"));

        MyUpdateDialog.sendMyErrMsg("java side fault");
        // sendMyErrMsg appends to debug/myJavalog.log under the resource path.
        String log = new String(Files.readAllBytes(new File(MainActivityBase.mStrSDCardResPath, "debug/myJavalog.log").toPath()), "UTF-8");
        assertTrue(log.contains("java side fault"));
        // without a resource path and without storage the log goes into the files dir
        MainActivityBase.mStrSDCardResPath = "";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        MyLog.LogMyMsg("files dir log");
        // Both conditions are set at once, so this shows the fallback, not which of the two
        // triggers it.
        assertTrue(new File(activity.getFilesDir(), "myJavalog.log").isFile());
    }

    @Test
    public void apkInstallGoesThroughTheFileProviderAndPagesOpen() throws Exception {
        MainActivity activity = GameHost.startGame();
        File apk = new File(MainActivityBase.mStrSDCardResPath, "update.apk");
        // An empty file is enough, since the intent only needs the file to exist.
        new FileOutputStream(apk).close();
        MyUpdateDialog.installApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path under the resource folder maps to the provider's external_files root, and the
        // read grant lets the installer open it.
        assertEquals("content://com.tq.my.fileprovider/external_files/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A missing file starts nothing, and its path is reported to the log server instead.
        MyUpdateDialog.installApk(apk.getPath() + ".gone");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(LogServer.await("update.apk.gone"));

        MyUpdateDialog.openWebpage("http://127.0.0.1/notice.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/notice.html", page.getDataString());
    }

    @Test
    public void weiboShareAnswerReachesTheEngine() throws Exception {
        ActivityController<MainActivity> controller;
        GameHost.prepare(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits only for the library load, not for a sized game view as GameHost.launch does.
        GameHost.idleUntil("game view", () -> MainActivityBase.m_bLoadGameSoOK);
        MainActivity activity = controller.get();
        MainActivity.shareSinaWeibo("分享文字", "/sdcard/shot.png");
        // Without the Weibo package installed, the share only shows a toast.
        assertEquals("请先安装微博客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        MainActivity.shareSinaWeibo("分享文字", "/sdcard/shot.png");
        // The request goes to the Weibo package, carrying the text and image path as extras.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", request.getPackage());
        assertEquals("分享文字", request.getStringExtra("_weibo_text"));
        assertEquals("/sdcard/shot.png", request.getStringExtra("_weibo_imagePath"));
        // The reply comes back as a new intent to the running activity, which forwards its error
        // code to the engine.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        GameHost.assertEngine("MainActivityBase.sinaWeiboShareResponse(1)");
    }

    @Test
    public void speechToTextInitialisesOnceWithTheFirstKey() throws Exception {
        MainActivity activity = GameHost.startGame();
        File rec = new File(activity.getFilesDir(), "voice.amr");
        // Writes 321 zero bytes; the log reports the size it read.
        Files.write(rec.toPath(), new byte[321]);
        MainActivity.audioToText(rec.getPath(), "key1");
        // The second call uses another key and a missing file. Setup is not redone, so key2 never
        // appears.
        MainActivity.audioToText(rec.getPath() + "x", "key2");
        // toString of the log list gives one string to search.
        String logs = ShadowLog.getLogsForTag("Audio2Text").toString();
        assertTrue(logs.contains("appKey=key1"));
        assertFalse(logs.contains("key2"));
        assertTrue(logs.contains("voice.amr 321 bytes"));
        assertTrue(logs.contains("voice.amrx missing"));
    }
}
