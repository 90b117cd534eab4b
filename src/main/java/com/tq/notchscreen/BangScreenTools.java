package com.tq.notchscreen;

import android.os.Build;

/**
 * Shared helper of the notch classes: the device model names the section of notchdevice.ini.
 */
public class BangScreenTools
{
	private static BangScreenTools mBangScreenTools = null;

	public static BangScreenTools getBangScreenTools()
	{
		if (mBangScreenTools == null)
		{
			mBangScreenTools = new BangScreenTools();
		}
		return mBangScreenTools;
	}

	public String getSystemModel()
	{
		String strModel = SystemProperties.getSingle().get("ro.product.model");
		if (strModel == null || strModel.length() == 0)
		{
			strModel = Build.MODEL;
		}
		return strModel;
	}
}
