/*
 * Stand-in for the JD pay SDK's pay screen: answers result code 1024 with the extra
 * "jdpay_Result" = {"payStatus":...}: JDP_PAY_FAIL when a parameter is empty, JDP_PAY_CANCEL
 * otherwise (also on back); JDP_PAY_SUCCESS only when a test set JDPayAuthor paid.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class JdPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String status = JDPayAuthor.sPaid ? "JDP_PAY_SUCCESS" : "JDP_PAY_CANCEL";
        for (String key : new String[]{"orderId", "merchant", "appId", "signData"}) {
            if (TextUtils.isEmpty(in.getStringExtra(key))) {
                status = "JDP_PAY_FAIL";
            }
        }
        answer(status);
    }

    @Override
    public void onBackPressed() {
        answer("JDP_PAY_CANCEL");
    }

    private void answer(String status) {
        setResult(1024, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"" + status + "\"}"));
        finish();
    }
}
