/*
 * Returns a device identifier built from the MD5 hex of the Wi-Fi MAC address and caches it in a
 * SharedPreferences file. Once a value is stored, later calls read it back without querying the
 * Wi-Fi service.
 */
package com.nd.commplatform.util;

import com.lh.cn.utils.Md5;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 存储在手机上的设备标识（MAC地址的MD5）
 */
public class IMEIPreferences {
	private static final String fileName = "nd_device_mac";
	private static final int MODE = 32768;

	private static SharedPreferences readPreferences(Context ctx) {
		return ctx.getSharedPreferences(fileName, MODE);
	}

	private static SharedPreferences.Editor editPreferences(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return settings.edit();
	}

	/**
	 * Returns false only when an exception escapes the editor calls; getImeiMac ignores the
	 * result.
	 */
	private static boolean setImeiMac(Context ctx, String mac) {
		boolean success = false;
		try {
			SharedPreferences.Editor editor = editPreferences(ctx);
			editor.putString("nd_imei_mac", mac);
			editor.commit();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public static String getImeiMac(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		String imeiMac = settings.getString("nd_imei_mac", null);
		// Both a missing value and a whitespace-only stored value count as absent and trigger a
		// fresh read from WifiManager.
		if (imeiMac == null || imeiMac.trim().equals("".trim())) {
			WifiManager wifi = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			imeiMac = info.getMacAddress();
			// When the MAC is unavailable, nothing is stored, so the next call queries Wi-Fi again
			// and this call returns an empty string.
			if (imeiMac != null) {
				// Hashes the MAC string's default-charset bytes to hex MD5; the hash, never the
				// raw MAC, is what gets stored and returned.
				imeiMac = Md5.getMD5CodeHex(imeiMac.getBytes());
				setImeiMac(ctx, imeiMac);
			}
		}
		return (imeiMac == null) ? "" : imeiMac;
	}
}
