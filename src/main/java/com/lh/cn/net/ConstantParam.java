/*
 * Process-wide mutable session and account values; session_id and des_key start null, the others
 * empty.
 */
package com.lh.cn.net;

public class ConstantParam {
    public static String session_id;
    public static String platformId = "";
    public static String accountId = "";
    public static String sessionId = "";
    public static String appId = "";
    public static String accountName = "";

    public static String des_key;
}
