/*
 * Abstract base whose lifecycle, activity-result, logout and destroy hooks are all empty, so a
 * subclass overrides only the callbacks it needs and inherits no-ops for the rest.
 */
package com.nd.commplatform.third.manager;

import android.app.Activity;
import android.content.Intent;

public abstract class ThirdBaseCycle {
    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    public void logout() {

    }

    public void destroy() {

    }
}
