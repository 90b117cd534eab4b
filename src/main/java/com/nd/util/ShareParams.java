/*
 * Keeps the three platform ids as process-wide static strings, written by the setters and read by
 * SdkUtil.
 */
package com.nd.util;

public class ShareParams 
{
    /**
     * These start empty, and SdkUtil treats an empty value as unset, so the manifest is used until
     * a setter stores something.
     */
    private static String WX_APP_ID = "";
    private static String QQ_APP_ID = "";
    private static String WB_APP_KEY = "";
    
    public static void setWxAppId(String appId)
    {
        WX_APP_ID = appId;
    }
    
    public static void setQqAppId(String appId)
    {
        QQ_APP_ID = appId;
    }
    
    public static void setWbAppKey(String appKey)
    {
        WB_APP_KEY = appKey;
    }
    
    public static String getWxAppId()
    {
        return WX_APP_ID;
    }
    
    public static String getQqAppId()
    {
        return QQ_APP_ID;
    }
    
    public static String getWbAppKey()
    {
        return WB_APP_KEY;
    }
}
