/*
 * Maps numeric server error codes to localized messages. The constants name the codes, and
 * getError switches on an incoming code to load the matching SdkR string resource through the
 * given Context. Any code without a case, whether declared here or unknown, comes back as an empty
 * string.
 */
package com.lh.cn.net;

import android.content.Context;

import com.lh.cn.resource.SdkR;

public class ConstantErrorCode {
    /**
     * Has no case in getError, so passing 0 yields an empty message rather than text.
     */
    public static final int RESPONSE_CODE_0 = 0;

    /**
     * Each constant must stay a distinct compile-time constant, because getError uses them as case
     * labels and a duplicate value would fail to compile.
     */
    public static final int INNER_CODE_10001 = 10001;
    public static final int INNER_CODE_10003 = 10003;
    public static final int INNER_CODE_11007 = 11007;
    public static final int INNER_CODE_11009 = 11009;
    /**
     * 11010 follows 11009, and both map to their own strings; 11007, declared before them, is
     * handled further down the switch.
     */
    public static final int INNER_CODE_11010 = 11010;
    public static final int INNER_CODE_20004 = 20004;
    public static final int INNER_CODE_20005 = 20005;
    public static final int INNER_CODE_20006 = 20006;
    public static final int INNER_CODE_20007 = 20007;
    public static final int INNER_CODE_20051 = 20051;
    public static final int INNER_CODE_20052 = 20052;
    public static final int INNER_CODE_20053 = 20053;
    public static final int INNER_CODE_20054 = 20054;
    /**
     * 20080 is declared but has no case in getError, so it maps to an empty string just like an
     * unknown code.
     */
    public static final int INNER_CODE_20080 = 20080;
    public static final int INNER_CODE_20082 = 20082;
    public static final int INNER_CODE_20089 = 20089;
    public static final int INNER_CODE_20090 = 20090;
    public static final int INNER_CODE_20091 = 20091;
    public static final int INNER_CODE_20092 = 20092;
    public static final int INNER_CODE_20093 = 20093;
    public static final int INNER_CODE_20095 = 20095;
    public static final int INNER_CODE_20096 = 20096;
    public static final int INNER_CODE_20097 = 20097;
    public static final int INNER_CODE_20098 = 20098;
    public static final int INNER_CODE_20099 = 20099;
    public static final int INNER_CODE_20240 = 20240;
    public static final int INNER_CODE_20101 = 20101;
    public static final int INNER_CODE_20102 = 20102;
    public static final int INNER_CODE_20103 = 20103;
    public static final int INNER_CODE_20104 = 20104;
    public static final int INNER_CODE_20105 = 20105;
    public static final int INNER_CODE_20241 = 20241;
    /**
     * Of 20182 to 20185 only 20183 and 20185 have cases, so 20182 and 20184 return an empty
     * message.
     */
    public static final int INNER_CODE_20182 = 20182;
    public static final int INNER_CODE_20183 = 20183;
    public static final int INNER_CODE_20184 = 20184;
    public static final int INNER_CODE_20185 = 20185;


    /**
     * 服务端错误码
     */
    public static String getError(Context ctx, int errorId) {
        // This empty default is what callers get for unmapped codes; for example getError(ctx,
        // 20080) matches no case and returns "", which a caller can test to fall back to its own
        // text.
        String errorMsg = "";
        // Case order has no effect on matching because the labels are unique. Each block must end
        // with break, or control falls into the next case and that getString call replaces the
        // message.
        switch (errorId) {
            // For a matched code ctx is dereferenced, so it must be non-null; for unmatched codes
            // ctx is never used. Every resource id follows the nd_my_str_inner_req_error_<code>
            // pattern, so a new code needs a constant, a case here and a string resource.
            case INNER_CODE_10001: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_10001);
                break;
            }


            case INNER_CODE_10003: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_10003);
                break;
            }


            case INNER_CODE_11009: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_11009);
                break;
            }


            case INNER_CODE_11010: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_11010);
                break;
            }


            case INNER_CODE_20004: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20004);
                break;
            }


            case INNER_CODE_20005: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20005);
                break;
            }
            case INNER_CODE_20006: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20006);
                break;
            }


            // 11007 sits after the 2000x block rather than in numeric order; position does not
            // matter, so new codes can go anywhere as long as the label is unique.
            case INNER_CODE_11007: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_11007);
                break;
            }


            case INNER_CODE_20007: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20007);
                break;
            }


            case INNER_CODE_20051: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20051);
                break;
            }


            case INNER_CODE_20052: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20052);
                break;
            }


            case INNER_CODE_20053: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20053);
                break;
            }


            case INNER_CODE_20054: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20054);
                break;
            }


            case INNER_CODE_20082: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20082);
                break;
            }


            case INNER_CODE_20089: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20089);
                break;
            }


            case INNER_CODE_20090: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20090);
                break;
            }


            case INNER_CODE_20091: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20091);
                break;
            }


            case INNER_CODE_20092: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20092);
                break;
            }


            case INNER_CODE_20093: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20093);
                break;
            }


            case INNER_CODE_20095: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20095);
                break;
            }


            case INNER_CODE_20096: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20096);
                break;
            }


            case INNER_CODE_20097: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20097);
                break;
            }


            case INNER_CODE_20098: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20098);
                break;
            }


            case INNER_CODE_20099: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20099);
                break;
            }


            // 20240 sits between 20099 and 20101, matching its place among the constants above.
            case INNER_CODE_20240: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20240);
                break;
            }

            case INNER_CODE_20101: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20101);
                break;
            }


            case INNER_CODE_20102: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20102);
                break;
            }


            case INNER_CODE_20103: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20103);
                break;
            }


            case INNER_CODE_20104: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20104);
                break;
            }


            case INNER_CODE_20105: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20105);
                break;
            }


            // Like 20240, 20241 follows the 2010x group both here and in the constant list.
            case INNER_CODE_20241: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20241);
                break;
            }

            case INNER_CODE_20183: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20183);
                break;
            }


            // Last mapped code; any code added later without its own case label falls through to
            // the empty default.
            case INNER_CODE_20185: {
                errorMsg = ctx.getString(SdkR.string.nd_my_str_inner_req_error_20185);
                break;
            }


        }
        // Returns the localized text, or the empty initial value when no case matched.
        return errorMsg;
    }

}
