/*
 * Points BasePlugin at the class named below and adds nothing else.
 */
package com.lh.cn.plugin;

public class JpushSdkPlugin extends BasePlugin {
    private static final String TAG = JpushSdkPlugin.class.getSimpleName();
	@Override
	protected String getPluginClassName() {
		return "com.nd.lh.jpushsdk.NdJPushSdk";
	}
}
