/*
 * Receives WeChat's callback intent and routes it. If a handler is registered, the register passes
 * the intent to it, and that handler's onResp later finishes this activity. Otherwise the intent
 * is forwarded to the activity named in this activity's targetActivity metadata, and if neither
 * applies the activity simply finishes.
 */
package com.nd.third.wechat.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.nd.third.wechat.internal.WXAPIEventHandlerRegister;

public class WXEntryActivity extends Activity {
	private final static String TAG = WXEntryActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 自动转换到SDK内部处理
		if (WXAPIEventHandlerRegister.getInstance().bindHandler(this)) {
			Log.d(TAG, "NDSDK内部处理");
			return;
		}

		// 转发到接入方处理
		try {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(this, getClass());
            ActivityInfo info = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            // A missing metadata bundle throws here; the exception is caught below and the flow
            // ends on the unhandled path.
            String targetName = info.metaData.getString("targetActivity");
            if (targetName != null && targetName.length() > 0) {
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                // Reuses WeChat's intent with its extras and only redirects its target class
                // within this package.
                intent.setClassName(this, targetName);
                startActivity(intent);
                Log.d(TAG, "接入方处理");
                finish();
                return;
            }
        }
        catch (Exception e) {
            Log.w(TAG, e);
        }
		Log.d(TAG, "未处理");
		finish();
	}
}
