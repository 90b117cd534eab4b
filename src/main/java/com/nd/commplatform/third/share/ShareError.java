/*
 * Defines the negative error codes for share failures, running from -10000 to -10014, and maps
 * each code to a localized message from string resources. getErrorDesc needs the Context only to
 * resolve the string. It matches codes with a switch, so a code that has no case shows the generic
 * failure text.
 */
package com.nd.commplatform.third.share;

import android.content.Context;

import com.nd.commplatform.r.Res;

/**
 * 
 * 分享业务错误说明
 * 
 */
public class ShareError {

	/**
	 * 参数错误
	 */
	public static final int SHARE_ERROR_PARAMS = -10000;

	/**
	 * 暂不支持分享渠道
	 */
	public static final int PLATFORM_NO_SUPPORT = -10001;

	/**
	 * 未安装QQ
	 */
	public static final int NOT_INSTALLED_QQ = -10002;

	/**
	 * 未安装微信
	 */
	public static final int NOT_INSTALLED_WX = -10003;
	
	/**
	 * 未安装微博
	 */
	public static final int NOT_INSTALLED_WEIBO = -10004;

	public static final int QQ_SHARE_FAILED = -10005;

	public static final int QQ_NO_SHARE_TEXT = -10006;

	public static final int WX_SHARE_FAILED = -10007;
	
	/***图片类型参数错误**/
	public static final int SHARE_IMAGE_ERROR = -10008;
	
	
	/**
	 * The text, title and URL parameter errors each map to their own message in getErrorDesc.
	 */
	public static final int SHARE_TEXT_ERROR = -10009;
	
	public static final int SHARE_TITLE_ERROR = -10010;
	
	public static final int SHARE_URL_ERROR = -10011;
	
	//微博缩略图参数错误
	public static final int SHARE_URL_THUMB_WEIBO_ERROR = -10012;
	
	//QQ空间缩略图参数错误
	public static final int SHARE_URL_THUMB_QQ_ERROR = -10013;
	
	public static final int WEIBO_SHARE_FAILED = -10014;
	
	/**
	 * Returns ctx.getString for the matched resource. QQ_SHARE_FAILED, WEIBO_SHARE_FAILED,
	 * WX_SHARE_FAILED and the default branch all use nd_share_error_failed. For example,
	 * getErrorDesc(ctx, -10007) gives the same text as an unknown code such as 0. A new constant
	 * needs its own case here, or it falls through to that generic text.
	 */
	public static String getErrorDesc(Context ctx, int code) {
		String value = null;
		switch (code) {
		case SHARE_ERROR_PARAMS:
			value = ctx.getString(Res.string.nd_error_arg_incorrect);
			break;
		case PLATFORM_NO_SUPPORT:
			value = ctx.getString(Res.string.nd_error_platform_no_support);
			break;
		case NOT_INSTALLED_QQ:
			value = ctx.getString(Res.string.nd_error_not_installed_qq);
			break;
		case NOT_INSTALLED_WX:
			value = ctx.getString(Res.string.nd_error_not_installed_wx);
			break;
		case NOT_INSTALLED_WEIBO:
			value = ctx.getString(Res.string.nd_error_not_installed_weibo);
			break;
		case QQ_SHARE_FAILED:
			value = ctx.getString(Res.string.nd_share_error_failed);
			break;
		// Unlike the other QQ failure, this code has its own message.
		case QQ_NO_SHARE_TEXT:
			value = ctx.getString(Res.string.nd_share_error_qq_share_text);
			break;
			
		case WEIBO_SHARE_FAILED:
			value = ctx.getString(Res.string.nd_share_error_failed);
			break;
		case SHARE_IMAGE_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_image);
			break;
		case SHARE_TEXT_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_text);
			break;
		case SHARE_TITLE_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_title);
			break;
		case SHARE_URL_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_url);
			break;
		case SHARE_URL_THUMB_WEIBO_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_weibo_thumb);
			break;
		case SHARE_URL_THUMB_QQ_ERROR:
			value = ctx.getString(Res.string.nd_share_error_params_qzone_thumb);
			break;
		case WX_SHARE_FAILED:
			value = ctx.getString(Res.string.nd_share_error_failed);
			break;
		default:
			value = ctx.getString(Res.string.nd_share_error_failed);
			break;
		}
		return value;
	}

}
