/*
 * Maps the negative share error codes passed to ShareCallback onto user-facing strings from the
 * string resources. Each constant is a distinct value from -10000 down to -10014. getErrorDesc
 * turns a code into its localized message through the supplied Context, and the three platform
 * failure codes share one generic message with any unknown code.
 */
package com.nd.share.core;

import android.content.Context;

/**
 *	分享错误
 */
public class ShareError {

    //参数错误
    public static final int SHARE_ERROR_PARAMS   = -10000;
    //平台不支持
    public static final int PLATFORM_NO_SUPPORT  = -10001;

    //未安装qq
    public static final int NOT_INSTALLED_QQ     = -10002;

    //未安装微信
    public static final int NOT_INSTALLED_WX     = -10003;

    //未安装微博
    public static final int NOT_INSTALLED_WEIBO     = -10004;

    //QQ分享失败
    public static final int QQ_SHARE_FAILED     = -10005;

    //QQ分享QQ没有【分享的文本信息】字段
    public static final int QQ_NO_SHARE_TEXT     = -10006;

    //微信分享失败
    public static final int WX_SHARE_FAILED     = -10007;

    //分享图片错误
    public static final int SHARE_IMAGE_ERROR   = -10008;

    //分享文本错误
    public static final int SHARE_TEXT_ERROR     = -10009;

    //分享标题错误
    public static final int SHARE_TITLE_ERROR   = -10010;

    //分享链接错误
    public static final int SHARE_URL_ERROR     = -10011;

    //分享新浪微博缩略图错误
    public static final int SHARE_URL_THUMB_WEIBO_ERROR     = -10012;

    //分享QQ（空间）缩略图错误
    public static final int SHARE_URL_THUMB_QQ_ERROR     = -10013;

    //分享新浪微博失败
    public static final int WEIBO_SHARE_FAILED     = -10014;

    /**
     * 获取分享错误描述
     * @param ErrId
     * @return 错误描述
     */
    public static String getErrorDesc(Context context, int ErrId ) {
        // Context must not be null, because every branch, default included, calls getString on it.
        String errorDesc;
        // Matching uses the exact int value: -10002 selects the QQ-not-installed message, while
        // -9999 or any positive code falls through to default.
        switch (ErrId) {
            case SHARE_ERROR_PARAMS:
                errorDesc = context.getString(R.string.nd_error_arg_incorrect);
                break;
            case PLATFORM_NO_SUPPORT:
                errorDesc = context.getString(R.string.nd_error_platform_no_support);
                break;
            case NOT_INSTALLED_QQ:
                errorDesc = context.getString(R.string.nd_error_not_installed_qq);
                break;
            case NOT_INSTALLED_WX:
                errorDesc = context.getString(R.string.nd_error_not_installed_wx);
                break;
            case NOT_INSTALLED_WEIBO:
                errorDesc = context.getString(R.string.nd_error_not_installed_weibo);
                break;
            case SHARE_IMAGE_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_image);
                break;
            case SHARE_TEXT_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_text);
                break;
            case SHARE_TITLE_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_title);
                break;
            case SHARE_URL_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_url);
                break;
            case SHARE_URL_THUMB_WEIBO_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_weibo_thumb);
                break;
            case SHARE_URL_THUMB_QQ_ERROR:
                errorDesc = context.getString(R.string.nd_share_error_params_qzone_thumb);
                break;
            case QQ_NO_SHARE_TEXT:
                errorDesc = context.getString(R.string.nd_share_error_qq_share_text);
                break;


            // The three *_SHARE_FAILED codes have no message of their own and share the generic
            // failure string with default, so a platform-specific message needs its own case
            // above.
            case QQ_SHARE_FAILED:
            case WX_SHARE_FAILED:
            case WEIBO_SHARE_FAILED:
            default:
                errorDesc = context.getString(R.string.nd_share_error_failed);
                break;
        }
        return errorDesc;
    }
}
