/*
 * Buffers analytics records in a local SQLite database until they are read back in batches and
 * deleted. Every public method is static and synchronized on the class, so calls run one at a
 * time. Each data method gets its own database handle through mDb, runs its statements, and closes
 * the handle in finally; any Exception is printed rather than passed to the caller. Writers copy
 * an entity into ContentValues, most of them only when an NdPreferenceFile switch allows it;
 * readers return up to a fixed number of lowest-_id rows plus the highest _id read, which the
 * caller passes to the matching deleteXLessEqual method. init must run first, and verifyDb limits
 * five tables by row count and age.
 */
package nd.analytics.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nd.analytics.internal.entity.AccountInfor;
import nd.analytics.internal.entity.Consumeinfor;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.Event;
import nd.analytics.internal.entity.EventAcc;
import nd.analytics.internal.entity.ExceptionStack;
import nd.analytics.internal.entity.Login;
import nd.analytics.internal.entity.LoginExInfor;
import nd.analytics.internal.entity.LoginInfor;
import nd.analytics.internal.entity.NoRechargeInfor;
import nd.analytics.internal.entity.OutExInfor;
import nd.analytics.internal.entity.OutInfor;
import nd.analytics.internal.entity.PayInfor;
import nd.analytics.internal.entity.RoleInfor;
import nd.analytics.internal.entity.Session;
import nd.analytics.internal.entity.TaskInfor;
import nd.analytics.internal.entity.TaskRewardInfor;

/**
 * Static-only store with one table per record kind. Every reader pairs with a delete method that
 * takes the MaxId it returned.
 */
public class NdBufferData {
    /**
     * Set by init and used by every other method. Before init it is null, so each method's first
     * access throws NullPointerException inside its try block: the exception is printed, writers
     * store nothing, and readers return the DbList as constructed.
     */
    private static DB mDb;
    /**
     * Thirty days in milliseconds (30 * 24 * 3600 * 1000 = 2,592,000,000). The L suffix makes the
     * product a long, because the value is larger than Integer.MAX_VALUE (2,147,483,647) and int
     * arithmetic would overflow.
     */
    private static final long aMonthInMillis = 30L * 24 * 3600 * 1000;


    /**
     * Must run before any read, write or verify call. Calling it again replaces mDb with a new
     * instance built from Constant.appContext.
     */
    public static synchronized void init() {
        mDb = new DB(Constant.appContext);
    }

    /**
     * Row limit that verifyTable applies to every table it checks, not only to tab_error. A table
     * with more rows than this is emptied completely rather than trimmed.
     */
    private static final int exceptionMaxCount = 10 * 1000;

    /**
     * Shortcut that checks the tables using the application context held in Constant.appContext.
     */
    public static synchronized void verifyBufferData() {
        verifyDb(Constant.appContext);
    }

    // Verify to control table size.
    public static synchronized void verifyDb(Context cxt) {
        // cxt is not used. The handle comes from mDb, which was built from Constant.appContext in
        // init.
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            // Only these five tables are limited. The account, role, login/out info, consume,
            // task, reward and recharge tables keep their rows until their deleteXLessEqual
            // methods remove them.
            verifyTable("tab_event", db);
            verifyTable("tab_eventacc", db);
            verifyTable("tab_error", db);
            verifyTable("tab_session", db);
            verifyTable("tab_login", db);
        } catch (Exception e) {
            // An exception in one verifyTable call skips the tables listed after it, because all
            // five calls share this single try block.
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Keeps a table bounded in two steps: a table over exceptionMaxCount rows is wiped, otherwise
     * rows whose millis is more than thirty days old are deleted. The table must have a numeric
     * millis column for the second step.
     */
    private static void verifyTable(String table, SQLiteDatabase db) {
        LogUtil.log("91Analytics", "Verify Table:" + table);
        // The table name is concatenated into the SQL, so it must be one of the fixed names passed
        // by verifyDb.
        SQLiteStatement s = db.compileStatement("SELECT COUNT(*) FROM " + table);
        long count = s.simpleQueryForLong();
        s.close();

        // Strictly greater than: exactly 10,000 rows skips the wipe and goes to age trimming,
        // while 10,001 rows deletes everything, including recent rows.
        if (count > exceptionMaxCount) {
            LogUtil.log("91Analytics", "Table :" + count + ", Clean.");
            // Passing a null where clause deletes every row. The early return skips the age pass,
            // which has nothing left to delete.
            db.delete(table, null, null);
            return;
        }

        // Cutoff for old rows. With a current time of 3,000,000,000 ms the cutoff is 3,000,000,000
        // - 2,592,000,000 = 408,000,000, so a row with millis 400,000,000 is deleted and one with
        // 500,000,000 is kept.
        long deleteBeforTime = System.currentTimeMillis() - aMonthInMillis;
        // Only reached if the device clock is less than thirty days past the epoch. Clamping to 0
        // then removes only rows with negative millis.
        if (deleteBeforTime < 0) {
            deleteBeforTime = 0;
        }

        // The comparison uses the stored millis value. For events and exceptions this is the time
        // carried by the record; for sessions it is the moment the row was inserted.
        int deleteCount = db.delete(table, "millis<?",
                new String[] { String.valueOf(deleteBeforTime) });
        LogUtil.log("91Analytics", "Table delete time out row " + deleteCount);
    }

    /**
     * Stores one exception's text and time in tab_error, unless the exception switch is off, in
     * which case nothing is written.
     */
    public static synchronized void writeException(ExceptionStack s) {
        // A disabled switch drops the record entirely; it is not queued for later.
        if (NdPreferenceFile.swtichException() == false) {
            LogUtil.log("91Analytics", "Switch Exception: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("log", s.content);
            // The exception's own time goes into millis, so verifyTable ages the row from when the
            // exception happened, not from when it was stored.
            cv.put("millis", s.time);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a rejected row
            // only appears as id -1 in the log.
            long id = db.insert("tab_error", null, cv);
            LogUtil.log("91Analytics", "Insert Exception id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one session's start and stop times, and its uid when known, in tab_session, unless
     * the session switch is off.
     */
    public static synchronized void writeSession(Session s) {
        if (NdPreferenceFile.switchSession() == false) {
            LogUtil.log("91Analytics", "Switch Session: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("begintime", s.start);
            cv.put("endtime", s.stop);
            // millis is the insert time, not s.start or s.stop. Age trimming in verifyTable
            // therefore counts thirty days from when the session was buffered.
            cv.put("millis", System.currentTimeMillis());
            // A uid of 0 is treated as unknown and the column is left out, so the row gets the
            // column's default instead of an explicit 0.
            if (s.uid != 0) {
                cv.put("uid", s.uid);
            }

            long id = db.insert("tab_session", null, cv);
            LogUtil.log("91Analytics", "Insert Session id:" + id);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one login time, uid and network type in tab_login. No preference switch is checked,
     * so every call writes a row.
     */
    public static synchronized void writeLogin(Login l) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The login's own time is stored as millis, which is what verifyTable compares against
            // its thirty-day cutoff.
            cv.put("millis", l.time);

            // Same rule as sessions and events: a zero uid is omitted rather than stored.
            if (l.uid != 0) {
                cv.put("uid", l.uid);
            }
            cv.put("netmode", l.netType);
            long id = db.insert("tab_login", null, cv);

            LogUtil.log("91Analytics", "Insert login id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one discrete event in tab_event, unless the event switch is off. The accumulated
     * overload below shares the same switch.
     */
    public static synchronized void writeEvent(Event e) {
        if (NdPreferenceFile.switchEvent() == false) {
            LogUtil.log("91Analytics", "Switch Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", e.eventId);
            cv.put("module", e.moduleId);
            if (e.uid != 0) {
                cv.put("uid", e.uid);
            }
            cv.put("netmode", e.netType);
            cv.put("millis", e.time);
            // Stored as given, with no check. getEventAscend reads it back into Event.session.
            cv.put("session", e.session);

            // TextUtils.isEmpty is true for both null and "", so each of these three text columns
            // is written only when it has content. Otherwise the column takes its default.
            if (TextUtils.isEmpty(e.label) == false) {
                cv.put("label", e.label);
            }
            if (TextUtils.isEmpty(e.params) == false) {
                cv.put("params", e.params);
            }
            if (TextUtils.isEmpty(e.extra) == false) {
                cv.put("extentdata", e.extra);
            }

            long id = db.insert("tab_event", null, cv);
            LogUtil.log("91Analytics", "Insert event id:" + id);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores an account snapshot in tab_accountinfor when the account-info switch is on. Each call
     * adds a row; earlier rows for the same Uin are not replaced.
     */
    public static synchronized void writeAccountInfo(AccountInfor accountInfor) {
        if (NdPreferenceFile.switchAccountInfor() == false) {
            LogUtil.log("91Analytics", "Switch Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            // An empty or null AccountName is left out; age, sex, Uin and UpdateTime are always
            // written.
            if (TextUtils.isEmpty(accountInfor.AccountName) == false) {
                cv.put("AccountName", accountInfor.AccountName);
            }
            cv.put("Age", accountInfor.age);
            cv.put("Sex", accountInfor.sex);
            cv.put("Uid", accountInfor.Uin);
            cv.put("UpdataTime", accountInfor.UpdateTime);
            long id = db.insert("tab_accountinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores a role snapshot in tab_roleinfor when the role switch is on. Every field is written,
     * including null strings, which ContentValues stores as SQL NULL.
     */
    public static synchronized void writeRoleInfor(RoleInfor rolinfor) {
        if (NdPreferenceFile.switchRoleInfor() == false) {
            LogUtil.log("91Analytics", "Switch role: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Appid", rolinfor.appid);
            cv.put("AccountName", rolinfor.AccountName);
            cv.put("Level", rolinfor.Level);
            cv.put("ServerName", rolinfor.ServerName);
            cv.put("ServerID", rolinfor.ServerID);
            cv.put("Uid", rolinfor.Uin);
            cv.put("UserPlayerId", rolinfor.UserPlayerId);
            cv.put("UpdataTime", rolinfor.UpdateTime);
            long id = db.insert("tab_roleinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores a device and session-exit record in tab_outinfor when the out-info switch is on. All
     * eighteen fields are written without zero or empty checks.
     */
    public static synchronized void writeOutInfor(OutInfor outInfor) {
        if (NdPreferenceFile.switchOutinfor() == false) {
            LogUtil.log("91Analytics", "Switch Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", outInfor.Uid);
            cv.put("PlayerId", outInfor.PlayerId);
            cv.put("UserLevel", outInfor.UserLevel);
            cv.put("ServerName", outInfor.ServerName);
            cv.put("IMEI", outInfor.IMEI);

            cv.put("MAC", outInfor.MAC);
            cv.put("AppVersion", outInfor.AppVersion);
            cv.put("MobileModel", outInfor.MobileModel);
            cv.put("ScreenX", outInfor.ScreenX);
            cv.put("ScreenY", outInfor.ScreenY);

            cv.put("MobileOsVersion", outInfor.MobileOsVersion);
            cv.put("NetMode", outInfor.NetMode);
            cv.put("ICCID", outInfor.ICCID);
            cv.put("IMSI", outInfor.IMSI);
            cv.put("Jailbroken", outInfor.Jailbroken);

            cv.put("Lan", outInfor.Lan);
            cv.put("Channel", outInfor.Channel);
            cv.put("OutTime", outInfor.OutTime);


            long id = db.insert("tab_outinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores a device and login record in tab_logininfor. No switch is checked. Only PlayerId and
     * ServerName are conditional; the others are always written.
     */
    public static synchronized void writeLoginInfor(LoginInfor loginInfor) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", loginInfor.Uid);
            // A PlayerId of 0 or an empty ServerName is left out, so the column takes its default.
            if (loginInfor.PlayerId != 0) {
                cv.put("PlayerId", loginInfor.PlayerId);
            }
            cv.put("UserLevel", loginInfor.UserLevel);
            if (!TextUtils.isEmpty(loginInfor.ServerName)) {
                cv.put("ServerName", loginInfor.ServerName);
            }

            cv.put("IMEI", loginInfor.IMEI);

            cv.put("MAC", loginInfor.MAC);
            cv.put("AppVersion", loginInfor.AppVersion);
            cv.put("MobileModel", loginInfor.MobileModel);
            cv.put("ScreenX", loginInfor.ScreenX);
            cv.put("ScreenY", loginInfor.ScreenY);

            cv.put("MobileOsVersion", loginInfor.MobileOsVersion);
            cv.put("NetMode", loginInfor.NetMode);
            cv.put("ICCID", loginInfor.ICCID);
            cv.put("IMSI", loginInfor.IMSI);
            cv.put("Jailbroken", loginInfor.Jailbroken);

            cv.put("Lan", loginInfor.Lan);
            cv.put("Channel", loginInfor.Channel);
            cv.put("SendTime", loginInfor.SendTime);


            long id = db.insert("tab_logininfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores an extended login record in tab_loginExinfor with no switch check. Its fields match
     * writeOutExInfor except that the last column is SendTime instead of OutTime.
     */
    public static synchronized void writeLoginExInfor(LoginExInfor lei) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", lei.Uid);
            // AppId 0 is treated as absent and left out of the row.
            if (lei.AppId != 0) {
                cv.put("AppId", lei.AppId);
            }
            cv.put("IP", lei.Ip);
            cv.put("Platform", lei.Platform);

            cv.put("IMEI", lei.IMEI);

            cv.put("MAC", lei.MAC);
            cv.put("AppVersion", lei.AppVersion);
            cv.put("MobileModel", lei.MobileModel);
            cv.put("ScreenX", lei.ScreenX);
            cv.put("ScreenY", lei.ScreenY);

            cv.put("MobileOsVersion", lei.MobileOsVersion);
            cv.put("NetMode", lei.NetMode);
            cv.put("ICCID", lei.ICCID);
            cv.put("IMSI", lei.IMSI);
            cv.put("Jailbroken", lei.Jailbroken);

            cv.put("Lan", lei.Lan);
            cv.put("Channel", lei.Channel);
            cv.put("SendTime", lei.SendTime);


            long id = db.insert("tab_loginExinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountExinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores an extended exit record in tab_outExinfor, with no switch check. AppId 0 is left out,
     * as in writeLoginExInfor.
     */
    public static synchronized void writeOutExInfor(OutExInfor oei) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", oei.Uid);
            if (oei.AppId != 0) {
                cv.put("AppId", oei.AppId);
            }
            cv.put("IP", oei.Ip);
            cv.put("Platform", oei.Platform);

            cv.put("IMEI", oei.IMEI);

            cv.put("MAC", oei.MAC);
            cv.put("AppVersion", oei.AppVersion);
            cv.put("MobileModel", oei.MobileModel);
            cv.put("ScreenX", oei.ScreenX);
            cv.put("ScreenY", oei.ScreenY);

            cv.put("MobileOsVersion", oei.MobileOsVersion);
            cv.put("NetMode", oei.NetMode);
            cv.put("ICCID", oei.ICCID);
            cv.put("IMSI", oei.IMSI);
            cv.put("Jailbroken", oei.Jailbroken);

            cv.put("Lan", oei.Lan);
            cv.put("Channel", oei.Channel);
            cv.put("OutTime", oei.OutTime);


            long id = db.insert("tab_outExinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountExinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one virtual-currency consumption record in tab_virtualconsume when the
     * virtual-consume switch is on.
     */
    public static synchronized void writeConsumeInfor(Consumeinfor cinfor) {
        if (NdPreferenceFile.switchVirtualConsume() == false) {
            LogUtil.log("91Analytics", "Switch VirtualConsume: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", cinfor.Uid);
            cv.put("ServerName", cinfor.ServerName);
            cv.put("PlayerId", cinfor.PlayerId);
            cv.put("ItemId", cinfor.ItemId);
            cv.put("Number", cinfor.Number);
            cv.put("Price", cinfor.Price);

            cv.put("PriceType", cinfor.PriceType);

            cv.put("PriceTime", cinfor.PriceTime);

            long id = db.insert("tab_virtualconsume", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one task-progress record in tab_taskInfor when the task switch is on. It also writes
     * the full ContentValues to the Android debug log under the tag analy8.
     */
    public static synchronized void writeTaskInfor(TaskInfor tinfor) {
        if (NdPreferenceFile.switchTaskInfor() == false) {
            LogUtil.log("91Analytics", "Switch VirtualConsume: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", tinfor.Uid);
            cv.put("ServerName", tinfor.ServerName);
            cv.put("PlayerId", tinfor.PlayerId);
            cv.put("Level", tinfor.Level);
            cv.put("MissionId", tinfor.MissionId);

            cv.put("Process", tinfor.Process);
            cv.put("StatDate", tinfor.StatDate);

            long id = db.insert("tab_taskInfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
            Log.d("analy8", cv.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one task-reward record in tab_taskreward when the task-reward switch is on.
     */
    public static synchronized void writeTaskRewardInfor(TaskRewardInfor rinfor) {
        if (NdPreferenceFile.switchTaskReawardTInfor() == false) {
            LogUtil.log("91Analytics", "Switch VirtualConsume: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", rinfor.Uid);
            cv.put("ServerName", rinfor.ServerName);
            cv.put("PlayerId", rinfor.PlayerId);
            cv.put("MissionId", rinfor.MissionId);
            cv.put("ItemId", rinfor.ItemId);
            cv.put("Count", rinfor.Count);
            cv.put("Price", rinfor.Price);
            cv.put("StatDate", rinfor.StatDate);

            long id = db.insert("tab_taskreward", null, cv);
            LogUtil.log("NDAnalytics", "Insert taskrewardinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Stores one recharge record in tab_rechargeinfor when the recharge switch is on. The column
     * keys are written exactly as they appear in the puts.
     */
    public static synchronized void writePayInfor(PayInfor payInfor) {
        if (NdPreferenceFile.switchRechargeInfor() == false) {
            LogUtil.log("91Analytics", "Switch Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("OrderId", payInfor.OrderId);
            cv.put("PayUid", payInfor.PayUid);
            cv.put("Uid", payInfor.Uid);
            cv.put("ServerName", payInfor.ServerName);
            cv.put("PayTime", payInfor.PayTime);
            cv.put("IapId", payInfor.IapId);
            cv.put(" CurrencyAmount ", payInfor.CurrencyAmount);


            cv.put("CurrencyType", payInfor.CurrencyType);

            cv.put("VirtualCurrencyAmount", payInfor.VirtualCurrencyAmount);

            cv.put("PaymentType", payInfor.PaymentType);

            long id = db.insert("tab_rechargeinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores one record in tab_Notrechargeinfor when the no-recharge switch is on. It is read back
     * by getNoRechargeInforAscend and removed by deleteNorechargeinforLessEqual.
     */
    public static synchronized void writeNorechargeInfor(NoRechargeInfor norecharge) {
        if (NdPreferenceFile.switchNoRechargeInfor() == false) {
            LogUtil.log("91Analytics", "Switch Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Uid", norecharge.Uid);
            cv.put("ServerName", norecharge.ServerName);
            cv.put("PlayerId", norecharge.PlayerId);
            cv.put("VirtualCurrencyAmount", norecharge.VirtualCurrencyAmount);
            cv.put("Reason", norecharge.Reason);


            cv.put("VirtualCurrencyType", norecharge.VirtualCurrencyType);

            cv.put(" GetTime ", norecharge.GetTime);

            long id = db.insert("tab_Notrechargeinfor", null, cv);
            LogUtil.log("NDAnalytics", "Insert accountinfor id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Counts repeats of an event instead of storing each one. It keeps one row per event id,
     * module, label and day, and increments its acc column on each call. Uses the same event
     * switch as writeEvent(Event).
     */
    public static synchronized void writeEvent(EventAcc e) {
        if (NdPreferenceFile.switchEvent() == false) {
            LogUtil.log("91Analytics", "Switch Accumulated Event: Close.");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();

            // The day is taken from the current clock, not from e.time, so an event is counted in
            // the day it is recorded.
            long timeMillis = System.currentTimeMillis();
            long day24CountsMillis = 24 * 3600 * 1000;
            // Rounds down to a multiple of 86,400,000 ms, which is midnight UTC. For example,
            // 90,000,000 % 86,400,000 = 3,600,000, so the bucket starts at 86,400,000. Any time up
            // to 172,799,999 gives the same bucket.
            long startDayTimeMillis = timeMillis - (timeMillis % day24CountsMillis);

            // Looks for the row that matches all four keys. The "_id DESC" order means that if
            // several rows match, the newest one is the one updated.
            Cursor cursor = db.query("tab_eventacc", null, "id=? and module=? and label=? and daymillis =?",
                    new String[] { String.valueOf(e.eventId), String.valueOf(e.moduleId), e.label, String.valueOf(startDayTimeMillis) },
                    null,
                    null,
                    "_id DESC");
            // A match means this event was already counted today; no match means it is the first
            // of the day.
            if (cursor.moveToFirst()) {
                // With null columns the cursor returns all columns, so position 0 must be _id and
                // position 6 must be acc, as getEventAccAscend also assumes.
                long rowid = cursor.getLong(0);
                int count = cursor.getInt(6);
                count++;
                // Caps the count at 10,000: a stored 9,999 becomes 10,000, and a stored 10,000
                // stays at 10,000 instead of going to 10,001.
                if (count > 10000) {
                    count = 10000;
                }

                ContentValues cv = new ContentValues();
                cv.put("acc", count);

                // Only acc is changed. The row's millis keeps the time of the day's first event,
                // which is the value verifyTable ages.
                db.update("tab_eventacc", cv, "_id=?", new String[] { String.valueOf(rowid) });
                LogUtil.log("91Analytics", "Update accumulated event id:" + rowid + ", count " + count);

            } else {
                // First occurrence of the day: acc starts at 1, and daymillis records the bucket
                // so later calls on the same day find this row.
                ContentValues cv = new ContentValues();
                cv.put("id", e.eventId);
                cv.put("module", e.moduleId);
                cv.put("label", e.label);
                cv.put("millis", e.time);
                cv.put("acc", 1);
                cv.put("daymillis", startDayTimeMillis);

                long id = db.insert("tab_eventacc", null, cv);
                LogUtil.log("91Analytics", "Insert accumulated event id:" + id);
            }

            // The cursor is closed here, inside the try block, before the handle is closed in
            // finally.
            cursor.close();

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Largest batch any reader returns, except getExceptionAscend. Rows past the limit stay in the
     * table for the next read.
     */
    private static final int MAX_POST_COUNT = 1000;
    /**
     * Smaller batch limit for tab_error, used only by getExceptionAscend.
     */
    private static final int MAX_EXCEPTION_POST_COUNT = 200;

    /**
     * Returns up to MAX_POST_COUNT sessions in ascending _id order, with MaxId set to the _id of
     * the last row read. Passing that MaxId to deleteSessionLessEqual removes exactly the rows
     * returned, plus any with a lower _id.
     */
    public static synchronized DbList<Session> getSessionAscend() {
        DbList<Session> dlList = new DbList<Session>();
        List<Session> list = new ArrayList<Session>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            // The ascending order lets the last row visited carry the largest _id, so the loop can
            // simply overwrite MaxId.
            Cursor cursor = db.query("tab_session", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            // The counter is only incremented after isAfterLast is false, so it counts real rows.
            // With 1,500 rows, rows 1 to 1,000 are read, and on row 1,001 the test 1,001 <= 1,000
            // fails and the loop stops.
            for (cursor.moveToFirst(); (cursor.isAfterLast() == false)
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                Session item = new Session();
                // Columns are read by position (1, 2 and 4), so the reads depend on tab_session's
                // column order; reordering the table needs matching changes here.
                item.start = cursor.getLong(1);
                item.stop = cursor.getLong(2);
                item.uid = cursor.getLong(4);

                // Overwritten on every row. On an empty table it is never set and keeps the value
                // DbList starts with.
                dlList.MaxId = cursor.getLong(0);

                list.add(item);
            }

            cursor.close();
            // Set only after the loop finishes. If the query or loop throws, the returned DbList
            // keeps its initial list and MaxId.
            dlList.list = list;

            LogUtil.log("91Analytics", "Get Session list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Deletes every session with an _id up to and including id. Rows written after the matching
     * read have a larger _id and are kept.
     */
    public static synchronized void deleteSessionLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_session", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Session " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same batch pattern as getSessionAscend for tab_event: ascending _id, at most MAX_POST_COUNT
     * rows, and MaxId from the last row. Pass the result to deleteEventLessEqual.
     */
    public static synchronized DbList<Event> getEventAscend() {
        DbList<Event> dlList = new DbList<Event>();
        List<Event> list = new ArrayList<Event>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_event", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                Event item = new Event();
                // Positions 1 to 9 are read in order. The text columns that writeEvent leaves out
                // when empty come back as whatever the cursor returns for a missing value.
                item.eventId = cursor.getInt(1);
                item.moduleId = cursor.getInt(2);
                item.uid = cursor.getLong(3);
                item.netType = cursor.getInt(4);
                item.time = cursor.getLong(5);
                item.session = cursor.getLong(6);
                item.label = cursor.getString(7);
                item.params = cursor.getString(8);
                item.extra = cursor.getString(9);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("91Analytics", "Get Event list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_accountinfor in ascending _id batches of at most MAX_POST_COUNT rows. Its MaxId is
     * meant for deleteAccountinforLessEqual.
     */
    public static synchronized DbList<AccountInfor> getAccountInforAscend() {
        DbList<AccountInfor> dlList = new DbList<AccountInfor>();
        List<AccountInfor> list = new ArrayList<AccountInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_accountinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                AccountInfor item = new AccountInfor();
                item.AccountName = cursor.getString(1);
                item.age = cursor.getInt(2);
                item.sex = cursor.getString(3);
                item.Uin = cursor.getLong(4);
                item.UpdateTime = cursor.getLong(5);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_outinfor in ascending _id batches of at most MAX_POST_COUNT rows. Pass the MaxId
     * to deleteOutinforLessEqual.
     */
    public static synchronized DbList<OutInfor> getOutInforAscend() {
        DbList<OutInfor> dlList = new DbList<OutInfor>();
        List<OutInfor> list = new ArrayList<OutInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_outinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                OutInfor item = new OutInfor();
                item.Uid = cursor.getLong(1);
                item.PlayerId = cursor.getLong(2);
                item.UserLevel = cursor.getInt(3);
                item.ServerName = cursor.getString(4);
                item.IMEI = cursor.getString(5);
                item.MAC = cursor.getString(6);
                // Fields are taken from fixed column positions: 1 to 6, then 9 to 20. Any change
                // to tab_outinfor's layout must be matched in these reads.
                item.AppVersion = cursor.getString(9);
                item.MobileModel = cursor.getString(10);
                item.ScreenX = cursor.getDouble(11);
                item.ScreenY = cursor.getDouble(12);
                item.MobileOsVersion = cursor.getString(13);
                item.NetMode = cursor.getInt(14);
                item.ICCID = cursor.getString(15);
                item.IMSI = cursor.getString(16);
                item.Jailbroken = cursor.getInt(17);
                item.Lan = cursor.getString(18);
                item.Channel = cursor.getString(19);
                item.OutTime = cursor.getLong(20);


                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }


    /**
     * Removes account rows with _id at most id. Call it with the MaxId from getAccountInforAscend
     * so that only rows already read are removed.
     */
    public static synchronized void deleteAccountinforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_accountinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes rows from tab_Notrechargeinfor up to id, which normally comes from
     * getNoRechargeInforAscend.
     */
    public static synchronized void deleteNorechargeinforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_Notrechargeinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Notrechargeinfor " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes consumption rows up to id, which normally comes from getVirtualInforAscend.
     */
    public static synchronized void deleteVirtualLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_virtualconsume", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Virtual " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes task-progress rows up to id, which normally comes from getTaskInforAscend.
     */
    public static synchronized void deleteTaskLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_taskInfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Virtual " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes task-reward rows up to id, which normally comes from getTaskRewardInforAscend.
     */
    public static synchronized void deleteTaskRewardLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_taskreward", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Virtual " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes tab_outinfor rows up to id, which normally comes from getOutInforAscend.
     */
    public static synchronized void deleteOutinforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_outinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Reads tab_roleinfor in ascending _id batches, with MaxId for deleteRoleInforLessEqual.
     * Columns 7 and 8 are read out of source order, but each goes to its own field, so the order
     * of the reads does not matter.
     */
    public static synchronized DbList<RoleInfor> getRoleInforAscend() {
        DbList<RoleInfor> dlList = new DbList<RoleInfor>();
        List<RoleInfor> list = new ArrayList<RoleInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_roleinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                RoleInfor item = new RoleInfor();
                item.appid = cursor.getString(1);
                item.AccountName = cursor.getString(2);
                item.Level = cursor.getInt(3);
                item.ServerName = cursor.getString(4);
                item.ServerID = cursor.getLong(5);
                item.Uin = cursor.getLong(6);
                item.UpdateTime = cursor.getLong(8);
                item.UserPlayerId = cursor.getLong(7);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_virtualconsume in ascending _id batches of at most MAX_POST_COUNT rows, with MaxId
     * for deleteVirtualLessEqual.
     */
    public static synchronized DbList<Consumeinfor> getVirtualInforAscend() {
        DbList<Consumeinfor> dlList = new DbList<Consumeinfor>();
        List<Consumeinfor> list = new ArrayList<Consumeinfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_virtualconsume", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                Consumeinfor item = new Consumeinfor();
                item.Uid = cursor.getLong(1);
                item.ServerName = cursor.getString(2);
                item.PlayerId = cursor.getLong(3);
                item.ItemId = cursor.getLong(4);
                item.Number = cursor.getInt(5);
                item.Price = cursor.getDouble(6);
                item.PriceType = cursor.getInt(7);
                item.PriceTime = cursor.getLong(8);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get VirtualConsumeInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_taskInfor in ascending _id batches. Level, MissionId, Process and StatDate are all
     * read as longs from positions 4 to 7.
     */
    public static synchronized DbList<TaskInfor> getTaskInforAscend() {
        DbList<TaskInfor> dlList = new DbList<TaskInfor>();
        List<TaskInfor> list = new ArrayList<TaskInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_taskInfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                TaskInfor item = new TaskInfor();
                item.Uid = cursor.getLong(1);
                item.ServerName = cursor.getString(2);
                item.PlayerId = cursor.getLong(3);
                item.Level = cursor.getLong(4);
                item.MissionId = cursor.getLong(5);
                item.Process = cursor.getLong(6);
                item.StatDate = cursor.getLong(7);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get TaskInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_taskreward in ascending _id batches, with Price read as a double from position 7
     * and the other numbers as longs.
     */
    public static synchronized DbList<TaskRewardInfor> getTaskRewardInforAscend() {
        DbList<TaskRewardInfor> dlList = new DbList<TaskRewardInfor>();
        List<TaskRewardInfor> list = new ArrayList<TaskRewardInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_taskreward", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                TaskRewardInfor item = new TaskRewardInfor();
                item.Uid = cursor.getLong(1);
                item.ServerName = cursor.getString(2);
                item.PlayerId = cursor.getLong(3);
                item.MissionId = cursor.getLong(4);
                item.ItemId = cursor.getLong(5);
                item.Count = cursor.getLong(6);
                item.Price = cursor.getDouble(7);
                item.StatDate = cursor.getLong(8);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get TaskRewardInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }


    /**
     * Reads tab_logininfor in ascending _id batches; positions 1 to 18 map to the fields in the
     * same order writeLoginInfor puts them.
     */
    public static synchronized DbList<LoginInfor> getLoginInforAscend() {
        DbList<LoginInfor> dlList = new DbList<LoginInfor>();
        List<LoginInfor> list = new ArrayList<LoginInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_logininfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                LoginInfor item = new LoginInfor();
                item.Uid = cursor.getLong(1);
                item.PlayerId = cursor.getLong(2);
                item.UserLevel = cursor.getInt(3);
                item.ServerName = cursor.getString(4);
                item.IMEI = cursor.getString(5);
                item.MAC = cursor.getString(6);
                item.AppVersion = cursor.getString(7);
                item.MobileModel = cursor.getString(8);
                item.ScreenX = cursor.getDouble(9);
                item.ScreenY = cursor.getDouble(10);
                item.MobileOsVersion = cursor.getString(11);
                item.NetMode = cursor.getInt(12);
                item.ICCID = cursor.getString(13);
                item.IMSI = cursor.getString(14);
                item.Jailbroken = cursor.getInt(15);
                item.Lan = cursor.getString(16);
                item.Channel = cursor.getString(17);
                item.SendTime = cursor.getLong(18);


                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_loginExinfor in ascending _id batches, with MaxId for deleteLoginExInforLessEqual.
     */
    public static synchronized DbList<LoginExInfor> getLoginExInforAscend() {
        DbList<LoginExInfor> dlList = new DbList<LoginExInfor>();
        List<LoginExInfor> list = new ArrayList<LoginExInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_loginExinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                LoginExInfor item = new LoginExInfor();
                item.Uid = cursor.getLong(1);
                item.AppId = cursor.getLong(2);
                item.Ip = cursor.getString(3);
                item.Platform = cursor.getInt(4);
                item.IMEI = cursor.getString(5);
                item.MAC = cursor.getString(6);
                item.AppVersion = cursor.getString(7);
                item.MobileModel = cursor.getString(8);
                item.ScreenX = cursor.getDouble(9);
                item.ScreenY = cursor.getDouble(10);
                item.MobileOsVersion = cursor.getString(11);
                item.NetMode = cursor.getInt(12);
                item.ICCID = cursor.getString(13);
                item.IMSI = cursor.getString(14);
                item.Jailbroken = cursor.getInt(15);
                item.Lan = cursor.getString(16);
                item.Channel = cursor.getString(17);
                item.SendTime = cursor.getLong(18);


                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountExInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_outExinfor in ascending _id batches; the layout matches getLoginExInforAscend
     * except that position 18 goes to OutTime.
     */
    public static synchronized DbList<OutExInfor> getOutExInforAscend() {
        DbList<OutExInfor> dlList = new DbList<OutExInfor>();
        List<OutExInfor> list = new ArrayList<OutExInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_outExinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                OutExInfor item = new OutExInfor();
                item.Uid = cursor.getLong(1);
                item.AppId = cursor.getLong(2);
                item.Ip = cursor.getString(3);
                item.Platform = cursor.getInt(4);
                item.IMEI = cursor.getString(5);
                item.MAC = cursor.getString(6);
                item.AppVersion = cursor.getString(7);
                item.MobileModel = cursor.getString(8);
                item.ScreenX = cursor.getDouble(9);
                item.ScreenY = cursor.getDouble(10);
                item.MobileOsVersion = cursor.getString(11);
                item.NetMode = cursor.getInt(12);
                item.ICCID = cursor.getString(13);
                item.IMSI = cursor.getString(14);
                item.Jailbroken = cursor.getInt(15);
                item.Lan = cursor.getString(16);
                item.Channel = cursor.getString(17);
                item.OutTime = cursor.getLong(18);


                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountExInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_rechargeinfor in ascending _id batches, with MaxId for deletePayInforLessEqual.
     */
    public static synchronized DbList<PayInfor> getPayInforAscend() {
        DbList<PayInfor> dlList = new DbList<PayInfor>();
        List<PayInfor> list = new ArrayList<PayInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_rechargeinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                PayInfor item = new PayInfor();
                item.OrderId = cursor.getString(1);
                item.PayUid = cursor.getLong(2);
                // Uid is read as a string here, while PayUid at position 2 is read as a long.
                item.Uid = cursor.getString(3);
                item.ServerName = cursor.getString(4);
                item.PayTime = cursor.getLong(5);
                item.IapId = cursor.getString(6);
                item.CurrencyAmount = cursor.getDouble(7);
                item.CurrencyType = cursor.getString(8);
                item.VirtualCurrencyAmount = cursor.getDouble(9);
                item.PaymentType = cursor.getString(10);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Reads tab_Notrechargeinfor in ascending _id batches; VirtualCurrencyType is read as a long
     * from position 6.
     */
    public static synchronized DbList<NoRechargeInfor> getNoRechargeInforAscend() {
        DbList<NoRechargeInfor> dlList = new DbList<NoRechargeInfor>();
        List<NoRechargeInfor> list = new ArrayList<NoRechargeInfor>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_Notrechargeinfor", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                NoRechargeInfor item = new NoRechargeInfor();
                item.Uid = cursor.getLong(1);
                item.ServerName = cursor.getString(2);
                item.PlayerId = cursor.getLong(3);
                item.VirtualCurrencyAmount = cursor.getDouble(4);
                item.Reason = cursor.getString(5);
                item.VirtualCurrencyType = cursor.getLong(6);
                item.GetTime = cursor.getLong(7);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("NDAnalytics", "Get AccountInfor list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Removes tab_logininfor rows up to id, which normally comes from getLoginInforAscend.
     */
    public static synchronized void deleteLoginInforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_logininfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes tab_loginExinfor rows up to id, which normally comes from getLoginExInforAscend.
     */
    public static synchronized void deleteLoginExInforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_loginExinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete LoginEx " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes tab_outExinfor rows up to id, which normally comes from getOutExInforAscend.
     */
    public static synchronized void deleteOutExInforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_outExinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete outEx " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes tab_rechargeinfor rows up to id, which normally comes from getPayInforAscend.
     */
    public static synchronized void deletePayInforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_rechargeinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes tab_roleinfor rows up to id, which normally comes from getRoleInforAscend.
     */
    public static synchronized void deleteRoleInforLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_roleinfor", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads the per-day counters written by writeEvent(EventAcc) in ascending _id batches. Column
     * 5, the day bucket, is skipped, and acc at position 6 becomes count.
     */
    public static synchronized DbList<EventAcc> getEventAccAscend() {
        DbList<EventAcc> dlList = new DbList<EventAcc>();
        List<EventAcc> list = new ArrayList<EventAcc>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_eventacc", null, null, null,
                    null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                EventAcc item = new EventAcc();
                item.eventId = cursor.getInt(1);
                item.moduleId = cursor.getInt(2);
                item.label = cursor.getString(3);
                item.time = cursor.getLong(4);
                item.count = cursor.getInt(6);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;

            LogUtil.log("91Analytics", "Get Accumulated Event list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Removes tab_event rows up to id, which normally comes from getEventAscend.
     */
    public static synchronized void deleteEventLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_event", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Event " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Removes counter rows up to id. Rows from the current day that are removed this way start
     * again at acc 1 on the next matching event, because writeEvent(EventAcc) then finds no row
     * and inserts one.
     */
    public static synchronized void deleteEventAccLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_eventacc", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Accumulated Event " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads tab_error like the other readers but stops at MAX_EXCEPTION_POST_COUNT, so 500 stored
     * exceptions take three reads: 200, 200, then 100.
     */
    public static synchronized DbList<ExceptionStack> getExceptionAscend() {
        DbList<ExceptionStack> dlList = new DbList<ExceptionStack>();
        List<ExceptionStack> list = new ArrayList<ExceptionStack>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_error", null, null, null,
                    null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false
                    && (++totalCount <= MAX_EXCEPTION_POST_COUNT); cursor
                    .moveToNext()) {
                ExceptionStack item = new ExceptionStack();
                item.content = cursor.getString(1);
                item.time = cursor.getLong(2);
                item.version = cursor.getString(3);

                dlList.MaxId = cursor.getLong(0);
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("91Analytics", "Get Exception list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    public static synchronized void deleteExceptionStackLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();
            long count = db.delete("tab_error", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Exception " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads tab_login in ascending _id batches, with MaxId for deleteLoginLessEqual.
     */
    public static synchronized DbList<Login> getLoginAscend() {
        DbList<Login> dlList = new DbList<Login>();
        List<Login> list = new ArrayList<Login>();

        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getReadableDatabase();

            Cursor cursor = db.query("tab_login", null, null, null, null, null,
                    "_id ASC");
            int totalCount = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false && (++totalCount <= MAX_POST_COUNT); cursor
                    .moveToNext()) {
                Login item = new Login();
                item.time = cursor.getLong(1);
                item.uid = cursor.getLong(2);
                item.netType = cursor.getInt(3);

                long id = cursor.getLong(0);
                // Unlike the other readers, MaxId only rises here. In ascending order the result
                // is the same, but a starting MaxId larger than every row's _id would be kept
                // unchanged.
                if (id > dlList.MaxId) {
                    dlList.MaxId = id;
                }
                list.add(item);
            }

            cursor.close();
            dlList.list = list;
            LogUtil.log("91Analytics", "Get Login list:" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dlList;
    }

    /**
     * Removes tab_login rows up to id, which normally comes from getLoginAscend.
     */
    public static synchronized void deleteLoginLessEqual(long id) {
        SQLiteDatabase db = null;
        try {
            db = mDb.storeHelper.getWritableDatabase();

            long count = db.delete("tab_login", "_id<=?",
                    new String[] { String.valueOf(id) });
            LogUtil.log("91Analytics", "Delete Login " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
