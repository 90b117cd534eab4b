/*
 * Resolves an SDK key for a share platform. An id set at runtime in ShareParams wins for its
 * matching meta-data name; otherwise the value is read from the app's manifest meta-data.
 */
package com.nd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SdkUtil {
	
	public static final String WX_META_APP_ID = "com.wechat.sdk.appId";
	public static final String QQ_META_APP_ID = "com.qq.sdk.appId";
	public static final String WEIBO_META_APP_KEY = "com.weibo.sdk.appKey";
	
	/**
	 * A matching name with an empty runtime id still falls to the manifest; e.g. the WeChat name
	 * while ShareParams holds "" reads meta-data. Returns "" if the lookup throws, and null if the
	 * Bundle lacks the key.
	 */
	public static String getMetaDataFromApp(Context ctx,String metaName){
		String ret = "";
		if (WX_META_APP_ID.equals(metaName) && !TextUtils.isEmpty(ShareParams.getWxAppId())) {
            ret = ShareParams.getWxAppId();
        } 
        else if (QQ_META_APP_ID.equals(metaName) && !TextUtils.isEmpty(ShareParams.getQqAppId())) 
        {
            ret = ShareParams.getQqAppId();
            
        } else if (WEIBO_META_APP_KEY.equals(metaName ) && !TextUtils.isEmpty(ShareParams.getWbAppKey())) {
            ret = ShareParams.getWbAppKey();
        }
        else{
			try {
				ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				ret = info.metaData.getString(metaName);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		
		return ret;
	}
}
