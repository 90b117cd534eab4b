/*
 * Gives empty default bodies for Activity lifecycle, activity-result, logout and destroy hooks, so
 * subclasses override only the events they need.
 */
package com.nd.share.core.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * activity 周期
 */
public abstract class BaseCycle {
    public void onResume(Activity activity){}

    public void onPause(Activity activity){}

    public void onStart(Activity activity){}

    public void onStop(Activity activity){}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

    public void logout(){}

    public void destroy(){}
}
