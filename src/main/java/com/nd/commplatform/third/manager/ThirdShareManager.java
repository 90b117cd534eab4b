/*
 * Lazily created singleton that keeps the configured share channels and creates a share handler by
 * reflection for each share request. init turns each ShareConfig into a ShareInfo; every share
 * method looks up the channel, builds and initializes a fresh handler, stores it as the current
 * one and passes the content to it. When no handler can be built the callback, if given, receives
 * LoginError.PLATFORM_NO_SUPPORT. Lifecycle and activity-result calls go only to the handler of
 * the most recent request.
 */
package com.nd.commplatform.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.third.login.LoginError;
import com.nd.commplatform.third.mode.ShareConfig;
import com.nd.commplatform.third.share.IThirdShare;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.commplatform.third.share.entity.Share;
import com.nd.commplatform.third.share.entity.ShareInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ThirdShareManager {
    private static ThirdShareManager instance;
    /**
     * Null until init gets a non-empty list; each such call replaces the whole set.
     */
    private Set<ShareInfo> mShareSet;
    private IThirdShare curThirdShare;

    protected static ThirdShareManager getInstance() {
        if (instance == null) {
            synchronized (ThirdShareManager.class) {
                if (instance == null) {
                    instance = new ThirdShareManager();
                }
            }
        }
        return instance;
    }

    private ThirdShareManager() {

    }

    protected void init(List<ShareConfig> shareList) {
        if (shareList == null || shareList.isEmpty()) {
            return;
        }
        mShareSet = new HashSet<>();
        for (ShareConfig item : shareList) {
            if (item == null)
                continue;

            Share share = Share.getShare(item.getShare());
            String shareClassName = item.getShareClassName();
            ShareInfo info = new ShareInfo();
            info.setShare(share);
            info.setShareClassName(shareClassName);
            mShareSet.add(info);
        }
    }

    protected void shareText(Context ctx, Share shareChannel, String text, ThirdShareCallback callback) {
        // The previous handler is overwritten without any teardown call, and a failed creation
        // sets curThirdShare to null, so later lifecycle calls reach no handler.
        curThirdShare = createThirdShare(ctx, shareChannel);
        if (curThirdShare == null) {
            if (callback != null) {
                // The login error code is reused for share failures.
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            curThirdShare.shareText(ctx, text, callback);
        }
    }

    protected void shareURL(Context ctx, Share shareChannel, String titile, String description, Uri thumbUri, String linkUrl, ThirdShareCallback callback) {
        curThirdShare = createThirdShare(ctx, shareChannel);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            // The Uri thumbnail overload; the Bitmap overload below differs only in the thumbnail
            // type passed on.
            curThirdShare.shareURL(ctx, titile, description, thumbUri, linkUrl, callback);
        }
    }

    protected void shareURL(Context ctx, Share shareChannel, String titile, String description, Bitmap thumbBitmap, String linkUrl, ThirdShareCallback callback) {
        curThirdShare = createThirdShare(ctx, shareChannel);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            curThirdShare.shareURL(ctx, titile, description, thumbBitmap, linkUrl, callback);
        }
    }

    protected void shareImage(Context ctx, Share shareChannel, Uri shareImage, ThirdShareCallback callback) {
        curThirdShare = createThirdShare(ctx, shareChannel);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(LoginError.PLATFORM_NO_SUPPORT, null);
            }
        } else {
            curThirdShare.shareImage(ctx, shareImage, callback);
        }
    }

    private IThirdShare createThirdShare(Context context, Share share) {
        // A null channel or an unconfigured set returns null before any lookup.
        if (share == null || mShareSet == null || mShareSet.isEmpty())
            return null;

        ShareInfo shareInfo = null;
        for (ShareInfo item : mShareSet) {
            // Channels are compared by reference with ==, and the first match in the set's
            // unordered iteration is used.
            if (item.getShare() == share) {
                shareInfo = item;
                break;
            }
        }

        // An entry without a class name cannot be instantiated, so it counts as unsupported.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareClassName())) {
            return null;
        }

        IThirdShare thirdShare = null;
        try {
            Class<?> cls = Class.forName(shareInfo.getShareClassName());
            thirdShare = (IThirdShare) cls.newInstance();
            // init runs here at creation, so any handler returned has already been initialized
            // with this context.
            thirdShare.init(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThirdShareManager", "exception:" + e.getMessage());
            // Reset so an instance whose init threw is not returned half set up.
            thirdShare = null;
        }
        return thirdShare;
    }

    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Only the handler created by the latest share call sees these callbacks; earlier ones are
        // no longer referenced here.
        if (curThirdShare != null) {
            curThirdShare.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    protected void onStart(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStart(activity);
        }
    }

    protected void onStop(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStop(activity);
        }
    }

    protected void onResume(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onResume(activity);
        }
    }

    protected void onPause(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onPause(activity);
        }
    }
}
