/*
 * Holds the SDK's shared network constants: request codes and their response codes, connection
 * timeouts, a platform number, and the server base URLs and relative endpoint paths used to build
 * requests.
 */
package com.lh.cn.net;

public class Constant {
    /**
     * Request codes run from 15001 to 15003, and each pairs with the response code 1000 higher
     * declared below, e.g. REQUEST_REGISTER 15002 pairs with RESPONSE_REGISTER 16002.
     */
    public static final int REQUEST_INIT = 15001;
    public static final int REQUEST_REGISTER = 15002;
    public static final int REQUEST_GET_CODE = 15003;

    public static final int RESPONSE_INT = 16001;
    public static final int RESPONSE_REGISTER = 16002;
    public static final int RESPONSE_GET_CODE = 16003;
    public static final String DESKEY = "YOUR_DES_KEY";

    public static final int connectTimeout = 10000;
    public static final int readTimeout = 10000;

    public static final int REG_PLAT = 176;


    public static String BASE_EXTENSION_API_URL_TEST = "http://192.168.182.146:8095";
    public static String BASE_EXTENSION_API_URL_OUT = "http://promoter.sdk.example";

    /**
     * Not final, so the active base URL can be switched at runtime; it copies the OUT value once
     * when the class initializes, so later edits to BASE_EXTENSION_API_URL_OUT do not carry over.
     */
    public static String BASE_EXTENSION_API_URL = BASE_EXTENSION_API_URL_OUT;

    public static final String SANBOX_URL = "https://testreg.example/simple/interface/packet/default.ashx";

    public static final String PRODUCT_URL = "https://regapi.example/Packet/Default.ashx";

    public static String API_HOST = "";
    /**
     * Same pattern as BASE_EXTENSION_API_URL: it can be reassigned and starts as a copy of
     * PRODUCT_URL.
     */
    public static String API_URL = PRODUCT_URL ;

    public static final String BIND_XG_ACCOUNT_URL = "https://bind.example/m/2019/08/01/accountqz/index.html";


    //绑定手机号检测用户绑定
    public static final String BIND_MOBILE_CHECK_USER_BIND_URL = "/NDUserInfo/CheckUserBind.html";
    //绑定手机号发送验证码
    public static final String BIND_MOBILE_SEND_SMS_URL = "/NDUserInfo/SendSMS.html";
    //绑定手机号验证验证码
    public static final String BIND_MOBILE_VEFIFY_SMS_URL = "/NDUserInfo/SmsVerify.html";

}
