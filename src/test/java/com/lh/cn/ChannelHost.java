package com.lh.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import android.widget.TextView;

import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.r.Res;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountServer;
import stubserver.ChannelServer;
import stubserver.StubServer;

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
     * ChannelServer.writeConfig, or none for null; the account SDK's debugUrl.xml; the promoter's
     * base URL) and forgets the plugin and account SDK state a previous init left, so the next
     * init reads them.
     */
    public static void config(String... changes) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        if (changes == null) {
            new File(dir, "ChannelConfigEncrypt.xml").delete();
        } else {
            ChannelServer.writeConfig(dir, changes);
        }
        AccountServer.start().writeDebugUrl(Environment.getExternalStorageDirectory());
        com.nd.lh.promoter.net.Constant.BASE_EXTENSION_API_URL = StubServer.start().url("");
        Constant.imgVerifyUrl = AccountServer.start().baseUrl() + "/VerifyCode.ashx";
        Constant.verifiedURL = Constant.mobileSafeUrl = AccountServer.start().baseUrl() + "/SpecialPage/NDSDK.ashx?SiteFlag=";
        ConstantParam.reset();
        ConstantParam.sessionId = ConstantParam.tempSessionId = null;
        ConstantParam.hasInit = false;
        DialogManager.clear();
        AccountPool.destroy();
        NdlhAPICreatorbase.s_NdlhAPIXML = null;
        NdlhAPICreatorbase.s_handler = null;
        Field init = NdlhAPICreator.class.getDeclaredField("s_init");
        init.setAccessible(true);
        init.set(null, false);
    }

    /** The game inits the plugin again on these settings (see config) and gets its init result. */
    public static void reinit(MainActivity activity, String... changes) throws Exception {
        config(changes);
        int results = GameHost.engineLog().split("nativeOnInitResult").length;
        MyNdlhAPI.InitAPI(activity);
        await("init result", () -> GameHost.engineLog().split("nativeOnInitResult").length > results);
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

    /** Logs in on the account SDK's login dialog as a player would ("other account" past the saved list). */
    public static void login(String name, String password) throws Exception {
        Dialog dialog = awaitDialog("login dialog", d -> {
            if (d instanceof FastLoginListDialog && !AccountPool.getAutoLoginAccountList(d.getContext()).isEmpty()) {
                d.getWindow().getDecorView().post(() -> d.findViewById(Res.id.tv_nd_other_login).performClick());
            }
            return d instanceof LoginDialog;
        });
        ((TextView) dialog.findViewById(Res.id.nd_et_login_account)).setText(name);
        ((TextView) dialog.findViewById(Res.id.nd_et_login_password)).setText(password);
        dialog.findViewById(Res.id.nd_btn_login).performClick();
    }

    /** Waits for a showing dialog that passes the test (the newest such) and returns it. */
    public static Dialog awaitDialog(String what, Predicate<Dialog> test) throws Exception {
        Dialog[] found = new Dialog[1];
        await(what, () -> {
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing() && test.test(d)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The game started, the player logged in with a new account (its uin returned). */
    public static String startLoggedIn(String name) throws Exception {
        String uin = AccountServer.start().addAccount(name, "abc123");
        startGame();
        awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.myLogin(0);
        login(name, "abc123");
        loggedIn(uin);
        return uin;
    }

    /**
     * Waits for the login of that account to reach the engine and, as the account has no phone,
     * answers the SDK's prompt to bind one with "no".
     */
    public static void loggedIn(String uin) throws Exception {
        awaitEngine("MyNdlhAPI.nativeOnLogin(1, 1001, " + uin + ", ");
        awaitDialog("bind prompt", ConfirmDialog.class::isInstance).findViewById(Res.id.nd_tv_confirm_no).performClick();
    }

    /** The data of the last request to this channel path, null if none. */
    public static JSONObject lastRequest(String path) {
        JSONObject data = null;
        for (ChannelServer.Request r : ChannelServer.requests()) {
            if (r.path.equals(path)) {
                data = r.data;
            }
        }
        return data;
    }
}
