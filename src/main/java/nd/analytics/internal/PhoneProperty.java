/*
 * Reads device, app and network facts from Constant.appContext and from the Build, Locale and
 * TimeZone APIs for analytics reports. Values taken from package or build data are cut to 50
 * characters. Device identity falls back from the telephony device id to the Wi-Fi MAC with its
 * colons removed, and that MAC is cached in a static field once it is non-empty.
 */
package nd.analytics.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneProperty
{
	/**
	 * Cached result of getNoColonMac; an empty value does not count as cached, so the lookup
	 * repeats.
	 */
	private static String NO_COLON_MAC = null;

	/**
	 * Falls back to "0.0" when the package is not found or has no version name, then keeps at most
	 * the first 50 characters.
	 */
	public static String getAppVersion()
	{
		Context context = Constant.appContext;

		String version = "0.0";

		try
		{
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if (version == null)
		{
			version = "0.0";
		}

		if(version.length() > 50)
		{
			version = version.substring(0,50);
		}

		return version;
	}

	/**
	 * Uses the telephony device id, or the colon-free MAC when there is no telephony service or
	 * the id is null or empty.
	 */
	public static String getIMEI()
	{
		Context context = Constant.appContext;
		String imei;
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyMgr == null)
		{
			imei = getNoColonMac();
		}
		else
		{
			imei = TelephonyMgr.getDeviceId();
			if (TextUtils.isEmpty(imei))
			{
				imei = getNoColonMac();
			}
		}

		return imei;
	}

	/**
	 * Six colon-separated byte pairs become twelve hex digits; a null result becomes "", and empty
	 * results are looked up again on the next call.
	 */
	public static String getNoColonMac()
	{
		if (!TextUtils.isEmpty(NO_COLON_MAC))
		{
			return NO_COLON_MAC;
		}

		Context context = Constant.appContext;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null)
		{
			WifiInfo wifi = wifiManager.getConnectionInfo();
			if (wifi != null)
			{
				NO_COLON_MAC = wifi.getMacAddress();
				if(!TextUtils.isEmpty(NO_COLON_MAC))
				{
					NO_COLON_MAC = NO_COLON_MAC.replaceAll(":", "");
				}
			}
		}

		if (NO_COLON_MAC == null)
		{
			NO_COLON_MAC = "";
		}

		return NO_COLON_MAC;
	}

	public static String getOsVersion()
	{
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getModel()
	{
		return Build.MODEL;
	}
	public static String getRomVersion()
	{
		String ver = Build.VERSION.RELEASE;
		if(ver.length() > 50)
		{
			ver = ver.substring(0, 50);
		}

		return ver;
	}

	/**
	 * @return 以1 min为单位的时区
     */
	public static long getTimeZone()
	{
		// The raw offset leaves out daylight saving; for example an offset of 28,800,000 ms gives
		// 480.
		return (TimeZone.getDefault().getRawOffset())/60000;
	}

	/**
	 * Joins language and country with a dash, as in "en-US"; when there is no country the result
	 * ends in a bare dash.
	 */
	public static String getLanguage()
	{
		return new StringBuilder().append(Locale.getDefault().getLanguage())
				.append("-").append(Locale.getDefault().getCountry()).toString();
	}

	/**
	 * Returns 0 when there is no context, 1 when no network is connected, and 0 again for a
	 * connected type other than Wi-Fi or mobile.
	 */
	public static int getNetMode()
	{
		int rc = 0;
		Context c = Constant.appContext;
		if (c != null)
		{
			//1 = not connected, 10 = wifi, 30 = mobile, 0 = other
			ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = conMan.getActiveNetworkInfo();

			rc = 1;
			if (activeInfo != null && activeInfo.isConnected())
			{
				int type = activeInfo.getType();
				rc = 0;
				if (type == ConnectivityManager.TYPE_WIFI)
					rc = 10;
				else if (type == ConnectivityManager.TYPE_MOBILE)
					rc = 30;
			}
		}
		return rc;
	}

	public static boolean isNetConnected()
	{
		boolean result = false;
		Context c = Constant.appContext;
		ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null)
		{
			NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
			if (activeInfo != null)
				result = activeInfo.isConnected();
		}

		return result;
	}

	/**
	 * Only a connected Wi-Fi network counts; a connected mobile network returns false.
	 */
	public static boolean isWifiConnected()
	{
		boolean result = false;
		Context c = Constant.appContext;
		ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null)
		{
			NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
			if (activeInfo != null && activeInfo.isConnected())
			{
				int type = activeInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI)
					result = true;
			}
		}

		return result;
	}

	/**
	 * Returns true if su exists in either system directory, checked in the order shown; any
	 * exception during the checks gives false.
	 */
	public static boolean hasRootPermission()
	{
		boolean rooted = true;
		try
		{
			File su = new File("/system/bin/su");
			if (su.exists())
			{
				return rooted;
			}
			else
			{
				su = new File("/system/xbin/su");
				if (su.exists())
				{
					return rooted;
				}
				else
				{
					return false;
				}
			}
		}
		catch (Exception e)
		{
			rooted = false;
		}

		return rooted;
	}
}
