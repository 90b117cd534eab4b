package com.tq.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lh.cn.ChannelHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.LogServer;

/**
 * The app's start (README: mvn -B test -Dtest=Start): the app in Robolectric from its launcher,
 * with the stand-in server and the settings that point the app at it. Screenshots of the splash,
 * the update dialog and the game view go to target/; the app's log and ENGINE_LOG are printed.
 * Left out of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("START screenshot " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameHost.prepare(true);
        System.out.println("START stand-in server, error log at " + LogServer.start());
        ChannelHost.config();

        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        screenshot(splash.getWindow().getDecorView(), "start-1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent main = shadowOf(splash).getNextStartedActivity();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        GameHost.idleUntil("update dialog", () -> MyUpdateDialog.mUpdateDlg != null);
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(MyUpdateDialog.mUpdateDlg.getWindow().getDecorView(), "start-2-update");

        GameHost.idleUntil("game view", () -> MainActivityBase.m_bLoadGameSoOK && activity.mGameView.getWidth() > 0);
        GameHost.playGlHost(activity);
        GameHost.awaitEngine("RelayNative.Render()");
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        screenshot(activity.getWindow().getDecorView(), "start-3-game");

        System.out.println("START ENGINE_LOG " + GameHost.ENGINE_LOG.getAbsolutePath() + ":");
        System.out.print(GameHost.engineLog());
    }
}
