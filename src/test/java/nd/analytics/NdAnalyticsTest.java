/*
 * Robolectric tests of the NdAnalytics SDK against the AnalyticsServer stub. setUp points
 * Constant.serverHost at the stub, registers one app and clears the SDK's static instance and game
 * info. Each test then initializes the SDK and drives its calls. The SDK does its work on its own
 * handler thread, so drain() queues a latch behind that work before any check. rows() counts what
 * is buffered in the SDK's SQLite tables, and sent() and AnalyticsServer.received() show what the
 * stub got for each act number. tearDown ends the handler thread and fails if the stub recorded
 * errors.
 */
package nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nd.analytics.internal.Constant;
import nd.analytics.internal.NdAnalyticsImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsTest {
    /**
     * The stub knows this id and key, and init passes them to the SDK.
     */
    private static final int APP_ID = 1001;
    private static final String APP_KEY = "tq-app-key";

    private Application app;
    private ConnectivityManager cm;
    /**
     * Kept so tests that drop the network can restore the same connected Wi-Fi.
     */
    private NetworkInfo wifi;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The game-enter test reads a log file from external storage, so storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Makes getTypeName() on this info return WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Constant.serverHost = AnalyticsServer.start();
        // Clears requests and settings left in the stub by earlier tests.
        AnalyticsServer.reset();
        AnalyticsServer.addApp(APP_ID, APP_KEY);
        // a fresh SDK for this test's application
        Field f = NdAnalytics.class.getDeclaredField("sAnalytics");
        f.setAccessible(true);
        f.set(null, null);
        // Game info and channel are static too; the channel is emptied so init must set it again.
        NdAnalytics.setGameInfo(0, null, null, 0, 0, 0);
        Constant.channel = "";
    }

    @After
    public void tearDown() throws Exception {
        // getAnalytics() is null when the test never initialized the SDK; quitSafely lets work
        // that is already due finish and then ends the thread.
        if (NdAnalytics.getAnalytics() != null) {
            handler().getLooper().quitSafely();
        }
        // The stub's error list is used as the failure message.
        assertTrue(AnalyticsServer.errors().toString(), AnalyticsServer.errors().isEmpty());
    }

    private static void init(boolean hook) {
        NdAnalyticsSettings settings = new NdAnalyticsSettings();
        settings.setAppId(APP_ID);
        settings.setAppKey(APP_KEY);
        // With hook true, the SDK takes over the default uncaught-exception handler, as the crash
        // test checks.
        settings.setHookSys(hook);
        NdAnalytics.initialize(RuntimeEnvironment.getApplication(), settings);
    }

    private static Handler handler() throws Exception {
        // Reads the SDK's private handler; this needs an initialized SDK, since getAnalytics() is
        // otherwise null.
        Field f = NdAnalyticsImpl.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        return (Handler) f.get(NdAnalytics.getAnalytics());
    }

    /** Waits until the analytics thread has run all the work posted so far. */
    private static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs messages in order, so the latch counts down only after everything
        // posted before it. Work posted with a delay is not covered, which is why tests first
        // advance the clock with idleFor. The 20-second limit fails the test instead of letting it
        // hang.
        handler().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** A startup (act 5) whose reply turns recording on. */
    private void recordingOn() throws Exception {
        NdAnalytics.startup(app);
        drain();
    }

    private long rows(String table) {
        // The database is opened read-only and closed on each call, so the count shows only what
        // the SDK has stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath("91analytics_v2.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /** The first record of the act's list sent in the first request of that act. */
    private static JSONObject sent(int act, String key) throws Exception {
        // Throws if the stub got no request for that act.
        return AnalyticsServer.received(act).get(0).getJSONArray(key).getJSONObject(0);
    }

    @Test
    public void initializeRejectsABadKeyAndKeepsTheFirstApp() {
        try {
            // An empty app key is rejected at once.
            new NdAnalyticsSettings().setAppKey("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Before initialize, a session call throws NullPointerException.
            NdAnalytics.onStartSession(app);
            fail();
        } catch (NullPointerException expected) {
        }
        init(false);
        // init sets the channel from the empty value left by setUp.
        assertEquals("1014", Constant.channel);
        NdAnalyticsSettings other = new NdAnalyticsSettings();
        other.setAppId(7);
        other.setAppKey("other");
        // A second initialize with another app keeps the first app's id and key.
        NdAnalytics.initialize(app, other);
        assertEquals(APP_ID, Constant.appId);
        assertEquals(APP_KEY, Constant.appKey);
        NdAnalytics.setContinuousSessionMillis(5000);
        // 5000 ms is raised to the minimum, so it lies below it.
        assertEquals(NdAnalytics.MIN_CONTINUOUS_SESSION_MILLIS, Constant.continueSessionMills);
    }

    @Test
    public void sessionSendsTheStartupAndUploadsTheBufferOnTheNextOne() throws Exception {
        init(false);
        NdAnalytics.setUid(42);
        NdAnalytics.onStartSession(app);
        drain();
        AnalyticsServer.Record startup = AnalyticsServer.records().get(0);
        assertEquals(5, startup.act);
        assertEquals(4, startup.platform);
        assertEquals(10, startup.net);
        assertEquals(42, startup.json.getLong("Uid"));
        // The startup reply's switch value is stored in the config preferences.
        assertEquals(2047, app.getSharedPreferences("91Analytics_Config", 0).getInt("Switch", 0));
        NdAnalytics.onEvent(app, 7, "lv");
        NdAnalytics.onStopSession(app);
        // The lv event stays buffered and is not sent here.
        NdAnalytics.onStartSession(app); // stopped just now: the session is resumed, no startup
        drain();
        assertEquals(1, AnalyticsServer.received(5).size());
        NdAnalytics.onStopSession(app);
        // the stored session ended a minute ago: the next start records it and uploads the buffer
        long now = System.currentTimeMillis();
        SharedPreferences relay = app.getSharedPreferences("91Analytics_Relay_Session", 0);
        // The stored session is moved to 120 s to 60 s ago, past the continue time, so the next
        // start counts as a new one: it sends a second startup, and the upload carries the old
        // session with end time now − 60000, uid 42 and the buffered lv event.
        relay.edit().putLong("begin", now - 120000).putLong("end", now - 60000).commit();
        NdAnalytics.onStartSession(app);
        drain();
        assertEquals(2, AnalyticsServer.received(5).size());
        JSONObject upload = AnalyticsServer.received(6).get(0);
        JSONObject session = upload.getJSONArray("Sessions").getJSONObject(0);
        assertEquals(now - 60000, session.getJSONArray("Times").getLong(1));
        assertEquals(42, session.getLong("Uid"));
        assertEquals("lv", upload.getJSONArray("Events").getJSONObject(0).getString("Label"));
        assertEquals(0, rows("tab_session"));
        assertEquals(0, rows("tab_event"));
    }

    @Test
    public void eventsAreStoredOnlyOnceTheServerTurnedRecordingOn() throws Exception {
        init(false);
        NdAnalytics.onEvent(app, 1);
        drain();
        // Before any startup reply, an event is dropped rather than stored.
        assertEquals(0, rows("tab_event"));
        recordingOn();
        Map<String, String> params = new LinkedHashMap<>();
        // Twelve params are passed, but the upload shows ten, so params are capped at ten.
        for (int i = 0; i < 12; i++) {
            params.put("key" + i, "value" + i);
        }
        NdAnalytics.onSubModuleEvent(app, 5, 2, "label", params, "extra");
        NdAnalytics.onSubModuleAccumulatedEvent(app, 5, 3);
        // Two calls for module 5, event 3 make one row in tab_eventacc whose count reaches 2.
        NdAnalytics.onSubModuleAccumulatedEvent(app, 5, 3);
        drain();
        assertEquals(1, rows("tab_event"));
        assertEquals(1, rows("tab_eventacc"));
        assertTrue(AnalyticsServer.received(6).isEmpty()); // SendPolicy 0: wait for a startup
        // With SendPolicy 1 and SendInterval 0, the next event after this startup uploads the
        // buffer at once: the sub-module event and event 4, plus the accumulated total.
        AnalyticsServer.setConfig("{\"Revision\":2,\"SendPolicy\":1,\"SendInterval\":0,\"CollectSwitch\":1}");
        recordingOn();
        NdAnalytics.onEvent(app, 4);
        drain();
        JSONObject upload = AnalyticsServer.received(6).get(0);
        JSONObject event = upload.getJSONArray("Events").getJSONObject(0);
        assertEquals(5, event.getInt("ModuleID"));
        assertEquals(10, event.getJSONObject("Params").length());
        assertEquals("extra", event.getString("ExtentData"));
        assertEquals(2, upload.getJSONArray("Events").length());
        assertEquals(2, upload.getJSONArray("EventTotal").getJSONObject(0).getInt("Count"));
        assertEquals(0, rows("tab_event") + rows("tab_eventacc"));
    }

    @Test
    public void hookedCrashIsStoredRelayedAndUploaded() throws Exception {
        // The previous default handler is restored in finally so other tests keep it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] relayed = new Throwable[1];
        // A recorder is installed before init(true), so the SDK's hook should pass crashes on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> relayed[0] = e);
        try {
            init(true);
            recordingOn();
            RuntimeException crash = new RuntimeException("boom");
            // Calling the current default handler, which is now the SDK's, must store the crash
            // and still pass the same throwable to the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, relayed[0]);
            assertEquals(1, rows("tab_error"));
            // The next session start uploads the stored crash and empties tab_error.
            NdAnalytics.onStartSession(app);
            drain();
            String log = AnalyticsServer.received(6).get(0).getJSONArray("Exceptions").getJSONObject(0).getString("Log");
            assertTrue(log.contains("boom"));
            assertEquals(0, rows("tab_error"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void gameEnterAndOutAreSentAlsoAfterTheDelay() throws Exception {
        init(false);
        recordingOn();
        // Uid 42, level 10 and player id 77 come from here; later calls in these tests read them
        // from the game info.
        NdAnalytics.setGameInfo(3, "一区", "acc", 42, 10, 77);
        NdAnalytics.onEnterInforUpload(app);
        drain();
        JSONObject enter = sent(1, "GameLoginInInfo");
        assertEquals("一区", enter.getString("ServerName"));
        assertEquals(77, enter.getLong("PlayerId"));
        assertEquals(0, rows("tab_logininfor"));
        File ndlog = new File(Environment.getExternalStorageDirectory(), "ndlog");
        // The enter call also appends a line ending with the server name to the ndlog file.
        assertTrue(new String(Files.readAllBytes(ndlog.toPath()), "UTF-8").endsWith("一区\n"));
        NdAnalytics.onOutInforUpload(app, true); // built now, sent 30 s later
        drain();
        // The out record stays in its table until the delayed send.
        assertEquals(1, rows("tab_outinfor"));
        assertTrue(AnalyticsServer.received(2).isEmpty());
        // Moving the main-looper clock forward 30 s lets the delayed send go out; drain then waits
        // for it on the SDK thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        drain();
        assertEquals(42, sent(2, "GameLoginOutInfo").getLong("Uid"));
        assertEquals(0, rows("tab_outinfor"));
        NdAnalytics.onEnterInforUpload(app); // within the continue time: resumed, nothing sent
        NdAnalytics.onOutinformation(app);
        // With false, the out record is sent without the wait, so act 2 now has two requests while
        // act 1 keeps its one.
        NdAnalytics.onOutInforUpload(app, false);
        drain();
        assertEquals(1, AnalyticsServer.received(1).size());
        assertEquals(2, AnalyticsServer.received(2).size());
    }

    @Test
    public void accountLoginAndLogoutAreSent() throws Exception {
        // These account calls are sent without recordingOn(), unlike the game calls.
        init(false);
        NdAnalytics.onLoginExInformation(42);
        NdAnalytics.onLoginExInformationUpload();
        NdAnalytics.onOutExInformation();
        NdAnalytics.onOutExInformationUpload();
        drain();
        JSONObject in = sent(12, "AccountLoginInInfo");
        assertEquals(42, in.getLong("Uid"));
        assertEquals(APP_ID, in.getInt("AppId"));
        // Platform carries the device SDK level.
        assertEquals(android.os.Build.VERSION.SDK_INT, in.getInt("Platform"));
        assertTrue(sent(13, "AccountLoginOutInfo").has("OutTime"));
        assertEquals(0, rows("tab_loginExinfor") + rows("tab_outExinfor"));
    }

    @Test
    public void accountAndRoleProfilesAreSent() throws Exception {
        init(false);
        recordingOn();
        NdAnalytics.setGameInfo(3, "一区", "acc", 42, 10, 77);
        NdAnalytics.onAccountInforUpload(app, "acc", 42, "男", 20, 1000L);
        drain();
        // The account profile goes out only after 10 s, so nothing has been sent yet.
        assertTrue(AnalyticsServer.received(3).isEmpty()); // sent 10 s after the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        drain();
        JSONObject account = sent(3, "AccountInformation");
        assertEquals("男", account.getString("Sex"));
        assertEquals(20, account.getInt("Age"));
        NdAnalytics.setLevel(11);
        NdAnalytics.onRoleInforUpload(app);
        drain();
        JSONObject role = sent(4, "PlayerInformation");
        // AppID is sent as a string; UserLevel 11 comes from setLevel.
        assertEquals(String.valueOf(APP_ID), role.getString("AppID"));
        assertEquals(11, role.getInt("UserLevel"));
        assertEquals(77, role.getLong("PlayerId"));
        assertEquals(0, rows("tab_accountinfor") + rows("tab_roleinfor"));
    }

    @Test
    public void rechargeIsSentWithTheCallersFields() throws Exception {
        init(false);
        recordingOn();
        NdAnalytics.onRechareInforUpload(app, "order-1", 42L, "42", "一区", 1234L, "iap-6", 6.0, "CNY", 60.0, "alipay");
        drain();
        JSONObject pay = sent(7, "RechargeInformation");
        assertEquals(42, pay.getLong("PayUid"));
        // PayTime is the caller's 1234, not the clock.
        assertEquals(1234, pay.getLong("PayTime"));
        assertEquals("iap-6", pay.getString("IapId"));
        assertEquals(6.0, pay.getDouble("CurrencyAmount"), 0);
        assertEquals(0, rows("tab_rechargeinfor"));
    }

    @Test
    public void freeCurrencyIsSent() throws Exception {
        init(false);
        recordingOn();
        NdAnalytics.setGameInfo(3, "一区", "acc", 42, 10, 77);
        NdAnalytics.onGetVirtualInforUpload(app, 50.0, "签到", 2, 999L);
        drain();
        JSONObject free = sent(8, "GetVirtualCurrencyInformation");
        assertEquals("签到", free.getString("Reason"));
        assertEquals(999, free.getLong("GetTime"));
        // The call takes no uid, so 42 comes from setGameInfo.
        assertEquals(42, free.getLong("Uid"));
        assertEquals(0, rows("tab_Notrechargeinfor"));
    }

    @Test
    public void goodsConsumedKeepTheCallersTime() throws Exception {
        init(false);
        recordingOn();
        NdAnalytics.onVirtualConsumeUpload(app, 501, 2, 9.5, 1, 777L);
        drain();
        JSONObject goods = sent(9, "VirtualGoodsConsumptionInfo");
        assertEquals(501, goods.getLong("ItemId"));
        // PriceTime keeps the caller's 777.
        assertEquals(777, goods.getLong("PriceTime"));
        assertEquals(0, rows("tab_virtualconsume"));
    }

    @Test
    public void taskProgressIsSent() throws Exception {
        init(false);
        recordingOn();
        NdAnalytics.setGameInfo(3, "一区", "acc", 42, 10, 77);
        NdAnalytics.onTaskInforUpload(app, 9, 50);
        drain();
        JSONObject task = sent(10, "TaskStepLogInfo");
        assertEquals(9, task.getLong("MissionId"));
        assertEquals(50, task.getLong("Process"));
        // Level 10 is the fifth setGameInfo argument.
        assertEquals(10, task.getInt("Level"));
        assertEquals(0, rows("tab_taskInfor"));
    }

    @Test
    public void taskRewardsAreGroupedPerMissionEvenWithoutAServerName() throws Exception {
        init(false);
        recordingOn();
        // No game info is set here, so there is no server name. The reward buffered for mission 9
        // and the one uploaded for mission 9 go out together in one list of two.
        NdAnalytics.onTaskRewardInformation(9, 501, 1, 2.0);
        NdAnalytics.onTaskRewardInforUpload(app, 9, 502, 3, 4.0);
        drain();
        JSONArray awards = sent(11, "AwardInfoList").getJSONArray("AwardInfo");
        assertEquals(2, awards.length());
        assertEquals(0, rows("tab_taskreward"));
    }

    @Test
    public void withoutNetworkNothingIsSentAndRowsAreKept() throws Exception {
        init(false);
        // With no active network, the session start and the account login are stored: two rows in
        // tab_login and one in tab_loginExinfor.
        shadowOf(cm).setActiveNetworkInfo(null);
        NdAnalytics.onStartSession(app);
        NdAnalytics.onLoginExInformation(42);
        NdAnalytics.onLoginExInformationUpload();
        drain();
        assertTrue(AnalyticsServer.records().isEmpty());
        assertEquals(2, rows("tab_login"));
        assertEquals(1, rows("tab_loginExinfor"));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The next act-5 request fails, and its login row is kept, making three.
        AnalyticsServer.failNext(5, true);
        NdAnalytics.startup(app); // a failed send is kept as well
        drain();
        assertEquals(3, rows("tab_login"));
        NdAnalytics.startup(app);
        drain();
        // The next startup that succeeds carries all three buffered logins in one request and
        // empties the table.
        assertEquals(3, AnalyticsServer.received(5).get(0).getJSONArray("Logins").length());
        assertEquals(0, rows("tab_login"));
    }

    @Test
    public void anOlderDatabaseIsUpgraded() throws Exception {
        File path = app.getDatabasePath("91analytics_v2.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // A version-2 database with older tables must be upgraded, so that an offline startup can
        // still store its login row.
        old.execSQL("CREATE TABLE tab_Notrechargeinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint)");
        old.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER)");
        old.setVersion(2);
        old.close();
        init(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        NdAnalytics.startup(app);
        drain();
        assertEquals(1, rows("tab_login"));
    }

    @Test
    public void getChannelReadsTheAssetChannel() {
        init(false);
        // getChannel returns the same 1014 that init put into Constant.channel.
        assertEquals("1014", NdAnalytics.getChannel(app));
    }
}
