/*
 * A shared activity base that hands permission requests to PermissionHelper and routes their
 * results back to it. It can also blank and hide the support action bar and install a process-wide
 * uncaught exception handler once. Its Bugly crash-report calls are wrapped so that failures are
 * only logged.
 */
package com.tq.my;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tq.base.PermissionHelper;

public class BaseActivity extends ActionBarActivity {

	public boolean mCheckPermissionBeforeInitSdk=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.d("sjmy", "BaseActivity::onCreate begin");
		super.onCreate(savedInstanceState);
	}
	
	
	public static void runOnPermissionGranted(Activity activity,Runnable actionOnGranted,Runnable actionOnDenied,final String ... pPermissions){
		PermissionHelper.runOnPermissionGranted(activity, actionOnGranted, actionOnDenied, pPermissions);
	}

	/**
	 * Each result reaches PermissionHelper after the framework handler has run, so the helper that
	 * runOnPermissionGranted uses sees every outcome.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("sjmy", "onRequestPermissionsResult requestCode = "+requestCode);
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	
	
	public void hideActionBar(){
		ActionBar actionBar=BaseActivity.this.getSupportActionBar();
		if(null!=actionBar){
			actionBar.setTitle("");
			// The drawable is looked up by name at runtime; getIdentifier returns 0 when it is
			// missing, so the icon step is skipped and the bar is still hidden.
			int nID=this.getResources().getIdentifier("bg_transparency", "drawable", this.getPackageName());
			if(nID>0){
				Drawable drawble=this.getResources().getDrawable(nID);
				if(null!=drawble){
					drawble.setAlpha(0);
					actionBar.setIcon(drawble);
				}
			}
			actionBar.hide();
		}
	}
	public void setThreadDefaultUncaughtExceptionHandler(final ExceptionHandler pExceptionHandler){
		// The handler is installed only when the current default is not already an
		// ExceptionHandler, so a second call leaves the first installed handler in place.
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
			Thread.setDefaultUncaughtExceptionHandler(pExceptionHandler);
		}
	}

	public void setBuglyUserSceneTagBase(final int pUserTagID){
		// Throwable is caught here, so even an Error from the crash SDK is logged instead of
		// reaching the caller.
		try{
			CrashReport.setUserSceneTag(this, pUserTagID);
		}
		catch (Throwable error){
			Log.e("sjmy", "setBuglyUserSceneTag error:"+error.getMessage());
		} 
	}
	public static void setBuglyUserIdBase(final String pUserId){
		//抛出可能存在异常的代码
		try{
			CrashReport.setUserId(pUserId);
		}
		catch (Throwable error){
			Log.e("sjmy", "setBuglyUserId error:"+error.getMessage());
		} 
	}
	/**
	 * Unlike the tag and user-id wrappers, these two catch only Exception, so an Error from the
	 * SDK still propagates.
	 */
	public static void postBuglyCatchedExceptionBase(final String pLogInfo){
		try
		{
			// The Throwable is built here, so its stack trace points into this method rather than
			// at the caller's failure.
			Throwable tmpThrowable=new Throwable(pLogInfo);
			CrashReport.postCatchedException(tmpThrowable);
		}
		catch (Exception error)
		{
			Log.e("sjmy", "postBuglyCatchedException error:"+error.getMessage());
		}
	}
	public static void postBuglyCatchedExceptionBase(final Throwable ex,final Thread thread){
		try
		{
			CrashReport.postCatchedException(ex, thread);
		}
		catch (Exception error)
		{
			Log.e("sjmy", "postBuglyCatchedException error2:"+error.getMessage());
		}
	}
	
	
	
}
