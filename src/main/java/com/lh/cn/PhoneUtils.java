/*
 * Reads device identifiers from Android system services. getDeviceId falls back to the Wi-Fi MAC
 * address when the telephony ID is unavailable, and the first three lookups swallow exceptions, so
 * callers get a possibly empty value rather than an error.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils
{
	public static String getDeviceId(Context ctx)
	{
		String deviceId = "";
		try
        {
		    final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context
		        .TELEPHONY_SERVICE);
		    if (null != tm)
	        {
	            deviceId = tm.getDeviceId();
	        }
        }
		catch (Exception e)
		{}
		// TextUtils.isEmpty treats null as empty, so a null telephony ID also triggers the MAC
		// fallback.
		if (TextUtils.isEmpty(deviceId))
		{
			deviceId = getMac(ctx);
		}
		return deviceId;
	}
	
	public static String getMac(Context ctx)
	{
	    String mac = "";
	    try
	    {
    	    WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
    	    mac = wi.getMacAddress();
	    }
	    catch(Exception e)
	    {
	        
	    }
		// Stays "" when the Wi-Fi service or connection info is missing and a step throws.
		return mac;
	}
	
	public static String getImsi(Context ctx)
	{
		String imsi = "";
		try
        {
		    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context
		        .TELEPHONY_SERVICE);
		    imsi = tm.getSubscriberId();
        }
		catch (Exception e)
		{}
		// Returns "" when the service is missing or the call is refused, because the exception is
		// thrown before the assignment.
		return imsi;
	}

    public static String getAndroidId(Activity s_parentActivity) {
        String ANDROID_ID = Settings.System.getString(s_parentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }
}
