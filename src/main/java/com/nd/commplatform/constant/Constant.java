/*
 * Shared settings for the platform client. They include server addresses for several environments,
 * the active address chosen from each group, payment type numbers, time limits, separators, key
 * material and site flags. Fields such as url, imgVerifyUrl, webPayUrl, payUrl, verifiedURL and
 * mobileSafeUrl are non-final statics, so they can be switched at run time. Each starts at the
 * production entry of its group; the acts read Constant.url when building a request address.
 * Static fields are initialized top to bottom, so a non-final field must be declared above any
 * field that copies it.
 */
package com.nd.commplatform.constant;

public class Constant {
	public static final int DATA_TYPE_0 = 0;
	public static final int DATA_TYPE_1 = 1;
	public static final int DATA_TYPE_2 = 2;
	public static final int DATA_TYPE_3 = 3;
	public static final int DATA_TYPE_4 = 4;
	
	public static final String START_IMSI = "460";
	
	
	public static final short VERSON = 1;
	public static final String charset = "utf-8";
	public static final String path = "ndcommplatform_ND";
	public static final String city = "city.csv";
	public static final String nd_resZIP = "nd_res";
	
	/**
	 * The out, zc, in, newIn, tl and lw prefixes each name one environment, and the same prefixes
	 * repeat below for image verification, web pay and pay.
	 */
	public static String outUrl = "http://api.platform.example/UP.aspx";
	public static String zcUrl = "http://192.168.234.85:1111/UP.aspx";
	public static String inUrl = "http://192.168.9.153:1111/UP.aspx";
	
	public static String newInUrl = "http://192.168.182.146:1111/UP.aspx";
	
	public static String tlUrl = "http://192.168.234.25:4010/UP.aspx";
	public static String lwUrl = "http://192.168.234.108:4011/UP.aspx";
	
	//图片接口
	public static String outImgVerifyUrl = "http://api.platform.example/VerifyCode.ashx";
	public static String zcImgVerifyUrl = "http://192.168.234.85:1111/VerifyCode.ashx";
	public static String inImgVerifyUrl = "http://192.168.9.153:1111/VerifyCode.ashx";
	
	public static String newInImgVerifyUrl = "http://192.168.182.146:1111/VerifyCode.ashx";
	
	public static String tlImgVerifyUrl = "http://192.168.234.25:4010/VerifyCode.ashx";
	public static String lwImgVerifyUrl = "http://192.168.234.108:4011/VerifyCode.ashx";
	
	/**
	 * Copies outImgVerifyUrl at class load; this works only because that non-final field is
	 * declared above, otherwise the copy would start as null.
	 */
	public static String imgVerifyUrl = outImgVerifyUrl;

	
	/**
	 * Every act that passes Constant.url to AddressActUtil follows this field, so assigning one of
	 * the addresses above redirects all of them.
	 */
	public static String url = outUrl;
	
	// OutWebPay
	public static String OutwebPayUrl = "http://api.platform.example/WebPay/Recharge_Intro.aspx";
	public static String ZcWebPayUrl = "http://192.168.234.85:1111/WebPay/Recharge_Intro.aspx";
	public static String InWebPayUrl = "http://192.168.9.153:1111/WebPay/Recharge_Intro.aspx";
	
	public static String NewInWebPayUrl = "http://192.168.182.146:1111/WebPay/Recharge_Intro.aspx";
	
	public static String TlWebPayUrl = "http://192.168.234.25:4010/WebPay/Recharge_Intro.aspx";
	public static String lwWebPayUrl = "http://192.168.234.108:4011/WebPay/Recharge_Intro.aspx";
	
	/**
	 * Like url, this copies a field declared earlier, and later changes to OutwebPayUrl do not
	 * carry over.
	 */
	public static String webPayUrl = OutwebPayUrl;
	// OutPay
	public static String OutpayUrl = "http://api.platform.example/commonpay/pay.aspx";
	public static String ZcPayUrl = "http://192.168.234.85:1111/commonpay/pay.aspx";
	public static String InpayUrl = "http://192.168.9.153:1111/commonpay/pay.aspx";
	
	public static String NewInpayUrl = "http://192.168.182.146:1111/commonpay/pay.aspx";
	
	public static String TlpayUrl = "http://192.168.234.25:4010/commonpay/pay.aspx";
	public static String lwPayUrl = "http://192.168.234.108:4011/commonpay/pay.aspx";
	
	/**
	 * Set once from OutpayUrl at class load; it can be reassigned to another pay address
	 * afterwards.
	 */
	public static String payUrl = OutpayUrl;
	
	
	public static String mpUrl = "http://api.platform.example/mp.aspx";
	
	
	public static String payUrlTest = "http://api.platform.example/usercenter/CommonPay/PayTest.aspx";
	public static String rechargeUrl = "http://api.platform.example/CommonPay/Credit.aspx";
	public static String fpUrl = "http://api.platform.example/FP.aspx";
	public static String rankUrl = "http://api.platform.example/AL.aspx";
	public static String shopUrl = "http://api.platform.example/GP.ashx";
	public static String analystUrl = "http://analytics.platform.example/Ana.ashx";
	public static String virtualPayUrl="http://api.platform.example/usercenter/VirtualPay/Recharge_Intro.aspx";
	public static String customVirtualPayUrl="http://api.platform.example/VirtualMoneyPay/Recharge_Intro.aspx";
	public static String addressBaseUrl = "http://api.platform.example/UP.aspx";
	/**
	 * Concatenated once at class load, so a later change to addressBaseUrl does not update this
	 * string. SDK_VERSON is declared further down but is a compile-time constant, so its value is
	 * already present here.
	 */
	public static String addressUrl = addressBaseUrl+"Update.ashx?PlatformVersion="+Constant.SDK_VERSON;
	
	public static final String PLATFORM = "8";
	
	/**
	 * 91平台中显示的余额
	 */
	public static final String BALANCE_VALUE = "0.00";
	
	/**
	 * BALANCE, SMS, RECHARGE_CARD and ZFB are 1, 2, 4 and 8, each a single distinct bit, so an OR
	 * of several keeps every member recoverable: SMS | ZFB = 10.
	 */
	public static final int BALANCE = 1;
	
	/**
	 * 短信
	 */
	public static final int SMS = 2;
	
	public static final int RECHARGE_CARD = 4;
	
	/**
	 * 支付宝
	 */
	public static final int ZFB = 8;
	
	/**
	 * 防短信轰炸
	 */
	public static final long TIME_SMS = 2 * 1000;
	
	/**
	 * 发送短信后的超时
	 */
	public static final long sms_send_out_time = 30 * 1000;
	
	/**
	 * The two separators differ, so a string can be split on ';' and each piece then split on ','
	 * without the characters clashing.
	 */
	public static final String SPLIT_SYMBOL = ";";
	
	public static final String SPLIT_ITEM_SYMBOL = ",";
	
	/**
	 * 异或
	 */
	public static final String EQUEST_CHANGE = (char)0x03+""+(char)0x04+""+(char)0x05;
	
	/**
	 * 与
	 */
	public static final String AND_CHANGE = (char)0x00+""+(char)0x01+""+(char)0x02; 
	
	/**
	 * RSA公钥组件16进制
	 */
	public static final String RSA_PUBKEY_HEX = "10001";
	
	// RSA公钥模数16进制
	public static String RSA_MODEL_HEX = "bd909c8a4a1a19dd74543b2376383d13531a57424370ba027a0f30b3ed2da4518eff2a155541cee0b077e8a54910e11e71102b6ea2403d22df907334f0557fa3";
	
	/**
	 * A second public-key modulus in hex, kept beside RSA_MODEL_HEX; neither field is final, so
	 * the one in use can be changed.
	 */
	public static String IN_RSA_MODEL_HEX = "B38B9F5D42DEF0BDEF067D3009B1E92475E130399C9DC7CC31F0361D6581D0245CB3AE5664D9337D9370C5CC842D9362F4F51A259DDF928080457A40E682A2BB";
	
	/**
	 * 版本号
	 */
	public static final String OAUTH_VERSION = "2";
	
	/**
	 * GameServer Cookie
	 */
	public static final String VERIFY_COOKIE_HEADER = "NDUserCenterLogin";
	/**
	 * As a static final String literal, this is inlined wherever it is used, including addressUrl
	 * and normalFindPasswordSiteUrl, which are built from it.
	 */
	public static final String SDK_VERSON = "3.0.6.200212";
	
	/**
	 * 获取电话权限状态码
	 */
	public static final int SDK_PERMISSIONS_PHONE_STATE_REQUEST_CODE = 100;
	
	public static final int PACKAGENAME4 = 19;
	
	/**
	 * Starts at 0 rather than at VERIFIED_SITEFLAG, and stays separate from the flag value held in
	 * that constant.
	 */
	public static int verifiedSiteFlag = 0;
	
	/**
	 * PRODUCT_VERIFIED_URL is declared below but is a compile-time constant, so this field
	 * receives its text at load rather than null. The text ends in SiteFlag= with no value after
	 * it.
	 */
	public static String verifiedURL = Constant.PRODUCT_VERIFIED_URL;
	
	public static int mobileSafeSiteFlag = 0;
	
	/**
	 * Starts from the production address by the same compile-time inlining as verifiedURL.
	 */
	public static String mobileSafeUrl = Constant.PRODUCT_MOBILE_SAFE_URL;
	/**
	 * 正式网实名制认证站点URL
	 */
	public static final String PRODUCT_VERIFIED_URL = "https://security.platform.example/SpecialPage/NDSDK.ashx?SiteFlag=";
	/**
	 * 正式网手机安全认证站点URL
	 */
	public static final String PRODUCT_MOBILE_SAFE_URL = "https://security.platform.example/SpecialPage/NDSDK.ashx?SiteFlag=";
	/**
	 * 测试网实名制认证站点URL
	 */
	public static final String SANBOX_VERIFIED_URL = "https://test-accounts.platform.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
	/**
	 * 测试网手机安全认证站点URL
	 */
	public static final String SANBOX_MOBILE_SAFE_URL = "https://test-accounts.platform.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
	
	/**
	 * 实名制相关站点FLAG
	 */
	public static final int VERIFIED_SITEFLAG = 1666;
	
	/**
	 * Same value as VERIFIED_SITEFLAG, 1666.
	 */
	public static final int MOBILE_SAFE_SITEFLAG = 1666;
	
	/**
	 * Built once at class load, with SDK_VERSON appended as the v parameter.
	 */
	public static String normalFindPasswordSiteUrl = "https://accounts.platform.example/WapCenter/Nduser_getpassword.aspx?v=" + Constant.SDK_VERSON;
}
