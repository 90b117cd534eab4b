/*
 * Keeps upload and reporting settings in a private SharedPreferences file and mirrors them in
 * static fields, so getters read memory while each setter updates its field and then commits
 * synchronously, returning the commit result. Constant.appContext must be set before any call.
 * verifyConfig must run before the getters are trusted: it loads the fields, or resets them when
 * the stored app version differs. A second preferences file holds one pending session record,
 * written by session code on stop and read on start. Root status is cached on its own, both in
 * memory and on disk.
 */
package nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;

import nd.analytics.internal.entity.Session;

public class NdPreferenceFile
{
	private static final String FILE_CONFIG = "91Analytics_Config";
	private static final int MODE = Context.MODE_PRIVATE;

	private static final String Revision = "Revision";
	private static final String UPLOAD_STARTUP = "Startup";
	private static final String UPLOAD_INTERVAL = "Interval";
	private static final String UPLOAD_LAST_TICK = "LastTick";
	private static final String Report_Switch = "Switch";
	private static final String Report_Wifi = "Wifi";
	private static final String Phone_Root = "Root";

	private static final long MINIUTE_MILLIS = 60000;
	private static final long DAY_MILLIS = MINIUTE_MILLIS * 60 * 24;

	/**
	 * In-memory copies of the persisted settings; their initial values apply only until
	 * verifyConfig runs.
	 */
	private static int Revision_Val = 0;
	private static boolean Upload_Startup_Val = true;
	private static long Upload_Interval_Val = 0;
	private static long Upload_Last_Tick_Val = 0;
	/**
	 * Bit mask tested by the switch methods below; 65535 sets the low 16 bits, so every flag from
	 * 1 to 0x400 reads as on.
	 */
	private static int Report_Switch_Val = 65535;
	private static boolean Report_Wifi_Val = false;
	/**
	 * Tri-state cache: -1 means not yet known, 1 rooted, 0 not rooted; verifyConfig never resets
	 * it.
	 */
	private static int Phone_Root_Val = -1;

	public static void verifyConfig()
	{
		SharedPreferences sharedPref = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);

		// Only setRevision writes config_ver, so until it runs under the current app version every
		// call here takes the reset branch.
		String savedAppVer = sharedPref.getString("config_ver", null);
		String curAppVer = PhoneProperty.getAppVersion();

		// getAppVersion falls back to "0.0", so curAppVer is never null, and a missing saved value
		// simply counts as a mismatch.
		if (! curAppVer.equals(savedAppVer))    // redefine customer configuration for new version.
		{
			Revision_Val = 0;
			Upload_Startup_Val =true;
			Upload_Interval_Val = DAY_MILLIS;
			Upload_Last_Tick_Val = 0;
			Report_Switch_Val = 0;
			Report_Wifi_Val = false;
		}
		else{
			Revision_Val = sharedPref.getInt(Revision, 0);
			Upload_Startup_Val = sharedPref.getBoolean(UPLOAD_STARTUP, true);
			Upload_Interval_Val = sharedPref.getLong(UPLOAD_INTERVAL, MINIUTE_MILLIS*24*60);
			Upload_Last_Tick_Val = sharedPref.getLong(UPLOAD_LAST_TICK, 0);
			Report_Switch_Val = sharedPref.getInt(Report_Switch, 65535);     //report all info by default
			Report_Wifi_Val = sharedPref.getBoolean(Report_Wifi, false);
		}
	}

	public static int getRevision()
	{
		return Revision_Val;
	}

	/**
	 * Also stamps the current app version, which lets later verifyConfig calls load the stored
	 * values instead of resetting them.
	 */
	public static boolean setRevision(int val)
	{
		Revision_Val = val;

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		ed.putString("config_ver", PhoneProperty.getAppVersion());
		ed.putInt(Revision, Revision_Val);
		return ed.commit();
	}

	public static boolean setUploadStartup(boolean newVal)
	{
		Upload_Startup_Val = newVal;

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		return ed.putBoolean(UPLOAD_STARTUP, Upload_Startup_Val).commit();
	}

	public static boolean isUploadStartup()
	{
		return Upload_Startup_Val;
	}

	/**
	 * Takes minutes and stores milliseconds; the product is computed as a long, so for example 30
	 * becomes 1,800,000 with no int overflow.
	 */
	public static boolean setUploadInterval(int newVal)
	{
		Upload_Interval_Val = newVal * MINIUTE_MILLIS;

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		return ed.putLong(UPLOAD_INTERVAL, Upload_Interval_Val).commit();
	}

	public static boolean setLastUploadTick()
	{
		Upload_Last_Tick_Val = System.currentTimeMillis();

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		return ed.putLong(UPLOAD_LAST_TICK, Upload_Last_Tick_Val).commit();
	}

	/**
	 * True once more than the interval has passed since the last recorded upload; with the reset
	 * values (tick 0, interval one day) it is true at once, because the current time is far more
	 * than a day after the epoch.
	 */
	public static boolean offLastUploadTimeout()
	{
		return (System.currentTimeMillis() - Upload_Last_Tick_Val) > Upload_Interval_Val;
	}

	/**
	 * Each switch method below tests one bit of this mask; for example 0x41 turns on only the
	 * event (1) and recharge (0x40) checks.
	 */
	public static boolean setReportSwitch(int newSwitch)
	{
		Report_Switch_Val = newSwitch;

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		return ed.putInt(Report_Switch, Report_Switch_Val).commit();
	}

	public static boolean switchEvent()
	{
		return (Report_Switch_Val & 1) != 0;
	}
	public static boolean switchOutinfor()
	{
		return (Report_Switch_Val & 8) != 0;
	}
	public static boolean switchAccountInfor()
	{
		return (Report_Switch_Val & 0x10) != 0;
	}
	public static boolean switchRoleInfor()
	{
		return (Report_Switch_Val & 0x20) != 0;
	}
	public static boolean switchRechargeInfor()
	{
		return (Report_Switch_Val & 0x40) != 0;
	}
	public static boolean switchVirtualConsume()
	{
		return (Report_Switch_Val & 0x100) != 0;
	}
	public static boolean switchTaskInfor()
	{
		return (Report_Switch_Val & 0x200) != 0;
	}
	public static boolean switchTaskReawardTInfor()
	{
		return (Report_Switch_Val & 0x400) != 0;
	}

	public static boolean switchNoRechargeInfor()
	{
		return (Report_Switch_Val & 0x80) != 0;
	}

	public static boolean switchSession()
	{
		return (Report_Switch_Val & 2) != 0;
	}

	public static boolean swtichException()
	{
		return (Report_Switch_Val & 4) != 0;
	}

	public static boolean setReportOnlyWifi(boolean onlyWifi)
	{
		Report_Wifi_Val = onlyWifi;

		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();
		return ed.putBoolean(Report_Wifi, Report_Wifi_Val).commit();
	}

	public static boolean reportOnlyWifi()
	{
		return Report_Wifi_Val;
	}

	private static final String Session_Start = "begin";
	private static final String Session_Stop = "end";
	private static final String Session_Uid = "uid";

	/**
	 * Stores a single session in a separate file, overwriting any earlier one. A uid of 0 is not
	 * written, so a uid left from an earlier record stays in place and getTmpSession returns it.
	 */
	public static boolean recordTmpSession(long sessionStart, long sessionEnd, long uid)
	{
		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", MODE).edit();
		ed.putLong(Session_Start, sessionStart);
		ed.putLong(Session_Stop, sessionEnd);
		if (uid != 0)
		{
			ed.putLong(Session_Uid, uid);
		}
		return ed.commit();
	}

	/**
	 * Removes all three keys whatever the arguments are, so getTmpSession returns null afterwards.
	 */
	public static boolean deleteTmpSession(long sessionStart, long sessionEnd)
	{
		SharedPreferences.Editor ed = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", MODE).edit();
		ed.remove(Session_Start);
		ed.remove(Session_Stop);
		ed.remove(Session_Uid);
		return ed.commit();
	}

	/**
	 * Returns null unless both begin and end are non-zero; a missing uid reads as 0.
	 */
	public static Session getTmpSession()
	{
		Session session = null;
		SharedPreferences sp = Constant.appContext.getSharedPreferences("91Analytics_Relay_Session", MODE);
		long beginSession = sp.getLong(Session_Start, 0);
		if (beginSession != 0)
		{
			long endSession = sp.getLong(Session_Stop, 0);
			if (endSession != 0)
			{
				session = new Session();
				session.start = beginSession;
				session.stop = endSession;
				session.uid = sp.getLong(Session_Uid, 0);
			}
		}

		return session;
	}

	/**
	 * Checks the memory cache first, then the stored value, and only then probes the file system,
	 * saving the result so later calls skip the probe.
	 */
	public static boolean isRoot()
	{
		if (Phone_Root_Val != -1)
		{
			return Phone_Root_Val != 0;
		}

		Context context = Constant.appContext;
		SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG, MODE);
		Phone_Root_Val = sp.getInt(Phone_Root, -1);
		if (Phone_Root_Val != -1)
		{
			return Phone_Root_Val != 0;
		}

		boolean isRoot = PhoneProperty.hasRootPermission();
		Phone_Root_Val = isRoot ? 1 : 0;
		SharedPreferences.Editor ed = context.getSharedPreferences(FILE_CONFIG, MODE).edit();
		ed.putInt(Phone_Root, Phone_Root_Val).commit();
		return isRoot;
	}

}
