/*
 * Decides who handles a launch of this entry activity: the shared handler registry may bind it
 * first, and if it declines, the launch intent is redirected to the class named in this activity's
 * targetActivity meta-data; otherwise the activity just closes.
 */
package com.nd.share.wechat.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.nd.share.wechat.internal.WXAPIEventHandlerRegister;

/**
 * 微信分享接口<br/>
 * 本类中已经使用NDSDK接入的微信分享实现，适合未自己实现分享的接入用户。
 * 
 * 如您已接入过微信分享，请添加下列meta-data，值为您接入工程中的实现微信分享回调的类完整路径
 * <meta-data android:name="targetActivity" android:value="com.your.wxentryactivity"/>
 *
 */
public class WXEntryActivity extends Activity{
	private static final String TAG = WXEntryActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On true this activity stays open for the bound handler.
        if(WXAPIEventHandlerRegister.getInstance().bindHandler(this)) {
            Log.d(TAG, "NDSDK内部处理");
        }else{
            try{
                // A lookup failure or a null metaData bundle lands in the catch and ends as
                // unhandled.
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
                String targetActivity = activityInfo.metaData.getString("targetActivity");
                if(targetActivity != null && targetActivity.length() > 0){
                    Intent i = getIntent();
                    if(i == null) i = new Intent();
                    // Reuses the received intent, keeping its action and extras.
                    startActivity(i.setClassName(this, targetActivity));
                    Log.d(TAG, "接入方处理");
                    finish();
                    return;
                }
            }catch (Exception e){
                Log.w(TAG, e);
            }
            Log.d(TAG, "未处理");
            finish();
        }
    }
}
