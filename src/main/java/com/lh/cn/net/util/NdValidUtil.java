/*
 * Validates form input by regex after rejecting null or empty strings; String.matches must cover
 * the whole string.
 */
package com.lh.cn.net.util;

import android.text.TextUtils;

public class NdValidUtil {
    /**
     * 判断手机号码正确与否
     * @param phoneNum 待验证的手机号码
     */
    public static boolean isMobileNo(String phoneNum) {
        // Accepts exactly eleven digits, the first of which is 1.
        String patternStr = "[1]\\d{10}";
        return TextUtils.isEmpty(phoneNum) ? false : phoneNum.matches(patternStr);
    }

    /**
     * 判断短信验证码是否正确
     */
    public static boolean isSmsVerifyCode(String smsVerifyCode, int valideCodeLen) {
        // The digit count is built into the pattern, so a length of 6 gives \d{6} and accepts only
        // six-digit codes.
        String patternStr = "\\d{" + valideCodeLen + "}";
        return TextUtils.isEmpty(smsVerifyCode) ? false : smsVerifyCode.matches(patternStr);
    }

    /**
     * 判断图形验证码是否正确
     */
    public static boolean isImgVerifyCode(String smsVerifyCode) {
        String patternStr = "\\d{4}";
        return TextUtils.isEmpty(smsVerifyCode) ? false : smsVerifyCode.matches(patternStr);
    }
}
