/*
 * Reads device identifiers from Android system services: the telephony device ID with a fallback
 * to the Wi-Fi MAC address, the subscriber ID, and the ANDROID_ID setting. In the first three
 * methods exceptions are swallowed, leaving an empty string or whatever null the service returned.
 */
package com.lh.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 取到本机的设备信息
 */

public class PhoneUtils {

    /**
     * 获取手机的IMEI，取不到时返回Mac地址
     */
    public static String getDeviceId(Context in_Context) {
        String deviceId = "";
        // Any exception, such as a SecurityException when telephony access is not granted, is
        // ignored, and deviceId stays "".
        try {
            TelephonyManager virPhone = (TelephonyManager) in_Context.getSystemService(Context.TELEPHONY_SERVICE);
            if (virPhone != null) {
                deviceId = virPhone.getDeviceId();
            }
        } catch (final Exception err) {
        }
        // Catches both an empty string and a null from getDeviceId, and in either case switches to
        // the MAC address.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getMac(in_Context);
        }
        return deviceId;
    }

    /**
     * 获取Mac地址
     */
    public static String getMac(Context in_Context) {
        String macId = "";

        try {
            // A missing WifiManager or connection info throws a NullPointerException that the
            // catch absorbs, so "" is returned. A null from getMacAddress is returned as it is.
            WifiManager wifiManager = (WifiManager) in_Context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            macId = info.getMacAddress();
        } catch (final Exception err) {
        }
        return macId;
    }

    /**
     * 获取手机 IMSI
     *
     * @return String imsi
     */
    public static String getImsi(Context in_Context) {
        String IMSI = "";
        try {
            TelephonyManager tm = (TelephonyManager) in_Context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = tm.getSubscriberId();
        } catch (final Exception err) {
        }
        return IMSI;
    }

    /**
     * 获取ANDROID_ID
     */
    public static String getAndroidId(Activity s_parentActivity) {
        // Unlike the other methods, nothing is caught here, so exceptions from the content
        // resolver reach the caller.
        String str = Settings.System.getString(s_parentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return str;
    }
}
