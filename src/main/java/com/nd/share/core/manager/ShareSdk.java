/*
 * Public static entry point over the package-private manager singleton. Callers first run init
 * with a Context, which reads the platform configuration and registers its entries, and then share
 * through the share methods. The host Activity forwards its lifecycle and activity-result events
 * so the handler from the last share call can finish its work.
 */
package com.nd.share.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.share.core.ShareCallback;
import com.nd.share.core.entity.Share;
import com.nd.share.core.mode.PlatformConfig;
import com.nd.share.core.mode.PlatformConfigReader;

import java.util.List;

/**
 * 第三方分享入口
 */
public class ShareSdk {

    /**
     * When readConfig returns null the manager stays uninitialised, so getShareList returns null
     * and every share reports PLATFORM_NO_SUPPORT. Retrying works, since the manager only locks in
     * after a non-empty list.
     */
    public static void init(Context context){
        PlatformConfig config = PlatformConfigReader.readConfig(context);
        if(config != null) {
            ShareManager.getInstance().init(config.getShare());
        }
    }

    /**
     * The app-id setters go straight to ShareParams and do not depend on init having run.
     */
    public static void setWxAppId(String appId) {
        ShareManager.getInstance().setWxAppId(appId);
    }

    public static void setQqAppId(String appId){
        ShareManager.getInstance().setQqAppId(appId);
    }

    public static void setWbAppKey(String appKey){
        ShareManager.getInstance().setWbAppKey(appKey);
    }

    /**
     * Returns null before a successful init, and otherwise the registered platforms in ascending
     * code order.
     */
    public static List<Share> getShareList() {
        return ShareManager.getInstance().getShares();
    }
    
    /**
     * 分享文本
     *
     *
     * @param share
     * @param text
     * @param shareCallback
     */
    public static void shareText(Context context, Share share, String text, ShareCallback shareCallback) {
        // Each share call builds a new platform handler instance and makes it the target for the
        // lifecycle forwarding below.
        ShareManager.getInstance().shareText(context, share, text, shareCallback);
    }

    /**
     * 分享URL
     *
     *
     * @param share
     * @param title
     * @param summary
     * @param thumb
     * @param targetUrl
     * @param shareCallback
     */
    public static void shareURL(Context context, Share share, String title, String summary,
                               Uri thumb, String targetUrl, ShareCallback shareCallback) {
        ShareManager.getInstance().shareURL(context, share, title, summary, thumb, targetUrl, shareCallback);
    }


    /**
     * 分享URL
     *
     *
     * @param share
     * @param title
     * @param summary
     * @param thumb
     * @param targetUrl
     * @param shareCallback
     */
    public static void shareURL(Context context, Share share, String title, String summary,
                                Bitmap thumb, String targetUrl, ShareCallback shareCallback) {
        ShareManager.getInstance().shareURL(context, share, title, summary, thumb, targetUrl, shareCallback);
    }

    /**
     * 分享图片
     *
     *
     * @param share
     * @param image
     * @param shareCallback
     */
    public static void shareImage(Context context, Share share, Uri image, ShareCallback shareCallback) {
        ShareManager.getInstance().shareImage(context, share, image, shareCallback);
    }

    /**
     * OnActivityResult回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Call this from the host Activity's own onActivityResult. It reaches only the handler
        // from the most recent share call and does nothing if there is none.
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onStart(Activity activity) {
        ShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        ShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        ShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ShareManager.getInstance().onPause(activity);
    }
}
