/*
 * Gathers device and app facts for the SDK: a device id with fallbacks, the IMSI, SIM state, app
 * version and signature digest. It also holds a 3DES key cached per process and an RSA public key
 * kept in the "nd_util" prefs file with a built-in default. Failures of system calls are caught
 * and turned into null, "", 0 or false rather than thrown.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lh.cn.utils.Md5;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;

import java.io.File;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Device, key and text helpers of the account SDK.
 */
public class Util {
	private static final String PREF_NAME = "nd_util";
	private static final String KEY_RSA_PUB_KEY = "rsa_pub_key";
	private static final String KEY_UUID = "uuid";
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Hidden strings are kept as they are.
	 */
	public static String byteDecode(String s) {
		return s;
	}

	/**
	 * The session 3DES key, made once per process.
	 */
	public static synchronized byte[] getDesKey() {
		// Synchronized, so concurrent first calls create one key; 24 random bytes is the three-key
		// 3DES length, and every later call returns the same array held in ConstantParam.desKey.
		if (ConstantParam.desKey == null) {
			byte[] key = new byte[24];
			RANDOM.nextBytes(key);
			ConstantParam.desKey = key;
		}
		return ConstantParam.desKey;
	}

	private static SharedPreferences getPref(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getRsaPubKey(Context ctx) {
		String key = getPref(ctx).getString(KEY_RSA_PUB_KEY, null);
		// A missing or empty stored key falls back to Constant.RSA_MODEL_HEX.
		return TextUtils.isEmpty(key) ? Constant.RSA_MODEL_HEX : key;
	}

	public static String getPubKey(Context ctx) {
		return getRsaPubKey(ctx);
	}

	public static void setRsaPubKey(Context ctx, String key) {
		// Empty keys are ignored so the stored value, or the default, stays in use.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		getPref(ctx).edit().putString(KEY_RSA_PUB_KEY, key).commit();
	}

	private static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceIMEI(Context ctx) {
		try {
			// Any exception, such as a denied phone permission, yields null.
			return getTelephonyManager(ctx).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Never empty: the device id, else ANDROID_ID, else an id made once and kept.
	 */
	public static String getIMEI(Context ctx) {
		String imei = getDeviceIMEI(ctx);
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei = null;
			}
		}
		// The last fallback is a random UUID without dashes, 32 hex characters, stored under
		// "uuid" so the same install keeps it across runs.
		if (TextUtils.isEmpty(imei)) {
			SharedPreferences pref = getPref(ctx);
			imei = pref.getString(KEY_UUID, null);
			if (TextUtils.isEmpty(imei)) {
				imei = UUID.randomUUID().toString().replace("-", "");
				pref.edit().putString(KEY_UUID, imei).commit();
			}
		}
		return imei;
	}

	public static String getSimCardIMSI(Context ctx) {
		try {
			String imsi = getTelephonyManager(ctx).getSubscriberId();
			// Turns "" into null, so callers see a single value for no IMSI.
			return TextUtils.isEmpty(imsi) ? null : imsi;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMSI(Context ctx) {
		String imsi = getSimCardIMSI(ctx);
		// Same lookup as getSimCardIMSI, but with "" in place of null.
		return imsi == null ? "" : imsi;
	}

	public static boolean hasSimCard(Context ctx) {
		try {
			// Only SIM_STATE_READY counts; absent, locked or unknown states give false.
			return getTelephonyManager(ctx).getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Code of a random letter or digit.
	 */
	public static int getRamdom() {
		// Returns the character code, not the character, e.g. 'a' gives 97 and '0' gives 48.
		return CHARS.charAt(RANDOM.nextInt(CHARS.length()));
	}

	public static int getScreenWidth(Context ctx) {
		return ND2UIUtil.getScreenWidth(ctx);
	}

	public static int getScreenHeight(Context ctx) {
		return ND2UIUtil.getScreenHeight(ctx);
	}

	public static String getDeviModel() {
		return ND2UIUtil.getDeviModel();
	}

	public static int getAppVersionCode(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAppSignature(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signature's bytes are passed to Md5.getMD5CodeHex; no signatures give
			// "".
			return Md5.getMD5CodeHex(info.signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	public static int strToInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42; non-numbers and values beyond
			// int range such as "3000000000" give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Deletes downloaded app files not used for more than 15 days.
	 */
	public static void checkAppStorageLifeCyle() {
		File dir = new File(Environment.getExternalStorageDirectory() + ND2UIConstant.loadDownAppFile);
		File[] files = dir.listFiles();
		// listFiles returns null when the directory is missing or cannot be read.
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File f : files) {
			// Whole days come from integer division, so a file 15.9 days old counts as 15 and
			// stays, while one 16 days old is deleted; files dated in the future are skipped by
			// now > lastModified.
			if (f.isFile() && now > f.lastModified()
					&& (now - f.lastModified()) / (24 * 3600 * 1000) > 15) {
				f.delete();
			}
		}
	}
}
