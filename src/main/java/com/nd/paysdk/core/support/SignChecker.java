/*
 * Compares a sign with the MD5 of the data, URL-decoding the data first when asked; an empty sign,
 * null data or any exception gives false.
 */
package com.nd.paysdk.core.support;

import android.text.TextUtils;

import com.nd.paysdk.log.Logger;
import com.nd.paysdk.utils.MD5;

import java.net.URLDecoder;

/**
 * 校验签名：sign 为 data 的 MD5（不区分大小写）；密钥由调用方拼接在 data 之后
 */
public class SignChecker {

    public static boolean checkSign(String data, String sign, boolean needDecode) {
        if (TextUtils.isEmpty(sign) || data == null) {
            return false;
        }
        try {
            if (needDecode) {
                data = URLDecoder.decode(data, "UTF-8");
            }
            // equalsIgnoreCase lets a lowercase hex sign match the digest.
            return sign.equalsIgnoreCase(MD5.GetMD5Code(data));
        } catch (Exception e) {
            Logger.e(e, "check sign failed");
            return false;
        }
    }
}
