/*
 * Contract for one third-party login platform: login reports through ThirdLoginCallback, and the
 * lifecycle methods mirror the host Activity's callbacks of the same names, with onActivityResult
 * passing results on to the platform.
 */
package com.nd.commplatform.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A third-party login platform; implementations need a public no-arg constructor.
 */
public interface IThirdLogin {
    void init(Context context);

    void login(Context context, ThirdLoginCallback callback);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void logout();

    void destroy();
}
