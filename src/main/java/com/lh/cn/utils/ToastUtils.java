/*
 * Forwards both overloads unchanged to NdToast, giving short toasts in the SDK's custom layout
 * when one exists.
 */
package com.lh.cn.utils;

import android.content.Context;

import com.lh.cn.net.util.NdToast;

/**
 * Short toasts through NdToast.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        NdToast.showToast(context, resId);
    }

    public static void showToast(Context context, String msg) {
        NdToast.showToast(context, msg);
    }
}
