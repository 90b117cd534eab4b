/*
 * Keeps, as a lazily created singleton, the set of login platforms read from configuration and the
 * one login handler currently in use. init turns each LoginConfig into a PlatformInfo; login by
 * Platform finds the matching entry, then login by PlatformInfo destroys any previous handler,
 * creates the new one by reflection from its class name, and calls init and then login on it.
 * Failures to find or build a handler reach the callback as PLATFORM_NO_SUPPORT. The lifecycle and
 * logout methods forward only to the current handler and do nothing when there is none.
 */
package com.nd.commplatform.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.third.login.IThirdLogin;
import com.nd.commplatform.third.login.LoginError;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.login.entity.PlatformInfo;
import com.nd.commplatform.third.mode.LoginConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ThirdLoginManager {
    /**
     * Null until init receives a non-empty list; a later non-empty init replaces it, while a null
     * or empty one leaves it unchanged.
     */
    private Set<PlatformInfo> platformList;
    private IThirdLogin curThirdLogin;
    private static ThirdLoginManager instance;

    protected static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    private ThirdLoginManager() {

    }

    protected void init(List<LoginConfig> loginList) {
        if (loginList == null || loginList.isEmpty()) {
            return;
        }
        platformList = new HashSet<>();
        for (LoginConfig item : loginList) {
            // Null entries are skipped, so a list holding only nulls yields an empty set.
            if (item == null)
                continue;

            Platform platform = Platform.getPlatform(item.getPlatform());
            String loginClassName = item.getLoginClassName();
            PlatformInfo platformInfo = new PlatformInfo();
            platformInfo.setPlatformName(item.getName());
            platformInfo.setPlatform(platform);
            platformInfo.setLoginClassName(loginClassName);
            platformInfo.setType(item.getType());
            platformList.add(platformInfo);
        }
    }

    protected void login(Context ctx, Platform platform, ThirdLoginCallback callback) {
        PlatformInfo curPlatform = null;
        if (platformList != null && !platformList.isEmpty()) {
            // HashSet has no defined order, so if two entries share a platform, which one is
            // chosen is not fixed.
            for (PlatformInfo item : platformList) {
                if (item != null && item.getPlatform().equals(platform)) {
                    curPlatform = item;
                    break;
                }
            }
        }

        if (curPlatform == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            getInstance().login(ctx, curPlatform, callback);
        }
    }

    protected void login(Context ctx, PlatformInfo platform, ThirdLoginCallback callback) {
        // The old handler is destroyed before the new one is created, so even a failed creation
        // leaves no active handler and curThirdLogin becomes null.
        if (curThirdLogin != null) {
            curThirdLogin.destroy();
        }
        curThirdLogin = createThirdLogin(platform);
        if (curThirdLogin == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            curThirdLogin.init(ctx);
            curThirdLogin.login(ctx, callback);
        }
    }

    private IThirdLogin createThirdLogin(PlatformInfo platform) {
        IThirdLogin thirdLogin = null;
        if (platform != null && !TextUtils.isEmpty(platform.getLoginClassName())) {
            try {
                Class<?> cls = Class.forName(platform.getLoginClassName());
                // Class.newInstance needs an accessible no-argument constructor; a missing class
                // or a class that is not an IThirdLogin is caught, logged and yields null.
                thirdLogin = (IThirdLogin) cls.newInstance();
            } catch (Exception e) {
                Log.e("ThirdLoginManager", "exception:" + e.getMessage());
            }
        }
        return thirdLogin;
    }

    public Set<PlatformInfo> supportThirdLoginList() {
        // Returns the internal set itself, which is null before a successful init.
        return platformList;
    }

    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (curThirdLogin != null) {
            curThirdLogin.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    protected void onStart(Activity activity) {
        if (curThirdLogin != null) {
            curThirdLogin.onStart(activity);
        }
    }

    protected void onStop(Activity activity) {
        if (curThirdLogin != null) {
            curThirdLogin.onStop(activity);
        }
    }

    protected void onResume(Activity activity) {
        if (curThirdLogin != null) {
            curThirdLogin.onResume(activity);
        }
    }

    protected void onPause(Activity activity) {
        if (curThirdLogin != null) {
            curThirdLogin.onPause(activity);
        }
    }

    protected void logout() {
        if (curThirdLogin != null) {
            curThirdLogin.logout();
        }
    }
}
