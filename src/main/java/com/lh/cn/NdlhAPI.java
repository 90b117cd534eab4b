/*
 * Static bridge between the game and a channel SDK class loaded by reflection. InitAPI stores the
 * activity and callback, creates a main-looper Handler, loads com.lh.cn.NdlhAPICreator and hands
 * it the activity and that Handler. Later calls (login, charge, messages and Activity lifecycle
 * events) are forwarded to static methods of the loaded class through one shared NdDynamicClass,
 * so nothing reaches the channel until InitAPI has run. Results come back as Messages, whose what
 * codes and Bundle keys defined here are decoded by the Handler into CallBack calls.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class NdlhAPI {
    /**
     * Bundle keys the channel uses when filling a Message. A key it leaves out reads back as 0 for
     * the code and null for the strings.
     */
    private static final String ND_LH_API_CALLBACK_PARAM_CODE	          = "ND_LH_API_CALLBACK_PARAM_CODE";
    private static final String ND_LH_API_CALLBACK_PARAM_MESSAGE          = "ND_LH_API_CALLBACK_PARAM_MESSAGE";
    private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID       = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME     = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN     = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET";
	
	// 登录模式定义，默认为正常登录
	public static int LoginType                      = 0;
	public static int LOGIN_NORMAL                   = 0; // 正常登录
	public static int SWITCH_ACCOUNT                 = 1; // 切换账号登录
	
	/**
	 * Message.what values the handler dispatches on; any other value is only logged.
	 */
	private static final int ND_LH_API_MSG_ON_LOGIN      = 1;
	private static final int ND_LH_API_MSG_ON_CHARGE     = 2;
	private static final int ND_LH_API_MSG_ON_LOGOUT     = 3;
	private static final int ND_LH_API_MSG_ON_INIT       = 4;
	private static final int ND_LH_API_MSG_ON_EXIT       = 5;
	private static final int ND_LH_API_MSG_ON_EXTRA_DATA = 6;

	/**
	 * Activity given to InitAPI. It is also passed to the NdlhUi lifecycle calls, which receive
	 * null if InitAPI has not run.
	 */
	private static Activity s_parentActivity             = null;
	/**
	 * Set once by InitAPI and stays non-null even if loading fails. In that case each forward
	 * fails inside the wrapper and returns quietly.
	 */
	private static NdDynamicClass s_channelSdk 			 = null;
	/**
	 * Handed to the channel in InitAPI; the channel delivers its results by sending Messages to
	 * it.
	 */
	public static Handler s_handler                      = null;
	/**
	 * Must be set through SetDebug before InitAPI, which reads it only while creating the wrapper.
	 */
	private static boolean mDebug                        = false;
	
	public static interface CallBack{
		public void OnInitResult(int code, String message);
        public void OnLogin(int code, String message, String accountId, String accountName, String accessToken, String accessTokenSecret);
		public void OnRecharge(int code, String message);
        public void OnLogout(int code, String message);
        public void OnExit(int code, String message);
		public void OnExtraData(int code, String message);
	}
	
	/**
	 * Read on every message, so a later replacement applies to the following callbacks. While it
	 * is null, messages are logged and dropped.
	 */
	public static CallBack mSdkCallBack = null;
	
	/** 
	 * 初始化接口定义，需要在应用启动的时候调用
	 * 
	 * @param objActive   传入的进入游戏的Activity
	 * @param cb          本地定义的用于处理返回值的数据结构
	 */
	public static void InitAPI(Object objActive, CallBack cb) {
		Log.d("NdlhAPI", "InitAPI");
		if(cb == null) Log.d("NdlhAPI", "InitAPI have not set callback yet");
		NdlhAPI.mSdkCallBack = cb;
		s_parentActivity = (Activity)objActive;
        
        // 在主线程处理渠道返回的消息
        NdlhAPI.s_handler = new Handler(Looper.getMainLooper()) {
			  // Runs on the main looper's thread, so CallBack methods run on the UI thread
			  // whichever thread the channel sends from.
			  @Override
			  public void handleMessage(Message msg) {
			      if(NdlhAPI.mSdkCallBack == null) {
			          Log.d("NdlhAPI", "NdlhAPI handleMessage call back not set");
			      }else{
			          // Code and message are read first because every callback takes them; login
			          // also reads four account strings.
			          Bundle bundle = msg.getData();
                      int code = bundle.getInt(ND_LH_API_CALLBACK_PARAM_CODE);
                      String message = bundle.getString(ND_LH_API_CALLBACK_PARAM_MESSAGE);
					// 切换函数进行回调处理
					switch (msg.what) {
						case ND_LH_API_MSG_ON_LOGIN: {
							String accountId = bundle.getString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID);
							String accountName = bundle.getString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME);
							String accessToken = bundle.getString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN);
							String accessTokenSecret = bundle.getString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET);
							NdlhAPI.mSdkCallBack.OnLogin(code, message, accountId, accountName, accessToken, accessTokenSecret);
							break;
						}
						case ND_LH_API_MSG_ON_CHARGE: {
							NdlhAPI.mSdkCallBack.OnRecharge(code, message);
							break;
						}
						case ND_LH_API_MSG_ON_LOGOUT: {
							NdlhAPI.mSdkCallBack.OnLogout(code, message);
							break;
						}
						case ND_LH_API_MSG_ON_INIT: {
							NdlhAPI.mSdkCallBack.OnInitResult(code, message);
							break;
						}
						case ND_LH_API_MSG_ON_EXIT: {
							NdlhAPI.mSdkCallBack.OnExit(code, message);
							break;
						}
						case ND_LH_API_MSG_ON_EXTRA_DATA: {
							NdlhAPI.mSdkCallBack.OnExtraData(code, message);
							break;
						}
						default: {
							Log.d("NdlhAPI", "NdlhAPI handler invalid what:" + msg.what);
						}
					}
			      }
			  }
		};
		
		// 动态加载渠道插件
		s_channelSdk = new NdDynamicClass();
		if(mDebug) s_channelSdk.setDebug();
		// Loaded without an instance because only static methods of the channel class are called.
		if(s_channelSdk.loadClass(s_parentActivity, "com.lh.cn.NdlhAPICreator", false)) {
			// Debug mode reaches the channel before the channel's own InitAPI runs.
			if(mDebug) s_channelSdk.staticMethod("SetDebug");
			NdlhUi.init(s_parentActivity);

			// The types must match the channel's declaration exactly. objActive is passed as
			// given, not as the cast Activity.
			s_channelSdk.setMethod("InitAPI", Object.class, Handler.class);
			s_channelSdk.callStaticMethod(objActive, s_handler);
		}
	}

	/** 
	 * 登录接口
	 * 
	 */
	public static void Login() {
		Log.d("NdlhAPI", "Login");
		if(s_channelSdk != null) s_channelSdk.staticMethod("Login");
	}
	
	/** 
	 * 登出游戏
	 * 
	 */
	public static void Logout() {
		Log.d("NdlhAPI", "Logout");
		if(s_channelSdk != null) s_channelSdk.staticMethod("Logout");
	}
	
	/** 
	 * 计费接口定义，转发到ChargeV2，预生成订单id传空字符串
	 * 
	 * @param totalRmbCent     支付总额，单位为人民币分
	 * @param coinName         未使用
	 * @param nCount           购买物品数量
	 * @param productId        需要购买的物品Id
	 * @param productName      需要购买的物品名称
	 * @param productDesc      需要购买的物品描述
	 * @param nGameServerid    游戏服id
	 * @param roleId           角色id
	 * @param customData       自定义扩展信息
	 */
	public static void Charge(int totalRmbCent, String coinName, int nCount, String productId, String productName, String productDesc, int nGameServerid, String roleId, String customData) {
		Log.d("NdlhAPI", "Charge");
		String outOrderCode = "";
		// totalRmbCent is in cents, so a 6 yuan item is passed as 600.
		ChargeV2(totalRmbCent, nCount, productId, productName, productDesc, nGameServerid, roleId, outOrderCode, customData);
	}
	
	/**
     * 计费接口定义
     *
     * @param totalRmbCent     支付总额，单位为人民币分
     * @param nCount           购买物品数量
     * @param productId        需要购买的物品Id
     * @param productName      需要购买的物品名称
     * @param productDesc      需要购买的物品描述
     * @param nGameServerid    游戏服id
     * @param roleId           角色id
     * @param outOrderCode     预生成订单id，没有可以传空字符串
     * @param customData       自定义扩展信息
     */
	public static void ChargeV2(int totalRmbCent, int nCount, String productId, String productName, String productDesc, int nGameServerid, String roleId, String outOrderCode, String customData)
	{
		Log.d("NdlhAPI", "ChargeV2");
		if(s_channelSdk != null) {
			// Recorded before forwarding so getChargeRoleId can return it, even if the channel
			// call then fails.
			NdlhAPIPreProcess.setChargeRoleId(roleId);
			// Nine types in the same order as the arguments below. The int values are boxed for
			// invoke and unboxed by reflection to match int.class.
			s_channelSdk.setMethod("ChargeV2", int.class, int.class, String.class, String.class, String.class, int.class, String.class, String.class, String.class);
			s_channelSdk.callStaticMethod(totalRmbCent, nCount, productId, productName, productDesc, nGameServerid, roleId, outOrderCode, customData);
		}
	}
	
	/** 
	 * 获取商品列表
	 * 
	 */
	public static void GetProductList() {
		Log.d("NdlhAPI", "GetProductList");
		if(s_channelSdk != null) {
			s_channelSdk.setMethod("GetProductList");
			s_channelSdk.callStaticMethod();
		}
	}
	
	/** 
	 * 特殊功能调用
	 * 
     * @param nAct  表示相应的功能，由API定义，这里不列出
	 * @param p1    参数1，参考API定义
	 * @param p2    参数2，参考API定义
	 * @param p3    参数3，参考API定义
	 * @param pex   扩展参数，参考API定义
	 */
	public static void SpecialOperate(int nAct, String p1, String p2, String p3, String pex) {
		if(s_channelSdk != null) {
			s_channelSdk.setMethod("SpecialOperate", String.class, String.class, String.class, String.class, String.class);
			// The action code becomes a string because the channel method takes five Strings; for
			// example, nAct 3 is sent as "3".
			s_channelSdk.callStaticMethod(String.valueOf(nAct), p1, p2, p3, pex);
		}
	}
	
	/**
     * 发送游戏消息接口
     *
     * @param msgId             消息id
     * @param msgJsonBody       消息json内容，具体内容参考具体API参考文档
     */
	public static void SendMessage(String msgId, String msgJsonBody) {
	    //打印日志并转发函数
		Log.d("NdlhAPI", "SendMessage:" + msgId);
		// The listed ids go to the channel's onSendBaseMsg and every other id goes to
		// onSendMessage. Both receive the id and JSON body unchanged, and matching is exact and
		// case-sensitive.
		if(s_channelSdk != null) {
			// 重新定义回调来源，内部统一处理返回
			if("MSG_ID_EXIT_ACCOUNT_BIND".equals(msgId) || "MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM".equals(msgId) || "MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM".equals(msgId) ||
				"MSG_ID_GME_ENTER_ROOM".equals(msgId) || "MSG_ID_GME_EXIT_ROOM".equals(msgId) || "MSG_ID_GME_CONTROL_MIC".equals(msgId) || "MSG_ID_GME_CONTROL_SPEAKER".equals(msgId) ||
				"MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT".equals(msgId) || "MSG_ID_IS_BIND_EXTENSION_ACCOUNT".equals(msgId) || "MSG_ID_OPEN_EXTENSION_PAGE".equals(msgId) || "MSG_ID_GME_ACCOMPANY".equals(msgId)) {
				Log.d("NdlhAPI", "onSendBaseMsg:" + msgId);
				s_channelSdk.setMethod("onSendBaseMsg", String.class, String.class);
				s_channelSdk.callStaticMethod(msgId, msgJsonBody);
			}else{
				Log.d("NdlhAPI", "onSendMessage:" + msgId);
				s_channelSdk.setMethod("onSendMessage", String.class, String.class);
				s_channelSdk.callStaticMethod(msgId, msgJsonBody);
			}
		}
	}
	
	/** 
	 * 退出游戏
	 * 
	 */
	public static void Exit() {
		Log.d("NdlhAPI", "Exit");
		if(s_channelSdk != null) s_channelSdk.staticMethod("Exit");
	}
	
	/** 
	 * 设置Debug接口
	 * 
	 */
	public static void SetDebug() {
		Log.d("NdlhAPI", "SetDebug");
		mDebug = true;
	}
	
    /**
	 * 设置本地所有Activity的回调，为SDK响应提供支持
	 * 
	 */
    public static void onResume() {
    	Log.d("NdlhAPI", "onResume");
		// NdlhUi is notified whether or not the channel loaded, and before the channel's own call;
		// onPause, onStart and onStop follow the same order.
		NdlhUi.onResume(s_parentActivity);
        if(s_channelSdk != null) s_channelSdk.staticMethod("onResume");
    }

    public static void onPause() {
    	Log.d("NdlhAPI", "onPause");
		NdlhUi.onPause(s_parentActivity);
        if(s_channelSdk != null) s_channelSdk.staticMethod("onPause");
    }

    public static void onStart() {
    	Log.d("NdlhAPI", "onStart");
		NdlhUi.onStart(s_parentActivity);
        if(s_channelSdk != null) s_channelSdk.staticMethod("onStart");
    }
    
    /**
     * onRestart and onDestroy go only to the channel, not to NdlhUi.
     */
    public static void onRestart() {
    	Log.d("NdlhAPI", "onRestart");
        if(s_channelSdk != null) s_channelSdk.staticMethod("onRestart");
    }
    
    public static void onStop() {
    	Log.d("NdlhAPI", "onStop");
		NdlhUi.onStop(s_parentActivity);
        if(s_channelSdk != null) s_channelSdk.staticMethod("onStop");
    }
    
    public static void onDestroy() {
    	Log.d("NdlhAPI", "onDestroy");
		if(s_channelSdk != null) s_channelSdk.staticMethod("onDestroy");
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("NdlhAPI", "onActivityResult");
		NdlhUi.onActivityResult(s_parentActivity, requestCode, resultCode, data);
        if(s_channelSdk != null) {
        	// Request and result codes are sent as strings to match the channel's String
        	// parameters; for example, 1001 becomes "1001".
        	s_channelSdk.setMethod("onActivityResult", String.class, String.class, Intent.class);
        	s_channelSdk.callStaticMethod(String.valueOf(requestCode), String.valueOf(resultCode), data);
        }
    }
    
    public static void onNewIntent(Intent intent) {
    	Log.d("NdlhAPI", "onNewIntent");
        if(s_channelSdk != null) {
        	s_channelSdk.setMethod("onNewIntent", Intent.class);
        	s_channelSdk.callStaticMethod(intent);
        }
    }
    
    public static void onSaveInstanceState(Bundle outState) {
    	Log.d("NdlhAPI", "onSaveInstanceState");
        if(s_channelSdk != null) {
        	// As with the other single-argument events, the method is reselected and invoked
        	// statically on every call.
        	s_channelSdk.setMethod("onSaveInstanceState", Bundle.class);
        	s_channelSdk.callStaticMethod(outState);
        }
    }
    
    public static void onConfigurationChanged(Configuration newConfig) {
    	Log.d("NdlhAPI", "onConfigurationChanged");
        if(s_channelSdk != null) {
        	s_channelSdk.setMethod("onConfigurationChanged", Configuration.class);
        	s_channelSdk.callStaticMethod(newConfig);
        }
    }
}
