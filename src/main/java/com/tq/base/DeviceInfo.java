/*
 * Gathers device identity, network and build details as strings. The constructor stores the
 * Context in static mInstance and, once per process, fixes a persistent device UUID and a derived
 * IMEI-like id, saving both in SharedPreferences. The static getters read that shared state. Until
 * a DeviceInfo has been built with a non-null Context, getters that need mInstance return "",
 * "unknown", "0" or false instead of querying the system.
 */
package com.tq.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo 
{

	/**
	 * Keys in PREFS_FILE for the UUID text and the derived id, each written once and reused on
	 * later launches.
	 */
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_IMEI = "device_imei";
	protected static UUID uuid;

	protected static Context mInstance = null;
	
	private static GetImei mGetImei = null; 
	
	
	private static String mStrImei = null; // 设备初始化获得的IMEI
	private static String mStrImeiEx = null; // IMEI，没有获取到IMEI，则根据一定规则生成

	/**
	 * Every construction refreshes mStrImei and mInstance. The UUID and mStrImeiEx are resolved
	 * only while uuid is still null, so later instances never reread the preferences.
	 */
	public DeviceInfo(Context context) 
	{
		if( null== context)
			return;
		
		mGetImei = new GetImei(context);
        mStrImei = mGetImei.getimei();
        
		// Set before the lookups below, because getLocalMacAddress returns "" while mInstance is
		// null.
		mInstance = context;
		if (uuid == null) 
		{
			// The double-checked lock lets only one of several threads constructing at once
			// compute and store the UUID.
			synchronized (DeviceInfo.class) 
			{
				if (uuid == null) 
				{					
					final SharedPreferences prefs = context
							.getSharedPreferences(PREFS_FILE, 0);

					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					boolean bNeedCommit = false;
					SharedPreferences.Editor editor = prefs.edit();
					
					// A saved UUID is used as is, so the id stays stable across launches even if
					// ANDROID_ID or the telephony id changes.
					if (id != null)
					{
						uuid = UUID.fromString(id);
					}
					else
					{
						final String androidId = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						try {
							// Null and one fixed ANDROID_ID value fall through to the telephony
							// device id, then to a random UUID. nameUUIDFromBytes is
							// deterministic, so the same input gives the same UUID even after the
							// preferences are cleared.
							if (!"9774d56d682e549c".equals(androidId)
									&& androidId != null)
							{
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							}
							else 
							{
								final TelephonyManager tm = (TelephonyManager) context
										.getSystemService( Context.TELEPHONY_SERVICE);
								if( null!= tm)
								{
									
									final String deviceId = tm.getDeviceId();
									uuid = (deviceId != null) ? UUID
											.nameUUIDFromBytes(deviceId
													.getBytes("utf8")) : UUID
											.randomUUID();
								}
								else
									uuid = UUID.randomUUID();
							}
							// Only a freshly derived UUID is queued; if getBytes throws, nothing
							// is queued and uuid stays null.
							bNeedCommit = true;
							if (editor != null)
								editor.putString(PREFS_DEVICE_ID,
										uuid.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}
								
					
					final String idIMEI = prefs.getString(PREFS_DEVICE_IMEI, null);

					// The fallback order is the saved value, the real IMEI, the Wi-Fi MAC, and
					// finally the UUID text when the result is null or shorter than 2 characters.
					// For example, no IMEI and a null MAC give the UUID string.
					if (idIMEI != null)
					{
						mStrImeiEx = idIMEI;
					}
					else
					{
						// 试图获取设备IMIE
						mStrImeiEx = mStrImei;
						
						// 没有获取到，则采用mac地址的形式
						if( mStrImeiEx == null || TextUtils.isEmpty(mStrImeiEx) )
						{
							mStrImeiEx = getLocalMacAddress();
						}
						
						if( mStrImeiEx == null || mStrImeiEx.length() < 2 )
						{
							mStrImeiEx = uuid.toString();
						}
						
						bNeedCommit = true;
						if (editor != null)
							editor.putString(PREFS_DEVICE_IMEI,
									mStrImeiEx);
					}
					// commit writes synchronously and runs only when at least one value was newly
					// put.
					if (bNeedCommit == true && editor != null)
					{
						editor.commit();
					}
				}
			}
		}
	}

	
	public static String getDeviceID()
	{
	    if (mInstance == null || uuid == null) {
           return "";
		}
	    
		return uuid.toString();
	}

	
	
	// 根据一定规则合成的IMEI码
	public static String getDeviceImeiEx() 
	{
		if (mInstance == null || mStrImeiEx== null) {
            return "";
		}
		return mStrImeiEx;
	}
		
	
	
	
	// 设备初始化创建DeviceInfo类实例的时候，从设备获得的真实的IMEI值
	public static String getRealDeviceImei()
	{
		if (mInstance == null || mStrImei== null) {
            return "";
		}
		return mStrImei;
	}
	
	/**
	 * Build.SERIAL exists from API level 9; older levels get a fixed string.
	 */
	public static String getDeviceSerial()
	{
		if (Build.VERSION.SDK_INT >= 9)
			return Build.SERIAL;
		else
			return "SDK8_No_Serial";
	}



	/**
	 * Normally returns the UUID text from getDeviceID. The telephony path runs only when that is
	 * empty: it uses the telephony device id, else Build.SERIAL on API 9+, else "". With no
	 * mInstance, tm is null, so on API 19 this returns Build.SERIAL.
	 */
	public static String getDeviceImei() 
	{
		String strDeviceId = getDeviceID();
		if (strDeviceId == null || TextUtils.isEmpty(strDeviceId)) 
		{
			TelephonyManager tm = (mInstance == null) ? null : (TelephonyManager) mInstance.getSystemService( Context.TELEPHONY_SERVICE);
			if ( null== tm) 
			{
			      if (Build.VERSION.SDK_INT >= 9)
		            {
				          strDeviceId = Build.SERIAL;
		            }		      
		      	else
		      	{
			          strDeviceId = "";
		      	}
			} 
			else
			{
				final String strImei = tm.getDeviceId();
				if ( null== strImei || TextUtils.isEmpty(strImei) )
				{
				      if (Build.VERSION.SDK_INT >= 9)
			            {
					          strDeviceId = Build.SERIAL;
			            }		      
			      	else
			      	{
				         strDeviceId = "";
			     	}
				}
				else
				{
					strDeviceId = strImei;
				}
			}	
		}	
		return strDeviceId;
	}

	
	/**
	 * Returns "" when no Context or TelephonyManager exists or the subscriber id is null.
	 */
	public static String getDeviceImsi() 
	{
		String strSubscriberId = "";
		if (mInstance == null) 
		{
            return strSubscriberId;

		} else 
		{
			TelephonyManager tm = (TelephonyManager) mInstance
					.getSystemService( Context.TELEPHONY_SERVICE);
			if (tm == null) 
			{
				return strSubscriberId;
			}
			else
			{
				strSubscriberId = tm.getSubscriberId();
				if( null== strSubscriberId)
					strSubscriberId = "";
				
			}
		}
		return strSubscriberId;

	}
	
	/**
	 * True only when the active network's type is TYPE_WIFI; a missing Context, manager or active
	 * network gives false.
	 */
	public static boolean isWifiConnect()
	{
		boolean bResult = false;
		if (mInstance == null) 
		{
            return bResult;
		}
		
		ConnectivityManager mConnMgr  = (ConnectivityManager)mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (mConnMgr == null) 
		{
            return bResult;
		}
		
		NetworkInfo info =  mConnMgr.getActiveNetworkInfo();
		if (info == null)
		{
			return bResult;
		}
		
		int nConnType = info.getType();
		
		// 是wifi info
		if (ConnectivityManager.TYPE_WIFI == nConnType ) 
		{
			bResult = true;
		}
		return bResult;
	}
	
	
	/**
	 * Builds "<net>__imsi:<imsi>__<operator>", where net is "wifi" or the mobile type label. With
	 * no TelephonyManager the result is "<net>__has no TelephonyManager"; null fields become "has
	 * no imsi" and "has no simOperatorName".
	 */
	public static String getImsiAndNetMode() 
	{
		String strInfo = "unknown";
		
		if (mInstance == null) 
		{
            return strInfo;
		}
	
		String strNetName = "unknown";
		
		// 是wifi info
		if (isWifiConnect()) 
		{
			strNetName = "wifi";
		}
		else
		{
			// 是mobile info
			strNetName = getMobileNetworkNameAndType();
		}
	
		TelephonyManager tm = (TelephonyManager) mInstance
				.getSystemService( Context.TELEPHONY_SERVICE);
		if (tm == null) 
		{
			strInfo = strNetName + "__has no TelephonyManager";
		} else 
		{	
					
			String strImsi = tm.getSubscriberId(); // imsi;
			
			if( null== strImsi)
				strImsi = "has no imsi";

			String strSimOperatorName = tm.getSimOperatorName(); // 运营商名称
			if( null== strSimOperatorName)
				strSimOperatorName = "has no simOperatorName";
				
			strInfo = strNetName + "__imsi:" + strImsi
					+ "__" + strSimOperatorName;	
		
		}

		return strInfo;
	}

	// 根据 TelephonyManager.getNetworkType() 返回的网络类型给出描述字符串
	public static String getMobileNetworkNameAndType() {
		String strInfo = "unknown";
		
		if (mInstance == null) 
		{
            return strInfo;
		}
			
		TelephonyManager telephonyManager = (TelephonyManager) mInstance
				.getSystemService( Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return strInfo;
		}

		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			strInfo = "NETWORK_TYPE_UNKNOWN";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			strInfo = "2G_NETWORK_TYPE_GPRS(100 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			strInfo = "2G_NETWORK_TYPE_EDGE(50-100 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			strInfo = "3G_NETWORK_TYPE_UMTS(400-7000 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			strInfo = "2G_NETWORK_TYPE_CDMA(14-64 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			strInfo = "3G_NETWORK_TYPE_EVDO_0(400-1000 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			strInfo = "3G_NETWORK_TYPE_EVDO_A(600-1400 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			strInfo = "2G_NETWORK_TYPE_1xRTT(50-100 kbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			strInfo = "3G_NETWORK_TYPE_HSDPA(2-14 Mbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			strInfo = "3G_NETWORK_TYPE_HSUPA(1-23 Mbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			strInfo = "3G_NETWORK_TYPE_HSPA(700-1700 Mbps)";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			strInfo = "2G_NETWORK_TYPE_IDEN(25 kbps)";
			break;
		case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B
			strInfo = "3G_NETWORK_TYPE_EVDO_B(5 Mbps)";
			break;
		case 13: // TelephonyManager.NETWORK_TYPE_LTE
			strInfo = "4G_NETWORK_TYPE_LTE(10+ Mbps)";
			break;
		case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
			strInfo = "3G_NETWORK_TYPE_EHRPD(1-2 Mbps)";
			break;
		case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
			strInfo = "3G_NETWORK_TYPE_HSPAP(10-20 Mbps)";
			break;

		default:
			break;
		}
		return strInfo;
	}
	
	
	// 获得设备网络状态
	public static String getDeviceNetMode()
	{
		String strInfo = "0";
		
		if (mInstance == null) 
		{
            return strInfo;
		}
		
		ConnectivityManager mConnMgr  = (ConnectivityManager)mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null) 
		{
            return strInfo;
		}
		NetworkInfo info =  mConnMgr.getActiveNetworkInfo();
		if (info == null)
		{
			return strInfo;
		} 
		
		int nConnType = info.getType();
		// 是wifi info
		if (ConnectivityManager.TYPE_WIFI == nConnType ) 
		{
			strInfo = "10";
			return strInfo;
			
		}
		// 不是mobile，也不是wifi，直接退出,返回strInfo
		else if( nConnType != ConnectivityManager.TYPE_MOBILE)
		{
			return strInfo;
		}
		
		// 下面是移动网络状态的判断了
		TelephonyManager tm = (TelephonyManager) mInstance
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) 
		{
			return strInfo;
		}
		
		
		String strImsi = tm.getSubscriberId(); //imsi;
		boolean bIs3G = isFastMobileNetwork(mInstance);
		
		if (strImsi != null) 
		{
			// The three prefix groups give carrier digits 3, 1 and 2; any other IMSI falls through
			// to digit 0 below.
			if (strImsi.startsWith("46000") || strImsi.startsWith("46002")
					|| strImsi.startsWith("46007"))
			{
				if( bIs3G)
					strInfo = "63"; // 中国移动3G
				else
					strInfo = "53"; // 中国移动非3G
				return strInfo;
			}
			else if (strImsi.startsWith("46001"))
			{
				if( bIs3G)
					strInfo = "61"; // 中国联通3G
				else
					strInfo = "51"; // 中国联通非3G
				return strInfo;
			}
			else if (strImsi.startsWith("46003"))
			{
				if( bIs3G)
					strInfo = "62"; // 中国电信3G
				else
					strInfo = "52"; // 中国电信非3G
				return strInfo;
			}
		}
			
		// 其他运营商或未知运营商
		if( bIs3G)
		{
			strInfo = "60"; // 移动网络-3G
		}
		else
		{
			strInfo = "50"; // 移动网络-非3G
		}
		
		return strInfo;
	}

	/**
	 * True for the listed 3G-and-later types; 2G types and any other value, including UNKNOWN and
	 * IDEN, give false.
	 */
	private static boolean isFastMobileNetwork(Context context) {
			
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService( Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) 
			{
				return false;
			}
			
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false; // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true; // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true; // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false; // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true; // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true; // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true; // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true; // ~ 400-7000 kbps
			case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B
				return true; // ~ 5 Mbps
			case 13: // TelephonyManager.NETWORK_TYPE_LTE
				return true; // ~ 10+ Mbps
			case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
				return true; // ~ 1-2 Mbps
			case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
				return true; // ~ 10-20 Mbps

			default:
				return false;
			}

	}
	
	public static String getDeviceIP()
	{
		String strDeviceIp = "";

		if (mInstance == null) 
		{
			return strDeviceIp;
		}

		WifiManager wifiManager = (WifiManager) mInstance
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) 
		{
			return strDeviceIp;
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return strDeviceIp;
		}

		int ipAddress = wifiInfo.getIpAddress();
		// A Wi-Fi address of 0 switches to scanning the network interfaces.
		if (ipAddress == 0) {
			strDeviceIp = getLocalIpAddressV4();
		} else {
			strDeviceIp = intToIp(ipAddress);
		}
		return strDeviceIp;
	}

	private static String getLocalIpAddressV4() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (!InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress()))
						{
							continue;
						}
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "127.0.0.1";
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}


	/**
	 * Returns "" when the Context, WifiManager or connection info is missing; otherwise whatever
	 * WifiInfo reports.
	 */
	public static String getLocalMacAddress() 
	{
		if (mInstance == null) 
		{
    		return "";
		}
		
		WifiManager wifi = (WifiManager) mInstance.getSystemService(Context.WIFI_SERVICE);  
		if( wifi == null)
		{
			return "";
		}
		WifiInfo info = wifi.getConnectionInfo();  
		if( null == info)
			return "";
		return info.getMacAddress(); 
	}

	/**
	 * Returns the same value as getDeviceSerial.
	 */
	public static String getDeviceIccid()
	{		
		return DeviceInfo.getDeviceSerial();
	}
		
	// 设备型号
	public static String getOsBuildModel() {
		return Build.MODEL;
	}

	// 手机版本
	public static String getOsBuildVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	// SDK版本
	public static String getOsBuildVersionSDK() {
		return Build.VERSION.SDK;
	}
	
	
	// 获得游戏版本号
		public static String getVersionName() {
			if( null== mInstance)
				return "";
			String verName = "";
			// Reads versionName of the app's own package; any exception is printed and leaves "".
			try {
				verName = mInstance.getPackageManager().getPackageInfo(
						mInstance.getPackageName(), 0).versionName;
			} catch (Exception e) {
				System.out.println("getBinVersionName error:" + e.getMessage());
			}
			return verName;
		}
}
