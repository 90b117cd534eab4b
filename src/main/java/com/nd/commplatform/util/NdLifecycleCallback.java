/*
 * Registers one callback per process on the Application. Each time an activity is destroyed, it
 * asks DialogManager to clear the dialogs tied to that activity; other lifecycle events do
 * nothing.
 */
package com.nd.commplatform.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nd.commplatform.mvp.view.DialogManager;

/**
 * Closes the SDK dialogs of an activity when that activity is destroyed.
 */
public class NdLifecycleCallback implements Application.ActivityLifecycleCallbacks {
	private static boolean sRegistered = false;

	/**
	 * Synchronized together with the static flag, so repeat calls add no second callback; a null
	 * app leaves the flag unset, so a later call can still register.
	 */
	public static synchronized void registerLifeCycleCallback(Application app) {
		if (sRegistered || app == null) {
			return;
		}
		app.registerActivityLifecycleCallbacks(new NdLifecycleCallback());
		sRegistered = true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		DialogManager.clearByContext(activity);
	}
}
