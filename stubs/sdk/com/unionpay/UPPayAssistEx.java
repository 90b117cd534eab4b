/*
 * Stand-in for the UnionPay plugin helper UPPayAssistEx (com.unionpay), which no registry serves.
 * startPay() starts UPPayStandInActivity for request 10 (it answers cancelled, never paid unless
 * a test sets it), or returns -1 when the plugin counts as not installed.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    static boolean sPaid;
    private static boolean sPluginInstalled = true;
    private static int sInstallCalls;

    public static int startPay(Context context, String spId, String sysProvide, String tn, String mode) {
        if (!(context instanceof Activity) || !sPluginInstalled) {
            return -1;
        }
        Intent intent = new Intent(context, UPPayStandInActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
        sInstallCalls++;
    }

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static void setPluginInstalledForTest(boolean installed) {
        sPluginInstalled = installed;
    }

    public static int getInstallCallsForTest() {
        return sInstallCalls;
    }
}
