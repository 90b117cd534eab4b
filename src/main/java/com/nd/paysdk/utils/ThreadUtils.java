/*
 * Moves work between the Android main thread and background threads. It lazily creates one shared
 * main-looper Handler and one cached thread pool, using double-checked locking on the class. Work
 * already on the right thread runs inline instead of being queued.
 */
package com.nd.paysdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class ThreadUtils {

	private static volatile Handler uiHandler;

	/** 系统的主线程实例 */
	private static Thread uiThread;

	private static volatile ExecutorService mThreadPool;

	/**
	 * 判断是否是主线程
	 */
	private static boolean isMainThread () {
		final Thread currentThread = Thread.currentThread();
		if (uiThread == null) {
			uiThread = Looper.getMainLooper().getThread();
		}
		return currentThread == uiThread;
	}

	/**
	 * 判断当前线程是否是主线程或是WebView中的线程（WebView 中有个JavaBridge的线程，该线程会通过runOnUiThread有调UI的操作。）
	 */
	private static boolean isMainThreadOrWebThread () {
		final Thread currentThread = Thread.currentThread();
		if (uiThread == null) {
			uiThread = Looper.getMainLooper().getThread();
		}
		// The WebView JavaBridge thread is treated like the main thread, so runOnSubThread also
		// moves its work off that thread.
		return currentThread == uiThread || TextUtils.equals("JavaBridge", currentThread.getName());
	}

	/**
	 * 获得Handler实例
	 */
	private static Handler getUiHandler () {
		if (uiHandler == null) {
			synchronized (ThreadUtils.class) {
				if (uiHandler == null) {
					uiHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return uiHandler;
	}

	/**
	 * 将runnable放在主线程中运行
	 */
	public static void runOnUiThread (final Runnable runnable) {
		// On the main thread the runnable runs immediately, before this method returns. Otherwise
		// it is queued to the main looper.
		if (isMainThread()) {
			runnable.run();
		} else {
			getUiHandler().post(runnable);
		}
	}

	public static void postDelayed (final Runnable runnable, final long delayMillis) {
		// Unlike runOnUiThread, this always queues, even when called on the main thread.
		getUiHandler().postDelayed(runnable, delayMillis);
	}



	/**
	 * 将runnable放在子线程中运行
	 */
	public static void runOnSubThread (Runnable runnable) {
		// Only the main or JavaBridge thread hands work to the pool. Any other thread is assumed
		// to be a background thread and runs the runnable inline.
		if (ThreadUtils.isMainThreadOrWebThread()) {
			if(mThreadPool==null){
				synchronized (ThreadUtils.class) {
					if(mThreadPool==null){
						mThreadPool = Executors.newCachedThreadPool();	
					}
				}
			}
			mThreadPool.execute(runnable);
		} else {
			runnable.run();
		}
	}
}
