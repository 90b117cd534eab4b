/*
 * Base class for the account tests: it starts an AccountServer for each test, writes its base URL
 * into the SDK's URL constants and debug settings file, and clears the SDK's static state (session
 * ids, init flag, dialog stack, account pool, bind flow, listeners) so no test inherits another's
 * login. Helpers drive the SDK's dialogs by finding views on the topmost dialog of DialogManager's
 * stack, typing and clicking, and then draining the main looper. HTTP runs on a real worker
 * thread, so waitFor polls a condition while moving the fake clock on and idling the looper, and
 * fails after 15 seconds of wall time. actsSince and last read back the requests the server
 * recorded, by act number.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountServer;

/** The account stand-in, the settings that point the SDK at it, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    protected AccountServer server;
    protected Application app;
    protected Activity activity;
    /**
     * Filled by the listener from loginListener(); loggedIn clears it, so a test sees only the
     * codes from logins it starts itself.
     */
    protected final List<Integer> loginResults = new ArrayList<Integer>();
    /**
     * Filled by the register listener installed in setUpAccount, one code per finished register
     * flow.
     */
    protected final List<Integer> registerResults = new ArrayList<Integer>();

    @Before
    public void setUpAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before the server writes its debug URL file into
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AccountServer.start();
        server.writeDebugUrl(Environment.getExternalStorageDirectory());
        // Captcha images, verification pages, the mobile safety page and the web password page all
        // point at the server; mobileSafeUrl reuses verifiedURL.
        Constant.imgVerifyUrl = server.baseUrl() + "/VerifyCode.ashx";
        Constant.verifiedURL = server.baseUrl() + "/SpecialPage/NDSDK.ashx?SiteFlag=";
        Constant.mobileSafeUrl = Constant.verifiedURL;
        Constant.normalFindPasswordSiteUrl = server.baseUrl() + "/WapCenter/getpassword.html";
        // These fields are static, so without the reset a login or init from an earlier test would
        // carry over into this one.
        ConstantParam.reset();
        ConstantParam.sessionId = null;
        ConstantParam.tempSessionId = null;
        ConstantParam.hasInit = false;
        BindPhoneFlow.reset();
        DialogManager.clear();
        AccountPool.destroy();
        NdMiscCallbackListener.mOnSessionInvalidListener = null;
        NdMiscCallbackListener.setOnRegisterProcessListener(new NdMiscCallbackListener.OnRegisterProcessListener() {
            public void finishRegisterProcess(int code) {
                registerResults.add(code);
            }
        });
        // The activity is built only after all resets, so nothing it triggers sees the previous
        // test's state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownAccount() {
        DialogManager.clear();
        // Idling after clearing lets posted dismissals run before the next test starts.
        idle();
    }

    /**
     * initSdk grants these before init; InitTest shows that without them init opens
     * PermissionActivity instead of sending requests.
     */
    protected void grantDevicePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected NdAppInfo appInfo() {
        NdAppInfo info = new NdAppInfo();
        info.setCtx(activity);
        info.setAppId(AccountServer.APP_ID);
        info.setAppKey(AccountServer.APP_KEY);
        return info;
    }

    /** Inits the SDK with permissions granted and waits for the init listener. */
    protected int initSdk(NdAppInfo info) {
        grantDevicePermissions();
        // Integer.MIN_VALUE marks "not called yet": any real code, 0 included, ends the wait.
        final int[] code = {Integer.MIN_VALUE};
        NdCommplatform.getInstance().init(info, new NdCallbackListener<String>() {
            public void callback(int c, String s) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    protected void login(String name, String password) {
        // Only starts the login and submits the form; callers wait on loginResults or the server's
        // requests for the outcome.
        NdCommplatform.getInstance().ndLogin(activity, loginListener());
        waitFor(() -> top() instanceof com.nd.commplatform.mvp.view.LoginDialog);
        type(com.nd.commplatform.r.Res.id.nd_et_login_account, name);
        type(com.nd.commplatform.r.Res.id.nd_et_login_password, password);
        click(com.nd.commplatform.r.Res.id.nd_btn_login);
    }

    /** The app info without init bar and bind prompt. */
    protected NdAppInfo quietInfo() {
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(false);
        info.setPhoneBindAlterVisible(false);
        return info;
    }

    /** Inits the SDK quietly and logs in on the login screen; waits for the login tail's act 55. */
    protected void loggedIn(String name, String password) throws InterruptedException {
        assertTrue(initSdk(quietInfo()) == 0);
        // Request count taken before login, so only act 55 requests from this login can end the
        // wait below.
        int mark = server.requests().size();
        login(name, password);
        waitFor(() -> !loginResults.isEmpty() && actsSince(mark).contains(55));
        // The short sleep and extra idle let the worker thread and main looper finish work that
        // follows the login callback.
        Thread.sleep(100);
        idle();
        assertTrue(NdCommplatform.getInstance().isLogined());
        loginResults.clear();
    }

    protected NdMiscCallbackListener.OnLoginProcessListener loginListener() {
        return new NdMiscCallbackListener.OnLoginProcessListener() {
            public void finishLoginProcess(int code) {
                loginResults.add(code);
            }
        };
    }

    /** The dialog on top of the SDK's dialog stack, null when none. */
    protected static BaseDialog top() {
        try {
            // DialogManager keeps its stack in the private static list mDialogPools; the last
            // element is the dialog on top. A renamed field or other reflection failure surfaces
            // as IllegalStateException.
            Field f = DialogManager.class.getDeclaredField("mDialogPools");
            f.setAccessible(true);
            List<?> pool = (List<?>) f.get(null);
            return pool.isEmpty() ? null : (BaseDialog) pool.get(pool.size() - 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WebView of the web dialog on top (BaseWebViewDialog adds it last to nd_dialog_main). */
    protected static android.webkit.WebView webView() {
        // Relies on a dialog being on top and holding nd_dialog_main; otherwise this throws
        // NullPointerException.
        android.view.ViewGroup main = (android.view.ViewGroup) top().findViewById(com.nd.commplatform.r.Res.id.nd_dialog_main);
        return (android.webkit.WebView) main.getChildAt(main.getChildCount() - 1);
    }

    protected static void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
        // Text is set directly on the view, then the looper is drained so any work posted in
        // response runs before the next step.
        idle();
    }

    protected static void click(int id) {
        View v = top().findViewById(id);
        v.performClick();
        idle();
    }

    protected static String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and moves the clock on until cond holds (the HTTP worker is real). */
    protected static void waitFor(Callable<Boolean> cond) {
        // Deadline is wall time: a condition that never holds fails with "timed out" after 15000
        // ms.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Each pass moves the fake clock 20 ms so delayed main-thread messages come due,
                // runs them, then sleeps 5 ms of real time for the HTTP worker; a message posted 1
                // second ahead is reached after 50 passes.
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                idle();
                Thread.sleep(5);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Acts the stand-in saw on UP.aspx since the given count of requests. */
    protected List<Integer> actsSince(int from) {
        // from is an index into the server's request list, usually its size taken before an
        // action; the result keeps order and duplicates and is empty when nothing new arrived.
        List<Integer> acts = new ArrayList<Integer>();
        List<AccountServer.Request> all = server.requests();
        for (int i = from; i < all.size(); i++) {
            acts.add(all.get(i).act);
        }
        return acts;
    }

    /** The last request of that act the stand-in saw, null if none. */
    protected AccountServer.Request last(int act) {
        List<AccountServer.Request> all = server.requests();
        // Scans from the newest request backwards, so the most recent match wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).act == act) {
                return all.get(i);
            }
        }
        return null;
    }
}
