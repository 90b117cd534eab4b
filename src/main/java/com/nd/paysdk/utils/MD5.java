package com.nd.paysdk.utils;

import com.lh.cn.utils.Md5;

/**
 * MD5 of the UTF-8 bytes as uppercase hex, the project's one digest (com.lh.cn.utils.Md5).
 */
public class MD5 {
    public static String GetMD5Code(String str) {
        return Md5.getMD5(str);
    }
}
