package com.tq.my;

import android.util.Log;

import com.tq.base.MyLog;

/**
 * Default handler for uncaught exceptions: reports to Bugly while the engine is not up yet, writes
 * the stack to the Java log file, then hands on to the handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public ExceptionHandler()
	{
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if(MainActivityBase.mbIsNeedReportJavaCrash)
		{
			BaseActivity.postBuglyCatchedExceptionBase(ex, thread);
		}
		MyLog.LogMyMsg(Log.getStackTraceString(ex));
		if(mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
