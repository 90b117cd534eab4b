/*
 * Reports whether a package is installed by asking PackageManager for its ApplicationInfo.
 */
package com.nd.commplatform.third.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ToolUtil {
	public static boolean isPkgInstalled(Context context, String pkgName) {
	// A null or empty name returns false without a lookup, and NameNotFoundException below also
	// means the package is not installed.
	if (pkgName == null || "".equals(pkgName))
	return false;
	try {
	ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
	pkgName, 0);
	if (applicationInfo == null) {
	return false;
	} else {
	return true;
	}			
	} catch (PackageManager.NameNotFoundException e) {
	return false;
	}
	}
}
