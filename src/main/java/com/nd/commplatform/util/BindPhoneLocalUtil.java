/*
 * Tracks, per logged-in account, whether a phone is bound and how often and when the user declined
 * binding. The state lives in static fields that mirror a JSON file on external storage, named
 * from the login uin. readBindPhoneInfo loads the file into the fields, and isNeedShow uses them
 * to decide whether to prompt again, waiting longer after each decline. saveBindFlag,
 * udpateBindFlag and unbind change the fields and rewrite the whole file. All callers share the
 * fields, so readBindPhoneInfo should run for the current account before the getters are used.
 */
package com.nd.commplatform.util;

import com.lh.cn.utils.Md5;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.NdCommplatformSdk;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneLocalUtil {

	private static boolean hasBind;
	/**
	 * Number of declines; 0 or -1 means no decline is recorded, and -1 is what a missing key reads
	 * back as.
	 */
	private static int cancelBindNum;
	/**
	 * Epoch milliseconds of the last decline or unbind; 0 or -1 means none.
	 */
	private static long cancelBindTime;
	/**
	 * Changed only by reading the "FirstBind" key; init leaves it untouched.
	 */
	private static boolean firstBind = true;
	private static String fileName;

	private static void init() {
		hasBind = false;
		cancelBindNum = 0;
		cancelBindTime = 0;
	}

	/**
	 * Maps a decline count to the whole days to wait before prompting again; a new map is built on
	 * each call.
	 */
	private static HashMap<Integer, Integer> getRule() {
		HashMap<Integer, Integer> bindRule = new HashMap<Integer, Integer>();

		bindRule.put(1, 3);
		bindRule.put(2, 5);
		bindRule.put(3, 10);
		bindRule.put(4, 30);

		return bindRule;
	}

	public static boolean hasBind() {
		return hasBind;
	}

	public static boolean isFirstBind() {
		return firstBind;
	}

	public static boolean isNeedShow() {
		boolean isNeedShow = false;

		if (hasBind) {
			isNeedShow = false;
		} else if (cancelBindTime == 0 || cancelBindTime == -1
				|| cancelBindNum == 0 || cancelBindNum == -1) {
			isNeedShow = true;
		} else {
			long currentTime = System.currentTimeMillis();
			// Integer division keeps whole days only, so a decline 47 hours ago counts as 1 day.
			long betweenDays = (currentTime - cancelBindTime) / (1000 * 3600 * 24);

			// Counts of 4 and above wait 30 days; counts above 4 have no rule entry, so only this
			// branch can ever show for them. Example: count 2 declined 4 days ago gives 4 < 5, so
			// no prompt until day 5.
			if (cancelBindNum >= 4 && betweenDays >= 30) {
				isNeedShow = true;
			} else if (getRule().get(cancelBindNum) != null) {
				if (betweenDays >= getRule().get(cancelBindNum)) {
					isNeedShow = true;
				}
			}
		}

		return isNeedShow;
	}

	private static String getFileName(Context ctx) {
		String filename = null;

		// With no login the name is built from an empty user name, so every logged-out session
		// shares one file.
		String userName = NdCommplatformSdk.getInstance().getLoginUin();

		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}

		userName += "_" + Md5.getMD5CodeHex(userName.getBytes());

		filename = userName + ".txt";
		fileName = filename;

		return filename;
	}

	public static void readBindPhoneInfo(Context ctx) {
		String SDpath = Environment.getExternalStorageDirectory().getPath();

		if (SDpath == null || SDpath.equals("")) {
			SDpath = "/sdcard";
		}

		String path = SDpath + "/ndcommplatform/bind/" + getFileName(ctx);
		String msg = ND2UIUtil.readJSON(path);

		try {
			// A missing or blank file resets to the never-bound, never-declined state.
			if (msg == null || msg.trim().equals("".trim())) {
				init();
			} else {
				JSONObject object = new JSONObject(msg);

				hasBind = Boolean.valueOf(getJSONValue(object, "hasBind", "false"));
				Log.d("bind is ", String.valueOf(hasBind));

				cancelBindNum = Integer.parseInt(getJSONValue(object, "cancelBindNum", "-1"));
				cancelBindTime = Long.parseLong(getJSONValue(object, "cancelBindTime", "-1"));
				firstBind = Boolean.parseBoolean(getJSONValue(object, "FirstBind", "true"));
			}
		} catch (JSONException e) {
			init();
		}
	}

	/**
	 * Returns defaultVal when the key is absent or unreadable, after printing the stack trace.
	 */
	private static String getJSONValue(JSONObject json, String key, String defaultVal) {
		String value = defaultVal;

		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * When bound, only hasBind is written, so the count and time later read back as -1. A decline
	 * writes the count plus one and keeps the same count in memory.
	 */
	public static void saveBindFlag(Context ctx, boolean isBind) {
		hasBind = isBind;
		// The time is stamped even when binding succeeds.
		cancelBindTime = System.currentTimeMillis();

		try {
			JSONObject bindInfoJsonObject = new JSONObject();

			bindInfoJsonObject.put("hasBind", isBind);

			if (!isBind) {
				// Counts on from the in-memory value, so the sequence continues the file only if
				// readBindPhoneInfo loaded it for this account.
				cancelBindNum = cancelBindNum + 1;
				bindInfoJsonObject.put("cancelBindNum", cancelBindNum);
				bindInfoJsonObject.put("cancelBindTime", cancelBindTime);
			}

			String SDpath = Environment.getExternalStorageDirectory().getPath();

			if (SDpath == null || SDpath.equals("")) {
				SDpath = "/sdcard";
			}

			File dir = new File(SDpath + "/ndcommplatform/bind");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String path = SDpath + "/ndcommplatform/bind/" + getFileName(ctx);

			ND2UIUtil.writeJSON(path, bindInfoJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all four keys, keeping the current count and time; the in-memory firstBind is not
	 * changed by isFirstBind.
	 */
	public static void udpateBindFlag(Context ctx, boolean isBind, boolean isFirstBind) {
		hasBind = isBind;

		try {
			JSONObject bindInfoJsonObject = new JSONObject();

			bindInfoJsonObject.put("hasBind", isBind);
			bindInfoJsonObject.put("cancelBindNum", cancelBindNum);
			bindInfoJsonObject.put("cancelBindTime", cancelBindTime);
			bindInfoJsonObject.put("FirstBind", isFirstBind);

			String SDpath = Environment.getExternalStorageDirectory().getPath();
			if (SDpath == null || SDpath.equals("")) {
				SDpath = "/sdcard";
			}

			File dir = new File(SDpath + "/ndcommplatform/bind");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String path = SDpath + "/ndcommplatform/bind/" + getFileName(ctx);
			ND2UIUtil.writeJSON(path, bindInfoJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void unbind(Context ctx) {
		hasBind = false;
		// Count 1 with the current time makes isNeedShow stay false for 3 days.
		cancelBindNum = 1;
		cancelBindTime = System.currentTimeMillis();

		udpateBindFlag(ctx, false, true);
	}
}
