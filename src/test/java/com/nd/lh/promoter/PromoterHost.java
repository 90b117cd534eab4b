package com.nd.lh.promoter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.lh.cn.NdlhAPI;
import com.lh.cn.NdlhAPICreator;
import com.lh.cn.NdlhAPICreatorbase;
import com.nd.lh.promoter.net.Constant;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.AccountServer;
import stubserver.ChannelServer;
import stubserver.PromoterServer;

/** The game's side for the promoter tests: channel plugin initialised on the stand-ins, an account logged in. */
public class PromoterHost {

    public static final String ACCOUNT = "3001002";
    public static final String SESSION = "S3001002";
    /** OnExtraData calls the game got: "code raw". */
    public static final List<String> EXTRA = new ArrayList<>();

    /** Settings written, the plugin initialised from a game activity, the account logged in. */
    public static Activity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Constant.BASE_EXTENSION_API_URL = PromoterServer.start();
        PromoterServer.reset();
        ChannelServer.writeConfig(RuntimeEnvironment.getApplication().getExternalFilesDir(""));
        AccountServer.start().writeDebugUrl(Environment.getExternalStorageDirectory());
        setStatic(NdlhAPICreatorbase.class, "s_NdlhAPIXML", null);
        setStatic(NdlhAPICreatorbase.class, "s_handler", null);
        setStatic(NdlhAPICreator.class, "s_init", false);
        EXTRA.clear();
        final List<Integer> init = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdlhAPI.InitAPI(activity, new NdlhAPI.CallBack() {
            public void OnInitResult(int code, String msg) { init.add(code); }
            public void OnLogin(int code, String msg, String id, String name, String token, String secret) { }
            public void OnLogout(int code, String msg) { }
            public void OnRecharge(int code, String msg) { }
            public void OnExit(int code, String msg) { }
            public void OnExtraData(int code, String msg) { EXTRA.add(code + " " + msg); }
        });
        await("init", () -> init.contains(1));
        // logged in: the account stand-in's login leaves these in the plugin and the server
        setStatic(NdlhAPICreatorbase.class, "s_accountid", ACCOUNT);
        setStatic(NdlhAPICreatorbase.class, "s_sessionId", SESSION);
        ChannelServer.addSession(ACCOUNT, SESSION);
        return activity;
    }

    /** Runs the main looper (with its clock) and the app's threads until cond holds, 20 s at most. */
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

    /** The game's extra data with this code, waited for. */
    public static String awaitExtra(int code) throws Exception {
        String[] found = new String[1];
        await("extra data " + code, () -> {
            for (String e : EXTRA) {
                if (e.startsWith(code + " ")) {
                    found[0] = e.substring(e.indexOf(' ') + 1);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
