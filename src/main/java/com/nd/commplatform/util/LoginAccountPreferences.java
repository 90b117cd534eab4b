package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes login settings in a SharedPreferences file picked per SIM card: user name,
 * auto-login flag, save-password flag, a stored SIM value and third-platform fields. Each accessor
 * reopens the file through readPreferences, so values follow whichever SIM IMSI Util reports at
 * the moment of the call. Setters commit at once and return false only when an exception is
 * raised. The auto-login sign and third-platform keys have no setter in this class;
 * clearOldLoginData can only remove them.
 */
public class LoginAccountPreferences {
	private final static int MODE = Context.MODE_APPEND;
	
	/**
	 * The SIM's IMSI becomes the preference file name, so each SIM card keeps its own login data.
	 * Without a SIM the fallback name is used, so all SIM-less sessions share one file.
	 */
	private static SharedPreferences readPreferences(Context ctx) {
		String sim = Util.getSimCardIMSI(ctx);// 无SIM卡时使用默认名称
		if(sim == null) {
			sim = "snsPreferences";
		}
		return ctx.getSharedPreferences(sim, MODE);
	}
	
	/**
	 * A new editor is returned on each call, and nothing persists until the caller commits it.
	 */
	private static SharedPreferences.Editor editPreferences(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.edit();
	}

	/** save user name */
	public static boolean setUserName(Context ctx, String userName) {
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.putString("userName", userName);
			// commit writes synchronously, but its boolean result is ignored, so true means only
			// that no exception was thrown.
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** read user name */
	public static String getUserName(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		// Returns null when no user name has been saved in the current SIM's file.
		return settings.getString("userName", null);
	}
	
	/** get third plat form type */
	public static int getThirdPlatformType(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		// Returns 0 when the key is absent, for example after clearOldLoginData has run.
		return settings.getInt("thirdPlatformType", 0);
	}
	
	/** get third plat id */
	public static String getThirdPlatformId(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.getString("thirdPlatformId", "");
	}
	
	/*** read auto login sign */
	public static String getAutoLoginSign(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.getString("autoLoginSign", null);
	}
	
	/** set auto login state **/
	public static boolean setIsAutoLogin(Context ctx, boolean autoLogin) {
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.putBoolean("autoLogin", autoLogin);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** get auto login state **/
	public static boolean getIsAutoLogin(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.getBoolean("autoLogin", false);
	}

	/** set save or not save password **/
	public static boolean setIsSavePassword(Context ctx, boolean isSavePassword) {
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.putBoolean("isSavePassword", isSavePassword);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** get save or not save password **/
	public static boolean getIsSavePassword(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.getBoolean("isSavePassword", false);
	}

	/** save SIM card info */
	public static boolean setSIMNum(Context ctx, String simNum) {
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.putString("simNum", simNum);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	
	/** clear old login data in SharedPreferences */
	public static boolean clearOldLoginData(Context ctx) {
		// Removes only the auto-login sign and the two third-platform keys, in a single commit;
		// the user name, both flags and the SIM value are kept.
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.remove("autoLoginSign");
			editor.remove("thirdPlatformId");
			editor.remove("thirdPlatformType");
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** read SIM card info */
	public static String getSIMNum(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		String simNum = settings.getString("simNum", null);
		return simNum;
	}
	
}
