/*
 * Defines the negative error codes used by third-party login and share calls and turns each into a
 * localized message from string resources. PLATFORM_NO_SUPPORT is also what the login and share
 * managers report when no handler can be found or built.
 */
package com.nd.commplatform.third.login;

import android.content.Context;

import com.nd.commplatform.r.Res;

public class LoginError {
    public static final int PLATFORM_ARG_INCORRECT = -10000;
    public static final int PLATFORM_NO_SUPPORT = -10001;
    public static final int NOT_INSTALLED_WX = -10002;
    public static final int NOT_INSTALLED_QQ = -10005;
    public static final int WX_LOGIN_FAILED = -10004;
    public static final int QQ_LOGIN_FAILED = -10006;

    public static String getErrorDesc(Context ctx, int errorCode) {
        String errorDesc;
        switch (errorCode) {
            case PLATFORM_ARG_INCORRECT:
                // Each listed code maps to its own string, e.g. -10001 gives the
                // platform-not-supported message.
                errorDesc = ctx.getString(Res.string.nd_error_arg_incorrect);
                break;
            case PLATFORM_NO_SUPPORT:
                errorDesc = ctx.getString(Res.string.nd_error_platform_no_support);
                break;
            case NOT_INSTALLED_WX:
                errorDesc = ctx.getString(Res.string.nd_error_not_installed_wx);
                break;
            case NOT_INSTALLED_QQ:
                errorDesc = ctx.getString(Res.string.nd_error_not_installed_qq);
                break;
            // Both login-failure codes and any code not listed, such as -10003, fall back to the
            // same generic authorization-failed string.
            case WX_LOGIN_FAILED:
                errorDesc = ctx.getString(Res.string.nd_error_author_failed);
                break;
            case QQ_LOGIN_FAILED:
                errorDesc = ctx.getString(Res.string.nd_error_author_failed);
                break;
            default:
                errorDesc = ctx.getString(Res.string.nd_error_author_failed);
                break;
        }
        return errorDesc;
    }
}
