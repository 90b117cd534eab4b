package com.lh.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.tq.my.GameHost;
import com.tq.my.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.AccountServer;
import stubserver.ChannelServer;

/** The channel plugin's settings and static state for the tests; the game started on them. */
public class ChannelHost {

    /** Device prepared, settings written (see config), game started up to the engine. */
    public static MainActivity startGame(String... changes) throws Exception {
        GameHost.prepare(true);
        config(changes);
        MainActivity activity = GameHost.launch().get();
        GameHost.playGlHost(activity);
        return activity;
    }

    /**
     * Writes the settings (external channel config with these changes as in
     * ChannelServer.writeConfig, or none for null; the account SDK's debugUrl.xml) and forgets the
     * plugin state a previous init left, so the next init reads them.
     */
    public static void config(String... changes) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        if (changes == null) {
            new File(dir, "ChannelConfigEncrypt.xml").delete();
        } else {
            ChannelServer.writeConfig(dir, changes);
        }
        AccountServer.start().writeDebugUrl(Environment.getExternalStorageDirectory());
        NdlhAPICreatorbase.s_NdlhAPIXML = null;
        NdlhAPICreatorbase.s_handler = null;
        Field init = NdlhAPICreator.class.getDeclaredField("s_init");
        init.setAccessible(true);
        init.set(null, false);
    }

    /** Runs the main looper with its clock (delayed SDK steps) and the app's threads until cond holds. */
    public static void await(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits for engine calls starting with these texts (since the game was prepared). */
    public static void awaitEngine(String... starts) throws Exception {
        for (String start : starts) {
            await(start, () -> ("\n" + GameHost.engineLog()).contains("\n" + start));
        }
    }
}
