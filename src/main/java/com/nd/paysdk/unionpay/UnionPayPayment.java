/*
 * Plugs UnionPay into the SDK's payment interface. doPay hands a UnionPayStartTask to the UI
 * thread, which starts the plugin. The plugin's answer later comes back through onActivityResult
 * and is mapped to a final pay state through InnerPay.onComplete. Only API level 9 and above is
 * reported as supported, and the channel argument is ignored.
 */
package com.nd.paysdk.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res$string;
import com.nd.paysdk.utils.ThreadUtils;

/**
 * 银联单独进行实现
 * 
 */
public class UnionPayPayment implements IPayment {

	@Override
	public void setPayEnvironment(int env) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public boolean isSupported(Context context, String channel) {
		// 仅支持2.3即api等级9以上的系统
		return Build.VERSION.SDK_INT >= 9;
	}

	@Override
	public void doPay(Context context, ChargeData chargeData) {
		// The start task may show an AlertDialog, so it is run on the main thread.
		ThreadUtils.runOnUiThread(new UnionPayStartTask(chargeData,context));
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Only results with request code 10 that carry data, while the unionpay component is
		// current, are handled. All others are ignored.
		if (requestCode == 10 && data != null && InnerPay.isCurrentComponent(activity, "unionpay")) {
			// 处理银联返回值
			final String resultStr = data.getStringExtra("pay_result");
			// Matching is case-insensitive: success gives 0, fail gives -1 and cancel gives -2.
			if ("success".equalsIgnoreCase(resultStr)) {
				String strSucInfo = activity.getString(Res$string.nd_pay_result_success);
				InnerPay.onComplete(PayState.Success, 0, strSucInfo );
			} else if ("fail".equalsIgnoreCase(resultStr)) {
				String strSucInfo = activity.getString(Res$string.nd_pay_result_failed);
				InnerPay.onComplete(PayState.Fail, -1, strSucInfo );
			} else if ("cancel".equalsIgnoreCase(resultStr)) {
				String strSucInfo = activity.getString(Res$string.nd_pay_result_cancel);
				InnerPay.onComplete(PayState.Cancel, -2, strSucInfo );
			} else {
				// Any other value, including a missing pay_result extra, counts as a failure with
				// code -1.
				InnerPay.onComplete(PayState.Fail, -1, activity.getString(Res$string.nd_pay_result_failed));
			}
		}
	}

	@Override
	public void onDestroy() {

	}

}
