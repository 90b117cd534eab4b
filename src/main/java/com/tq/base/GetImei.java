package com.tq.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reads the device IMEI; null when it cannot be read (no permission, no telephony).
 */
public class GetImei
{
	private Context mContext;

	public GetImei(Context context)
	{
		mContext = context;
	}

	public String getimei()
	{
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.e("sjmy", "getimei error:" + e.getMessage());
		}
		return null;
	}
}
