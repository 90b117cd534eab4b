/*
 * Wraps permission calls so they act the same below API 23. There a check reports granted, a
 * rationale query reports false, and a request is answered at once with every permission granted
 * through the activity's callback, provided the activity implements
 * OnRequestPermissionsResultCallback. From API 23 each call goes to the platform.
 */
package com.nd.commplatform.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.Arrays;

/**
 * Runtime permission checks and requests (API 23 and later; earlier every permission is granted).
 */
public class PermissionHelper {

	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public static boolean checkSelfPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		// Checked for this app's own process and user id.
		return context.checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		} else if (activity instanceof OnRequestPermissionsResultCallback) {
			int[] results = new int[permissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode,
					permissions, results);
		}
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
