/*
 * Builds the SQLite store for the analytics data. The constructor picks either a database file at
 * a path under external storage or the platform's per-app database, and wraps the choice in
 * DataStorageHelperX either way. Both helper classes route creation to createTable, and route
 * upgrades to deleteTable followed by createTable, so a change of VERSION wipes every table
 * instead of migrating it. createTable issues one CREATE TABLE per record kind, and deleteTable
 * drops the same sixteen names.
 */
package nd.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Callers reach the tables through the public storeHelper field; this class has no query or insert
 * methods of its own.
 */
public class DB {
	/**
	 * File name DataStorageHelper uses for the database in the app's private database directory.
	 */
	private static final String DBNAME = "91analytics_v2.db";// 数据库名称
	/**
	 * Passed to both helpers; raising it sends an existing database through onUpgrade, which drops
	 * and recreates all tables, so stored rows are lost.
	 */
	private static final int VERSION = 3;// 版本号

	//是否优先使用SD 卡上的数据库,默认为false
	private boolean sPrioritySDCard = false;
	/**
	 * Appended to the external storage root, so this file lands there instead of in the app's
	 * private database directory.
	 */
	private static final String DBPATH = "/ndcommplatform/91analytics_v2.db";// SD卡上的数据库路径

	/**
	 * Set once by createDB during construction and holds whichever helper variant was chosen.
	 */
	public DataStorageHelperX storeHelper;

	/**
	 * The field initializer for sPrioritySDCard runs before the constructor calls this method, and
	 * nothing in this class sets it to true, so the context-based branch is the one taken.
	 */
	private void createDB(Context context) {
		String sDStateString = android.os.Environment.getExternalStorageState();
		// Both conditions must hold: even with the flag set, an unmounted external storage falls
		// back to the app's own database.
		if (sPrioritySDCard && android.os.Environment.MEDIA_MOUNTED.equals(sDStateString)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			StringBuilder dbFilePath = new StringBuilder();
			dbFilePath.append(sdCardDir.getAbsolutePath());
			dbFilePath.append(DBPATH);
			// The path-based constructor passes VERSION itself instead of going through
			// DataStorageHelper.
			storeHelper = new DataStorageHelperX(dbFilePath.toString());
		} else {
			storeHelper = new DataStorageHelperX(context);
		}
	}

	/**
	 * Its two constructors match the two storage choices in createDB, and its callbacks are the
	 * same as DataStorageHelper's, so both paths end with the same schema.
	 */
	public static class DataStorageHelperX extends SQLiteOpenHelperX {
		DataStorageHelperX(Context context) {
			// Wraps a platform helper that owns the file name and version, so DBNAME and VERSION
			// apply on this path.
			super(new DataStorageHelper(context));
		}

		DataStorageHelperX(String dbFilepath) {
			super(dbFilepath, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping first is required because createTable uses plain CREATE TABLE, which fails
			// on a table that already exists. oldVersion and newVersion are ignored, so every
			// upgrade is a full reset.
			deleteTable(db);
			createTable(db);
		}
	}

	/**
	 * Platform helper whose callbacks run when the database is first opened or when its stored
	 * version differs from VERSION.
	 */
	public static class DataStorageHelper extends SQLiteOpenHelper {

		DataStorageHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			deleteTable(db);
			createTable(db);
		}
	}

	/**
	 * Helper selection happens right here, so storeHelper is set as soon as the constructor
	 * returns.
	 */
	public DB(Context context) {
		createDB(context);
	}

	/**
	 * IF EXISTS lets this run even when some of these tables are missing.
	 */
	private static void deleteTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS tab_error");
		db.execSQL("DROP TABLE IF EXISTS tab_event");
		db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
		db.execSQL("DROP TABLE IF EXISTS tab_session");
		db.execSQL("DROP TABLE IF EXISTS tab_login");
		// Account
		db.execSQL("DROP TABLE IF EXISTS tab_accountinfor");
		// Role
		db.execSQL("DROP TABLE IF EXISTS tab_roleinfor");
		// Out
		db.execSQL("DROP TABLE IF EXISTS tab_outinfor");
		// Login
		db.execSQL("DROP TABLE IF EXISTS tab_logininfor");
		// loginEx
		db.execSQL("DROP TABLE IF EXISTS tab_loginExinfor");
		// outEx
		db.execSQL("DROP TABLE IF EXISTS tab_outExinfor");
		// recharge
		db.execSQL("DROP TABLE IF EXISTS tab_rechargeinfor");

		// virtualconsume
		db.execSQL("DROP TABLE IF EXISTS tab_virtualconsume");

		// NotPay
		db.execSQL("DROP TABLE IF EXISTS tab_Notrechargeinfor");

		// tab_taskInfor
		db.execSQL("DROP TABLE IF EXISTS tab_taskInfor");
		// tab_taskreward
		db.execSQL("DROP TABLE IF EXISTS tab_taskreward");
	}

	/**
	 * No statement refers to another table, so the call order is free. Each statement still needs
	 * a database where its table does not yet exist.
	 */
	private static void createTable(SQLiteDatabase db) {
		createError(db);
		createEvent(db);
		createEventAcc(db);
		createSession(db);
		createLoginfail(db);

		createAccountinfor(db);
		createRoleinfor(db);
		createOutinfor(db);
		createLogininfor(db);
		createLoginExinfor(db);
		createOutExinfor(db);
		createrechargeinfor(db);
		createVirtualconsumeinfor(db);
		createNorechargeinfor(db);

		// 任务信息表
		createTaskinfor(db);
		// 任务完成后 玩家奖励信息表
		createTaskReward(db);
	}

	private static void createError(SQLiteDatabase db) {
		// Only versionname may be null; every row needs log text and a millis value.
		db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)");
	}

	private static void createEvent(SQLiteDatabase db) {
		// id, module, millis and session are required; uid is stored as TEXT even though
		// Constant.uid is a long.
		db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, label TEXT, params TEXT, extentdata TEXT)");
	}
	private static void createAccountinfor(SQLiteDatabase db) {
		// Types such as Bigint, VCHAR and dateTime are not SQLite keywords. SQLite maps them by
		// name to INTEGER, TEXT and NUMERIC affinity, so values still store.
		db.execSQL("CREATE TABLE tab_accountinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, AccountName TEXT, Age INTEGER, Sex VCHAR, Uid Bigint, UpdataTime dateTime)");
	}
	private static void createLogininfor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_logininfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, PlayerId Bigint, UserLevel INTEGER, ServerName TEXT, IMEI TEXT, MAC TEXT, AppVersion TEXT, MobileModel TEXT, ScreenX DOUBLE, ScreenY DOUBLE, MobileOsVersion TEXT, NetMode INTEGER, ICCID TEXT, IMSI TEXT, Jailbroken Bigint, Lan TEXT, Channel TEXT, SendTime dateTime)");
	}
	private static void createLoginExinfor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_loginExinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, AppId Bigint, IP TEXT, Platform Bigint, IMEI TEXT, MAC TEXT, AppVersion TEXT, MobileModel TEXT, ScreenX DOUBLE, ScreenY DOUBLE, MobileOsVersion TEXT, NetMode INTEGER, ICCID TEXT, IMSI TEXT, Jailbroken Bigint, Lan TEXT, Channel TEXT, SendTime dateTime)");
	}
	private static void createOutExinfor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_outExinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, AppId Bigint, IP TEXT, Platform Bigint, IMEI TEXT, MAC TEXT, AppVersion TEXT, MobileModel TEXT, ScreenX DOUBLE, ScreenY DOUBLE, MobileOsVersion TEXT, NetMode INTEGER, ICCID TEXT, IMSI TEXT, Jailbroken Bigint, Lan TEXT, Channel TEXT, OutTime dateTime)");
	}
	private static void createrechargeinfor(SQLiteDatabase db) {
		// OrderId has no UNIQUE constraint, so the same order can be inserted more than once.
		db.execSQL("CREATE TABLE tab_rechargeinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, OrderId TEXT, PayUid Bigint, Uid Bigint, ServerName TEXT, PayTime dateTime, IapId TEXT, CurrencyAmount DOUBLE, CurrencyType TEXT, VirtualCurrencyAmount DOUBLE, PaymentType TEXT)");
	}
	private static void createNorechargeinfor (SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_Notrechargeinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, ServerName TEXT, PlayerId Bigint, VirtualCurrencyAmount DOUBLE, Reason TEXT, VirtualCurrencyType Bigint, GetTime dateTime)");
	}

	private static void createTaskinfor (SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_taskInfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, ServerName TEXT, PlayerId Bigint, Level Bigint, missionId Bigint, Process Bigint, StatDate dateTime)");
	}

	private static void createTaskReward(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_taskreward (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, ServerName TEXT, PlayerId Bigint, missionId Bigint, ItemId Bigint, Count Bigint, Price Double, StatDate dateTime)");
	}

	private static void createVirtualconsumeinfor(SQLiteDatabase db) {
		// PriceTime is declared DataTime, which SQLite treats as NUMERIC affinity like the
		// dateTime columns elsewhere.
		db.execSQL("CREATE TABLE tab_virtualconsume (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, ServerName TEXT, PlayerId Bigint, ItemId Bigint, Number INTEGER, Price DOUBLE, PriceType INTEGER, PriceTime DataTime)");
	}

	private static void createRoleinfor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_roleinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Appid Bigint, AccountName TEXT, Level INTEGER, ServerName TEXT, ServerID Bigint, Uid Bigint, UserPlayerId Bigint, UpdataTime dateTime)");
	}
	private static void createOutinfor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_outinfor (_id INTEGER PRIMARY KEY AUTOINCREMENT, Uid Bigint, PlayerId Bigint, UserLevel INTEGER, ServerName TEXT, IMEI TEXT, MAC TEXT, Platform Bigint, AppId Bigint, AppVersion TEXT, MobileModel TEXT, ScreenX DOUBLE, ScreenY DOUBLE, MobileOsVersion TEXT, NetMode INTEGER, ICCID TEXT, IMSI TEXT, Jailbroken Bigint, Lan TEXT, Channel TEXT, OutTime dateTime, SendTime dateTime)");
	}
	private static void createEventAcc(SQLiteDatabase db) {
		// Every column except label is NOT NULL, so an insert must supply id, module, millis,
		// daymillis and acc.
		db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, acc INTEGER NOT NULL)");
	}

	private static void createSession(SQLiteDatabase db) {
		// begintime, endtime and millis are all required; uid, as in tab_event, is TEXT.
		db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,millis INTEGER NOT NULL,uid TEXT)");
	}

	private static void createLoginfail(SQLiteDatabase db) {
		// Created under the name tab_login, which is the name deleteTable drops.
		db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER)");
	}
}
