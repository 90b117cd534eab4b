/*
 * Looks up third-party SDK app ids and keys, preferring values set in ConstantParam and otherwise
 * reading the app's manifest meta-data.
 */
package com.nd.commplatform.third.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.commplatform.constant.ConstantParam;

public class SdkUtil {
	public static final String WX_META_APP_ID = "com.wechat.sdk.appId";

	public static final String QQ_META_APP_ID = "com.qq.sdk.appId";

	public static final String WEIBO_META_APP_KEY = "com.weibo.sdk.appKey";

	/**
	 * 从AndroidManifest.xml 获取meta信息
	 */
	public static String getMetaDataFromApp(Context ctx, String key) {
		String value = "";
		// For the three known keys, a non-empty ConstantParam value is returned; if that value is
		// empty, the manifest is read instead. Any other key always goes to the manifest.
		if (WX_META_APP_ID.equals(key) && !TextUtils.isEmpty(ConstantParam.WX_APP_ID)) {
			value = ConstantParam.WX_APP_ID;
		} else if (QQ_META_APP_ID.equals(key) && !TextUtils.isEmpty(ConstantParam.QQ_APP_ID)) {
			value = ConstantParam.QQ_APP_ID;
		}
		else if (WEIBO_META_APP_KEY.equals(key) && !TextUtils.isEmpty(ConstantParam.WB_APP_KEY)) {
			value = ConstantParam.WB_APP_KEY;
		} else {
			try {
				ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares no meta-data. The resulting
				// exception, or a missing package, is caught and leaves the result as "". A key
				// absent from metaData returns null.
				value = info.metaData.getString(key);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return value;
	}
}
