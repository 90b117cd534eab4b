/*
 * Holds shared UI settings: resource file names, storage subpaths, web page addresses, charset and
 * limits, plus non-final static values that any code can reassign at runtime.
 */
package com.nd.commplatform.util;

import com.nd.commplatform.NdMiscCallbackListener;

public class ND2UIConstant {
	final public static String UI_VERSON = "P2.0.0";

	final public static String APP_CENTER_KEY = "NETDRAGON";

	/**
	 * Starts null; a single static listener is shared across the process, so assigning a new one
	 * replaces the previous one.
	 */
	public static NdMiscCallbackListener.OnPlatformBackground onPlatformBackground = null;

	public static int screen_setting_orientation = 0;

	/**
	 * Sits in the same ndcommplatform_ND folder that ND2IconPersistence uses for icons.
	 */
	public final static String loadDownAppFile = "/ndcommplatform_ND/downapp/";

	public final static String BIND_PHONE_INFO = "/ndcommplatform/bind";

	public static String webActionUrl = "about:blank?Do=";

	public static String appCenterUrl = "http://appcenter.example/AppCenter3/index.aspx";

	public static String BBSUrl = "http://forum.example/default.aspx";

	public static String secretSetUrl = "http://usercenter.example/UserCenterV2/WapCenter/UserLogin.htm";

	public static String secretFindUrl = "http://usercenter.example/UserCenterV2/WapCenter/UserPasswordFinder.htm";

	public static final String city = "city.csv";

	// 协议内容
	public static final String registAgreement = "nd_regist_agreement.txt";
	// 游戏中心ID
	public static int gameCenterAppId = 109999;
	// icon类型
	public static int iconType = -1;
	public final static String charset = "utf-8";
	public final static int MAX_PURCHASED_MONEY_VALUE = 1000000;
	/**
	 * Null until some code assigns it.
	 */
	public static String preRegisterAccount = null;

}
