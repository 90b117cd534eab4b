/*
 * Returns true as soon as the fingerprint, model or product contains any marker, ignoring case;
 * e.g. a model of SDK_gphone matches sdk.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by its build fields.
 */
public class EmuCheckUtil {
	private static final String[] MARKS = {"generic", "emulator", "sdk", "robolectric"};

	public static boolean isEmulator(Context context) {
		String[] fields = {Build.FINGERPRINT, Build.MODEL, Build.PRODUCT};
		for (String f : fields) {
			// A null build field is skipped rather than treated as a match.
			if (f == null) {
				continue;
			}
			String lower = f.toLowerCase();
			for (String m : MARKS) {
				if (lower.contains(m)) {
					return true;
				}
			}
		}
		return false;
	}
}
