/*
 * Bridges the game's calls to the NdCommplatform account and payment SDK and reports results back
 * through the base class callbacks (OnInitResult, OnLogin, OnLogout, OnRecharge, OnExtraData).
 * InitAPI reads the configuration into static fields and builds a main-looper Handler. Public
 * entry points such as Login, Logout, Charge and SpecialOperate post messages to that Handler, and
 * the matching do* methods then run on the main thread. SDK listeners carry each flow forward:
 * init, then login and a real-name check, then charging through an identity check, an order
 * request and the pay dialog. Every piece of state is static and shared across these flows, so
 * InitAPI must succeed before any other entry point is called.
 */
package com.lh.cn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.third.login.entity.Platform;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.td.cn.NdtdAPI;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NdlhAPICreator extends NdlhAPICreatorbase {
	private static final String LOG_TAG = "NdlhAPICreator";
	private static final String spName = "nd_data";
	/** ndsdk init state **/
	private static boolean s_init = false;

	/**
	 * Message ids that onSendMessage dispatches on; the role-info ids all share one branch there.
	 */
	public static final String MSG_ID_BEGIN_LOGIN = "MSG_ID_BEGIN_LOGIN";
	public static final String MSGID_UPLOAD_ROLE_INFO = "MSGID_UPLOAD_ROLE_INFO";
	public static final String UPLOAD_LOGIN_ROLE_INFO = "UPLOAD_LOGIN_ROLE_INFO";

	/**
	 * Set by uploadLoginGameRoleInfo and passed to collectPayEvent in platformCharge; it stays ""
	 * until a role message has arrived.
	 */
	private static String s_roleid = "";

	/**
	 * Set by Login when it is switching accounts, then read and cleared by platformLogout, which
	 * uses it to pass logout flag 1 instead of 0.
	 */
	private static boolean mbSwitchAccount = false;
	protected static final int MSG_SWITCH_ACCOUNT = 1800;
	/**
	 * Stays null until initThirdAnalyze runs after a successful SDK init; every use checks for
	 * null, so login, register and create-role events that come earlier are not sent to it.
	 */
	private static NdtdAPI mTdApi = null;
	private static String mOrder = "null";

	public static final String MSG_ID_QUERY_PHONE = "MSG_ID_QUERY_PHONE";
	public static final String MSG_ID_BIND_PHONE = "MSG_ID_BIND_PHONE";
	public static final String MSG_ID_UNBIND_PHONE = "MSG_ID_UNBIND_PHONE";
	public static final String MSG_ID_CREATE_ROLE = "MSG_ID_CREATE_ROLE";
	public static final String MSG_ID_ENTER_GAME = "MSG_ID_ENTER_GAME";

	/**
	 * Filled once in InitAPI from getConfigParam; platformInit treats the show and debug flags as
	 * on only when they equal "1".
	 */
	private static String s_wxappid;
	private static String s_qqappid;
	private static String s_wbappid;
	private static String s_reyunAppKey;
	private static String s_toutiao_app_id;
	private static String s_toutiao_app_name;
	private static String s_toutiao_channel;
	private static String s_showthirdlogin;
	private static String s_showfastregister;
	private static String s_showverifyidcardalter;
	private static String s_showloginbackground;
	private static Object s_showlogincloseicon;
	private static String s_showloginsuccesstoast;
	private static String s_showIniDialog;
	private static String s_debug;
	private static String s_oriration;
	private static String s_mainLoginType;
	private static String s_cancelAutoLogin;

	private static NdMiscCallbackListener.OnUserInfoChangeListener onUserInfoChangeListener = new NdMiscCallbackListener.OnUserInfoChangeListener() {
		@Override
		public void onUserInfoChanged(int value) {
			NdLogd(LOG_TAG, "onUserInfoChanged->" + value);
		}
	};
	/**
	 * When the SDK reports an invalid session, a toast request goes to the game through
	 * OnExtraData and a fresh login starts through Login, which is queued on the handler.
	 */
	private static NdMiscCallbackListener.OnSessionInvalidListener onSessionInvalidListener = new NdMiscCallbackListener.OnSessionInvalidListener() {
		@Override
		public void onSessionInvalid() {
			NdLogd(LOG_TAG, "onSessionInvalid");
			OnExtraData(TOAST_SHOW_MSG_CODE, "您可能长时间未操作或在其他地方已登录，请重新登录");
			Login();
		}
	};
	private static NdMiscCallbackListener.OnLoginViewClosedListener onLoginViewClosedListener = new NdMiscCallbackListener.OnLoginViewClosedListener() {
		@Override
		public void onClosed() {
			NdLogd(LOG_TAG, "onClosed");
		}
	};
	private static final int ID_REGISTER_SUCCESS = 60000;
	private static final int ID_REGISTER_FAILED = 60001;
	/**
	 * Positions passed to getConfigParam. The TD app id at index 6 is not stored in a field;
	 * initThirdAnalyze reads it directly.
	 */
	private static final int CONFIG_INDEX_PLATFORM_ID = 0;
	private static final int CONFIG_INDEX_DOMAIN = 1;
	private static final int CONFIG_INDEX_APP_ID = 2;
	private static final int CONFIG_INDEX_ORITATION = 3;
	private static final int CONFIG_INDEX_IS_DEBUG = 4;
	private static final int CONFIG_INDEX_APP_KEY = 5;
	private static final int CONFIG_INDEX_TD_APPID = 6;
	private static final int CONFIG_INDEX_REYUN_APP_KEY = 7;
	private static final int CONFIG_INDEX_WX_APP_KEY = 8;
	private static final int CONFIG_INDEX_QQ_APP_KEY = 9;
	private static final int CONFIG_INDEX_WB_APP_KEY = 10;
	private static final int CONFIG_INDEX_SHOW_THIRD_LOGIN = 11;
	private static final int CONFIG_INDEX_SHOW_FAST_REGISTER = 12;
	private static final int CONFIG_INDEX_SHOW_VERIFY_IDCARD_ALTER = 13;
	private static final int CONFIG_INDEX_SHOW_LOGIN_BACKGROUND = 14;
	private static final int CONFIG_INDEX_SHOW_LOGIN_CLOSE_ICON = 15;
	private static final int CONFIG_INDEX_SHOW_LOGIN_SUCCESS_TOAST = 16;
	private static final int CONFIG_INDEX_SHOW_INI_DIALOG = 17;
	private static final int CONFIG_INDEX_TOU_TIAO_AD_APP_NAME = 18;
	private static final int CONFIG_INDEX_TOU_TIAO_AD_APP_ID = 19;
	private static final int CONFIG_INDEX_TOU_TIAO_AD_CHANNEL = 20;
	private static final int CONFIG_INDEX_MAIN_LOGIN_TYPE = 21;
	private static final int CONFIG_INDEX_CANCEL_AUTO_LOGIN = 22;

	/**
	 * Init result listener passed to NdCommplatform.init; it hops to the UI thread before it
	 * touches s_init or calls back into the game.
	 */
	private static NdCallbackListener<String> onInitListener = new NdCallbackListener<String>() {
		@Override
		public void callback(final int responseCode, final String msg) {
			NdLogd(LOG_TAG, "onInitListener->responseCode=" + responseCode + ",msg=" + msg);
			s_parentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (responseCode == 0) {
						NdLogd(LOG_TAG, "init success");
						s_init = true;
						OnInitResult(1, s_platfomrId);
						// Analytics start only on a successful init, so a failed init never
						// creates mTdApi or starts Tracking or TeaAgent.
						initThirdAnalyze();

					} else {
						NdLogd(LOG_TAG, "init faild");
						s_init = false;
						OnInitResult(0, s_platfomrId);
					}

				}
			});

		}

	};

	/**
	 * Login result listener used by platformLogin and MSG_ID_BEGIN_LOGIN; on success it caches the
	 * uin, session id and account name into the base statics that the later OnLogin call reads.
	 */
	private static NdMiscCallbackListener.OnLoginProcessListener monLoginProcessListener = new NdMiscCallbackListener.OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code) {
			NdLogd(LOG_TAG, "finishLoginProcess code=" + code);
			if (code == 0) {
				NdLogd(LOG_TAG, "doLogin ND_COM_PLATFORM_SUCCESS");
				s_accountid = NdCommplatform.getInstance().getLoginUin();
				s_sessionId = NdCommplatform.getInstance().getSessionId();
				s_accountname = NdCommplatformSdk.getInstance().getLoginAccount();
				long curTime = System.currentTimeMillis();
				// show the phone binding prompt at most once a day
				if (getLoginTime() != 0 && (curTime - getLoginTime()) < 86400000) {
					myLog("getLoginTime:" + getLoginTime());
					NdCommplatform.getInstance().setPhoneBindAlterVisible(false);
				} else {
					NdCommplatform.getInstance().setPhoneBindAlterVisible(true);
					saveLoginTime(curTime);
				}

				if (mTdApi != null) {
					// we now regard every record coming from Ndsdk as a login
					// record
					mTdApi.onLogin(s_accountid);
				}

				// s_login stays false until the real-name check in doGetVerifiedInfo reports back;
				// OnLogin is not sent from here.
				s_login = false;
				doGetVerifiedInfo();
				NdLogd(LOG_TAG, "finishLoginProcess success");
			} else {
				NdLogd(LOG_TAG, "finishLoginProcess fail");
			}
		}
	};

	/**
	 * Registration listener: on success it shows the bind prompt, tells the game with
	 * ID_REGISTER_SUCCESS and then reports the register to Tracking, mTdApi and EventUtils.
	 */
	private static NdMiscCallbackListener.OnRegisterProcessListener onRegisterProcessListener = new NdMiscCallbackListener.OnRegisterProcessListener() {

		@Override
		public void finishRegisterProcess(int code) {
			if (code == 0) {
				NdLogd(LOG_TAG, "NdlhAPI.Register success");
				NdCommplatform.getInstance().setPhoneBindAlterVisible(true);
				OnExtraData(ID_REGISTER_SUCCESS, "success");
				try {
					Log.d(LOG_TAG, "Reyun.register");
					Tracking.setRegisterWithAccountID(NdCommplatform.getInstance().getLoginUin());
					if (mTdApi != null) {
						mTdApi.onRegister(NdCommplatform.getInstance().getLoginUin());
					}

					String regPlatform = "";
					// Maps ConstantParam.thirdPlatformType to a label: 4 gives weixin, 3 gives qq,
					// 5 gives weibo, 0 gives mobile or account, and any other value keeps "".
					if (ConstantParam.thirdPlatformType == 4) {
						regPlatform = "weixin";
					} else if (ConstantParam.thirdPlatformType == 3) {
						regPlatform = "qq";
					}
					if (ConstantParam.thirdPlatformType == 5) {
						regPlatform = "weibo";
					}

					if (ConstantParam.thirdPlatformType == 0) {
						String account = NdCommplatformSdk.getInstance().getLoginAccount();
						// an 11-digit account is a mobile number
						if (TextUtils.isDigitsOnly(account) && account.length() == 11) {
							regPlatform = "mobile";
						} else {
							regPlatform = "account";
						}
					}
					myLog("toutiao->EventUtils.setRegister->regPlatform=" + regPlatform);
					EventUtils.setRegister(regPlatform, true);

				} catch (Exception e) {

					// Exceptions from the analytics calls are only printed; the game already had
					// ID_REGISTER_SUCCESS before this block ran.
					e.printStackTrace();
				}

			} else {
				NdLogd(LOG_TAG, "NdlhAPI.Register failed");
				OnExtraData(ID_REGISTER_FAILED, "failed");
			}
		}
	};

	private static NdMiscCallbackListener.OnPayProcessListener onPayListener = new NdMiscCallbackListener.OnPayProcessListener() {
		@Override
		public void finishPayProcess(int code) {
			// Pay dialog result: 0 reports OnRecharge 1, -18004 reports 2 with "cancel", and any
			// other code reports 0.
			myLog("finishPayProcess->code=" + code);
			if (code == 0) {
				OnRecharge(1, "success");
				myLog("toutiao->EventUtils.setPurchase");
				// The purchase event carries fixed values (count 1, "CNY", success) and no
				// per-order amount or product.
				EventUtils.setPurchase(null, null, null, 1, null, "CNY", true, 1);
			} else if (code == -18004) {
				OnRecharge(2, "cancel");
			} else {
				OnRecharge(0, "fail");
			}
		}
	};

	/**
	 * Bind-phone outcome is sent to the game as OnExtraData code 107 with "1" on success and "0"
	 * otherwise.
	 */
	private static NdMiscCallbackListener.OnBindProcessListener bindPhoneListener = new NdMiscCallbackListener.OnBindProcessListener() {
		@Override
		public void finishBindProcess(int code) {
			NdLogd(LOG_TAG, "OnBindProcessListener finishBindProcess " + code);
			if (code == 0) {
				OnExtraData(107, "1");
			} else {
				OnExtraData(107, "0");
			}
		}
	};


	/**
	 * Unbind outcome uses OnExtraData code 108 with the same "1"/"0" values as bind.
	 */
	private static NdMiscCallbackListener.OnUnBindProcessListener unbindPhoneListener = new NdMiscCallbackListener.OnUnBindProcessListener() {
		@Override
		public void finishBindProcess(int code) {
			NdLogd(LOG_TAG, "OnUnBindProcessListener finishBindProcess " + code);
			if (code == 0) {
				OnExtraData(108, "1");
			} else {
				OnExtraData(108, "0");
			}
		}
	};

	/**
	 * An account switch done inside the SDK UI clears s_login and reports a logout to the game; a
	 * failed switch is only logged.
	 */
	private static NdMiscCallbackListener.OnSwitchAccountListener onSwitchAccountListener = new NdMiscCallbackListener.OnSwitchAccountListener() {
		@Override
		public void onSwitchAccount(int code) {
			if (code == 0) {
				s_login = false;
				OnLogout(1, "sucess");
			} else {
				myLog("switch:fail");
			}
		}
	};

	// --init
	public static boolean InitAPI(final Object objActive, final Handler cb) {
		Log.d(LOG_TAG, "NdlhAPICreator.InitAPI AAA");
		// The base InitAPI runs first; if it fails, no config is read and no handler is created.
		if (NdlhAPICreatorbase.InitAPI(objActive, cb) == false) {
			Log.d(LOG_TAG, "NdlhAPICreator.InitAPI bbb");
			return false;
		}
		Log.d(LOG_TAG, "NdlhAPICreator.InitAPI CCC");

		// Config values are read by fixed index; a value stays null or empty if the config lacks
		// it.
		s_platfomrId = getConfigParam(CONFIG_INDEX_PLATFORM_ID);

		s_serverName = getConfigParam(CONFIG_INDEX_DOMAIN);

		s_oriration = getConfigParam(CONFIG_INDEX_ORITATION);

		s_debug = getConfigParam(CONFIG_INDEX_IS_DEBUG);

		s_appId = getConfigParam(CONFIG_INDEX_APP_ID);

		s_reyunAppKey = getConfigParam(CONFIG_INDEX_REYUN_APP_KEY);

		s_appkey = getConfigParam(CONFIG_INDEX_APP_KEY);
		s_wxappid = getConfigParam(CONFIG_INDEX_WX_APP_KEY);
		s_qqappid = getConfigParam(CONFIG_INDEX_QQ_APP_KEY);
		s_wbappid = getConfigParam(CONFIG_INDEX_WB_APP_KEY);
		s_showthirdlogin = getConfigParam(CONFIG_INDEX_SHOW_THIRD_LOGIN);
		s_showfastregister = getConfigParam(CONFIG_INDEX_SHOW_FAST_REGISTER);
		s_showverifyidcardalter = getConfigParam(CONFIG_INDEX_SHOW_VERIFY_IDCARD_ALTER);
		s_showloginbackground = getConfigParam(CONFIG_INDEX_SHOW_LOGIN_BACKGROUND);
		s_showlogincloseicon = getConfigParam(CONFIG_INDEX_SHOW_LOGIN_CLOSE_ICON);
		s_showloginsuccesstoast = getConfigParam(CONFIG_INDEX_SHOW_LOGIN_SUCCESS_TOAST);
		s_showIniDialog = getConfigParam(CONFIG_INDEX_SHOW_INI_DIALOG);
		s_toutiao_app_name = getConfigParam(CONFIG_INDEX_TOU_TIAO_AD_APP_NAME);
		s_toutiao_app_id = getConfigParam(CONFIG_INDEX_TOU_TIAO_AD_APP_ID);
		s_toutiao_channel = getConfigParam(CONFIG_INDEX_TOU_TIAO_AD_CHANNEL);
		s_mainLoginType = getConfigParam(CONFIG_INDEX_MAIN_LOGIN_TYPE);
		s_cancelAutoLogin = getConfigParam(CONFIG_INDEX_CANCEL_AUTO_LOGIN);

		myLog("NdlhAPICreator.InitAPI s_platfomrId = " + s_platfomrId);
		myLog("NdlhAPICreator.InitAPI s_serverName = " + s_serverName);
		myLog("NdlhAPICreator.InitAPI s_oriration = " + s_oriration);
		myLog("NdlhAPICreator.InitAPI s_appId = " + s_appId);
		myLog("NdlhAPICreator.InitAPI s_reyunAppKey = " + s_reyunAppKey);
		myLog("NdlhAPICreator.InitAPI s_platfomrId = " + s_platfomrId);
		myLog("NdlhAPICreator.InitAPI s_wxappid = " + s_wxappid);
		myLog("NdlhAPICreator.InitAPI s_qqappid = " + s_qqappid);
		myLog("NdlhAPICreator.InitAPI s_wbappid = " + s_wbappid);
		myLog("NdlhAPICreator.InitAPI s_showthirdlogin = " + s_showthirdlogin);
		myLog("NdlhAPICreator.InitAPI s_showfastregister = " + s_showfastregister);
		myLog("NdlhAPICreator.InitAPI s_showverifyidcardalter = " + s_showverifyidcardalter);
		myLog("NdlhAPICreator.InitAPI s_showloginbackground = " + s_showloginbackground);
		myLog("NdlhAPICreator.InitAPI s_showlogincloseicon = " + s_showlogincloseicon);
		myLog("NdlhAPICreator.InitAPI s_showloginsuccesstoast = " + s_showloginsuccesstoast);
		myLog("NdlhAPICreator.InitAPI s_toutiao_app_name = " + s_toutiao_app_name);
		myLog("NdlhAPICreator.InitAPI s_toutiao_app_id = " + s_toutiao_app_id);
		myLog("NdlhAPICreator.InitAPI s_toutiao_channel = " + s_toutiao_channel);
		myLog("NdlhAPICreator.InitAPI s_mainLoginType = " + s_mainLoginType);
		myLog("NdlhAPICreator.InitAPI s_cancelAutoLogin = " + s_cancelAutoLogin);

		// Both the platform id and the domain must be non-empty; otherwise InitAPI returns false
		// before s_handler exists, so later entry points have no handler to post to.
		if (s_platfomrId.equalsIgnoreCase("") || s_serverName.equalsIgnoreCase("")) {
			return false;
		}

		// The handler runs on the main looper, so every do* method and each onSendMessage runnable
		// runs on the UI thread, in the order it was posted.
		s_handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = null;
				switch (msg.what) {

				case MSG_INIT:
					bundle = msg.getData();
					doInit(bundle);
					break;

				case MSG_LOGIN:
					doLogin();
					break;

				case MSG_CHARGE:
					bundle = msg.getData();
					doCharge(bundle);
					break;

				case MSG_LOGOUT:
					doLogout();
					break;

				case MSG_ON_GET_ORDER:
					NdlhAPICreator.msgRspGetOrder(msg);
					break;

				case MSG_GET_ID_CARD_STATUS_FOR_PAY:
					getIdCardStatusForPay();
					break;

				case MSG_VERIFY_ID_CARD_FOR_PAY:
					verifyIdCardForPay();
					break;

				case MSG_ON_GET_ACCOUNT_ID:
					NdlhAPICreator.msgRspGetAccountId(msg);
					break;

				case MSG_SPECIAL_OPERATE:
					doSpecialOperate(msg.getData());
					break;

				case MSG_ACCOUNTMGR:
					doAccountManager();
					break;

				}
			}

		};

		// Queues MSG_INIT; the SDK init itself happens later in doInit, after InitAPI has already
		// returned true.
		InitCpp();

		return true;
	}

	/**
	 * Posts MSG_INIT so that doInit runs on the main thread.
	 */
	public static void InitCpp() {
		s_handler.sendEmptyMessage(MSG_INIT);
	}

	public static void doInit(Bundle bundle) {
		Log.d(LOG_TAG, String.format("NdlhAPICreator.doInit"));
		// A repeat init after success is not run again; the game gets the same success result it
		// would get from onInitListener.
		if (s_init == true) {
			Log.d(LOG_TAG, String.format("NdlhAPICreator.doInit twice error"));
			OnInitResult(1, s_platfomrId);
		} else {
			platformInit();
		}
	}

	// --login
	public static void Login() {
		Log.d(LOG_TAG, "NdlhAPICreator.Login");
		// For a switch-account login, the logout message is queued before MSG_LOGIN, so the FIFO
		// handler runs platformLogout with flag 1 before ndLogin.
		if (NdlhAPI.LoginType == NdlhAPI.SWITCH_ACCOUNT) {
			Log.d(LOG_TAG, "NdlhAPICreator.Login switch");
			mbSwitchAccount = true;
			Logout();
		} else {
			mbSwitchAccount = false;
		}
		// LoginType is reset so the next Login call is a normal login unless the caller sets
		// SWITCH_ACCOUNT again.
		NdlhAPI.LoginType = NdlhAPI.LOGIN_NORMAL;
		s_handler.sendEmptyMessage(MSG_LOGIN);
		Log.d(LOG_TAG, "NdlhAPICreator.Login end");
	}

	public static void doLogin() {
		Log.d(LOG_TAG, "NdlhAPICreator.doLogin");
		platformLogin();
	}

	/**
	 * Runs platformLogout on the main thread, which reports OnLogout(1) right after ndLogout.
	 */
	public static void Logout() {
		s_handler.sendEmptyMessage(MSG_LOGOUT);
	}

	public static void doLogout() {
		Log.d(LOG_TAG, "NdlhAPICreator.doLogout");
		platformLogout();
	}

	// <----charge cpp->java
	public static void onGetOrder(boolean success, String orderId, String notifyUrl) {
		// Continues to the pay dialog only when the server flag was set and an order id exists; a
		// failure is only logged here and does not call OnRecharge.
		if (success && !orderId.equalsIgnoreCase("")) {
			platformCharge(orderId, notifyUrl);
		} else {
			Log.d(LOG_TAG, "onGetOrder exception fail or orderid null");
		}
	}

	/**
	 * Copies the caller's keys (TotalRmbCent, Count, etc.) into the ND_LH_API_CHARGE_* keys that
	 * doCharge reads; missing int keys become 0.
	 */
	public static void Charge(Bundle bundleCharge) {
		// be called by jar

		int totalRmbCent = bundleCharge.getInt("TotalRmbCent");
		String coinName = bundleCharge.getString("CoinName");
		int nCount = bundleCharge.getInt("Count");
		String productId = bundleCharge.getString("ProductId");
		String productName = bundleCharge.getString("ProductName");
		String productDesc = bundleCharge.getString("ProductDesc");
		int nGameServerid = bundleCharge.getInt("GameServerid");
		String customData = bundleCharge.getString("CustomData");

		Message msg = s_handler.obtainMessage();
		msg.what = MSG_CHARGE;
		Bundle bundle = new Bundle();
		bundle.putInt("ND_LH_API_CHARGE_TOTAL_RMB_CENT", totalRmbCent);
		bundle.putString("ND_LH_API_CHARGE_COIN_NAME", coinName);
		bundle.putInt("ND_LH_API_CHARGE_COUNT", nCount);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_ID", productId);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_NAME", productName);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_DESC", productDesc);
		bundle.putInt("ND_LH_API_CHARGE_GAME_SERVER_ID", nGameServerid);
		bundle.putString("ND_LH_API_CHARGE_GAME_CUSTOM_DATA", customData);
		msg.setData(bundle);
		s_handler.sendMessage(msg);
	}

	/**
	 * Charge flow on the main thread: store the request, query real-name status, check the channel
	 * limit, and only then request an order.
	 */
	public static void doCharge(Bundle bundle) {
		Log.d(LOG_TAG, "NdlhAPICreator.doCharge");
		// These statics are shared by the whole charge flow; a second Charge started before the
		// first order arrives overwrites them, and platformCharge uses whatever is stored when the
		// order returns.
		s_CharegeTotalRmbCent = bundle.getInt("ND_LH_API_CHARGE_TOTAL_RMB_CENT");
		s_CharegeCoinName = bundle.getString("ND_LH_API_CHARGE_COIN_NAME");
		s_CharegeCount = bundle.getInt("ND_LH_API_CHARGE_COUNT");
		s_CharegeProductId = bundle.getString("ND_LH_API_CHARGE_PRODUCT_ID");
		s_CharegeProductName = bundle.getString("ND_LH_API_CHARGE_PRODUCT_NAME");
		s_CharegeProductDesc = bundle.getString("ND_LH_API_CHARGE_PRODUCT_DESC");
		s_CharegeGameServerId = bundle.getInt("ND_LH_API_CHARGE_GAME_SERVER_ID");
		s_CharegecustomData = bundle.getString("ND_LH_API_CHARGE_GAME_CUSTOM_DATA");

		// The id-card query result is handled on the UI thread, because it shows toasts and goes
		// on to the channel limit check.
		NdCommplatform.getInstance().getIdCardInfo(s_parentActivity, new NdCallbackListener<NdIdCardInfo>() {
			@Override
			public void callback(final int response, final NdIdCardInfo data) {
				s_parentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (response == 0 && data != null) {
							updateRealNameStatus(data.getRealNameStatus());
							checkChannelChargeLimit(s_CharegeTotalRmbCent, new AppChannelLimitResultCallback() {
								@Override
								public void onResult(int result, String msg) {

									// Limit result 0 shows the message and stops. Result 99 shows
									// it, opens id verification, re-checks, and orders only if the
									// re-check gives 1. Any other result orders right away.
									if (result == 0 || result == 99) {
										Toast.makeText(s_parentActivity, msg, Toast.LENGTH_LONG).show();

										if (result == 99) {
											NdCommplatform.getInstance().verifyIdCard(s_parentActivity,
													new NdCallbackListener<NdIdCardInfo>() {
														@Override
														public void callback(final int verifyResponse, final NdIdCardInfo verifyData) {
															s_parentActivity.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	if (verifyResponse == 0 && verifyData != null) {
																		updateRealNameStatus(verifyData.getRealNameStatus());
																		checkChannelChargeLimit(s_CharegeTotalRmbCent, new AppChannelLimitResultCallback() {
																			@Override
																			public void onResult(int result, String msg) {
																				if (result == 1) {
																					requestOrder();
																				}
																			}
																		});
																	}
																}
															});
														}
													});
										}
									} else {
										//成功，未超过渠道限额
										requestOrder();
									}
								}
							});

						} else {
							// If the real-name query fails or returns no data, the charge stops
							// with a toast and no OnRecharge callback.
							Toast.makeText(s_parentActivity, "实名状态查询失败，请联系客服。", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}

	/**
	 * GetOrder in the base class starts the order request; the reply comes back later as
	 * MSG_ON_GET_ORDER and is handled by msgRspGetOrder. Only a false return is reported to the
	 * game at once, as OnRecharge 0.
	 */
	private static void requestOrder() {
		if (!GetOrder()) {
			Log.d(LOG_TAG, "NdlhAPICreator.doCharge getOrder fail");
			OnRecharge(0, "GetOrder failed!");
		} else {
			Log.d(LOG_TAG, "NdlhAPICreator.doCharge done");
		}
	}

	/**
	 * Maps the SDK's real-name status codes onto s_realNameStatus values 1 to 4; a code not listed
	 * leaves the previous value, and the method returns whatever the field holds afterwards.
	 */
	private static int updateRealNameStatus(int code) {
		switch (code) {
		case 21014:
		case 21009:
			s_realNameStatus = 1;
			break;
		case 21016:
			s_realNameStatus = 2;
			break;
		case 21031:
			s_realNameStatus = 3;
			break;
		case 21015:
		case 21030:
			s_realNameStatus = 4;
			break;
		}
		return s_realNameStatus;
	}

	// <----account
	public static void AccountManager() {
		Log.d(LOG_TAG, "AccountManager");
		// Only queues MSG_ACCOUNTMGR; its handler, doAccountManager, does nothing beyond logging.
		s_handler.sendEmptyMessage(MSG_ACCOUNTMGR);
	}

	public static void doAccountManager() {
		Log.d(LOG_TAG, "AccountManager");
	}

	// <----special operate

	public static void SpecialOperate(String strAct, String p1, String p2, String p3, String pex) {
		// strAct must be decimal text; Integer.valueOf throws NumberFormatException on the
		// caller's thread before anything is queued.
		int nAct = Integer.valueOf(strAct);
		// be called by jar
		Message msg = s_handler.obtainMessage();
		msg.what = MSG_SPECIAL_OPERATE;
		Bundle bundle = new Bundle();
		bundle.putInt("PARAM_SPECIALOPERATE_ACTION", nAct);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM1", p1);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM2", p2);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM3", p3);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM4", pex);
		msg.setData(bundle);
		s_handler.sendMessage(msg);
	}

	/**
	 * Unpacks the bundle made by SpecialOperate and only logs it; no action code triggers any SDK
	 * call.
	 */
	public static void doSpecialOperate(Bundle bundle) {
		// be called by jar

		int nAct = bundle.getInt("PARAM_SPECIALOPERATE_ACTION");
		String p1 = bundle.getString("PARAM_SPECIALOPERATE_PARAM1");
		String p2 = bundle.getString("PARAM_SPECIALOPERATE_PARAM2");
		String p3 = bundle.getString("PARAM_SPECIALOPERATE_PARAM3");
		String pex = bundle.getString("PARAM_SPECIALOPERATE_PARAM4");

		myLog("nAct=" + nAct + "p1=" + p1 + "p2=" + p2 + "p3=" + p3 + "pex=" + pex);
	}

	/**
	 * Expects a JSON object with FLAG, OrderId and NotifyUrl; a missing key, non-object text or
	 * null data goes to the catch and reports a failed order.
	 */
	public static void msgRspGetOrder(Message msg) {
		String strData = msg.getData().getString("ND_LH_API_ON_GET_ORDER");
		try {
			JSONTokener jsonParser = new JSONTokener(strData);
			JSONObject order = (JSONObject) jsonParser.nextValue();
			String flag = order.getString("FLAG");
			String orderId = order.getString("OrderId");
			String notifyUrl = order.getString("NotifyUrl");
			// Only a FLAG equal to "K", in any letter case, counts as success.
			onGetOrder(flag.equalsIgnoreCase("K"), orderId, notifyUrl);
		} catch (Exception e) {
			NdLogd("NdlhAPICreatorbase", "msgRspGetOrder exception");
			onGetOrder(false, "", "");
		}
	}

	/**
	 * Parses the account-id reply; on success it replaces s_accountid with AccountId, reports
	 * OnLogin(1) with the cached name and session, and sets s_login.
	 */
	public static void msgRspGetAccountId(Message msg) {
		String strData = msg.getData().getString("ND_LH_API_ON_GET_ACCOUNT_ID");
		NdLogd("NdlhAPICreator", "loginInfo GET_ACCOUNT_ID:data = %s", strData);

		try {
			JSONTokener jsonParser = new JSONTokener(strData);
			JSONObject jsonLoginInfo = (JSONObject) jsonParser.nextValue();

			if (jsonLoginInfo != null) {
				NdLogd("loginInfo", "loginInfoRet = %s", jsonLoginInfo.toString());
				s_accountid = jsonLoginInfo.getString("AccountId");

				OnLogin(1, "", s_accountid, s_accountname, s_sessionId, "");
				s_login = true;
			} else {
				OnLogin(0, "", "", "", "", "");
			}

		} catch (Exception e) {
			NdLogd("NdlhAPICreatorbase", "msgRspGetAccountId exception");
			// Any parse error or missing AccountId reports OnLogin(0) with empty fields.
			OnLogin(0, "", "", "", "", "");
		}
	}

	// region lifecycle
	public static void onResume() {
		// Forwards resume to the SDK and TeaAgent; TeaAgent.onResume is paired with the
		// TeaAgent.onPause call in onPause.
		NdLogd("NdlhAPICreatorbase", "onResume");
		NdCommplatform.getInstance().onResume(s_parentActivity);
		myLog("toutiao->TeaAgent.onResume");
		TeaAgent.onResume(s_parentActivity);
	}

	public static void onPause() {
		NdLogd("NdlhAPICreatorbase", "onPause");
		myLog("toutiao->TeaAgent.onPause");
		TeaAgent.onPause(s_parentActivity);
	}

	public static void onStart() {}

	public static void onStop() {
		NdLogd(LOG_TAG, "onStop");
	}

	public static void onRestart() {}

	/**
	 * Reports exit success to the game first, then shuts down Tracking and TeaAgent.
	 */
	public static void Exit() {
		NdLogd(LOG_TAG, "NdlhAPICreator.Exit");
		OnExit(1, "success");
		Tracking.exitSdk();
		TeaAgent.onQuit();
	}

	public static void onDestroy() {
		NdLogd(LOG_TAG, "onDestroy");
	}
	// end region

	public static void onSendMessage(final String msgId, final String msgJsonBody) {
		// Runs each message on the main-thread handler; unknown ids are only logged.
		NdLogd(LOG_TAG, "msgId=" + msgId);
		s_handler.post(new Runnable() {

			@Override
			public void run() {
				if (MSG_ID_BEGIN_LOGIN.equals(msgId)) {
					// Starts an SDK login directly, without Login's switch-account handling.
					NdCommplatform.getInstance().ndLogin(s_parentActivity, monLoginProcessListener);
				} else if (MSG_ID_BIND_PHONE.equals(msgId)) {
					BindPhone(msgJsonBody);
				} else if (MSG_ID_UNBIND_PHONE.equals(msgId)) {
					UnBindPhone();
				} else if (MSG_ID_QUERY_PHONE.equals(msgId)) {
					GetBindInfo();
				} else if (MSGID_UPLOAD_ROLE_INFO.equals(msgId) || MSG_ID_CREATE_ROLE
						.equals(msgId) || MSG_ID_ENTER_GAME.equals(msgId) || UPLOAD_LOGIN_ROLE_INFO.equals(msgId)) {

					myLog("send: role_info");

					// upload role info
					if (TextUtils.isEmpty(msgJsonBody)) {
						myLog("send: empty");
						return;
					}

					// The create-role body goes to mTdApi as raw JSON before parsing, so TD still
					// gets it even if the parse below fails.
					if (MSG_ID_CREATE_ROLE.equals(msgId)) {
						caluCreateRole(msgJsonBody);
					}
					JSONObject json = null;
					try {
						json = new JSONObject(msgJsonBody);
					} catch (JSONException e) {
						myLog("send: JSONException");
						e.printStackTrace();
					}
					if (json == null) {
						myLog("send: json null");
						return;
					}

					String roleId = json.optString("roleId", "default");
					String roleName = json.optString("roleName", "default");
					// optString turns a numeric roleLevel into text and a missing one into "0",
					// which is then parsed to an int.
					int roleLevel = Integer.parseInt(json.optString("roleLevel", "0"));
					String serviceId = json.optString("serverId", "default");
					String serviceName = json.optString("serverName", "default");
					// chapter is always "default"; it appears only in the role log.
					String chapter = "default";
					uploadLoginGameRoleInfo(roleId, roleName, roleLevel, serviceId, serviceName, chapter);

				} else if ("MSG_ID_VERIFY_ID_CARD".equals(msgId)) {
					verifyIdCard();
				} else if ("MSG_ID_GET_ID_CARD_STATUS".equals(msgId)) {
					getIdCardStatus();
				} else {
					myLog("msg id error");
				}
			}
		});
	}

	/**
	 * Builds NdAppInfo from the config statics and starts the SDK init; the result arrives in
	 * onInitListener.
	 */
	public static void platformInit() {
		NdLogd(LOG_TAG, "platformInit");
		s_isOldFormat = "1";

		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(s_parentActivity);
		// 开发者中心上创建的AppId
		appInfo.setAppId(Integer.parseInt(s_appId));
		// 开发者中心上创建的AppKey
		appInfo.setAppKey(s_appkey);

		/* 设置需要接入的第三方平台 */

		appInfo.setWxAppId(s_wxappid);
		appInfo.setQqAppId(s_qqappid);
		appInfo.setWbAppKey(s_wbappid);

		// 设置横竖屏
		appInfo.setOrientation(Integer.parseInt(s_oriration));

		/* 设置平台登录界面的第三方登录是否可见 */
		appInfo.setThirdPlatformLoginVisible("1".equals(s_showthirdlogin));

		/* 设置平台登录界面是否显示快速注册入口 */
		appInfo.setShowFastRegister("1".equals(s_showfastregister));

		/* 设置平台实名认证弹窗是否可见 */
		appInfo.setVerifyIdCardAlterVisible("1".equals(s_showverifyidcardalter));

		/* 设置平台登录界面是否显示固定背景 */
		appInfo.setShowLoginDialogBg("1".equals(s_showloginbackground));

		/* 设置平台登录界面是否显示关闭按钮 */
		appInfo.setShowLoginDialogCloseIcon("1".equals(s_showlogincloseicon));

		/* 设置平台登录成功是否显示toast提示 */
		appInfo.setToastLoginSuccess("1".equals(s_showloginsuccesstoast));

		/* 设置平台初始化过程中是否显示progressbar进度条 */
		appInfo.setShowInitProcessBar("1".equals(s_showIniDialog));

		// 绑定手机号
		appInfo.setPhoneBindAlterVisible(false);

		// 设置一些默认登陆类型
		if (!TextUtils.isEmpty(s_wxappid) && s_wxappid.trim().length() > 0) {
			appInfo.addDefaultThirdLoginList(Platform.WE_CHAT);

		}
		// Blank ids count as absent: an id that is only spaces passes isEmpty but fails the trim
		// check, so that platform is not added as a default third-party login.
		if (!TextUtils.isEmpty(s_qqappid) && s_qqappid.trim().length() > 0) {
			appInfo.addDefaultThirdLoginList(Platform.QQ);
		}

		// Main login type and auto-login cancel are applied only when configured; otherwise the
		// SDK defaults stay.
		if (!TextUtils.isEmpty(s_mainLoginType)) {
			appInfo.setMainLoginType(Integer.parseInt(s_mainLoginType));
		}

		if (!TextUtils.isEmpty(s_cancelAutoLogin)) {
			appInfo.setCancelAutoLogin(s_cancelAutoLogin.equals("1"));
		}

		// Debug mode "1" points the SDK at its test URL setting 2 before init.
		if ("1".equals(s_debug)) {
			NdCommplatform.getInstance().setTestUrl(2);
		}

		// Bind, unbind and register listeners are registered before init; the other listeners go
		// in through init itself.
		NdMiscCallbackListener.setOnBindProcessListener(bindPhoneListener);
		NdMiscCallbackListener.setOnUnBindProcessListener(unbindPhoneListener);
		NdMiscCallbackListener.setOnRegisterProcessListener(onRegisterProcessListener);

		NdCommplatformSdk.getInstance().setShowNotch(true);

		NdCommplatform.getInstance().init(appInfo, onInitListener, onLoginViewClosedListener, onSessionInvalidListener, onSwitchAccountListener, onUserInfoChangeListener);
	}

	// <---3rd platform
	private static void initThirdAnalyze() {
		// Starts analytics after a successful SDK init; the TeaAgent app id must be all digits and
		// above 0, or TeaAgent is skipped.
		int toutiaoAppId = 0;
		if (!TextUtils.isEmpty(s_toutiao_app_id) && TextUtils.isDigitsOnly(s_toutiao_app_id)) {
			toutiaoAppId = Integer.parseInt(s_toutiao_app_id);
		}
		myLog("toutiao->TeaAgent.init->toutiaoAppId=" + toutiaoAppId + ",s_toutiao_app_name=" + s_toutiao_app_name + ",s_toutiao_channel=" + s_toutiao_channel);

		if (toutiaoAppId > 0) {
			Log.d(LOG_TAG, "TeaAgent.init");
			TeaAgent.init(TeaConfigBuilder.create(s_parentActivity).setAppName(s_toutiao_app_name).setChannel(s_toutiao_channel).setAid(toutiaoAppId).createTeaConfig());
			Log.d(LOG_TAG, "TeaAgent.init end");
		}

		Log.d(LOG_TAG, "TD.init");
		// TD and Tracking always start, unlike TeaAgent; Tracking uses the application context and
		// the fixed channel "_default_".
		mTdApi = new NdtdAPI();
		mTdApi.initOnMainThread(s_parentActivity, getConfigParam(CONFIG_INDEX_TD_APPID), "default");

		Log.d(LOG_TAG, "Reyun.init");
		if (isSetDebug()) {
			Tracking.setDebugMode(true);
		}

		Tracking.initWithKeyAndChannelId(s_parentActivity.getApplication(), s_reyunAppKey, "_default_");

	}

	/**
	 * Opens the SDK login UI; the outcome goes to monLoginProcessListener.
	 */
	public static void platformLogin() {
		NdLogd(LOG_TAG, "platformLogin");
		NdCommplatform.getInstance().ndLogin(s_parentActivity, monLoginProcessListener);
	}

	/**
	 * Server-side real-name check after SDK login; only this callback sends OnLogin for an SDK
	 * login.
	 */
	private static void doGetVerifiedInfo() {
		NdLogd(LOG_TAG, "doGetVerifiedInfo");
		// 游戏服务器对账号进行实名检查
		VerifiedCheckV2("", new OnVerifiedCheckCallback() {
			@Override
			public void onFailed(int verifiedState, String msg) {
				// On a failed check, dialogs are cleared and the SDK is logged out with flag 1;
				// the state is sent through VERIFIED_MSG_CODE, then OnLogin(-1) with the server
				// message.
				DialogManager.clear();
				NdCommplatform.getInstance().ndLogout(1, s_parentActivity);
				OnExtraData(VERIFIED_MSG_CODE, String.valueOf(verifiedState));
				OnLogin(-1, msg, "", "", "", "");
			}

			@Override
			public void onSuccess(int verifiedState, String msg) {
				OnExtraData(VERIFIED_MSG_CODE, String.valueOf(verifiedState));
				// The state is sent before OnLogin so the game knows it when login completes; a
				// Tracking failure does not undo the login.
				OnLogin(1, "Login success", s_accountid, s_accountname, s_sessionId, "");
				try {

					Log.d(LOG_TAG, "Reyun.login");
					Tracking.setLoginSuccessBusiness(s_accountid);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the switch flag after reading it, so only the one logout queued by a switch-account
	 * Login uses flag 1.
	 */
	public static void platformLogout() {
		NdLogd(LOG_TAG, "platformLogout");
		int logoutFlag = 0;
		if (mbSwitchAccount) {
			logoutFlag = 1;
			mbSwitchAccount = false;
		}
		NdLogd(LOG_TAG, "platformLogout,logoutFlag=" + logoutFlag);
		NdCommplatform.getInstance().ndLogout(logoutFlag, s_parentActivity);
		s_login = false;
		// OnLogout(1) is sent at once after ndLogout, without waiting for an SDK result.
		OnLogout(1, "sucess");
	}

	/**
	 * Sends the stored charge request to the SDK pay dialog once the order id exists; the result
	 * arrives in onPayListener.
	 */
	public static void platformCharge(String orderId, String notifyUrl) {
		NdLogd(LOG_TAG, "platformCharge");

		// A count of 0 or less stops here with OnRecharge 0, which also keeps the unit-price
		// division below from dividing by zero.
		if (s_CharegeCount <= 0) {
			OnRecharge(0, "商品数量要求大于0");
			return;
		}

		NdBuyInfo buyInfo = new NdBuyInfo();

		// 订单号 [必须有，且不可重复]
		buyInfo.setSerial(orderId);

		// 计费点ID [必须有]
		buyInfo.setProductId(s_CharegeProductId);

		// 计费点名称 [必须有]
		buyInfo.setProductName(s_CharegeProductName);

		// Unit price in cents is the total divided by the count, then divided by 100 for yuan.
		// Example: 600 cents for 3 items gives 200.0 cents, so the price is 2.0.
		final BigDecimal totalRmbCent = BigDecimal.valueOf(s_CharegeTotalRmbCent / (s_CharegeCount * 1.0F));
		// 计费价格[必须有]
		buyInfo.setProductPrice(totalRmbCent.divide(BigDecimal.valueOf(100.0)).doubleValue());

		// 原价
		buyInfo.setProductOrginalPrice(totalRmbCent.divide(BigDecimal.valueOf(100.0)).doubleValue());

		// 购买数量 [必须有]
		buyInfo.setCount(s_CharegeCount);

		// 计费点描述（可选）
		buyInfo.setDesription(s_CharegeProductDesc);

		// 服务器ID（可选）
		buyInfo.setServerId(String.valueOf(s_CharegeGameServerId));

		// 角色ID（可选）
		buyInfo.setRoleId(NdlhAPIPreProcess.getChargeRoleId());

		// 游戏自定义数据，支付结果通知时，原样返回，可选
		buyInfo.setCustomData(s_CharegecustomData);
		// notifyUrl
		buyInfo.setNotifyUrl(notifyUrl);
		// The pay event records the order total in cents and the role from the last role-info
		// message.
		collectPayEvent(orderId, s_CharegeTotalRmbCent, s_roleid, s_rolename, "", "");

		myLog("platformCharge->orderId=" + buyInfo.getSerial() + "&productId=" + buyInfo.getProductId() + "&productName=" + buyInfo.getProductName() + "&productDesc=" + buyInfo.getDescription() + "&price=" + buyInfo.getProductPrice() + "&count=" + buyInfo.getCount() + "&serverId=" + buyInfo.getServerId() + "&roleId=" + buyInfo
				.getRoleId() + "&customData=" + buyInfo.getCustomData() + "&notifyUrl=" + buyInfo.getNotifyUrl());

		// A non-zero return means the dialog did not start, so failure is reported here; otherwise
		// the outcome comes through onPayListener.
		int aError = NdCommplatform.getInstance().ndUniPayAsynDialog(buyInfo, s_parentActivity, onPayListener);

		mOrder = orderId;

		if (aError != 0) {
			NdLogd(LOG_TAG, "platformCharge aError != 0");
			OnRecharge(0, "fail");
		}
	}


	/**
	 * Returns 2 when the SDK reports a login and 1 otherwise.
	 */
	public static int GetLoginStatus() {
		boolean isLogin = NdCommplatform.getInstance().isLogined();

		NdLogd("NdlhAPIbase", "NdlhAPI.GetLoginStatus " + isLogin);
		if (isLogin) {
			return 2;
		} else {
			return 1;
		}

	}

	/**
	 * Turns the bind prompt on and opens the SDK bind screen; the result arrives in
	 * bindPhoneListener as code 107.
	 */
	private static void BindPhone(String data) {
		NdLogd(LOG_TAG, "NdlhAPI.BindPhone 1233");
		NdCommplatform.getInstance().setPhoneBindAlterVisible(true);
		NdCommplatform.getInstance().ndEnterBindPhoneNumber(0, null, s_parentActivity);
	}

	/**
	 * The unbind result arrives in unbindPhoneListener as code 108.
	 */
	private static void UnBindPhone() {
		NdLogd(LOG_TAG, "NdlhAPI.UnBindPhone");
		NdCommplatform.getInstance().unbindPhone(s_parentActivity);
	}

	/**
	 * The bind query result arrives in OnBindInfoCallback as code 106.
	 */
	private static void GetBindInfo() {
		NdLogd(LOG_TAG, "NdlhAPI.GetBindInfo");
		NdCommplatform.getInstance().getBindInfo(s_parentActivity, NdlhAPICreator.OnBindInfoCallback);
	}

	/**
	 * Converts the bind query into the JSON string sent to the game as OnExtraData 106.
	 */
	public static NdCallbackListener<BindStatusInfo> OnBindInfoCallback = new NdCallbackListener<BindStatusInfo>() {
		@Override
		public void callback(int responseCode, BindStatusInfo bindInfo) {

			JSONObject jobj = new JSONObject();

			if (responseCode == 0) {

				// code/isbind/number
				// 其中code 0 失败，1 成功
				// isbind 为0 查询当前账号没有绑定手机号,1 查询当前账号已经绑定手机号
				// number 为绑定的手机号码
				if (bindInfo != null) {
					try {
						jobj.put("code", "1");
						// A null phone number means unbound. Example: a bound number gives
						// {"code":"1","isbind":"1","number":<that number>}; an unbound one gives
						// code "1", isbind "0" and number "".
						jobj.put("isbind", bindInfo.getPhoneNo() == null ? "0" : "1");
						jobj.put("number", bindInfo.getPhoneNo() == null ? "" : bindInfo.getPhoneNo());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					myLog("OnBindInfoCallback" + jobj.toString());
				} else {
					try {
						jobj.put("code", "0");
						jobj.put("isbind", "0");
						jobj.put("number", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					myLog("OnBindInfoCallback" + jobj.toString());
				}
			} else {
				try {
					jobj.put("code", "0");
					jobj.put("isbind", "0");
					jobj.put("number", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myLog("OnBindInfoCallback" + jobj.toString());
			}
			OnExtraData(106, jobj.toString());

		}
	};

	/**
	 * Needs a logged-in account id; without one it only logs.
	 */
	private static void verifyIdCard() {
		if (TextUtils.isEmpty(s_accountid)) {
			NdLogd(LOG_TAG, "unlogin");
		} else {
			NdCommplatform.getInstance().verifyIdCard(s_parentActivity, new NdCallbackListener<NdIdCardInfo>() {
				@Override
				public void callback(int response, NdIdCardInfo data) {
					NdLogd(LOG_TAG, "verifyIdCard->response:" + response);
					// The server check runs whatever the verify response was; only success is sent
					// to the game, and failures are silent.
					VerifiedCheckV2("", new OnVerifiedCheckCallback() {
						@Override
						public void onFailed(int verifiedState, String msg) {}

						@Override
						public void onSuccess(int verifiedState, String msg) {
							OnExtraData(VERIFIED_MSG_CODE, String.valueOf(verifiedState));
						}
					});
				}
			});
		}
	}

	/**
	 * Reports the cached mVerifiedState at once, without querying the SDK.
	 */
	private static void getIdCardStatus() {
		OnExtraData(VERIFIED_MSG_CODE, mVerifiedState);
	}

	/**
	 * Refreshes s_realNameStatus from the SDK and always calls OnGetIdCardStatusForPay, even when
	 * data is null; in that case the previous status is sent.
	 */
	private static void getIdCardStatusForPay() {
		NdCommplatform.getInstance().getIdCardInfo(s_parentActivity, new NdCallbackListener<NdIdCardInfo>() {
			@Override
			public void callback(int response, NdIdCardInfo data) {
				NdLogd(LOG_TAG, "getIdCardStatusForPay->response:" + response);
				if (data != null) {
					NdLogd(LOG_TAG, "verifyIdCard->status:" + data.getRealNameStatus());
					updateRealNameStatus(data.getRealNameStatus());
				} else {
					myLog("verified:  failed");
				}
				OnGetIdCardStatusForPay(s_realNameStatus);
			}
		});


	}

	/**
	 * Updates s_realNameStatus only; no result is sent to the game, and without a logged-in
	 * account it only logs.
	 */
	private static void verifyIdCardForPay() {
		if (TextUtils.isEmpty(s_accountid)) {
			NdLogd(LOG_TAG, "unlogin");
		} else {
			NdCommplatform.getInstance().verifyIdCard(s_parentActivity, new NdCallbackListener<NdIdCardInfo>() {
				@Override
				public void callback(int response, NdIdCardInfo data) {
					NdLogd(LOG_TAG, "verifyIdCardForPay->response:" + response);
					if (data != null) {
						NdLogd(LOG_TAG, "verifyIdCardForPay->RealNameStatus=" + data.getRealNameStatus());
						updateRealNameStatus(data.getRealNameStatus());
					} else {
						myLog("verified:  failed");
					}
				}
			});
		}
	}

	/**
	 * Stores the time under the current account id in the nd_data preferences, so each account has
	 * its own daily prompt window; commit writes it before returning.
	 */
	private static void saveLoginTime(long nTime) {
		SharedPreferences sp = s_parentActivity.getSharedPreferences(spName, 0);
		SharedPreferences.Editor editor = sp.edit(); // 生产编辑器
		// 保存当前账号的登录时间
		editor.putLong(s_accountid, nTime);
		// 确认提交
		editor.commit();
		myLog("saveLoginTime:" + nTime);
	}

	/**
	 * Returns 0 when this account has no saved time.
	 */
	private static long getLoginTime() {
		SharedPreferences sp = s_parentActivity.getSharedPreferences(spName, 0);
		return sp.getLong(s_accountid, 0);
	}

	/**
	 * Passes the raw create-role JSON to mTdApi; nothing is sent if mTdApi has not been created
	 * yet.
	 */
	private static void caluCreateRole(String jsonBody) {
		if (TextUtils.isEmpty(jsonBody)) {
			myLog("caluCreateRole:body null");
			return;
		}
		if (mTdApi != null) {
			mTdApi.onCreateRole(jsonBody);
		}
	}

	/**
	 * Only logs the role and keeps its id and name for the next platformCharge; nothing is
	 * uploaded here.
	 */
	private static void uploadLoginGameRoleInfo(String roleId, String roleName, int roleLevel, String serviceId,
			String serviceName, String chapter) {
		myLog(String
				.format("role info : roleId=%s;roleName=%s;roleLevel=%d;serviceId=%s;serviceName=%s;chapter=%s",
						roleId, roleName, roleLevel, serviceId, serviceName, chapter));
		s_roleid = roleId;
		s_rolename = roleName;
	}

	/**
	 * Both codes arrive as decimal text and are parsed before being forwarded to the SDK;
	 * non-numeric text throws NumberFormatException.
	 */
	public static void onActivityResult(String strRequestCode, String strResultCode, Intent data) {
		int requestCode = Integer.valueOf(strRequestCode);
		int resultCode = Integer.valueOf(strResultCode);

		NdLogd("NdlhAPICreatorbase", "onActivityResult");
		NdCommplatform.getInstance().onActivityResult(s_parentActivity, requestCode, resultCode, data);
	}
}
