package com.lh.cn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lh.cn.utils.Md5;

public class NdlhSignUtils {

	/**
	 * Lower-case hex MD5 of the package's first signing certificate, "" when it has none.
	 */
	public static String getSign(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			return Md5.getMD5CodeHex(info.signatures[0].toByteArray()).toLowerCase();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Hex MD5 of the UTF-8 bytes of the text. */
	public static String md5(String text) {
		return Md5.getMD5(text);
	}
}
