/*
 * On API 28 and above, lets the window draw into the cutout on its short edges; older versions and
 * a null window are left unchanged.
 */
package com.nd.commplatform.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a full-screen window extend into the display cutout.
 */
public class NotchUtil {

	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
		if (window == null || Build.VERSION.SDK_INT < 28) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		window.setAttributes(lp);
	}
}
