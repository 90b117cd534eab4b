/*
 * Static entry point that routes login, share and lifecycle calls to the login and share manager
 * singletons. init must come first: it reads the platform configuration and hands its login and
 * share lists to the two managers, and until that has happened login by Platform and every share
 * call report PLATFORM_NO_SUPPORT. Host activities forward their lifecycle and activity results
 * here so the handler currently in use in each manager receives them.
 */
package com.nd.commplatform.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.login.entity.PlatformInfo;
import com.nd.commplatform.third.mode.PlatformConfigReader;
import com.nd.commplatform.third.mode.ThirdPlatformConfig;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.commplatform.third.share.entity.Share;

import java.util.Set;

public class ThirdSdk {
    public static void init(Context context) {
        ThirdPlatformConfig config = PlatformConfigReader.readConfig(context);
        // A null config skips both managers, leaving any earlier configuration in place.
        if (config != null) {
            ThirdLoginManager.getInstance().init(config.getLogin());
            ThirdShareManager.getInstance().init(config.getShare());
        }
    }

    public static void login(Context ctx, Platform platform, ThirdLoginCallback callback) {
        ThirdLoginManager.getInstance().login(ctx, platform, callback);
    }

    /**
     * Unlike the Platform overload, this one does not check the configured list; it builds the
     * handler straight from the given class name.
     */
    public static void login(Context ctx, PlatformInfo platformInfo, ThirdLoginCallback callback) {
        ThirdLoginManager.getInstance().login(ctx, platformInfo, callback);
    }

    /**
     * Null until a non-empty login list has been loaded.
     */
    public static Set<PlatformInfo> supportThirdLoginList() {
        return ThirdLoginManager.getInstance().supportThirdLoginList();
    }

    /**
     * Only the login side gets logout; the share manager has no such call.
     */
    public static void logout() {
        ThirdLoginManager.getInstance().logout();
    }

    public static void shareText(Context ctx, Share shareChannel, String shareTxt, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareText(ctx, shareChannel, shareTxt, callback);
    }

    public static void shareURL(Context ctx, Share shareChannel, String titile, String description, Uri thumbUri, String linkUrl, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareURL(ctx, shareChannel, titile, description, thumbUri, linkUrl, callback);
    }

    /**
     * Same as the Uri overload but passes a Bitmap thumbnail, which the manager hands to the share
     * handler's Bitmap variant.
     */
    public static void shareURL(Context ctx, Share shareChannel, String titile, String description, Bitmap thumbUri, String linkUrl, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareURL(ctx, shareChannel, titile, description, thumbUri, linkUrl, callback);
    }

    public static void shareImage(Context ctx, Share shareChannel, Uri shareImage, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareImage(ctx, shareChannel, shareImage, callback);
    }


    /**
     * In each forwarding method the login manager is called before the share manager, and each
     * forwards only to its own current handler, if any.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        ThirdLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        ThirdShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public static void onStart(Activity activity) {
        ThirdLoginManager.getInstance().onStart(activity);
        ThirdShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        ThirdLoginManager.getInstance().onStop(activity);
        ThirdShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        ThirdLoginManager.getInstance().onResume(activity);
        ThirdShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ThirdLoginManager.getInstance().onPause(activity);
        ThirdShareManager.getInstance().onPause(activity);
    }

}
