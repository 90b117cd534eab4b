/*
 * Static bridge between a game and a channel login and payment backend. The game calls InitAPI
 * with its Activity and a callback Handler, which loads an encrypted channel configuration; later
 * calls such as ChargeV2, GetOrder or VerifiedCheck post natively encrypted, URL-encoded payloads
 * over HTTP. Results come back as Messages on s_handlerCallBack, whose what codes and Bundle keys
 * are the private constants below, or as Messages on s_handler for order, account id and id card
 * steps. All session state (platform, app, account, session, pending charge) lives in static
 * fields shared by every method. InitAPI must run first, or callbacks are dropped with a log line
 * and configuration reads return an empty string.
 */
package com.lh.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lh.cn.NdlhAPIHttp.CallBack;
import com.lh.cn.mvp.view.NdLoadingDialog;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.widget.MySDKProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NdlhAPICreatorbase {
	/**
	 * Public ids delivered as the code of an extra-data callback, so the game can tell payloads
	 * apart: 2000 carries a bind result from onBindAccount, 5000 signals that the configuration
	 * came from the external file, and 6000 carries the raw product list response.
	 */
	public final static int BIND_ACCOUNT_MSG_CODE = 2000;
	public final static int EXTRA_MSG_ID_OUT_CONFIG = 5000;
	public final static int EXTRA_MSG_ID_GET_PRODUCT_LIST = 6000;
	// 实名认证确认成功
	public final static String VERIFIED_STATE_ADULT = "3";
	// 已提交实名认证信息，核实中
	public final static String VERIFIED_STATE_VERIFYING = "4";
	// 未实名
	public final static String VERIFIED_STATE_NONE = "0";
	// 未成年
	public final static String VERIFIED_STATE_JUVENILES = "2";
	// 实名认证失败
	public final static String VERIFIED_STATE_FAILURE = "1";

	// 自定义弹框消息id
	public final static int SHOW_ALERT_MSG_CODE = 3001;
	// 上报log
	public final static int UPLOAD_LOG_MSG_CODE = 3000;
	// 需要强制自动登陆
	public final static int YYB_AUTO_LOGIN_MSG_CODE = 10000;
	// 需要实名制提示
	public final static int VERIFIED_MSG_CODE = 1000;
	// 吐丝msg id
	public final static int TOAST_SHOW_MSG_CODE = 4000;

	/**
	 * Index of the configuration entry read by InitChannelConfig; a value of "1" there, together
	 * with an external config file, switches NdlhUi into debug mode.
	 */
	private final static int CONFIG_INDEX_DEBUG = 4;

	/**
	 * Bundle keys for Messages sent to s_handler, holding the raw order response and the raw
	 * account id response text.
	 */
	protected final static String ND_LH_API_ON_GET_ORDER = "ND_LH_API_ON_GET_ORDER";
	protected final static String ND_LH_API_ON_GET_ACCOUNT_ID = "ND_LH_API_ON_GET_ACCOUNT_ID";

	/**
	 * what codes of Messages sent to s_handlerCallBack, the game's Handler; each OnX method below
	 * uses one of them and puts the result code and text under ND_LH_API_CALLBACK_PARAM_CODE and
	 * ND_LH_API_CALLBACK_PARAM_MESSAGE.
	 */
	private final static int ND_LH_API_MSG_ON_LOGIN = 1;
	private final static int ND_LH_API_MSG_ON_CHARGE = 2;
	private final static int ND_LH_API_MSG_ON_LOGOUT = 3;
	private final static int ND_LH_API_MSG_ON_INIT = 4;
	private final static int ND_LH_API_MSG_ON_EXIT = 5;
	private final static int ND_LH_API_MSG_ON_EXTRA_DATA = 6;
	private final static int ND_LH_API_MSG_GET_ID_CARD_STATUS = 7;
	
	private final static String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
	private final static String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";

	protected final static String ND_LH_API_SPECIALOPERATE_ACTION="PARAM_SPECIALOPERATE_ACTION";
	protected final static String ND_LH_API_SPECIALOPERATE_PARAM1="PARAM_SPECIALOPERATE_PARAM1";
	protected final static String ND_LH_API_SPECIALOPERATE_PARAM2="PARAM_SPECIALOPERATE_PARAM2";
	protected final static String ND_LH_API_SPECIALOPERATE_PARAM3="PARAM_SPECIALOPERATE_PARAM3";
	protected final static String ND_LH_API_SPECIALOPERATE_PARAM4="PARAM_SPECIALOPERATE_PARAM4";
	
	protected final static String ND_LH_API_CHARGE_TOTAL_RMB_CENT="ND_LH_API_CHARGE_TOTAL_RMB_CENT";
	protected final static String ND_LH_API_CHARGE_COIN_NAME="ND_LH_API_CHARGE_COIN_NAME";
	protected final static String ND_LH_API_CHARGE_COUNT="ND_LH_API_CHARGE_COUNT";
	protected final static String ND_LH_API_CHARGE_PRODUCT_ID="ND_LH_API_CHARGE_PRODUCT_ID";
	protected final static String ND_LH_API_CHARGE_PRODUCT_NAME="ND_LH_API_CHARGE_PRODUCT_NAME";
	protected final static String ND_LH_API_CHARGE_PRODUCT_DESC="ND_LH_API_CHARGE_PRODUCT_DESC";
	protected final static String ND_LH_API_CHARGE_GAME_SERVER_ID="ND_LH_API_CHARGE_GAME_SERVER_ID";
	protected final static String ND_LH_API_CHARGE_CUSTOM_DATA="ND_LH_API_CHARGE_GAME_CUSTOM_DATA";
	
	/**
	 * Extra Bundle keys that OnLogin adds so the game receives the account id, account name and
	 * both tokens alongside the result code.
	 */
	private final static String ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID";
	private final static String ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME";
	private final static String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN";
	private final static String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET";

	public static final String STR_ACCOUNT_ID = "AccountId";
	public static final String STR_ACCOUNT_NAME = "AccountName";
	public static final String STR_APP_ID = "AppId";
	public static final String STR_CLIENT_DATA = "ClientData";
	public static final String STR_PLATFORM_ID = "PlatformId";
	public static final String STR_SDK_VERSION = "SdkVersion";
	public static final String STR_SESSION_ID = "SessionId";
	public static final String STR_SESSION_SECRET = "SessionSecret";
	public static final String STR_SUB_CHANNEL = "SubChannel";

	static {
		// Loads the native library behind encrypt and decrypt once, when the class is first
		// initialised; if the library cannot be loaded, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("CPlusPlus");
	}

	/**
	 * Native cipher applied to the outgoing payloads here; its bytes are then passed through
	 * toURLEncoded, which reads them as UTF-8 text before percent-encoding.
	 */
	public native static byte[] encrypt(String dataSource);

	/**
	 * Native inverse used here only on the channel configuration text; InitChannelConfig decodes
	 * the returned bytes as GB2312.
	 */
	public native static byte[] decrypt(String data);

	/**
	 * what codes of Messages sent to s_handler; this class itself sends MSG_ON_GET_ORDER,
	 * MSG_ON_GET_ACCOUNT_ID, MSG_GET_ID_CARD_STATUS_FOR_PAY and MSG_VERIFY_ID_CARD_FOR_PAY.
	 */
	protected final static int MSG_LOGIN = 100;
	protected final static int MSG_CHARGE = 101;
	protected final static int MSG_LOGOUT = 102;
	protected final static int MSG_INIT = 103;
	protected final static int MSG_ACCOUNTMGR = 104;
	protected final static int MSG_ANALYTICS = 105;
	protected final static int MSG_REGIST = 106;
	protected final static int MSG_SPECIAL_OPERATE = 107;
	protected final static int MSG_ON_GET_ORDER = 108;
	protected final static int MSG_ON_GET_ACCOUNT_ID = 109;
	protected final static int MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT = 110;
	protected final static int MSG_ON_OPEN_MOBILE_THIRD_PLATFORM_BIND_RESULT = 111;
	protected final static int MSG_ON_UPLOAD_MOSHI_RESULT = 1120;
	protected static final int MSG_GET_ID_CARD_STATUS_FOR_PAY = 1130;
	protected static final int MSG_VERIFY_ID_CARD_FOR_PAY = 1131;

	/**
	 * s_handler receives internal flow messages and runs onSendBaseMsg work, so it must be
	 * non-null before those run; s_handlerCallBack is the game's Handler set by InitAPI. Being
	 * static, both are shared by the whole process.
	 */
	protected static Handler s_handler = null;
	protected static Handler s_handlerCallBack = null;
	protected static Activity s_parentActivity = null;
	/**
	 * Parsed channel configuration; null until InitChannelConfig first runs, and once set it makes
	 * later InitChannelConfig calls return early.
	 */
	protected static NdlhAPIXML s_NdlhAPIXML = null;

	/**
	 * mDebug selects the plain ChannelConfig.xml asset; mFileDebug gates myLog and is replaced by
	 * isFileDebug inside InitChannelConfig, so myLog output is on until then.
	 */
	private static boolean mDebug = false;
	private static boolean mFileDebug = true;

	/**
	 * Identity fields sent with requests; specific platform id strings ("1011", "1014", "1057")
	 * select special cases in getAppId, ChargeV2 and OnInitResult.
	 */
	protected static String s_platfomrId = "";
	protected static String s_serverName = "";
	protected static String s_appId = "";
	protected static String s_appkey = "";
	protected static String s_gamename = "";

	/**
	 * Session fields: OnLogin fills s_accountid and s_sessionId, OnLogout clears s_accountid, and
	 * canRecharge treats an empty s_accountid as not logged in.
	 */
	protected static String s_accountid = "";
	protected static String s_sessionId = "";
	protected static String s_accountname = "";
	protected static String s_rolename = "";
	/**
	 * When "1", getPackString pads with '0' instead of spaces and the ext-string builders shrink
	 * the account and role widths to 32.
	 */
	protected static String s_isOldFormat = "0";
	/**
	 * Default is the four-letter text null, not a null reference, so that literal is sent when no
	 * sub channel has been set.
	 */
	protected static String s_subChannelId = "null";
	/**
	 * Latest real-name status from OnGetIdCardStatusForPay; it is sent with the charge limit check
	 * and inside payDataExt.
	 */
	protected static int s_realNameStatus = 0;
	protected static String s_adChannelId = "";
	// 是否已登录
	protected static boolean s_login = false;

	// 当前的类型
	private static final String OS_TYPE_IOS = "1";
	private static final String OS_TYPE_ANDROID = "2";

	/**
	 * Single loading dialog shared by showLoading and hideLoading; null whenever none is shown.
	 */
	private static MySDKProgressDialog myProgressDialog;

	/**
	 * Pending charge stored by ChargeV2 and read later by GetOrderV2, GetOrder and GetXGOrder,
	 * possibly after an asynchronous id card check, so a second charge started before the first
	 * order is built overwrites these values.
	 */
	protected static int s_CharegeTotalRmbCent = 0;
	protected static String s_CharegeCoinName = "";
	protected static int s_CharegeCount = 0;
	protected static String s_CharegeProductId = "";
	protected static String s_CharegeProductName = "";
	protected static String s_CharegeProductDesc = "";
	protected static int s_CharegeGameServerId = 0;
	protected static String s_CharegecustomData = "";
	protected static String s_OutOrderCode = "";
	
	/**
	 * Plain-text payloads kept between building and encrypting; mOrderInfo is cleared when an
	 * order response arrives.
	 */
	private static String mOrderInfo = "";
	private static String mLoginInfo = "";

	/**
	 * Result codes accepted by the OnX callbacks: SDKOC_FAILED_WITH_ALERT turns the text into an
	 * alert message, and OnLogout treats both SDKOC_SUCESS and SDKOC_SUCESS_DO_NOT_CALL_LOGIN as a
	 * completed logout.
	 */
	public static final int SDKOC_FAILED = 0;
	public static final int SDKOC_SUCESS = 1;
	public static final int SDKOC_FAILED_WITH_ALERT = -1;
	public static final int SDKOC_SUCESS_DO_NOT_CALL_LOGIN = 2;
	public static final int SDKOC_SUCESS_999 = 999;

	/**
	 * String ids dispatched by onSendBaseMsg; each selects a reflective or NdlhUi call that runs
	 * on the s_handler thread.
	 */
	protected static final String MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM = "MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM";
	protected static final String MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM = "MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM";
	protected static final String MSG_ID_EXIT_ACCOUNT_BIND = "MSG_ID_EXIT_ACCOUNT_BIND";
	protected static final String MSG_ID_CHECK_NEED_BIND = "MSG_ID_CHECK_NEED_BIND";
	protected static final String MSG_ID_GME_ENTER_ROOM = "MSG_ID_GME_ENTER_ROOM";
	protected static final String MSG_ID_GME_EXIT_ROOM = "MSG_ID_GME_EXIT_ROOM";
	protected static final String MSG_ID_GME_CONTROL_MIC = "MSG_ID_GME_CONTROL_MIC";
	protected static final String MSG_ID_GME_CONTROL_SPEAKER = "MSG_ID_GME_CONTROL_SPEAKER";
	protected static final String MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT = "MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT";
	protected static final String MSG_ID_IS_BIND_EXTENSION_ACCOUNT = "MSG_ID_IS_BIND_EXTENSION_ACCOUNT";
	protected static final String MSG_ID_OPEN_EXTENSION_PAGE = "MSG_ID_OPEN_EXTENSION_PAGE";
	protected static final String MSG_ID_GME_ACCOMPANY = "MSG_ID_GME_ACCOMPANY";

	public static final String MSG_ID_GET_ID_CARD_STATUS = "MSG_ID_GET_ID_CARD_STATUS";
	public static final String MSG_ID_VERIFY_ID_CARD = "MSG_ID_VERIFY_ID_CARD";

	/**
	 * Fixed widths used by getPackString for the order ext string. The account and role widths are
	 * not final because the builders switch them to 32 in old format, and nothing here sets them
	 * back. With the defaults an Android ext string is 2+64+4+64+16+32+64 = 246 characters.
	 */
	public static int EXT_STR_ACCOUNT_ID_LEN = 64;
	public static final int EXT_STR_PRODUCT_ID_LEN = 32;
	public static int EXT_STR_ROLE_ID_LEN = 16;
	public static final int EXT_STR_CUSTOM_DATA_LEN = 64;
	public static final int EXT_STR_SERVER_ID_LEN = 4;
	public static final int EXT_STR_APP_ID = 64;
	public static final int EXT_STR_XG_AD_CHANNEL_ID_LEN = 64;
	public static final int EXT_STR_PACKAGENAME_LEN = 64;
	public static final int EXT_STR_OS_LEN = 2;

	public static final String URL_LOGIN_CHECK = "/LoginCheck.html";
	public static final String URL_VERIFIED_CHECK = "/VerifiedUser.html";
	public static final String URL_VERIFIED_CHECK_V2 = "/CheckUserRealName.html";
	public static final String URL_NOTIFY_EXIT_GAME_XG = "/ExitGame.html";
	public static final String URL_APP_CHANNEL_LIMIT = "/AppChannelLimit.html";
	public static final String URL_YYB_CPD_AD_ACTIVE = "/TecentYSDK_PlatformNotify/CPDAdActive.html";

	/**
	 * Starts as the failure state "1"; VerifiedCheck and VerifiedCheckV2 overwrite it with the
	 * server's answer, and mVerifiedCryptData holds the data field of the V2 response.
	 */
	protected static String mVerifiedState = String.valueOf(VERIFIED_STATE_FAILURE);
	protected static String mVerifiedCryptData = "";

	// 实名制回调接口
	public interface OnVerifiedCheckCallback {

		/**
		 * Called by VerifiedCheckV2 with the numeric verified state when the server allows login;
		 * onFailed is used otherwise, after an error toast.
		 */
		void onSuccess(int resultCode, String msg);

		void onFailed(int resultCode, String msg);
	}

	public static void SendMessage(String msgId, String msg) {
	}

	/**
	 * The strDesc argument is replaced. The game receives the platform id and app id separated by
	 * a space, plus the sub channel for platform "1057"; for example, platform "1011" with an
	 * empty app id sends "1011 0".
	 */
	public static void OnInitResult(int nInitResult, String strDesc) {

		// Each OnX method drops its result with only a log line when no callback Handler is set,
		// so InitAPI must have run first.
		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		}
		String strProl10 = "";
		if ("1057".equals(s_platfomrId)) {
			strProl10 = s_platfomrId + " " + s_appId + " " + s_subChannelId;
		} else {
			// An empty app id is stored back as "0", so later requests also send "0".
			if (TextUtils.isEmpty(s_appId)) {
				s_appId = "0";
			}
			strProl10 = s_platfomrId + " " + s_appId;
		}
		NdLogd("NdlhAPICreatorbase", "s_platfomrId:" + s_platfomrId + ",s_appId:" + s_appId
				+ ",s_subChannelId:" + s_subChannelId);

		strDesc = strProl10;

		NdLogd("NdlhAPICreatorbase", "msg:" + strDesc);
		// obtainMessage takes a pooled Message already targeted at the Handler, and sendMessage
		// queues it on that Handler's thread, so the game handles the result asynchronously.
		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_INIT;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, nInitResult);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, strDesc);
		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	public static void OnLogin(int nLoginResult, String strDesc, String accountId,
			String accountName, String accessToken, String accessTokenSecret) {
		// Account id and session id are recorded before the callback check, so they are kept even
		// when no Handler is set.
		s_accountid = accountId;
		s_sessionId = accessToken;

		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		} else {
			// On success the text sent to the game is replaced by "platformId appId" and s_login
			// is set, which VerifiedCheck reads to avoid reporting a second login.
			if (nLoginResult == SDKOC_SUCESS) {
				strDesc = s_platfomrId + " " + s_appId;
				s_login = true;
			} else {
				s_login = false;
				// An alert failure sends only the alert as extra data 3001; no login callback
				// follows, unlike a plain failure.
				if (nLoginResult == SDKOC_FAILED_WITH_ALERT) {
					postAlertTaost(strDesc);
					return;
				}
			}
		}

		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_LOGIN;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, nLoginResult);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, strDesc);
		// 以下为扩展用参数，用户id，用户名，token表示
		bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID, accountId);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME, accountName);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN, accessToken);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET, accessTokenSecret);

		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	public static void OnRecharge(int nRechargeCode, String strDesc) {
		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		}
		// An alert failure produces two messages: the alert text as extra data, then a charge
		// callback whose code is rewritten to SDKOC_FAILED with the same text.
		if (nRechargeCode == SDKOC_FAILED_WITH_ALERT) {
			postAlertTaost(strDesc);
			nRechargeCode = SDKOC_FAILED;
		}
		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_CHARGE;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, nRechargeCode);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, strDesc);
		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	public static void OnLogout(int nLogoutCode, String strDesc) {

		// 退出登录后清除userId
		s_accountid = "";
		// The account id is cleared for every code, which makes canRecharge false, but s_login is
		// reset only for the two success codes.
		if (nLogoutCode == SDKOC_SUCESS || nLogoutCode == SDKOC_SUCESS_DO_NOT_CALL_LOGIN) {
			s_login = false;
		}
		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		}

		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_LOGOUT;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, nLogoutCode);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, strDesc);
		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	/**
	 * Forwards the exit result unchanged; Exit uses it to report success.
	 */
	public static void OnExit(int nLogoutCode, String strDesc) {
		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		}

		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_EXIT;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, nLogoutCode);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, strDesc);
		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	/**
	 * Generic route for out-of-band payloads: the code field carries the extra id (for example
	 * VERIFIED_MSG_CODE or SHOW_ALERT_MSG_CODE) and the message field carries the payload text.
	 */
	public static void OnExtraData(int extraMsgId, String msg) {
		if (s_handlerCallBack == null) {
			NdLogd("NdlhAPICreatorbase", "please set call back!");
			return;
		}

		Message message = s_handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_EXTRA_DATA;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, extraMsgId);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
		message.setData(bundle);
		s_handlerCallBack.sendMessage(message);
	}

	/**
	 * Runs the work on s_handler's thread rather than the caller's, so dialogs open from that
	 * Looper; s_handler must be non-null, or this throws NullPointerException. Unknown ids are
	 * only logged.
	 */
	public static void onSendBaseMsg(final String msgId, final String msgJsonBody) {
		s_handler.post(new Runnable() {
			@Override
			public void run() {
				// The bind-close id is checked first; every other id goes through the chain below,
				// matched by exact string equality.
				if (MSG_ID_EXIT_ACCOUNT_BIND.equals(msgId)) {
					closeBaseBindDialog();
				} else {
					if (MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM.equals(msgId)) {
						openBindMobileThirdPlatform();
					} else if (MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM.equals(msgId)) {
						checkBindMobileThirdPlatform();
					} else if (MSG_ID_GME_ENTER_ROOM.equals(msgId)) {
						gmeEnterRoom(msgJsonBody);
					} else if (MSG_ID_GME_EXIT_ROOM.equals(msgId)) {
						gmeExitRoom();
					} else if (MSG_ID_GME_CONTROL_MIC.equals(msgId)) {
						gmeControlMIC(msgJsonBody);
					} else if (MSG_ID_GME_CONTROL_SPEAKER.equals(msgId)) {
						gmeControlSpeaker(msgJsonBody);
					} else if (MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT.equals(msgId)) {
						openBindExtensionAccount(msgJsonBody);
					} else if (MSG_ID_IS_BIND_EXTENSION_ACCOUNT.equals(msgId)) {
						isBindExtensionAccount(msgJsonBody);
					} else if (MSG_ID_OPEN_EXTENSION_PAGE.equals(msgId)) {
						openExtensionDialog(msgJsonBody);
					}  else if (MSG_ID_GME_ACCOMPANY.equals(msgId)) {
						gmeAccompany(msgJsonBody);
					}else {
						myLog("error msg id");
					}
				}				
			}
		});
	}

	/**
	 * Looks GMESdk up by name at runtime, so apps without that class still run; any reflective
	 * failure, including a missing class, is logged and ignored. invoke with a null target
	 * requires the looked-up method to be static.
	 */
	private static void gmeAccompany(String actionJson) {
		try {
			Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
			Method mod = NdlhUiClass.getMethod("doAccompany", Context.class, String.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity, actionJson);
			mod.setAccessible(false);
		}catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * Only the exact string "1" enables the speaker; any other body, including null, passes false.
	 */
	private static void gmeControlSpeaker(String msgJsonBody) {
		try {
			Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
			Method mod = NdlhUiClass.getMethod("enableSpeaker", Context.class, boolean.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity, "1".equals(msgJsonBody));
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * Same rule as gmeControlSpeaker: "1" turns the microphone on, anything else turns it off.
	 */
	private static void gmeControlMIC(String msgJsonBody) {
		try {
			Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
			Method mod = NdlhUiClass.getMethod("enableMic", Context.class, boolean.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity, "1".equals(msgJsonBody));
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * exitRoom takes only the Context; failures are logged and ignored.
	 */
	private static void gmeExitRoom() {
		try {
			Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
			Method mod = NdlhUiClass.getMethod("exitRoom", Context.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity);
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}

	}

	/**
	 * Reads gameUid from the JSON body; a null or malformed body leaves it empty, and the bind
	 * screen is still opened with the stored session fields.
	 */
	private static void openBindExtensionAccount(String gameJson) {
		NdLogd("NdlhAPICreatorbase", "openBindExtensionAccount()->gameJson=" + gameJson);
		String gameUid = "";
		try {
			JSONObject jsonObject = new JSONObject(gameJson);
			if (jsonObject != null) {
				gameUid = jsonObject.optString("gameUid");
			}
		} catch (Exception e) {
		}
		NdlhUi.openBindExtensionAccount(s_parentActivity, s_handlerCallBack, gameUid, s_accountid,
				s_appId, s_platfomrId, s_appkey);
	}

	/**
	 * Same parsing as openBindExtensionAccount, passing s_handlerCallBack along with the stored
	 * account, app and platform fields and the app key.
	 */
	private static void isBindExtensionAccount(String gameJson) {
		NdLogd("NdlhAPICreatorbase", "isBindExtensionAccount()->gameJson=" + gameJson);
		String gameUid = "";
		try {
			JSONObject jsonObject = new JSONObject(gameJson);
			if (jsonObject != null) {
				gameUid = jsonObject.optString("gameUid");
			}
		} catch (Exception e) {
		}
		NdlhUi.isBindAccount(s_parentActivity, s_handlerCallBack, gameUid, s_accountid, s_appId , s_platfomrId,s_appkey);
	}

	/**
	 * Missing keys become empty strings, and a malformed body leaves every field empty, but the
	 * dialog is still opened. getAppId is used instead of s_appId, so platform "1011" sends the
	 * configured app id.
	 */
	private static void openExtensionDialog(String gameJson) {
		NdLogd("NdlhAPICreatorbase", "openExtensionDialog()->gameJson=" + gameJson);
		String gameUid = "";
		String roleId = "";
		String zoneName = "";
		String zoneId = "";
		String serverName = "";
		String serverId = "";
		String roleName = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(gameJson);
			if (jsonObject != null) {
				gameUid = jsonObject.optString("gameUid");
				roleId = jsonObject.optString("roleId");
				zoneName = jsonObject.optString("zoneName");
				if (jsonObject.has("zoneId")) {
					// zoneId is read with opt and String.valueOf, so a numeric value such as 3 is
					// sent as "3", and an absent key gives "".
					zoneId = String.valueOf(jsonObject.opt("zoneId"));
				}else{
					zoneId = "";
				}
				serverName = jsonObject.optString("serverName");
				serverId = jsonObject.optString("serverId");
				roleName = jsonObject.optString("roleName");
			}
		} catch (Exception e) {
		}
		NdlhUi.openExtensionDialog(s_parentActivity,s_accountid ,gameUid, s_sessionId,
				roleName, roleId, s_platfomrId, getAppId(), zoneName, zoneId, serverName,serverId,
				s_appkey);
	}
	/**
	 * For platform "1011" the app id comes from configuration entry 2 rather than s_appId, and it
	 * is empty before the configuration loads.
	 */
	public static String getAppId() {
		if("1011".equals(s_platfomrId)){
			return getConfigParam(2);
		}
		return s_appId;
	}
    /**
     * Passes the raw JSON body and the game's Handler to enterRoom.
     */
    private static void gmeEnterRoom(String msgJsonBody) {
        try {
            Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
            Method mod = NdlhUiClass.getMethod("enterRoom", Context.class, Handler.class, String.class);
            mod.setAccessible(true);
            mod.invoke(null, s_parentActivity, s_handlerCallBack, msgJsonBody);
            mod.setAccessible(false);
        }catch (Exception e) {
            myLog("exception e =" + e.toString());
        }
    }
	
	/**
	 * Used by the lifecycle hooks; a missing class is ignored silently, while other failures are
	 * logged.
	 */
	private static void gmeMethod( String method) {
		try {
			Class<?> NdlhUiClass = Class.forName("com.nd.gmeapi.GMESdk");
			Method mod = NdlhUiClass.getMethod(method, Context.class);
			mod.setAccessible(true);
			mod.invoke( null, s_parentActivity);
			mod.setAccessible(false);
		}catch (ClassNotFoundException e) {
			return;
		}catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * Both bind calls go through reflection with seven parameters that must match NdlhUi's
	 * signature exactly; otherwise getMethod throws NoSuchMethodException and only a log line
	 * results.
	 */
	private static void checkBindMobileThirdPlatform() {
		try {
			Class<?> NdlhUiClass = Class.forName("com.lh.cn.NdlhUi");
			Method mod = NdlhUiClass.getMethod("checkBindMobileThirdPlatform", Context.class, Handler.class,
					String.class, String.class,String.class, String.class, String.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity, s_handlerCallBack,
					s_platfomrId, s_accountid, s_appId, s_sessionId,s_accountname);
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	private static void openBindMobileThirdPlatform() {
		try {
			Class<?> NdlhUiClass = Class.forName("com.lh.cn.NdlhUi");
			Method mod = NdlhUiClass.getMethod("openBindMobileThirdPlatform", Context.class, Handler.class,
					String.class, String.class,String.class, String.class, String.class);
			mod.setAccessible(true);
			mod.invoke(null, s_parentActivity, s_handlerCallBack,
					s_platfomrId, s_accountid, s_appId, s_sessionId,s_accountname);
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * hideBindDialog takes no arguments and is invoked statically.
	 */
	private static void closeBaseBindDialog() {
		try {
			Class<?> NdlhUiClass = Class.forName("com.lh.cn.NdlhUi");
			Method mod = NdlhUiClass.getMethod("hideBindDialog");
			mod.setAccessible(true);
			mod.invoke( null);
			mod.setAccessible(false);
		} catch (Exception e) {
			myLog("exception e =" + e.toString());
		}
	}

	/**
	 * Has effect on config loading only if called before InitChannelConfig: it makes that method
	 * read the unencrypted ChannelConfig.xml asset, and an external config file turns debug off
	 * again.
	 */
	public static void SetDebug() {
		mDebug = true;
	}

	public static boolean isSetDebug() {
		return mDebug;
	}

	/**
	 * title and msg are string resource ids; the OK listener is empty, so pressing the button only
	 * dismisses the dialog.
	 */
	public static void MsgDlg(Context con, int title, int msg, String strOKBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con).setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(strOKBtn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * An external ChannelConfigEncrypt.xml in the app's external files directory takes priority
	 * over the assets; otherwise the asset is read, encrypted unless mDebug is set. Returns false
	 * on I/O failure, empty text or a failed parse.
	 */
	public static boolean InitChannelConfig(Context context) {
		String strConfig = null;
		boolean result = true;
		// Loading happens at most once per process: the holder is created before loading, and its
		// presence makes every later call return true at once.
		if (s_NdlhAPIXML != null) {
			return true;
		}
		s_NdlhAPIXML = new NdlhAPIXML();
		// Decided here, before the config is read, so myLog output from this point on depends on
		// the debug marker file.
		mFileDebug = isFileDebug();
		File inFile = new File(context.getExternalFilesDir(""), "ChannelConfigEncrypt.xml");
		boolean exsitInExternal = inFile.exists();
		if (exsitInExternal) {
			// An external file forces debug off, so its content is always decrypted.
			mDebug = false;
			try (InputStream inputstream = new FileInputStream(inFile)) {
				strConfig = inputStream2String(inputstream);
				byte[] decryptData = decrypt(strConfig);
				// The native result is decoded as GB2312 text before being parsed.
				strConfig = new String(decryptData, "GB2312");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// Tells the game through extra id 5000 that an external config is in use; this relies
			// on InitAPI having set s_handlerCallBack first.
			OnExtraData(EXTRA_MSG_ID_OUT_CONFIG, "");
		} else {
			String strFile;
			if (mDebug) {
				strFile = "ChannelConfig.xml";
			} else {
				strFile = "ChannelConfigEncrypt.xml";
			}
			try (InputStream inputstream = context.getResources().getAssets().open(strFile)) {
				strConfig = inputStream2String(inputstream);
				if (!mDebug) {
					byte[] decryptData = decrypt(strConfig);
					strConfig = new String(decryptData, "GB2312");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		if (strConfig == null || strConfig.equalsIgnoreCase("")) {
			result = false;
		} else {
			// The decoded text is re-encoded with the platform default charset to feed Load.
			InputStream streamConfig = new ByteArrayInputStream(strConfig.getBytes());
			if (s_NdlhAPIXML.Load(streamConfig) == false) {
				NdLogd("NdlhAPICreatorbase", "NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!");
				result = false;
				if (mDebug) {
					Toast.makeText(s_parentActivity, "NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				// NdlhUi debug mode is enabled only when the config came from the external file
				// and its entry 4 is "1"; getDeclaredMethod with setAccessible also reaches a
				// non-public setDebug.
				if (exsitInExternal && "1".equals(NdlhAPICreatorbase.getConfigParam(CONFIG_INDEX_DEBUG))) {
					try {
						Class<?> NdlhUiClass = Class.forName("com.lh.cn.NdlhUi");
						Method mod = NdlhUiClass.getDeclaredMethod("setDebug");
						mod.setAccessible(true);
						mod.invoke(null);
						mod.setAccessible(false);
					} catch (Exception e) {
						myLog("exception e =" + e.toString());
					}
				}
				// Entry 1 of the configuration is passed to NdlhUi as its server host.
				NdlhUi.setServerApiHost(getConfigParam(1));
			}
		}
		return result;
	}

	/**
	 * Casts its untyped arguments, so anything other than an Activity and a Handler throws
	 * ClassCastException. The callback is stored before the config loads so that InitChannelConfig
	 * can already post extra data.
	 */
	public static boolean InitAPI(Object objActive, Handler cb) {
		s_parentActivity = (Activity) objActive;
		s_handlerCallBack = (Handler) cb;

		return InitChannelConfig(s_parentActivity);
	}

	/**
	 * Treats a non-empty account id as logged in; GetOrder, GetXGOrder and GetOrderV2 stop early
	 * when this is false.
	 */
	public static boolean canRecharge() {
		if (!s_accountid.equalsIgnoreCase("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads one byte at a time until end of stream and decodes with the platform default charset;
	 * it does not close the stream, which the callers do with try-with-resources.
	 */
	public static String inputStream2String(InputStream is) throws IOException{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		for(int i=-1;(i=is.read())!=-1;){
			baos.write(i);
		}
		return baos.toString();

	}

	/**
	 * Treats the cipher bytes as UTF-8 text and percent-encodes that text; an empty array or an
	 * encoding failure yields "", which callers treat as failure.
	 */
	public static String toURLEncoded(byte[] aPaySign) {
		if (aPaySign.length == 0)
			return "";
		String strRet = "";
		try {
			strRet = java.net.URLEncoder.encode(new String(aPaySign, "UTF-8"), "UTF-8");
		} catch (Exception e) {
		}
		return strRet;
	}

	/**
	 * Legacy order flow: packs the pending charge into the fixed-width ext string, encrypts it and
	 * posts it as OrderInfo. The return value is whatever httpPost returns, not the server's
	 * answer, which arrives later on s_handler as MSG_ON_GET_ORDER with the raw response text.
	 */
	public static boolean GetOrder() {
		boolean bRet=false;
		if (canRecharge() == false) {
			NdLogd("NdlhAPICreatorbase", "canRecharge false");
			return bRet;
		}

		myLog("getOrder()->s_CharegeProductId=" + s_CharegeProductId + ",s_CharegeCoinName="
				+ s_CharegeCoinName + ",s_CharegeCount=" + s_CharegeCount + ",s_CharegeTotalRmbCent=" + s_CharegeTotalRmbCent
				+ ",s_CharegeProductName=" + s_CharegeProductName
				+ ",s_CharegeProductDesc=" + s_CharegeProductDesc
				+ ",s_CharegeGameServerId=" + s_CharegeGameServerId
				+ ",s_CharegecustomData=" + s_CharegecustomData 
				+ ",s_accountid=" + s_accountid
				+ ",s_CharegeGameServerId=" + s_CharegeGameServerId
				+ ",s_ChargeRoleId=" + NdlhAPIPreProcess.getChargeRoleId());
		
		// The role id comes from NdlhAPIPreProcess rather than the charge fields, and the OS part
		// is the Android code "2".
		mOrderInfo = getExtString(false, s_appId, String.valueOf(s_CharegeGameServerId), s_accountid, NdlhAPIPreProcess.getChargeRoleId(), s_CharegeProductId, s_CharegecustomData);
		if (mOrderInfo.length() == 0) {
			NdLogd("NdlhAPICreatorbase", "mOrderInfo == 0");
			return bRet;
		}

		byte[] aPaySign = encrypt(mOrderInfo);
		String orderInfo = toURLEncoded(aPaySign);
		if (orderInfo.length() == 0) {
			NdLogd("NdlhAPICreatorbase", "orderInfo len == 0");
			return bRet;
		}
		ArrayList<String> param = new ArrayList<String>();
		param.add("OrderInfo");
		param.add(orderInfo);
		String url = "http://" + s_serverName + "/CommonFuncExt/GetOrderExt.html";
		bRet=httpPost(url, param, new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				NdLogd("NdlhAPICreatorbase", "data:" + data);
				Message msg = s_handler.obtainMessage();
				msg.what = MSG_ON_GET_ORDER;
				Bundle bundle = new Bundle();
				bundle.putString(ND_LH_API_ON_GET_ORDER, data);
				msg.setData(bundle);
				// Clearing the stored plain text before sending leaves mOrderInfo empty once the
				// order response has been handled.
				mOrderInfo = "";
				s_handler.sendMessage(msg);
			}
		}, 0);
		return bRet;
	}
	
	/**
	 * Same flow as GetOrder, but with the longer ext string that also carries the package name and
	 * the ad channel id, posted to the CommonFuncXGExt path.
	 */
	public static boolean GetXGOrder(String adChannelId) {
		boolean bRet=false;
		if (canRecharge() == false) {
			NdLogd("NdlhAPICreatorbase", "canRecharge false");
			return bRet;
		}
		mOrderInfo = getXGExtString(false, s_appId, String.valueOf(s_CharegeGameServerId), s_accountid, NdlhAPIPreProcess.getChargeRoleId(), 
				s_CharegeProductId, s_CharegecustomData, getGamePackageName(), adChannelId);
		
		if (mOrderInfo.length() == 0) {
			NdLogd("NdlhAPICreatorbase", "mOrderInfo == 0");
			return bRet;
		}

		byte[] aPaySign = encrypt(mOrderInfo);
		String orderInfo = toURLEncoded(aPaySign);
		if (orderInfo.length() == 0) {
			NdLogd("NdlhAPICreatorbase", "orderInfo len == 0");
			return bRet;
		}
		ArrayList<String> param = new ArrayList<String>();
		param.add("OrderInfo");
		param.add(orderInfo);
		String url = "http://" + s_serverName + "/CommonFuncXGExt/GetOrderExt.html";
		bRet=httpPost(url, param, new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				NdLogd("NdlhAPICreatorbase", "data:" + data);
				Message msg = s_handler.obtainMessage();
				msg.what = MSG_ON_GET_ORDER;
				Bundle bundle = new Bundle();
				bundle.putString(ND_LH_API_ON_GET_ORDER, data);
				msg.setData(bundle);
				mOrderInfo = "";
				s_handler.sendMessage(msg);
			}
		}, 0);
		return bRet;
	}
	
	/**
	 * Packs the login fields as JSON, encrypts them and posts them as LoginInfo to a URL supplied
	 * by the caller; the raw response reaches s_handler as MSG_ON_GET_ACCOUNT_ID. An invalid URL
	 * returns false without sending.
	 */
	public static boolean GetAccountId(String AccountId,String SessionId,String SessionSecret,String AccountName,String url) {
		boolean bRet=false;
		
		mLoginInfo = NdlhAPICreatorbase.getExtLoginInfo(s_platfomrId, s_appId, AccountId, SessionId, SessionSecret, AccountName);
		if (TextUtils.isEmpty(mLoginInfo)) {
			NdLogd("NdlhAPICreatorbase", "GetAccountId info null");
			return bRet;
		}

		// NdLogd calls String.format when arguments are given, so %d receives the length as a
		// boxed Integer.
		NdLogd("NdlhAPICreatorbase","mLoginInfo length = %d",mLoginInfo.length());
		byte[] aPaySign = encrypt(mLoginInfo);
		String loginInfoEncode = toURLEncoded(aPaySign);
		if (TextUtils.isEmpty(loginInfoEncode)) {
			NdLogd("NdlhAPICreatorbase", "GetAccountId loginInfoEncode null");
			return bRet;
		}
		NdLogd("NdlhAPICreatorbase","loginInfoEncode = %s",loginInfoEncode);
		ArrayList<String> param = new ArrayList<String>();
		param.add("LoginInfo");
		param.add(loginInfoEncode);
		if(!URLUtil.isValidUrl(url)){
			NdLogd("NdlhAPICreatorbase", "url inValid");
			return bRet;
		}
		bRet=httpPost(url, param, new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				Message msg = s_handler.obtainMessage();
				msg.what = MSG_ON_GET_ACCOUNT_ID;
				Bundle bundle = new Bundle();
				bundle.putString(ND_LH_API_ON_GET_ACCOUNT_ID, data);
				msg.setData(bundle);
				s_handler.sendMessage(msg);
			}
		}, 0);
		return bRet;
	}
	
	/**
	 * Posts name/value pairs built by the caller unchanged to a legacy URL; a null list or an
	 * invalid URL returns false without sending.
	 */
	public static boolean GetAccountIdOnOldPlatform(String oldUrl,ArrayList<String> param) {
		boolean bRet=false;
		
		if(param ==null){
			NdLogd("NdlhAPICreatorbase", "param inValid");
			return bRet;
		}
		if(!URLUtil.isValidUrl(oldUrl)){
			NdLogd("NdlhAPICreatorbase", "oldUrl inValid");
			return bRet;
		}
		bRet=httpPost(oldUrl, param, new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				Message msg = s_handler.obtainMessage();
				msg.what = MSG_ON_GET_ACCOUNT_ID;
				Bundle bundle = new Bundle();
				bundle.putString(ND_LH_API_ON_GET_ACCOUNT_ID, data);
				msg.setData(bundle);
				s_handler.sendMessage(msg);
			}
		}, 0);
		return bRet;
	}

	/**
	 * Maps null and "" to "", so JSONObject.put never drops a key because of a null value.
	 */
	private static String formatNull(String val) {
		if (TextUtils.isEmpty(val)) {
			return "";
		}
		return val;
	}
	
	/**
	 * Analytics event: builds a JSON record, URL-encodes it, encrypts that, URL-encodes the cipher
	 * text again and posts it as DataInfo. The response is only logged, and any exception is
	 * printed and swallowed, so the caller's payment flow continues either way.
	 */
	public static void collectPayEvent(final String orderCode, final long payMoney, final String roleId, final String roleName, final String subChannelCode, final String channelSource) {
		try {
			String url = "http://" + s_serverName + "/DataFunc/Collect.html";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("AppId", formatNull(s_appId));
			jsonObj.put("ChannelSource", formatNull(channelSource));
			jsonObj.put("DataInfo", formatNull(orderCode));
			jsonObj.put("DataType", 1);
			jsonObj.put("EventCode", "PAY");
			jsonObj.put("EventName", "充值");
			jsonObj.put("Imei", formatNull(PhoneUtils.getDeviceId(s_parentActivity)));
			jsonObj.put("Imsi", formatNull(PhoneUtils.getImsi(s_parentActivity)));
			jsonObj.put("Model", formatNull(Build.MODEL));
			jsonObj.put("OsVersion", formatNull(Build.VERSION.RELEASE));
			jsonObj.put("PackageName", formatNull(getGamePackageName()));
			jsonObj.put("PayMoneny", payMoney);
			jsonObj.put("PlatformId", formatNull(s_platfomrId));
			jsonObj.put("RoleId", formatNull(roleId));
			jsonObj.put("RoleName", formatNull(roleName));
			jsonObj.put("SubChannelCode", formatNull(subChannelCode));
			jsonObj.put("UserId", formatNull(s_accountid));
			jsonObj.put("Currencytype", "CNY");
			// The short daylight-time display name of the device's default time zone.
			jsonObj.put("Tz",  TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
			jsonObj.put("OsType", "Android");
			jsonObj.put("Androidid", formatNull(PhoneUtils.getAndroidId(s_parentActivity)));
			
			String jsonParam = jsonObj.toString();
			myLog("collectPayEvent->" + jsonParam);
			// URL-encoding happens before encryption here, unlike the order and login payloads,
			// which are encrypted as plain JSON or packed text.
			byte[] dataInfo = encrypt(URLEncoder.encode(jsonParam, "UTF-8"));
			String dataInfoEncoder = toURLEncoded(dataInfo);
			if (dataInfoEncoder.length() == 0) {
				NdLogd("NdlhAPICreatorbase", "dataInfo len == 0");
				return;
			}
			ArrayList<String> param = new ArrayList<String>();
			param.add("DataInfo");
			param.add(dataInfoEncoder);
			httpPost(url, param, new CallBack() {
				@Override
				public void onNet(int userData, String data) {
					myLog("collectPayEvent->onNet:" + data);
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * param is a flat list of alternating names and values; a new NdlhAPIHttp is created per
	 * request, and userData is passed straight to its post (callers here use 0 or 10).
	 */
	public static boolean httpPost(String url, ArrayList<String> param, CallBack cb, int userData) {
		NdlhAPIHttp http = new NdlhAPIHttp();
		return http.post(url, param, cb, userData);
	}

	/**
	 * Both lookups return "" until InitChannelConfig has created the holder.
	 */
	public static String getConfigParam(int key) {
		return (s_NdlhAPIXML == null) ? "" : s_NdlhAPIXML.getParam(key);
	}

	public static String getConfigParam(String key) {
		return (s_NdlhAPIXML == null) ? "" : s_NdlhAPIXML.getParam(key);
	}

	/**
	 * Right-aligns packString in exactly PackLen characters: shorter values are left-padded with
	 * spaces (or '0' in old format), and longer ones are cut to their first PackLen characters.
	 * For PackLen 4, "12" gives "  12" and "123456" gives "1234"; null is treated as "".
	 */
	public static String getPackString(String packString, int PackLen) {
		if (packString == null) {
			packString = "";
		}
		String strPackString = "";
		String strAppend;//为兼容以前的0位补充，新增空格补位。
		if ("1".equals(s_isOldFormat)) {
			strAppend = "0";
		} else {
			strAppend = " ";
		}
		int nPack, nStringLen;
		nStringLen = packString.length();
		if (nStringLen > PackLen) {
			nPack = 0;
		} else {
			nPack = PackLen - nStringLen;
		}
		for (int i = 0; i < nPack; ++i) {
			strPackString += strAppend;
		}

		// No padding means the value is at least PackLen long, so a plain cut is enough.
		if (strPackString.length() == 0) {
			strPackString = packString.substring(0, PackLen);
		} else {
			// Here nPack = PackLen - length, so PackLen - nPack equals the full length and the
			// whole value follows the padding.
			if (PackLen > nPack)
				strPackString += packString.substring(0, PackLen - nPack);
		}

		return strPackString;
	}

	/**
	 * A JSON failure is printed and gives "", which GetAccountId treats as nothing to send.
	 */
	public static String getExtLoginInfo(String platformId,String appId,String accountId,String sessionId, String sessionSecret,String accountName) {
		String strRet = "";
		
		JSONObject json=new JSONObject();
		try {
			json.put("PlatformId", platformId);
			json.put("AppId", appId);
			json.put("AccountId", accountId);
			json.put("SessionId", sessionId);
			json.put("SessionSecret", sessionSecret);
			json.put("AccountName", accountName);
			strRet = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	/**
	 * Concatenates fixed-width fields in this order: OS, app id, server id, account id, role id,
	 * product id, custom data. With default widths the result is 246 characters; in old format,
	 * with account and role both 32, it is 230.
	 */
	public static String getExtString(boolean isIos, String pszAppId, String pszServerId,
                                      String pszAccountId, String pszRoleId,String pszProductId,String pszCustomData) {
		
		// This switch is one-way: the static widths stay at 32 for every later call in the
		// process.
		if ("1".equals(s_isOldFormat)) {
			EXT_STR_ACCOUNT_ID_LEN = 32;
			EXT_STR_ROLE_ID_LEN = 32;
		}
		
		String strRet = "";

		strRet = strRet + getPackString(isIos ? OS_TYPE_IOS : OS_TYPE_ANDROID, EXT_STR_OS_LEN);
		strRet = strRet + getPackString(pszAppId, EXT_STR_APP_ID);

		// 游戏服务器id
		strRet = strRet + getPackString(pszServerId, EXT_STR_SERVER_ID_LEN);

		// 游戏内accountid
		strRet = strRet + getPackString(pszAccountId, EXT_STR_ACCOUNT_ID_LEN);

		// 游戏roleid
		strRet = strRet + getPackString(pszRoleId, EXT_STR_ROLE_ID_LEN);

		strRet = strRet + getPackString(pszProductId, EXT_STR_PRODUCT_ID_LEN);
		
		// 游戏customData
		strRet = strRet + getPackString(pszCustomData, EXT_STR_CUSTOM_DATA_LEN);

		return strRet;
	}

	/**
	 * Same layout as getExtString, followed by the package name and ad channel id, each 64 wide:
	 * 374 characters by default and 358 in old format.
	 */
	public static String getXGExtString(boolean isIos, String pszAppId, String pszServerId,
                                        String pszAccountId, String pszRoleId,String pszProductId,String pszCustomData, String PackageName, String adChannelId) {
		
		if ("1".equals(s_isOldFormat)) {
			EXT_STR_ACCOUNT_ID_LEN = 32;
			EXT_STR_ROLE_ID_LEN = 32;
		}
		
		String strRet = "";

		strRet = strRet + getPackString(isIos ? OS_TYPE_IOS : OS_TYPE_ANDROID, EXT_STR_OS_LEN);
		strRet = strRet + getPackString(pszAppId, EXT_STR_APP_ID);

		// 游戏服务器id
		strRet = strRet + getPackString(pszServerId, EXT_STR_SERVER_ID_LEN);

		// 游戏内accountid
		strRet = strRet + getPackString(pszAccountId, EXT_STR_ACCOUNT_ID_LEN);

		// 游戏roleid
		strRet = strRet + getPackString(pszRoleId, EXT_STR_ROLE_ID_LEN);

		strRet = strRet + getPackString(pszProductId, EXT_STR_PRODUCT_ID_LEN);

		// 游戏customData
		strRet = strRet + getPackString(pszCustomData, EXT_STR_CUSTOM_DATA_LEN);

		// 游戏包名
		strRet = strRet + getPackString(PackageName, EXT_STR_PACKAGENAME_LEN);
		
		strRet = strRet + getPackString(adChannelId, EXT_STR_XG_AD_CHANNEL_ID_LEN);

		return strRet;
	}

	/**
	 * Resume, pause and destroy are forwarded to GMESdk through gmeMethod; the Context overloads
	 * ignore their argument.
	 */
	public static void onResume(Context mContext) {
		NdLogd("NdlhAPICreatorbase", "onResume");
		gmeMethod("onResume");
	}

	public static void onPause(Context mContext) {
		NdLogd("NdlhAPICreatorbase", "onPause");
		gmeMethod("onPause");
	}
	public static void onResume() {
		NdLogd("NdlhAPICreatorbase", "onResume");
		gmeMethod("onResume");
	}

	public static void onPause() {
		NdLogd("NdlhAPICreatorbase", "onPause");
		gmeMethod("onPause");
	}

	/**
	 * onStart, onRestart and onStop only log.
	 */
	public static void onStart() {
		NdLogd("NdlhAPICreatorbase", "onStart");
	}

	public static void onRestart() {
		NdLogd("NdlhAPICreatorbase", "onRestart");
	}

	public static void onStop() {
		NdLogd("NdlhAPICreatorbase", "onStop");
	}

	public static void onDestroy() {
		NdLogd("NdlhAPICreatorbase", "onDestroy");
		gmeMethod("onDestroy");
	}

	/**
	 * Both codes must be decimal strings: Integer.valueOf throws NumberFormatException otherwise,
	 * including for null.
	 */
	public static void onActivityResult(String requestCode, String resultCode, Intent data) {
		int iMRequestCode = Integer.valueOf(requestCode).intValue();
		int iMResultCode = Integer.valueOf(resultCode).intValue();

		NdLogd("NdlhAPICreatorbase", "onActivityResult");
	}

	public static void onNewIntent(Intent intent) {
		NdLogd("NdlhAPICreatorbase", "onNewIntent");
	}

	/**
	 * Reports a successful exit straight to the game with code SDKOC_SUCESS.
	 */
	public static void Exit() {
		NdLogd("NdlhAPICreatorbase", "NdlhAPICreator.Exit");
		OnExit(SDKOC_SUCESS, "success");
	}

	/**
	 * Always logs under the tag NdlhAPI, unlike myLog; String.format runs only when arguments are
	 * given, so without them a message containing % is printed as is.
	 */
	public static void NdLogd(String tag, String format, Object... args) {
		Log.d("NdlhAPI", tag + " " + (args.length > 0 ? String.format(format, args) : format));
	}

	/**
	 * Posts the login fields as plain form pairs with userData 10; the query-style string is built
	 * only for the log, and the server's answer goes to the caller's CallBack.
	 */
	@SuppressWarnings("deprecation")
	public static void LoginCheck(String accountId, String sessionId, String SessionSecret, CallBack cb) {
		String url = "http://" + s_serverName + URL_LOGIN_CHECK;

		ArrayList<String> param = new ArrayList<String>();
		param.add("PlatformId");
		param.add(s_platfomrId);
		param.add("AppId");
		param.add(s_appId);
		param.add("AccountId");
		param.add(accountId);
		param.add("SessionId");
		param.add(sessionId);
		param.add("SessionSecret");
		param.add(SessionSecret);

		StringBuilder paramInfo = new StringBuilder();
		for (int i = 0; i < param.size(); i += 2) {
			if (i != 0) {
				paramInfo.append("&");
			}
			paramInfo.append(param.get(i) + "=" + param.get(i + 1));
		}
		myLog("NdlhAPICreatorbase:LoginCheck url=" + url + "?" + paramInfo.toString());
		httpPost(url, param, cb, 10);
	}


	/**
	 * Same request shape as LoginCheck, sent to the exit-game path.
	 */
	public static void notifyExitGameXG(String userId, String sessionId, String SessionSecret, CallBack cb) {
		String url = "http://" + s_serverName + URL_NOTIFY_EXIT_GAME_XG;

		ArrayList<String> param = new ArrayList<>();
		param.add("PlatformId");
		param.add(s_platfomrId);
		param.add("AppId");
		param.add(s_appId);
		param.add("AccountId");
		param.add(userId);
		param.add("SessionId");
		param.add(sessionId);
		param.add("SessionSecret");
		param.add(SessionSecret);

		StringBuilder paramInfo = new StringBuilder();
		for (int i = 0; i < param.size(); i += 2) {
			if (i != 0) {
				paramInfo.append("&");
			}
			paramInfo.append(param.get(i) + "=" + param.get(i + 1));
		}
		myLog("NdlhAPICreatorbase:notifyExitGameXG url=" + url + "?" + paramInfo.toString());
		httpPost(url, param, cb, 10);
	}

	/**
	 * Logs only while mFileDebug is set, which after InitChannelConfig means the debug marker file
	 * exists.
	 */
	public static void myLog(String strLog) {
		if (mFileDebug)
			Log.d("NdlhAPICreator", strLog);
	}

	/** 检查SDCard是否存在 */
	public static boolean checkSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 检查SDCard中文件是否存在 */
	public static boolean isFileExistsInSDCard(String charDirectry, String fName) {
		boolean mFlag = false;
		if (checkSDCardAvailable()) {
			File file = new File(charDirectry, fName);
			if (file.exists()) {
				mFlag = true;
			}
		}
		return mFlag;
	}

	/**
	 * Looks for a file named debug in the sjmy_sdk folder of external storage; returns false
	 * whenever storage is not mounted.
	 */
	public static boolean isFileDebug() {
		String filePath = Environment.getExternalStorageDirectory().toString();
		return isFileExistsInSDCard(filePath + "/sjmy_sdk/", "debug");
	}

	/**
	 * Reuses one non-cancelable dialog created on s_parentActivity, so it stays until hideLoading;
	 * timeInterval is passed to MySDKProgressDialog.setMessage.
	 */
	protected static void showLoading(String message, int timeInterval) {
		if (myProgressDialog == null) {
			myProgressDialog = new MySDKProgressDialog(s_parentActivity);
		}
		myProgressDialog.setMessage(message, timeInterval);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
	}

	/**
	 * Dropping the reference makes the next showLoading build a new dialog.
	 */
	protected static void hideLoading() {
		if (myProgressDialog != null) {
			myProgressDialog.cancel();
			myProgressDialog = null;
		}
	}
	
	/**
	 * Asks the server whether login is allowed for this package, sub channel and signing
	 * certificate. The callback gets Result and Msg from the JSON reply; an empty or non-JSON
	 * reply yields -1 and "". A null callback is accepted.
	 */
	protected static void checkChannelLoginLimit(AppChannelLimitResultCallback callback) {
		String url = "http://" + s_serverName + URL_APP_CHANNEL_LIMIT;
		ArrayList<String> param = new ArrayList<>();
		param.add("PlatformId");
		param.add(s_platfomrId);
		param.add("AppId");
		param.add(s_appId);
		param.add("PackageName");
		param.add(getGamePackageName());
		param.add("Action");
		param.add("login");
		param.add("SubChannel");
		param.add(s_subChannelId);
		param.add("PackageSign");
		param.add(getPackageSign());
		StringBuilder paramInfo = new StringBuilder();
		for (int i = 0; i < param.size(); i += 2) {
			if (i != 0) {
				paramInfo.append("&");
			}
			try {
				// Only the logged string is URL-encoded, with empty values left as they are; the
				// posted pairs in param stay raw.
				paramInfo.append(param.get(i) + "=" + (TextUtils.isEmpty(param.get(i + 1))?param.get(i + 1):URLEncoder.encode(param.get(i + 1),"utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		myLog("checkLoginLimit url=" + url + "?" + paramInfo.toString());
		CallBack cb = new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				myLog("checkLoginLimit->" + data);
				int result = -1;
				String msg = "";
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject != null) {
							result = jsonObject.optInt("Result", -1);
							msg = jsonObject.optString("Msg", "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onResult(result, msg);
				}
			}
		};
		httpPost(url, param, cb, 10);
	}
	
	/**
	 * Charge variant of checkChannelLoginLimit that also sends the account, the fee as passed and
	 * the current real-name status, with Action recharge.
	 */
	protected static void checkChannelChargeLimit(int payFee, AppChannelLimitResultCallback callback) {
		String url = "http://" + s_serverName + URL_APP_CHANNEL_LIMIT;
		ArrayList<String> param = new ArrayList<>();
		param.add("AccountId");
		param.add(s_accountid);
		param.add("PlatformId");
		param.add(s_platfomrId);
		param.add("AppId");
		param.add(s_appId);
		param.add("PayFee");
		param.add(String.valueOf(payFee));
		param.add("PackageName");
		param.add(getGamePackageName());
		param.add("Action");
		param.add("recharge");
		param.add("SubChannel");
		param.add(s_subChannelId);
		param.add("PackageSign");
		param.add(getPackageSign());
		param.add("RealNameStatus");
		param.add(String.valueOf(s_realNameStatus));
		StringBuilder paramInfo = new StringBuilder();
		for (int i = 0; i < param.size(); i += 2) {
			if (i != 0) {
				paramInfo.append("&");
			}
			try {
				paramInfo.append(param.get(i) + "=" + (TextUtils.isEmpty(param.get(i + 1))?param.get(i + 1):URLEncoder.encode(param.get(i + 1),"utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		myLog("checkChannelChargeLimit url=" + url + "?" + paramInfo.toString());
		CallBack cb = new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				myLog("checkChannelChargeLimit->" + data);
				int result = -1;
				String msg = "";
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject != null) {
							result = jsonObject.optInt("Result", -1);
							msg = jsonObject.optString("Msg", "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onResult(result, msg);
				}
			}
		};
		httpPost(url, param, cb, 10);
	}
	
	/**
	 * Same request with Action bind; its log lines reuse the checkLoginLimit label.
	 */
	protected static void checkChannelNeedBind(AppChannelLimitResultCallback callback) {
		String url = "http://" + s_serverName + URL_APP_CHANNEL_LIMIT;
		ArrayList<String> param = new ArrayList<>();
		param.add("PlatformId");
		param.add(s_platfomrId);
		param.add("AppId");
		param.add(s_appId);
		param.add("PackageName");
		param.add(getGamePackageName());
		param.add("Action");
		param.add("bind");
		param.add("SubChannel");
		param.add(s_subChannelId);
		param.add("PackageSign");
		param.add(getPackageSign());
		StringBuilder paramInfo = new StringBuilder();
		for (int i = 0; i < param.size(); i += 2) {
			if (i != 0) {
				paramInfo.append("&");
			}
			try {
				paramInfo.append(param.get(i) + "=" + (TextUtils.isEmpty(param.get(i + 1))?param.get(i + 1):URLEncoder.encode(param.get(i + 1),"utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		myLog("checkLoginLimit url=" + url + "?" + paramInfo.toString());
		CallBack cb = new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				myLog("checkLoginLimit->" + data);
				int result = -1;
				String msg = "";
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject != null) {
							result = jsonObject.optInt("Result", -1);
							msg = jsonObject.optString("Msg", "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onResult(result, msg);
				}
			}
		};
		httpPost(url, param, cb, 10);
	}
	
	/**
	 * The overloads default the session secret to "", which leaves it out of the request, and the
	 * callback to the built-in handler.
	 */
	@SuppressWarnings("deprecation")
	protected static void VerifiedCheck() {
		VerifiedCheck("", null);
	}

	protected static void VerifiedCheck(String sessionSecret) {
		VerifiedCheck(sessionSecret, null);
	}

	protected static void VerifiedCheck(CallBack callback) {
		VerifiedCheck("", callback);
	}

	@SuppressWarnings("deprecation")
	protected static void VerifiedCheck(String sessionSecret, CallBack callback) {
		// Does nothing when no account id is stored, so a supplied callback is never called in
		// that case.
		if (!TextUtils.isEmpty(s_accountid)) {
			String url = "http://" + s_serverName + URL_VERIFIED_CHECK;

			ArrayList<String> param = new ArrayList<String>();
			param.add("PlatformId");
			param.add(s_platfomrId);
			param.add("AppId");
			param.add(s_appId);
			param.add("AccountId");
			param.add(s_accountid);
			param.add("SessionId");
			param.add(s_sessionId);
			// An empty secret is left out of the request entirely.
			if (!TextUtils.isEmpty(sessionSecret)) {
				param.add("SessionSecret");
				param.add(sessionSecret);
			}

			StringBuilder paramInfo = new StringBuilder();
			for (int i = 0; i < param.size(); i += 2) {
				if (i != 0) {
					paramInfo.append("&");
				}
				paramInfo.append(param.get(i) + "=" + param.get(i + 1));
			}
			myLog("NdlhAPICreatorbase:VerifiedCheck url=" + url + "?" + paramInfo.toString());
			if(callback == null){
				callback = new CallBack() {

					@Override
					public void onNet(int userData, String data) {
						Log.d("VerifiedCheck", "data:" + data);
						// Starts as failure 1; only Result 1 replaces it with VerifiedState, which
						// itself defaults to 1.
						int verifiedState = Integer.parseInt(VERIFIED_STATE_FAILURE);
						if (!TextUtils.isEmpty(data)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(data);
								if (jsonObject != null) {
									int result = jsonObject.optInt("Result",0);
									if(result == 1){
										//查询成功
										verifiedState = jsonObject.optInt("VerifiedState",Integer.parseInt(VERIFIED_STATE_FAILURE));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The state is stored and sent to the game as extra data 1000 before any
						// login is reported.
						mVerifiedState = String.valueOf(verifiedState);
						OnExtraData(VERIFIED_MSG_CODE, mVerifiedState);
						// A login not yet reported is completed here, passing the secret given to
						// VerifiedCheck as the token secret.
						if (!s_login) {
							OnLogin(NdlhAPICreatorbase.SDKOC_SUCESS, "Login success", s_accountid, s_accountname, s_sessionId, sessionSecret);
						}
					}
				};
			}
			httpPost(url, param, callback, 10);
		}
	}
	
	protected static void VerifiedCheckV2(String clientData,OnVerifiedCheckCallback onVerifiedCheck) {
		VerifiedCheckV2(clientData, null, onVerifiedCheck);
	}

	/**
	 * Shows a blocking loading dialog, posts the encrypted JSON as Info and hides the dialog in
	 * the response handler. Returns at once, with no callback, when no account id is stored.
	 */
	protected static void VerifiedCheckV2(String clientData,String extData,final OnVerifiedCheckCallback onVerifiedCheck) {
		if (TextUtils.isEmpty(s_accountid)) {
			Log.d("NdlhAPICreator", "VerifiedCheckV2->accountId is null");
			return;
		}
		NdLoadingDialog.instance(s_parentActivity).showLoading();
		String url = "http://" + s_serverName + URL_VERIFIED_CHECK_V2;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("AppId", s_appId);
			// Precondition: s_platfomrId must be decimal, because Integer.parseInt's
			// NumberFormatException is not a JSONException and goes to the caller.
			jsonData.put("PlatformId", Integer.parseInt(s_platfomrId));
			jsonData.put("AccountId", s_accountid);
			jsonData.put("SessionId", s_sessionId);
			jsonData.put("SdkVersion", getPlatformSdkVersion());
			jsonData.put("SubChannel", s_subChannelId);
			jsonData.put("ClientData", clientData);
			if (!TextUtils.isEmpty(extData)) {
				jsonData.put("ExtData", extData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		byte[] ctypherData = encrypt(jsonData.toString());
		String postData = toURLEncoded(ctypherData);
		ArrayList<String> param = new ArrayList<String>();
		param.add("Info");
		param.add(postData);

		myLog("VerifiedCheckV2->url=" + url + ",data=" + jsonData.toString());

		// Both results are reset before sending, so while the request is pending readers see
		// failure "1" and no data.
		mVerifiedCryptData = "";
		mVerifiedState = String.valueOf(VERIFIED_STATE_FAILURE);

		CallBack httpCallback = new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				int canLogin = 0;
				String errorMsg = "实名信息核实失败，请检查网络重试";
				Log.d(NdlhAPICreatorbase.class.getSimpleName(), "VerifiedCheckV2->data:" + data);
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject != null) {
							// Missing fields fall back to state "0", canLogin 0 and errorMsg ""
							// (optString's default, replacing the network text). An empty reply
							// keeps state "1" and the network text, so the user sees the toast and
							// onFailed gets 1.
							jsonObject.optInt("result", 0);
							mVerifiedState = jsonObject.optString("state","0");
							canLogin = jsonObject.optInt("canLogin", 0);
							mVerifiedCryptData = jsonObject.optString("data");
							errorMsg = jsonObject.optString("errorMsg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errorMsg = "实名信息核实失败，请检查网络重试";
					}
				}
				NdLoadingDialog.instance(s_parentActivity).hideLoading();
				if (canLogin == 1) {
					//可以登录
					if (onVerifiedCheck != null) {
						// parseInt requires the server's state to be numeric.
						onVerifiedCheck.onSuccess(Integer.parseInt(mVerifiedState), errorMsg);
					}
				} else {
					//不可登录
					NdToast.showToast(s_parentActivity, errorMsg, Toast.LENGTH_LONG);
					if (onVerifiedCheck != null) {
						onVerifiedCheck.onFailed(Integer.parseInt(mVerifiedState), errorMsg);
					}
				}
			}
		};
		httpPost(url, param, httpCallback, 10);
	}

	/**
	 * Empty until InitAPI has stored the Activity.
	 */
	public static String getGamePackageName() {
		return s_parentActivity != null ? s_parentActivity.getPackageName() : "";
	}

	/**
	 * Returns "" when the label is not a string resource; s_parentActivity must already be set.
	 */
	public static String getAppName() {
		String strAppName = "";
		if(s_parentActivity.getApplicationInfo().labelRes > 0)
			strAppName = s_parentActivity.getResources().getString(
					s_parentActivity.getApplicationInfo().labelRes);
		
		return strAppName;
	}
	
	/**
	 * Returns null when there is no Activity or the signature lookup throws; getPayDataExt then
	 * omits packageSign, since JSONObject.put with null removes the key.
	 */
	private static String getPackageSign() {
		if (s_parentActivity != null) {
			try {
				String pkg = getGamePackageName();
				String sign = NdlhSignUtils.getSign(s_parentActivity, pkg);
				myLog("getPackageSign->" + pkg + ":" + sign);
				return sign;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Sends {"account":…, "accountId":…} to the game as extra data 2000; a JSON failure is only
	 * logged.
	 */
	protected static void onBindAccount(String account,String accountId){
		try {
			JSONObject msg = new JSONObject();
			msg.put("account", account);
			msg.put("accountId", accountId);
			OnExtraData(BIND_ACCOUNT_MSG_CODE, msg.toString());
			myLog("onBindAccount==>success:" + msg.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			myLog("onBindAccount==>format data error");
		}
	}

	/**
	 * Sends the text as extra data 3001; OnLogin and OnRecharge use it for
	 * SDKOC_FAILED_WITH_ALERT.
	 */
	protected static void postAlertTaost(String alertMessage) {
		try {
			OnExtraData(SHOW_ALERT_MSG_CODE, alertMessage);
			myLog("show alert==>success:" + alertMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the text as extra data 3000.
	 */
	protected static void postErrotLog(String logMessage) {
		try {
			OnExtraData(UPLOAD_LOG_MSG_CODE, logMessage);
			myLog("post error log==>success:" + logMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the text as extra data 4000.
	 */
	protected static void onToastShow(String alertMessage) {
		try {
			OnExtraData(TOAST_SHOW_MSG_CODE, alertMessage);
			myLog("onToastShow==>success:" + alertMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for a non-empty name the package manager knows; NameNotFoundException is printed
	 * and gives false.
	 */
	protected static boolean isInstalled(Context context,String pkgName) {
		if (!TextUtils.isEmpty(pkgName)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
				return packageInfo != null;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Stores the charge in the static fields, then either places the order at once or, for
	 * platform "1014", first asks s_handler for the id card status. In that case the charge
	 * continues only when OnGetIdCardStatusForPay is called.
	 */
	public static void ChargeV2(int nTotalRmbCent, int nCount, String productId, String productName, String productDesc, 
			int nGameServerid, String roleId, String OutOrderCode , String customData){
		s_CharegeTotalRmbCent = nTotalRmbCent;
		s_CharegeCount = nCount;
		s_CharegeProductId = productId;
		s_CharegeProductName = productName;
		s_CharegeProductDesc = productDesc;
		s_CharegeGameServerId = nGameServerid;
		s_CharegecustomData = customData;
		s_OutOrderCode = OutOrderCode;
		if ("1014".equals(NdlhAPICreatorbase.s_platfomrId)) {
		    s_handler.sendEmptyMessage(MSG_GET_ID_CARD_STATUS_FOR_PAY);
        } else {
		    DoChargeV2();
        }
	}

	/**
	 * Only a failure to start the order request is reported through OnRecharge here; refusals from
	 * the server are shown by GetOrderV2's response handler as toasts.
	 */
	private static void DoChargeV2() {
		if (!GetOrderV2()) {
		    Log.d(NdlhAPICreatorbase.class.getSimpleName(), "NdlhAPICreatorbase.ChargeV2 getOrderV2 fail");
			OnRecharge(SDKOC_FAILED, "GetOrder failed!");
		}
    }

	/**
	 * Records the status so that payDataExt and the charge limit check send it, then resumes the
	 * pending charge.
	 */
	protected static void OnGetIdCardStatusForPay(int status) {
	    s_realNameStatus = status;
		DoChargeV2();
    }
	
	/**
	 * JSON order flow built from the pending charge fields stored by ChargeV2; returns false
	 * without sending when no account is logged in or the encoded payload is empty.
	 */
	private static boolean GetOrderV2() {
		boolean bRet=false;
		if (canRecharge() == false) {
			NdLogd("NdlhAPICreatorbase", "canRecharge false");
			return bRet;
		}

		String payDataExt = getPayDataExt();
		myLog("getOrderV2()->s_CharegeProductId=" + s_CharegeProductId + ",s_CharegeCount="
				+ s_CharegeCount + ",s_CharegeTotalRmbCent=" + s_CharegeTotalRmbCent
				+ ",s_CharegeProductName=" + s_CharegeProductName
				+ ",s_CharegeProductDesc=" + s_CharegeProductDesc
				+ ",s_CharegeGameServerId=" + s_CharegeGameServerId
				+ ",s_CharegecustomData=" + s_CharegecustomData 
				+ ",s_accountid=" + s_accountid
				+ ",s_CharegeGameServerId=" + s_CharegeGameServerId
				+ ",s_ChargeRoleId=" + NdlhAPIPreProcess.getChargeRoleId()
                + ",s_OutOrderCode=" + s_OutOrderCode
                + ",payDataExt=" + payDataExt);
		
		JSONObject jsonOrder = new JSONObject();
		try {
			jsonOrder.put("osType", 2);//固定
			jsonOrder.put("appId", s_appId);
			// Integer.parseInt requires a decimal platform id; its NumberFormatException is not
			// caught by the JSONException handler.
			jsonOrder.put("platformId", Integer.parseInt(s_platfomrId));
			jsonOrder.put("thirdAccountId", s_accountid);
			jsonOrder.put("serverId", s_CharegeGameServerId);
			jsonOrder.put("roleId", NdlhAPIPreProcess.getChargeRoleId());
			jsonOrder.put("goodsCount", s_CharegeCount);
			jsonOrder.put("goodsInfo", s_CharegeProductDesc);
			jsonOrder.put("orderAmount", s_CharegeTotalRmbCent);
			// The unit price in cents is the total divided by the count with integer division; for
			// example, 1000 cents for 3 items gives 333. A count of 0 or less sends the total.
			jsonOrder.put("productPrice", (s_CharegeCount > 0 ? s_CharegeTotalRmbCent/s_CharegeCount : s_CharegeTotalRmbCent));
			jsonOrder.put("productId", s_CharegeProductId);
			jsonOrder.put("productName", s_CharegeProductName);
			jsonOrder.put("customData", s_CharegecustomData);
			jsonOrder.put("packageName", getGamePackageName());
			jsonOrder.put("platformSdkVersion", getPlatformSdkVersion());
			jsonOrder.put("osVersion", Build.VERSION.RELEASE);
			jsonOrder.put("mobileModel", Build.MODEL);
			jsonOrder.put("outOrderCode", s_OutOrderCode);
			jsonOrder.put("payDataExt", payDataExt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		byte[] ctypherData = encrypt(jsonOrder.toString());
		String orderInfo = toURLEncoded(ctypherData);
		
		if (orderInfo.length() == 0) {
			NdLogd("NdlhAPICreatorbase", "orderInfo len == 0");
			return bRet;
		}
		ArrayList<String> param = new ArrayList<String>();
		param.add("OrderInfo");
		param.add(orderInfo);
		String url = "http://" + s_serverName + "/Order/Create.html";
		bRet=httpPost(url, param, new CallBack() {
			@Override
			public void onNet(int userData, String data) {
				NdLogd("NdlhAPICreatorbase", "data:" + data);
				try {
					JSONObject jsonData = new JSONObject(data);
					if (jsonData != null) {
						String resultCode = jsonData.optString("ResultCode");
						String orderId = jsonData.optString("Data");
						String msgTips = jsonData.optString("Msg");
						String notifyUrl = jsonData.optString("PayNotifyUrl", "");
						// Success is the result code K in either case; the game then gets a small
						// JSON with FLAG, OrderId and NotifyUrl as MSG_ON_GET_ORDER.
						if ("K".equalsIgnoreCase(resultCode)) {
							//下单成功
							JSONObject jsonOrder = new JSONObject();
							jsonOrder.put("FLAG", resultCode);
							jsonOrder.put("OrderId", orderId);
							jsonOrder.put("NotifyUrl", notifyUrl);
							Message msg = s_handler.obtainMessage();
							msg.what = MSG_ON_GET_ORDER;
							Bundle bundle = new Bundle();
							bundle.putString(ND_LH_API_ON_GET_ORDER, jsonOrder.toString());
							msg.setData(bundle);
							s_handler.sendMessage(msg);
						}else{
							//下单失败后
							NdToast.showToast(s_parentActivity, TextUtils.isEmpty(msgTips) ? "充值失败，请联系客服" : msgTips, Toast.LENGTH_LONG);
							// On a failed order, Data equal to "99" makes s_handler start id card
							// verification after the error toast.
							if ("99".equals(orderId)) {
								s_handler.sendEmptyMessage(MSG_VERIFY_ID_CARD_FOR_PAY);
                            }
						}
					}
				} catch (Exception e) {
					NdToast.showToast(s_parentActivity, "充值服务器繁忙，请联系客服", Toast.LENGTH_LONG);
					e.printStackTrace();
				}
			}
		}, 0);
		return bRet;
	}

    /**
     * Extra charge context as JSON text; any exception is swallowed, and whatever keys were
     * already added are returned.
     */
    private static String getPayDataExt() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("subChannel", s_subChannelId);
			jsonData.put("packageSign", getPackageSign());
			jsonData.put("uniqueIdentifier", PhoneUtils.getDeviceId(s_parentActivity));
			jsonData.put("uniqueVendorIdentifier", "");
			jsonData.put("realNameStatus", s_realNameStatus);
			jsonData.put("adChannelId", s_adChannelId);
		} catch (Exception e) {
		}
		return jsonData.toString();
    }

	/**
	 * Signs the three query values with the app key: the lower-cased NdlhSignUtils.md5 of
	 * "appId=…&osType=2&platformId=…&key=…" is sent as sign. The raw reply, even an empty one, is
	 * forwarded as extra data 6000.
	 */
	public static void GetProductList() {
		ArrayList<String> param = new ArrayList<String>();
		param.add("appId");
		param.add(s_appId);
		param.add("osType");
		param.add(OS_TYPE_ANDROID);
		param.add("platformId");
		param.add(s_platfomrId);
		
		String strSource = "appId="+s_appId+"&osType="+OS_TYPE_ANDROID+"&platformId="+s_platfomrId+"&key="+s_appkey;
		String strSign = NdlhSignUtils.md5(strSource).toLowerCase();
		param.add("sign");
		param.add(strSign);
		String url = "http://" + s_serverName + "/Order/ProductList.html";
		httpPost(url, param, new CallBack() {
				@Override
				public void onNet(int userData, String data) {
					myLog("GetProductList->data=" + data);
					OnExtraData(EXTRA_MSG_ID_GET_PRODUCT_LIST, data);
				}
			}, 0);
	}

	/**
	 * Reads sdk_info.json from the assets on every call and returns its sdk_version, or "" when
	 * the asset is missing or malformed; s_parentActivity must be set.
	 */
	public static String getPlatformSdkVersion() {
		String platformSdkVersion = "";
		try (InputStream inputstream = s_parentActivity.getResources().getAssets().open("sdk_info.json")) {
			String strConfig = inputStream2String(inputstream);
			if (!TextUtils.isEmpty(strConfig)) {
				JSONObject objJson = new JSONObject(strConfig);
				if (objJson != null) {
					String sdkChannel = objJson.optString("sdk_channel");
					platformSdkVersion = objJson.optString("sdk_version");
					Log.d("NdlhAPICreatorbase", "sdkChannel=" + sdkChannel + ",sdkVersion="  + platformSdkVersion);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return platformSdkVersion;
	}

}
