package com.tq.my;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.tq.base.VideoManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.LogServer;

/** Plays the device and the GL host for the game tests and the start: settings, launch, engine log. */
public class GameHost {

    static final File ENGINE_LOG = new File(System.getenv("ENGINE_LOG"));
    private static long sMark;
    /** The activity of the last launch. */
    public static ActivityController<MainActivity> controller;

    /** Device state the start needs: storage mounted, 1.1 GB free, statics of an earlier run reset. */
    public static void prepare(boolean grant) throws Exception {
        sMark = ENGINE_LOG.length();
        MainActivityBase.mInstance = null;
        MainActivityBase.m_bLoadGameSoOK = false;
        MainActivityBase.mStrErrorLogUrl = LogServer.start();
        MyUpdateDialog.mUpdateDlg = null;
        VideoManager.mInstance = null;
        VideoManager.mFgVideoView = VideoManager.mBgVideoView = null;
        VideoManager.mFgRlayout = VideoManager.mBgRlayout = null;
        VideoManager.mFgBtnExit = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 300000, 300000, 300000);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** Runs the main looper (and the app's own threads) until the condition holds, 20 s at most. */
    public static void idleUntil(Callable<Boolean> cond) throws Exception {
        idleUntil("condition", cond);
    }

    public static void idleUntil(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** MainActivity through the update and the library load up to the game view. */
    public static ActivityController<MainActivity> launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the game view", () -> MainActivityBase.m_bLoadGameSoOK && MainActivityBase.mInstance.mGameView != null
                && MainActivityBase.mInstance.mGameView.getWidth() > 0);
        return controller;
    }

    /** The GL host part: the surface is created once and one frame drawn. */
    public static void playGlHost(MainActivity activity) {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> "glGetString".equals(method.getName()) ? "Stand-in GPU" : null);
        activity.mGameView.getGameRender().onSurfaceCreated(gl, null);
        activity.mGameView.getGameRender().onDrawFrame(gl);
    }

    /** Prepared, launched and the engine started: the game as the engine sees it. */
    public static MainActivity startGame() throws Exception {
        prepare(true);
        MainActivity activity = launch().get();
        playGlHost(activity);
        return activity;
    }

    /** Engine calls since prepare(). */
    public static String engineLog() throws Exception {
        byte[] all = Files.readAllBytes(ENGINE_LOG.toPath());
        return new String(all, (int) sMark, all.length - (int) sMark, "UTF-8");
    }

    /** Waits (idling the main looper) for an engine call line starting with the text; returns it. */
    public static String awaitEngine(String start) throws Exception {
        String[] found = new String[1];
        idleUntil(start + " in ENGINE_LOG", () -> {
            for (String line : engineLog().split("\n")) {
                if (line.startsWith(start)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void assertEngine(String... lines) throws Exception {
        for (String line : lines) {
            assertTrue(line, awaitEngine(line) != null);
        }
    }
}
