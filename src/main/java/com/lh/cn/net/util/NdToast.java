/*
 * Shows a toast. When SdkR resolves nd_toast_layout to a nonzero id, the toast's view is replaced
 * by that inflated layout; otherwise the default toast is used. The int overload resolves the
 * string first.
 */
package com.lh.cn.net.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.cn.resource.SdkR;

/**
 * Toast of the SDK, in the layout nd_toast_layout when the app has it.
 */
public class NdToast {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        // Resource ids must be initialised before the layout id below is read.
        SdkR.init(context);
        Toast toast = Toast.makeText(context, msg, duration);
        // An id of 0 means the layout was not found, so the default toast is kept.
        if (SdkR.layout.nd_toast_layout != 0) {
            View view = LayoutInflater.from(context).inflate(SdkR.layout.nd_toast_layout, null);
            TextView message = (TextView) view.findViewById(SdkR.id.nd_tv_toast_message);
            // If the layout has no message view, it is shown without the text.
            if (message != null) {
                message.setText(msg);
            }
            toast.setView(view);
        }
        toast.show();
    }
}
