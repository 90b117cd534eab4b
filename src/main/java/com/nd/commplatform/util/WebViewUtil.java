/*
 * Computes a dialog's web content height and switches a view to software rendering. The height
 * starts from a base chosen by orientation and then loses the dialog's padding twice, once for
 * each side.
 */
package com.nd.commplatform.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.nd.commplatform.mvp.view.HelpCenterDialog;
import com.nd.commplatform.r.Res;

public class WebViewUtil {

    /**
     * The annotation only quiets lint about the API 11 call; it adds no runtime version check.
     */
    @TargetApi(11)
    public static void setLayerType(View webView){
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static int getWebViewHeight(Dialog dialog) {
    	Context ctx = dialog.getContext();
		Resources rs = ctx.getResources();
		
		int h = 0;
		// Any orientation other than landscape or portrait leaves the base at 0, so the result
		// comes out as minus twice the padding.
		int configuration = rs.getConfiguration().orientation;
		if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
            WindowManager mWm = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            mWm.getDefaultDisplay().getMetrics(dm);
            h = dm.heightPixels;
            // never taller than the screen
            int min = rs.getDimensionPixelSize(Res.dimen.nd_dialog_land_width);
            if (min > h) {
            	min = h;
            }
            h = min;
		}
		else if (configuration == Configuration.ORIENTATION_PORTRAIT) {
			h = rs.getDimensionPixelSize(Res.dimen.nd_dialog_port_width);
		}
		int html_padding = 0;
		if (dialog instanceof HelpCenterDialog) {
			html_padding = rs.getDimensionPixelSize(Res.dimen.nd_10);
		}
		else {
			html_padding = rs.getDimensionPixelSize(Res.dimen.nd_dialog_padding);
		}
		// Example: in landscape with a 600px dimension and a 480px screen, the base is 480; 10px
		// of padding gives 480 - 20 = 460.
		h -= (html_padding << 1);
		return h;
	}

}
