/*
 * Stand-in for the JD pay SDK's JDPayAuthor (com.jdpaysdk.author), which no registry serves.
 * author() starts JdPayStandInActivity for request 100 like the SDK's own screen; that activity
 * answers cancelled (never paid unless a test sets it).
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {

    static boolean sPaid;
    private static String sLastOrderId;

    public JDPayAuthor() {
    }

    public void author(Activity activity, String orderId, String merchant, String appId, String signData) {
        sLastOrderId = orderId;
        Intent intent = new Intent(activity, JdPayStandInActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merchant", merchant);
        intent.putExtra("appId", appId);
        intent.putExtra("signData", signData);
        activity.startActivityForResult(intent, 100);
    }

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static String getLastOrderId() {
        return sLastOrderId;
    }
}
