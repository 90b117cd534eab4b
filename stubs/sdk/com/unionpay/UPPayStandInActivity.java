/*
 * Stand-in for the UnionPay plugin's pay screen: answers RESULT_OK with the extra "pay_result":
 * "fail" when tn is empty or mode is not 00/01, "cancel" otherwise; "success" only when a test set
 * UPPayAssistEx paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class UPPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        String mode = getIntent().getStringExtra("mode");
        String result = UPPayAssistEx.sPaid ? "success" : "cancel";
        if (TextUtils.isEmpty(tn) || !("00".equals(mode) || "01".equals(mode))) {
            result = "fail";
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
