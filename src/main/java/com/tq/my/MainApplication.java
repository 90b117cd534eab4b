/*
 * Configures Bugly crash reporting when the process starts, tagging reports with channel nd, the
 * installed version name and the package name.
 */
package com.tq.my;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class MainApplication extends Application {
	@Override
	public void onCreate() {

		super.onCreate();

		Log.d("sjmy", "MainApplication");
		// 获取当前包名
		try {
			String appName = this.getPackageName();
			// If getPackageInfo or any later step throws an Exception, the message is logged and
			// initCrashReport is not reached.
			PackageManager pm = this.getPackageManager();
			PackageInfo pkg = pm.getPackageInfo(appName, 0);
			// 初始化Bugly

			CrashReport.UserStrategy strategy=new CrashReport.UserStrategy(getApplicationContext());
			strategy.setAppChannel("nd");
			strategy.setAppVersion(pkg.versionName);
			strategy.setAppPackageName(appName);

			Log.d("sjmy", "MainApplication : appName="+appName+" ,channelName=nd ,versionName="+pkg.versionName);
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false,strategy);
			Log.d("sjmy", "MainApplication 2");

		}catch(Exception eException){
			Log.e("sjmy",eException.getMessage());
		}

	}
}
