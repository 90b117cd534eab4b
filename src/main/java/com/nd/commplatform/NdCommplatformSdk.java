/*
 * Acts as one app-wide entry point through which game code drives account, login, registration,
 * phone binding, payment lookups and third-party login. Almost every setter and getter reads or
 * writes static fields on ConstantParam or Constant, and the instance has no fields of its own, so
 * every caller shares those values. Network work goes to an act object built fresh for each call;
 * it takes the caller's NdCallbackListener and reports later, while a few methods answer at once
 * from cached static state. The app id, key and DES key must be set before getToken is used,
 * because it reads them straight from ConstantParam.
 */
package com.nd.commplatform;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.act.Bean91BalanceAct;
import com.nd.commplatform.act.ConfirmFindPasswordImgVerifyCodeAct;
import com.nd.commplatform.act.ConfirmFindPasswordVerifyCodeAct;
import com.nd.commplatform.act.ConsumeRecordsByMonthsAct;
import com.nd.commplatform.act.DeleteAccountAct;
import com.nd.commplatform.act.GetBindPhoneAccountAct;
import com.nd.commplatform.act.GetBindPhoneSateAct;
import com.nd.commplatform.act.GetIdCardInfoAct;
import com.nd.commplatform.act.IMEIAccountListAct;
import com.nd.commplatform.act.InitTransportAisleAct;
import com.nd.commplatform.act.LoginAct;
import com.nd.commplatform.act.LogoutAct;
import com.nd.commplatform.act.ModifyLoginPasswordAct;
import com.nd.commplatform.act.ModifyPayPwdBindPhoneAct;
import com.nd.commplatform.act.ModifyPayPwdWithPhoneAct;
import com.nd.commplatform.act.ModifyPhonePasswordAct;
import com.nd.commplatform.act.OrderStatusSearchAct;
import com.nd.commplatform.act.PhoneRegisterAct;
import com.nd.commplatform.act.PhoneVerifyCodeConfirmAct;
import com.nd.commplatform.act.ReadyRegistAccountAct;
import com.nd.commplatform.act.RegistAct;
import com.nd.commplatform.act.SendFindPasswordVerifyCodeAct;
import com.nd.commplatform.act.SendPhoneLoginRegCodeAct;
import com.nd.commplatform.act.SendPhoneVerifyCodeAct;
import com.nd.commplatform.act.SendRegisterVerifyCodeAct;
import com.nd.commplatform.act.SubmitPhoneLoginRegAct;
import com.nd.commplatform.bind.act.BindPhoneAct;
import com.nd.commplatform.bind.act.CheckAccountSecurityAct;
import com.nd.commplatform.bind.act.GetAccountInfoAct;
import com.nd.commplatform.bind.act.GetBindInfoAct;
import com.nd.commplatform.bind.act.SendBindSMSCodeAct;
import com.nd.commplatform.bind.act.SendUnBindSMSCodeAct;
import com.nd.commplatform.bind.act.UnbindPhoneAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdBindPhoneAccountInfo;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.inner.entry.AccountInfo;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.inner.entry.NdOrderStatusInfo;
import com.nd.commplatform.inner.entry.PhoneLoginRegCodeInfo;
import com.nd.commplatform.term2.accountact.UserInfoAct;
import com.nd.commplatform.thirdparty.AutoLoginByThirdPlatformAct;
import com.nd.commplatform.thirdparty.GetThirdPartyPlatformListAct;
import com.nd.commplatform.thirdparty.LoginByThirdPlatformAct;
import com.nd.commplatform.thirdparty.UserAuthByThirdPlatformAct;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.GlobalAccountPreferences;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ND2IconPersistence;
import com.nd.commplatform.util.ParamCoder;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.virtualstore.act.VirtualBalanceAct;
import com.nd.net.netengine.CNetHttpTransfer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The private constructor makes getInstance the only way to get an object. Because all state is
 * static, reset or initAppInfo affects every holder of the instance.
 */
public class NdCommplatformSdk {

	/**
	 * 获取用户信息的标志：GET_USER_BASE_INFO（基本信息），GET_USER_POINT（积分），GET_USER_EMOTION（心情）
	 * 可以组合获取多条信息，只需要将对应的参数相加即可，如想获取基本信息和心情则需要：GET_USER_BASE_INFO + GET_USER_EMOTION
	 */
	public static final int GET_USER_BASE_INFO = 0x01;
	/**
	 * Each flag owns one bit, so a sum such as 0x01 + 0x04 = 0x05 equals a bitwise OR, and
	 * getUserInfo can test each bit on its own.
	 */
	public static final int GET_USER_POINT = 0x02;
	public static final int GET_USER_EMOTION = 0x04;

	public static final int ORDER_STATUS_SUCCESS = 3;
	public static final int PAY_STATUS_SUCCESS = 11;
	public static final int SUBSTITUTE_PAY_SUCCESS = 21;

	// 存储目录名
	private static final String sPortraitDirName = "portrait";
	/**
	 * These subdirectory names go to ND2IconPersistence in checkPlatformStorage, and each gets its
	 * own lifecycle check.
	 */
	private static final String sAppDirName = "app";
	private static final String sAchievementDirName = "achievement";
	private static final String s3rdPlatformDirName = "3rd_platform";
	private static final String sLeaderboardDirName = "leaderboard";
	private static final String sGoodsDirName = "goods";

	/**
	 * getInstance creates this on first use and never clears it afterward.
	 */
	private static NdCommplatformSdk singleton = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private NdCommplatformSdk() {

	}
	
	/**
	 * 初始化应用信息
	 * @param ctx
	 */
	public void initAppInfo(Context ctx) {
		// Logs the fixed version string, then calls the same ConstantParam.reset that reset and
		// logout use.
		Log.d("91SDK version", getVersion());
		ConstantParam.reset();
	}

	public byte[] getToken() {
		// Packs the app id, app key, current session and DES key into a Token that
		// ParamCoder.boxToken serializes. The session is null whenever ndGetLoginStatus reports
		// NotLogin, so a token built before any login carries no session.
		ParamCoder.Token token = new ParamCoder.Token();
		token.appid = getAppId();
		token.appKey = NdCommplatformSdk.getInstance().getAppKey();
		token.session = getSessionId();
		token.deskey = NdCommplatformSdk.getInstance().getDesKey();
		return ParamCoder.boxToken(token);
	}

	/**
	 * 获取sdk实例
	 * 
	 * @return 对sdk控制的实例对象
	 */
	public static NdCommplatformSdk getInstance() {
		// The HTTP transfer is told not to cache header fields once, at the moment the singleton
		// is first created.
		if (singleton == null) {
			CNetHttpTransfer.getInstance().setCacheHeaderFields(false);
			singleton = new NdCommplatformSdk();
		}
		return singleton;
	}

	/**
	 * 设置应用ID
	 * 
	 * @param appId
	 *            在游戏开发者平台中分配的应用ID
	 */
	public void setAppId(int appId) {
		ConstantParam.appId = appId;
	}

	/**
	 * 获取应用ID
	 * 
	 * @return 在游戏开发者平台中分配的应用ID
	 */
	public int getAppId() {
		return ConstantParam.appId;
	}

	/**
	 * 设置应用密钥Key
	 * 
	 * @param appKey
	 *            在游戏开发者平台中分配的应用密钥
	 */
	public void setAppKey(String appKey) {
		// Written straight to shared state. Any act or getToken call made earlier already used the
		// old key.
		ConstantParam.appKey = appKey;
	}

	/**
	 * 获取应用密钥Key
	 * 
	 * @return 在游戏开发者平台中分配的应用密钥
	 */
	public String getAppKey() {
		return ConstantParam.appKey;
	}

	/**
	 * 获取des加密密钥Key
	 * 
	 * @return 加密密钥Key
	 */
	public byte[] getDesKey() {
		// Returns the shared array itself, not a copy, so a caller that edits it changes the key
		// getToken uses.
		return ConstantParam.desKey;
	}
	
	/**
	 * 设置微信APP ID
	 * @param appId
	 */
	public void setWxAppId(String appId){
		// The id is stored in two places, ConstantParam and ShareParams. Setting only one of them
		// directly would leave the two out of step.
		ConstantParam.WX_APP_ID = appId;
		com.nd.util.ShareParams.setWxAppId(appId);
	}
	
	/**
	 * 设置qqApp ID
	 * @param appId
	 */
	public void setQQAppId(String appId){
		ConstantParam.QQ_APP_ID = appId;
		com.nd.util.ShareParams.setQqAppId(appId);
	}
	
	/**
	 * 设置微博APP key
	 * @param appKey
	 */
	public void setWbAppKey(String appKey){
		ConstantParam.WB_APP_KEY = appKey;
		com.nd.util.ShareParams.setWbAppKey(appKey);
	}
	
	/**
	 * 设置主要登录方式
	 * @param type
	 */
	public void setMainLoginType(int type){
		// Stored only. Nothing here checks the value or refreshes a visible login screen.
		ConstantParam.mainType = type;
	}
	
	/**
	 * 设置是否开启取消自动登录
	 * @param cancelAutoLogin
	 */
	public void setCancelAutoLogin(boolean cancelAutoLogin){
		ConstantParam.cancelAutoLogin = cancelAutoLogin;
	}

	/**
	 * 将log写入日志文件
	 * 
	 * @param logFile
	 *            存放文件路径
	 */
	public void setLogFile(String logFile) {
		// Log path handling is left entirely to LogDebug.
		LogDebug.setLogPath(logFile);
	}

	public String getVersion() {
		return "3.0.6.200212";
	}

	// 获取游戏应用名
	public String getAppName() {
		return ConstantParam.appName;
	}

	// 获取Cookie
	public String getAutoCookie() {
		return ConstantParam.autoCookie;
	}

	/**
	 * 取得 91充值中心 url 完整路径
	 * 
	 * @return 充值 url
	 */
	public String getReChargingURL(Context ctx) {
		String hasSimCard;
		// The SIM state goes into the query string as the text "1" or "0".
		if (Util.hasSimCard(ctx)) {
			hasSimCard = "1"; // 有sim卡
		} else {
			hasSimCard = "0"; // 没有sim卡
		}
		// AddressActUtil resolves the base pay url for act -1. Java string concatenation turns a
		// null reference into the text "null", so before login the query ends up as
		// SessionId=null.
		return AddressActUtil.getUrlByAct(-1, Constant.webPayUrl) + "?SessionId=" + getSessionId() + "&HasSimCard=" + hasSimCard;
	}

	// 获取SessionId
	public String getSessionId() {
		// A guest login still returns the stored session id; only the NotLogin state hides it.
		if (ndGetLoginStatus() == NdLoginStatus.NotLogin) {
			return null;
		}
		return ConstantParam.sessionId;
	}

	/**
	 * 请求通讯通道
	 * 
	 * @param ctx
	 * @param callback
	 *            异步回调
	 */
	public void initTransportAisle(Context ctx, final NdCallbackListener callback) {
		// Only builds the act and starts its request; the outcome arrives through callback.
		InitTransportAisleAct initTransportAisleAct = new InitTransportAisleAct(ctx, callback);
		initTransportAisleAct.req();
	}

	/**
	 * 获取指定手机用户登录过的账号。
	 * 
	 * @param ctx
	 *            上下文
	 * @param exectrantCallback
	 *            获取指定手机的用户登录过的账号的响应回调
	 */
	public void getImeiAccountList(Context ctx, final NdCallbackListener<ArrayList<String>> exectrantCallback) {

		// A new act is made on each call and is not kept, so nothing here cancels an earlier
		// request.
		IMEIAccountListAct act = new IMEIAccountListAct();
		act.req(ctx, exectrantCallback);

	}

	/**
	 * 判断当前是否已经登录
	 * 
	 * @return true已登录，false未登录
	 */
	public boolean isLogined() {
		// Reads the shared flag directly. getSessionId, getLoginAccount, getLoginUin, logout,
		// getIdCardInfo and getLoginServerTime all branch on it.
		return ConstantParam.isLogin;

	}

	/**
	 * 登录91平台
	 * 
	 * @param gameLoginCfg
	 * @param ctx
	 * @param callbackListener
	 * @param callbackListener1
	 *            登录流程回调
	 * @return
	 */
	public boolean login(NdLoginConfig gameLoginCfg, final Context ctx,
			final NdCallbackListener callbackListener, NdMiscCallbackListener.OnLoginProcessListener callbackListener1) {
		// The result stays false only on the invalid-config path, where the callback gets -100 and
		// the rejected config. Otherwise loginReq always returns true, even though the login
		// itself finishes later.
		boolean result = false;
		//判断参数
		if (gameLoginCfg == null || !gameLoginCfg.isValid()) {
			callbackListener.callback(-100, gameLoginCfg);
		} else {
			// A null process listener leaves any listener registered earlier in place.
			if (callbackListener1 != null) {
				NdMiscCallbackListener.setOnLoginProcessListener(callbackListener1);
			}
			// getLoginReqType picks 2 or 65 from the current login theme.
			result = loginReq(getLoginReqType(), gameLoginCfg, ctx, callbackListener);
		}
		return result;
	}

	/**
	 * 登出
	 * 
	 * @param context
	 */
	public void logout(Context context, NdCallbackListener callback) {
		// When not logged in, nothing happens and callback is never called.
		if (isLogined()) {
			new LogoutAct().req(context, callback);
			// The logout request is started while login state is still set. reset then clears
			// shared state without waiting for the server reply.
			reset();
			// sessionId is also nulled here, directly, after reset.
			ConstantParam.sessionId = null;
		}
	}

	/**
	 * 获取用户关联的实名制信息
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            未登录时responseCode为-11
	 */
	public void getIdCardInfo(Context context, NdCallbackListener<NdIdCardInfo> callback) {
		// -11 signals not logged in. When logged in, the act gets the current account name from
		// getLoginAccount.
		if (!isLogined()) {
			callback.callback(-11, null);
		} else {
			new GetIdCardInfoAct(context, callback).req(getLoginAccount());
		}
	}

	/**
	 * 重设SDK内部的常量
	 */
	public void reset() {
		ConstantParam.reset();
	}

	public boolean loginReq(short loginReqType, NdLoginConfig gameLoginCfg, final Context ctx,
			final NdCallbackListener callbackListener) {
		// A third platform type of 0 means a normal account login with user name, password and
		// verify code. Any other type sends the config's third-platform id and passes the stored
		// password as the auto-login sign.
		if (gameLoginCfg.getThirdPlatformType() == 0) {
			LoginAct loginAct = new LoginAct(ctx, callbackListener, loginReqType);
			loginAct.req(gameLoginCfg.getUserName(), gameLoginCfg.getPassword(), gameLoginCfg.getVerifyCode(),
					gameLoginCfg.isAutoLogin(), 0);
		} else {
			autoLoginByThirdPlatform(gameLoginCfg.getThirdPlatformType(), gameLoginCfg.getThirdPlatformId(),
					gameLoginCfg.getPassword(), ctx, callbackListener);
		}
		// Always true; success or failure is reported only through callbackListener.
		return true;
	}

	/**
	 * 进行应用切换登陆
	 * 
	 * @param context
	 * @param onLoginProcessListener
	 *            ： 登录流程回调
	 * @param callBackListener
	 *            ：返回值处理界面
	 */
	public void ndSwitchAccount(final Context context, NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener,
			final NdCallbackListener callBackListener) {
		if (onLoginProcessListener != null) {
			NdMiscCallbackListener.setOnLoginProcessListener(onLoginProcessListener);
		}
		// Wraps the caller's listener and forwards the code and result unchanged. Switching
		// account here means re-running initTransportAisle.
		NdCallbackListener callback1 = new NdCallbackListener() {
			@Override
			public void callback(int responseCode, Object result) {
				callBackListener.callback(responseCode, result);
			}
		};
		initTransportAisle(context, callback1);
	}

	/**
	 * 获取当前登录账号
	 * 
	 * @return 登录账号
	 */
	public String getLoginAccount() {
		// Returns null instead of a stale name whenever isLogined is false.
		return !isLogined() ? null : ConstantParam.userName;
	}

	/**
	 * 获取当前登录账号UIN
	 * 
	 * @return 登录账号UIN
	 */
	public String getLoginUin() {
		// Gated on isLogined in the same way as getLoginAccount.
		return !isLogined() ? null : ConstantParam.uin;
	}

	/**
	 * 获取昵称
	 * 
	 * @return 用户昵称
	 */
	public String getNickName() {
		// Unlike getLoginAccount, this is not gated on isLogined; it returns whatever
		// ConstantParam holds.
		return ConstantParam.nickName;
	}

	/**
	 * 获取用户头像
	 * 
	 * @return 用户头像图片
	 */
	public String getHeadImg() {
		return ConstantParam.headImg;
	}

	/**
	 * 获取登陆类型
	 * 
	 * @return 登录类型
	 */
	public int getNType() {
		// Like the nickname and head image, this reads shared state with no login check.
		return ConstantParam.nType;
	}

	/**
	 * 设置是否已设置密码
	 * 
	 * @param aValue
	 *            boolean值
	 */
	public void setHasSetPassword(boolean aValue) {
		ConstantParam.hasSetPassword = aValue;
	}

	/**
	 * 预注册获取一个用户帐号，结果通过回调返回
	 */
	public void getPreRegisterAccount(Context context, NdCallbackListener<String> callback) {
		ReadyRegistAccountAct act = new ReadyRegistAccountAct();
		act.req(context, callback);
	}

	/**
	 * 注册接口
	 * 
	 * @param userName
	 *            用户帐号
	 * @param pw
	 *            用户密码
	 * @param nickname
	 *            用户昵称
	 * @param isPreRegisterUserName
	 *            是否预注册帐号
	 * @param IsSucceedSendSMS
	 *            注册成功后是否发短信提醒
	 * @param context
	 *            上下文
	 * @param callback
	 *            注册结果反馈处理
	 */
	public void register(String userName, String pw, String nickname, boolean isPreRegisterUserName,
			boolean IsSucceedSendSMS, Context context, NdCallbackListener callback) {
		// The act is tied to the context and callback when it is built; the request then carries
		// the account fields and the pre-register flag.
		RegistAct act = new RegistAct(context, callback);
		act.req(userName, pw, nickname, isPreRegisterUserName);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 */
	public void changePassword(String oldPwd, String newPwd, Context context, NdCallbackListener callback) {
		ModifyLoginPasswordAct act = new ModifyLoginPasswordAct();
		// Old and new passwords go to the act as given, with no check here.
		act.req(oldPwd, newPwd, context, callback);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param uin
	 *            用户虚拟帐号
	 * @param flag
	 *            由GET_USER_BASE_INFO、GET_USER_POINT、GET_USER_EMOTION组合而
	 *            成，如如想获取基本信息,积分和心情：
	 *            GET_USER_BASE_INFO+GET_USER_POINT+GET_USER_EMOTION。
	 */
	public void getUserInfo(String uin, int flag, Context context, NdCallbackListener<NdUserInfo> callback) {
		UserInfoAct act = new UserInfoAct();

		String s_userbase = "0";
		// Each bit becomes the text "1" or "0". For flag 5 (base plus emotion) the request gets
		// base "1", point "0", emotion "1". Bits above 0x04 are ignored.
		if ((flag & GET_USER_BASE_INFO) != 0) {
			s_userbase = "1";
		}
		String s_userPoint = "0";
		if ((flag & GET_USER_POINT) != 0) {
			s_userPoint = "1";
		}
		String s_userEmotion = "0";
		if ((flag & GET_USER_EMOTION) != 0) {
			s_userEmotion = "1";
		}

		act.req(uin, s_userbase, s_userPoint, s_userEmotion, context, callback);
	}

	/**
	 * 获取91豆信息
	 * 
	 * @param ctx
	 * @param callback
	 *            异步回调
	 */
	public void get91BeanBalance(Context ctx, final NdCallbackListener<NdVirtualCurrencyBalance> callback) {
		// There are two balance queries: this one delivers an NdVirtualCurrencyBalance object,
		// while bean91Balance delivers a plain Double.
		VirtualBalanceAct act = new VirtualBalanceAct();
		act.req(ctx, callback);
	}

	/**
	 * 查询91豆余额
	 * 
	 * @param ctx
	 * @param callback
	 *            异步回调
	 */
	public void bean91Balance(Context ctx, NdCallbackListener<Double> callback) {
		Bean91BalanceAct act = new Bean91BalanceAct();
		act.req(ctx, callback);
	}

	// ///////////////////////////////////////////pay
	// start//////////////////////////////////////////

	/**
	 * 获取是否需要验证支付密码
	 * 
	 * @return true需要验证,false不需要验证
	 */
	public boolean isVerifyPayPassword() {
		String needCheckPayPassword = ConstantParam.needCheckPayPassword;
		// Only the exact text "0" turns verification off. A null value or any other text means
		// verification is required, so "00" still requires it.
		return !(needCheckPayPassword != null && needCheckPayPassword.equals("0"));
	}

	/**
	 * 获取指定月份的计费记录
	 * 
	 * @param pagination
	 *            NdPagination：分页信息
	 * @param context
	 *            上下文
	 * @param sMonth
	 *            月份
	 * @param callback
	 *            回调
	 */
	public void getPayRecordByMonth(NdPagination pagination, Context context, String sMonth,
			NdCallbackListener<NdPageList<NdPayRecord>> callback) {
		// The page index and size come from pagination, which must not be null because its getters
		// are called at once. The app id comes from shared state, not from a parameter.
		ConsumeRecordsByMonthsAct act = new ConsumeRecordsByMonthsAct(context, ConstantParam.appId,
				pagination.getPageIndex(), pagination.getPageSize(), sMonth, callback);
		act.req();

	}

	/**
	 * 获取订单状态
	 * 
	 * @param orderSerial
	 * @param context
	 * @param callback
	 *            获取订单信息
	 */
	public void searchPayResultInfo(String orderSerial, Context context, NdCallbackListener<NdOrderStatusInfo> callback) {
		// The order serial goes to the act unchanged.
		OrderStatusSearchAct act = new OrderStatusSearchAct();
		act.req(orderSerial, context, callback);

	}

	// ///////////////////////////////////////////pay end//////////////////////////////////////////

	// 关闭调试模式，清理存储并读取调试配置
	public void initialize() {
		// Debug mode is switched off first, so setDebugMode must be called after initialize for it
		// to stick.
		ConstantParam.isDebug = false;

		// Storage cleanup runs before the debug url files are read. Each step does nothing unless
		// external storage is mounted.
		checkPlatformStorage();// 清理必要的存储空间
		initDebugUrl();
	}

	public void setTestUrl(int type) {
		// Types 1 to 5 each swap the user-center, web pay, pay and image-verify urls to one server
		// set. All five share the same RSA modulus constant and the same verify and mobile-safe
		// urls. Any other type leaves every url unchanged.
		switch (type) {
		case 1:
			Constant.url = Constant.inUrl;
			Constant.webPayUrl = Constant.InWebPayUrl;
			Constant.payUrl = Constant.InpayUrl;
			Constant.RSA_MODEL_HEX = Constant.IN_RSA_MODEL_HEX;
			Constant.imgVerifyUrl = Constant.inImgVerifyUrl;
			//返回手机验证url
			Constant.verifiedURL = "https://testreg.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
			// 密保手机注册地址
			Constant.mobileSafeUrl = "https://testreg.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
			break;
		case 2:
			Constant.url = Constant.newInUrl;
			Constant.webPayUrl = Constant.NewInWebPayUrl;
			Constant.payUrl = Constant.NewInpayUrl;
			Constant.RSA_MODEL_HEX = Constant.IN_RSA_MODEL_HEX;
			Constant.imgVerifyUrl = Constant.newInImgVerifyUrl;
			//返回手机验证url
			Constant.verifiedURL = "https://testreg.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
			// 密保手机注册地址
			Constant.mobileSafeUrl = "https://testreg.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
			break;
		case 3:
			Constant.url = Constant.tlUrl;
			Constant.webPayUrl = Constant.TlWebPayUrl;
			Constant.payUrl = Constant.TlpayUrl;
			Constant.RSA_MODEL_HEX = Constant.IN_RSA_MODEL_HEX;
			Constant.imgVerifyUrl = Constant.tlImgVerifyUrl;
			//返回手机验证url
			Constant.verifiedURL = "https://testreg.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
			// 密保手机注册地址
			Constant.mobileSafeUrl = "https://testreg.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
			break;
		case 4:
			Constant.url = Constant.zcUrl;
			Constant.webPayUrl = Constant.ZcWebPayUrl;
			Constant.payUrl = Constant.ZcPayUrl;
			Constant.RSA_MODEL_HEX = Constant.IN_RSA_MODEL_HEX;
			Constant.imgVerifyUrl = Constant.zcImgVerifyUrl;
			//返回手机验证url
			Constant.verifiedURL = "https://testreg.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
			// 密保手机注册地址
			Constant.mobileSafeUrl = "https://testreg.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
			break;
		case 5:
			Constant.url = Constant.lwUrl;
			Constant.webPayUrl = Constant.lwWebPayUrl;
			Constant.payUrl = Constant.lwPayUrl;
			Constant.RSA_MODEL_HEX = Constant.IN_RSA_MODEL_HEX;
			Constant.imgVerifyUrl = Constant.lwImgVerifyUrl;
			//返回手机验证url
			Constant.verifiedURL = "https://testreg.example/simple/center/SpecialPage/NDSDK.ashx?SiteFlag=";
			// 密保手机注册地址
			Constant.mobileSafeUrl = "https://testreg.example/Simple/Center/SpecialPage/NDSDK.ashx?SiteFlag=";
			break;
		default:
			break;
		}
	}

	private void initDebugUrl() {
		// Both debug files are looked up only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdCardRootPath = Environment.getExternalStorageDirectory().getPath();
			// Falls back to /sdcard when the reported storage path is null or empty.
			if (sdCardRootPath == null || sdCardRootPath.equals("")) {
				sdCardRootPath = "/sdcard";
			}
			versionUpdateDebug(sdCardRootPath);

			// Url overrides from debugUrl.xml apply only while isExternalNet is false. The
			// version-update flag above is read either way.
			if (!ConstantParam.isExternalNet) {
				initInnerNet(sdCardRootPath);
			}
		}

	}

	private void initInnerNet(String sdCardRootPath) {
		StringBuilder builder = new StringBuilder(sdCardRootPath);
		builder.append(File.separator);
		builder.append("debugUrl.xml");

		// The file must sit directly in the storage root; when it is absent nothing changes.
		File file = new File(builder.toString());
		if (file.exists()) {
			Document doc = null;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				DocumentBuilder db = dbf.newDocumentBuilder();
				// 不解析外部实体
				db.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});

				doc = db.parse(file);
				Element root = doc.getDocumentElement();
				if (root != null) {
					NodeList nodeList = root.getChildNodes();
					if (nodeList != null) {
						int size = nodeList.getLength();
						// Only direct children of the root are read. Nested elements deeper down
						// are never examined.
						for (int i = 0; i < size; i++) {
							Node aNode = nodeList.item(i);
							int type = aNode.getNodeType();

							if (type == Node.ELEMENT_NODE) {
								aNode = (Element) aNode;

								Element element = (Element) aNode;

								String name = element.getNodeName();
								Node firstChild = element.getFirstChild();
								// An element with no child, such as an empty ActPayUrl, is
								// skipped, so that url keeps its current value.
								if (firstChild == null) {
									continue;
								}
								// If the first child is an element rather than text, DOM gives it
								// a null node value, and null is then stored in the matching
								// field.
								String value = firstChild.getNodeValue();

								// Names are compared ignoring case, and unknown names are skipped.
								// Assignments follow document order, so the later of two elements
								// with the same name wins.
								if (name.equalsIgnoreCase("ActUserCenterUrl")) {
									Constant.url = value;
								} else if (name.equalsIgnoreCase("ActPayUrl")) {
									Constant.payUrl = value;
								} else if (name.equalsIgnoreCase("ActPayUrlTest")) {
									Constant.payUrlTest = value;
								} else if (name.equalsIgnoreCase("ActRechargeUrl")) {
									Constant.rechargeUrl = value;
								} else if (name.equalsIgnoreCase("ActFPUrl")) {
									Constant.fpUrl = value;
								} else if (name.equalsIgnoreCase("ActMessageUrl")) {
									Constant.mpUrl = value;
								} else if (name.equalsIgnoreCase("ActWebRechargeUrl")) {
									Constant.webPayUrl = value;
								} else if (name.equalsIgnoreCase("ActRankUrl")) {
									Constant.rankUrl = value;
								} else if (name.equalsIgnoreCase("ActShopUrl")) {
									Constant.shopUrl = value;
								} else if (name.equalsIgnoreCase("ActAnalystUrl")) {
									Constant.analystUrl = value;
								} else if (name.equalsIgnoreCase("ActVirtualPayUrl")) {
									Constant.virtualPayUrl = value;
								} else if (name.equalsIgnoreCase("ActCustomVirtualPayUrl")) {
									Constant.customVirtualPayUrl = value;
								}
							}
						}
					}
				}
			} catch (ParserConfigurationException e) {
				// A malformed file is only printed and leaves every url unchanged, because parsing
				// finishes before any field is assigned.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void versionUpdateDebug(String sdCardRootPath) {
		StringBuilder builderVersionUpdate = new StringBuilder(sdCardRootPath);
		builderVersionUpdate.append(File.separator);
		builderVersionUpdate.append("versionupdate_debug.xml");

		File fileVersionUpdate = new File(builderVersionUpdate.toString());
		if (fileVersionUpdate.exists()) {
			Document doc;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				DocumentBuilder db = dbf.newDocumentBuilder();
				// 不解析外部实体
				db.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});

				// The root element must be named versionupdate_debug (any case), and its first
				// child's text, once trimmed, must equal "true" exactly. For example, " true "
				// turns the flag on but "TRUE" does not.
				doc = db.parse(fileVersionUpdate);
				Element root = doc.getDocumentElement();
				String name = root.getNodeName();
				Node firstChild = root.getFirstChild();
				String value = firstChild == null ? null : firstChild.getNodeValue();
				if (name.equalsIgnoreCase("versionupdate_debug")) {
					if (value != null && value.trim().equals("true")) {
						// The flag is only ever set to true here, never cleared.
						ConstantParam.isVersionUpdateDebug = true;
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkPlatformStorage() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// Cleanup runs only when GlobalAccountPreferences.timeout() reports true. mark is called
		// after all six icon directories and app storage are checked, so if one of those calls
		// throws, mark is skipped.
		if (GlobalAccountPreferences.timeout()) {
			ND2IconPersistence portraitIconPersistence = new ND2IconPersistence(sPortraitDirName);
			portraitIconPersistence.checkIconStorageLifeCycle();
			ND2IconPersistence appIconPersistence = new ND2IconPersistence(sAppDirName);
			appIconPersistence.checkIconStorageLifeCycle();
			ND2IconPersistence achievementIconPersistence = new ND2IconPersistence(sAchievementDirName);
			achievementIconPersistence.checkIconStorageLifeCycle();
			ND2IconPersistence a3rdGroupIconPersistence = new ND2IconPersistence(s3rdPlatformDirName);
			a3rdGroupIconPersistence.checkIconStorageLifeCycle();
			ND2IconPersistence leaderboarIconPersistence = new ND2IconPersistence(sLeaderboardDirName);
			leaderboarIconPersistence.checkIconStorageLifeCycle();
			ND2IconPersistence goodsPersistence = new ND2IconPersistence(sGoodsDirName);
			goodsPersistence.checkIconStorageLifeCycle();

			// App storage is checked after the six icon directories and before mark.
			Util.checkAppStorageLifeCyle();

			GlobalAccountPreferences.mark();

			try {
				// The contact directory is emptied one level deep and then removed. File.delete on
				// a directory only succeeds when it is empty, so a subdirectory that still holds
				// files survives and blocks that removal. Any exception is printed and does not
				// stop initialize.
				File userContactDirectory = new File(ConstantParam.getLoginUserContactPath());
				if (userContactDirectory.isDirectory()) {
					File[] files = userContactDirectory.listFiles();
					if (files != null) {
						for (File fileChile : files) {
							fileChile.delete();
						}
					}
					userContactDirectory.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getLoginServerTime() {
		// Null while not logged in, whatever value is stored.
		return isLogined() ? ConstantParam.serverTime : null;
	}

	/**
	 * 获取91U币充值结果
	 * 
	 * @param cooOrderSerial
	 *            外部订单号
	 * @return
	 */
	public int getUniPayResult(String cooOrderSerial) {
		// Returns -18004 when no result is stored for the serial (no map, null serial, or an
		// absent or blank entry); 0 when the stored text is exactly "0"; and -18003 for any other
		// text. For example, "1" gives -18003, and " 0" also gives -18003, because only the blank
		// check trims.
		if (ConstantParam.payResult != null && cooOrderSerial != null) {
			String iDString = ConstantParam.payResult.get(cooOrderSerial);
			if (iDString == null || iDString.trim().equals("".trim())) {
				return -18004;
			} else if (iDString == null || iDString.trim().equals("".trim())) {
				return -18003;
			} else if (iDString.equals("0")) {
				return 0;
			} else {
				return -18003;
			}
		} else {
			return -18004;
		}
	}

	/**
	 * 移除指定订单的91U币充值结果
	 * 
	 * @param cooOrderSerial
	 *            外部订单号
	 */
	public void removeUniPayResultBySerial(String cooOrderSerial) {
		// A null serial or a missing map is ignored quietly.
		if (cooOrderSerial != null && ConstantParam.payResult != null) {
			ConstantParam.payResult.remove(cooOrderSerial);
		}
	}

	//登录成功后提示窗口设置
	public void setToastLoginSuccess(boolean flag) {
		// Stored only; whatever shows the toast reads it later.
		ConstantParam.toastLoginSuccess = flag;
	}

	// 设置登录界面主题
	public void setLoginTheme(int loginThemes) {
		ConstantParam.LoginThemeType = loginThemes;
	}

	public int getLoginTheme() {
		return ConstantParam.LoginThemeType;
	}
	
	//设置是否显示快速注册
	public void setShowRegister(boolean flag){
		ConstantParam.showFastRegister = flag;
	}
	
	/**
	 * 显示登录窗口是否显示背景
	 * @param flag
	 */
	public void showLoginDialogBackground(boolean flag){
		ConstantParam.showLoginDialogBackground = flag;
	}
	
	/**
	 * 设置是否显示加载进度条
	 * @param flag
	 */
	public void setShowInitProcessBar(boolean flag){
		ConstantParam.showInitProcessBar = flag;
	}

	/**
	 * 设置是否显示刘海屏
	 * @param flag
	 */
	public void setShowNotch(boolean flag){
		ConstantParam.showNotch = flag;
	}

	/**
	 * 设置是否可以按返回键
	 * @param flag
	 */
	public void setCanBack(boolean flag){
		ConstantParam.canBack = flag;
	}
	
	/**
	 * 设置是否显示登录版本号
	 * @param flag
	 */
	public void setLoginVersion(boolean flag){
		ConstantParam.showLoginVersion = flag;
	}
	
	/**
	 * 第三方平台登录
	 * @param thirdPlatformType
	 * @param oAuthParams
	 * @param pwd
	 * @param ctx
	 * @param exectrantCallback
	 */
	public void loginByThirdPlatform(int thirdPlatformType, String oAuthParams, String pwd, Context ctx,
			NdCallbackListener exectrantCallback){
		// The act gets the context and callback when built, and the platform type, OAuth
		// parameters and password on request.
		new LoginByThirdPlatformAct(ctx, exectrantCallback).req(thirdPlatformType, oAuthParams, pwd);
	}
	
	/**
	 * 第三方自动登录
	 * @param thirdPlatformType		第三方平台类型
	 * @param thirdPlatformId		第三方平台账号
	 * @param tpAutoLoginSign		第三方平台自动登录签名
	 * @param ctx
	 * @param exectrantCallback		回调
	 */
	public void autoLoginByThirdPlatform (int thirdPlatformType, String thirdPlatformId, String tpAutoLoginSign, 
			Context ctx, NdCallbackListener exectrantCallback) {
		// loginReq also reaches this method whenever a login config names a non-zero third
		// platform type.
		new AutoLoginByThirdPlatformAct(ctx, exectrantCallback).req(thirdPlatformType, thirdPlatformId, tpAutoLoginSign);
	}
	
	/**
	 * 获取第三方平台列表
	 * @param ctx
	 * @param exectrantCallback
	 */
	public void getThirdPartyPlatformList (final Context ctx, final NdCallbackListener<Map<String, 
			NdThirdPartyPlatform>> exectrantCallback) {
		// A non-empty cached thirdList is answered at once with code 0. Otherwise the list is
		// fetched, and the answer arrives later through the wrapper below.
		if (ConstantParam.thirdList == null || ConstantParam.thirdList.isEmpty()) {
			NdCallbackListener<List<NdThirdPartyPlatform>> callbackTemp = new NdCallbackListener<List<NdThirdPartyPlatform>>() {
				@Override
				public void callback(int responseCode, List<NdThirdPartyPlatform> sNdThirdPartyPlatforms) {
					if (exectrantCallback != null) {
						//响应数据与底层返回的数据保持一致
						exectrantCallback.setData(getRspJson(), getResult());
						// When the fetch fails with -2 and brings no platforms, the defaults from
						// setDefaultThirdLoginList or addDefaultThirdLoginList are reported as
						// success with code 0. With no defaults, the caller gets -2 and an empty
						// map.
						if (responseCode == -2 && (sNdThirdPartyPlatforms == null || sNdThirdPartyPlatforms.isEmpty())) {
							if (ConstantParam.defThirdLoginList != null && !ConstantParam.defThirdLoginList.isEmpty()) {
								Map<String, NdThirdPartyPlatform> ndThirdPartyPlatforms0 = new HashMap<String, NdThirdPartyPlatform>();
								for (NdThirdPartyPlatform ndThirdPartyPlatform : ConstantParam.defThirdLoginList) {
									// Map keys are platform types, so two platforms of the same
									// type collapse into the one listed last.
									ndThirdPartyPlatforms0.put(ndThirdPartyPlatform.getPlatformType(), ndThirdPartyPlatform);
								}
								exectrantCallback.callback(0, ndThirdPartyPlatforms0);
							} else {
								Map<String, NdThirdPartyPlatform> ndThirdPartyPlatforms2 = new HashMap<String, NdThirdPartyPlatform>();
								if (sNdThirdPartyPlatforms != null) {
									for (NdThirdPartyPlatform ndThirdPartyPlatform : sNdThirdPartyPlatforms) {
										ndThirdPartyPlatforms2.put(ndThirdPartyPlatform.getPlatformType(), ndThirdPartyPlatform);
									}
								}
								exectrantCallback.callback(responseCode, ndThirdPartyPlatforms2);
							}
						} else {
							// Every other code, including errors other than -2, passes the fetched
							// platforms through with the server's code.
							Map<String, NdThirdPartyPlatform> ndThirdPartyPlatforms1 = new HashMap<String, NdThirdPartyPlatform>();
							if (sNdThirdPartyPlatforms != null) {
								for (NdThirdPartyPlatform ndThirdPartyPlatform : sNdThirdPartyPlatforms) {
									ndThirdPartyPlatforms1.put(ndThirdPartyPlatform.getPlatformType(), ndThirdPartyPlatform);
								}
							}
							exectrantCallback.callback(responseCode, ndThirdPartyPlatforms1);
						}
					}
				}
			};
			// The fetch does not write into thirdList here; any caching is up to the act.
			GetThirdPartyPlatformListAct act = new GetThirdPartyPlatformListAct();
			act.req(ctx, callbackTemp);
		} else {
			if (exectrantCallback != null) {
				Map<String, NdThirdPartyPlatform> ndThirdPartyPlatforms1 = new HashMap<String, NdThirdPartyPlatform>();
				// A new map is built on each call, so the caller can change it without touching
				// thirdList.
				for (NdThirdPartyPlatform ndThirdPartyPlatform : ConstantParam.thirdList) {
					ndThirdPartyPlatforms1.put(ndThirdPartyPlatform.getPlatformType(), ndThirdPartyPlatform);
				}
				exectrantCallback.callback(0, ndThirdPartyPlatforms1);
			}
		}
	}

	/**
	 * 删除账号
	 * @param accountName
	 * @param ctx
	 * @param callback
	 */
	public void deleteAccount(String accountName, Context ctx, NdCallbackListener callback) {
		DeleteAccountAct act = new DeleteAccountAct();
		// The account name, context and callback go to the act unchanged.
		act.req(accountName, ctx, callback);
	}

	/**
	 * 开启调试模式
	 * @param nFlag
	 */
	public void setDebugMode(int nFlag) {
		// Any value of nFlag turns debug mode on; initialize turns it back off.
		ConstantParam.isDebug = true;
	}

	public boolean isDebugMode() {
		return ConstantParam.isDebug;
	}

	/**
	 * 绑定手机号
	 * @param verifyCode
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void bindPhoneNo(String verifyCode, String phoneNo, Context ctx, NdCallbackListener<BindResultInfo> callback) {
		// The constructor takes phoneNo before verifyCode, the reverse of this method's parameter
		// order.
		BindPhoneAct act = new BindPhoneAct(ctx, phoneNo, verifyCode, callback);
		act.req();
	}

	/**
	 * 获取绑定信息
	 * @param ctx
	 * @param callback
	 */
	public void getBindInfo(Context ctx, NdCallbackListener<BindStatusInfo> callback) {
		GetBindInfoAct act = new GetBindInfoAct();
		act.req(ctx, callback);
	}

	/**
	 * 检查账号安全
	 * @param ctx
	 * @param callback
	 */
	public void checkAccountSecurity(Context ctx, NdCallbackListener<String> callback) {
		CheckAccountSecurityAct act = new CheckAccountSecurityAct();
		act.req(ctx, callback);
	}

	/**
	 * 发送绑定手机短信验证码
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void sendBindSMSCode(String phoneNo, Context ctx, NdCallbackListener callback) {
		SendBindSMSCodeAct act = new SendBindSMSCodeAct();
		act.req(phoneNo, ctx, callback);
	}

	/**
	 * 发送解绑手机短信验证码
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void sendUnBindSMSCode(String phoneNo, Context ctx, NdCallbackListener<BindStatusInfo> callback) {
		SendUnBindSMSCodeAct act = new SendUnBindSMSCodeAct();
		act.req(phoneNo, ctx, callback);
	}

	/**
	 * 解绑手机
	 * @param verifyCode
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void unBindPhone(String verifyCode, String phoneNo, Context ctx, NdCallbackListener<Boolean> callback) {
		UnbindPhoneAct act = new UnbindPhoneAct();
		// Here verifyCode is passed before phoneNo, matching this method's own order.
		act.req(verifyCode, phoneNo, ctx, callback);
	}

	/**
	 * 是否游客登录
	 * @return
	 */
	public boolean isGuestLogin() {
		// Read by ndGetLoginStatus only when isLogined is false.
		return ConstantParam.isGuestLogin;
	}

	/**
	 * 设置切换账号时是否重启
	 * @param restart
	 */
	public void setRestartWhenSwitchAccount(boolean restart) {
		// Stored only; the switch-account flow reads it back through isRestartWhenSwitchAccount.
		ConstantParam.sRestartWhenSwitchAccount = restart;
	}

	public boolean isRestartWhenSwitchAccount() {
		return ConstantParam.sRestartWhenSwitchAccount;
	}

	/**
	 * 获取登录状态
	 * @return 账号登录、游客登录或未登录
	 */
	public NdLoginStatus ndGetLoginStatus() {
		// An account login takes priority: if isLogin and isGuestLogin are both set, AccountLogin
		// is reported.
		if (isLogined()) {
			return NdLoginStatus.AccountLogin;
		}
		return isGuestLogin() ? NdLoginStatus.GuestLogin : NdLoginStatus.NotLogin;
	}

	/**
	 * 是否第三方登录的新用户
	 * @return
	 */
	public boolean isThirdLoginNewUser() {
		return ConstantParam.isThirdLoginNewUser;
	}

	/**
	 * 发送注册验证码
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void sendRegisterVerifyCode(String phoneNo, Context ctx, NdCallbackListener callback) {
		// The phone number goes to the act unchanged; that act's result is what a later
		// phoneRegister check code relates to.
		SendRegisterVerifyCodeAct act = new SendRegisterVerifyCodeAct();
		act.req(phoneNo, ctx, callback);
	}

	/**
	 * 手机号注册
	 * @param phoneNo
	 * @param mobileCheckCode
	 * @param password
	 * @param ctx
	 * @param callback
	 */
	public void phoneRegister(String phoneNo, String mobileCheckCode, String password, Context ctx,
			NdCallbackListener callback) {
		new PhoneRegisterAct(ctx, callback).req(phoneNo, mobileCheckCode, password);
	}

	/**
	 * 发送找回密码验证码
	 * @param userName
	 * @param phoneNo
	 * @param ctx
	 * @param callback
	 */
	public void sendFindPasswordVerifyCode(String userName, String phoneNo, Context ctx, NdCallbackListener callback) {
		// Both user name and phone number are passed to the act as given.
		SendFindPasswordVerifyCodeAct act = new SendFindPasswordVerifyCodeAct();
		act.req(userName, phoneNo, ctx, callback);
	}

	/**
	 * 确认找回密码图片验证码
	 * @param userName
	 * @param verifyCode
	 * @param ctx
	 * @param callback
	 */
	public void confirmFindPasswordImgVerifyCode(String userName, String verifyCode, Context ctx,
			NdCallbackListener<BindStatusInfo> callback) {
		// Only the user name and the image code are sent in this step.
		ConfirmFindPasswordImgVerifyCodeAct act = new ConfirmFindPasswordImgVerifyCodeAct();
		act.req(userName, verifyCode, ctx, callback);
	}

	/**
	 * 确认找回密码短信验证码
	 * @param userName
	 * @param phoneNo
	 * @param mobileCheckCode
	 * @param ctx
	 * @param callback
	 */
	public void confirmFindPasswordVerifyCode(String userName, String phoneNo, String mobileCheckCode, Context ctx,
			NdCallbackListener callback) {
		// This step sends the user name, phone number and SMS check code together.
		ConfirmFindPasswordVerifyCodeAct act = new ConfirmFindPasswordVerifyCodeAct();
		act.req(userName, phoneNo, mobileCheckCode, ctx, callback);
	}

	/**
	 * 通过手机修改密码
	 * @param userName
	 * @param phoneNo
	 * @param mobileCheckCode
	 * @param verifyCode
	 * @param password
	 * @param ctx
	 * @param callback
	 */
	public void modifyPhonePassword(String userName, String phoneNo, String mobileCheckCode, String verifyCode,
			String password, Context ctx, NdCallbackListener callback) {
		ModifyPhonePasswordAct act = new ModifyPhonePasswordAct();
		// The act receives all five values in the order they are declared here.
		act.req(userName, phoneNo, mobileCheckCode, verifyCode, password, ctx, callback);
	}

	public void setPhoneBindAlterVisible(boolean visible) {
		// Plain writes to shared flags. Nothing is refreshed here, so a change shows only where
		// the flag is next read.
		ConstantParam.phoneBindAlterVisible = visible;
	}

	public void setThirdPlatformLoginVisible(boolean visible) {
		ConstantParam.thirdPlatformLoginVisible = visible;
	}

	public void setVerifyIdCardAlterVisible(boolean visible) {
		ConstantParam.verifyIdCardAlterVisible = visible;
	}

	public void setRealNameStatus(int realNameStatus) {
		// Only a stored value; getRealNameStatus returns whatever was last set.
		ConstantParam.realNameStatus = realNameStatus;
	}

	public int getRealNameStatus() {
		return ConstantParam.realNameStatus;
	}

	/**
	 * 获取手机绑定状态
	 * @param context
	 * @param userName
	 * @param callback
	 */
	public void getBindPhoneStateInfo(Context context, String userName, NdCallbackListener callback) {
		// The user name is fixed when the act is built, and req takes no arguments.
		GetBindPhoneSateAct act = new GetBindPhoneSateAct(context, userName, callback);
		act.req();
	}

	/**
	 * 修改手机：向原手机发送验证码
	 */
	public void sendModifyPhoneOldVerifyCode(Context context, String userName, String phoneNum,
			NdCallbackListener callback) {
		// Changing a phone takes three send-and-confirm pairs that share SendPhoneVerifyCodeAct
		// and PhoneVerifyCodeConfirmAct. Only the short code and the map keys differ, so each step
		// must pass its own code.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("PhoneNo", phoneNum);
		data.put("UserName", userName);
		SendPhoneVerifyCodeAct act = new SendPhoneVerifyCodeAct(context, data, (short) 75, callback);
		act.req();
	}

	/**
	 * 修改手机：确认原手机验证码
	 */
	public void confirmModifyPhoneOldVerifyCode(Context context, String userName, String mobileCode,
			NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		// Confirm steps send MobileCode instead of PhoneNo. Only the new-phone confirmation also
		// carries PhoneNo.
		data.put("MobileCode", mobileCode);
		data.put("UserName", userName);
		PhoneVerifyCodeConfirmAct act = new PhoneVerifyCodeConfirmAct(context, data, (short) 76, callback);
		act.req();
	}

	/**
	 * 修改手机：向新手机发送验证码
	 */
	public void sendModifyPhoneNewVerifyCode(Context context, String userName, String phoneNum,
			NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("PhoneNo", phoneNum);
		data.put("UserName", userName);
		// Same keys as the old-phone send, but a different short code, so the two sends stay
		// distinct.
		SendPhoneVerifyCodeAct act = new SendPhoneVerifyCodeAct(context, data, (short) 77, callback);
		act.req();
	}

	/**
	 * 修改手机：确认新手机验证码
	 */
	public void confirmModifyPhoneNewVerifyCode(Context context, String userName, String mobileCode, String phoneNo,
			NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("MobileCode", mobileCode);
		data.put("UserName", userName);
		data.put("PhoneNo", phoneNo);
		PhoneVerifyCodeConfirmAct act = new PhoneVerifyCodeConfirmAct(context, data, (short) 78, callback);
		act.req();
	}

	/**
	 * 取消手机：发送验证码
	 */
	public void sendModifyPhoneCancelVerifyCode(Context context, String userName, String phoneNum,
			NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		// The cancel pair follows the same key pattern as the old-phone pair, each step with its
		// own short code.
		data.put("PhoneNo", phoneNum);
		data.put("UserName", userName);
		SendPhoneVerifyCodeAct act = new SendPhoneVerifyCodeAct(context, data, (short) 80, callback);
		act.req();
	}

	/**
	 * 取消手机：确认验证码
	 */
	public void confirmModifyPhoneCancelVerifyCode(Context context, String userName, String mobileCode,
			NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("MobileCode", mobileCode);
		data.put("UserName", userName);
		PhoneVerifyCodeConfirmAct act = new PhoneVerifyCodeConfirmAct(context, data, (short) 81, callback);
		act.req();
	}

	/**
	 * 获取账号信息
	 * @param context
	 * @param userName
	 * @param callback
	 */
	public void getAccountInfo(Context context, String userName, NdCallbackListener<AccountInfo> callback) {
		GetAccountInfoAct act = new GetAccountInfoAct();
		// The user name is passed on request, not when the act is built.
		act.req(context, userName, callback);
	}

	/**
	 * 发送修改支付密码验证码
	 */
	public void sendModifyPayPwdVerifyCode(Context context, String userName, NdCallbackListener callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		// Unlike the phone-change senders, no PhoneNo key is put in the map; only UserName is
		// sent, with its own short code.
		data.put("UserName", userName);
		SendPhoneVerifyCodeAct act = new SendPhoneVerifyCodeAct(context, data, (short) 101, callback);
		act.req();
	}

	/**
	 * 第三方平台用户授权
	 * @param ctx
	 * @param thirdPlatformType
	 * @param oAuthParams
	 * @param callback
	 */
	public void userAuthByThirdPlatform(Context ctx, int thirdPlatformType, String oAuthParams,
			NdCallbackListener callback) {
		// Here the context goes to req, not to the constructor as in the third-platform login
		// acts.
		new UserAuthByThirdPlatformAct().req(ctx, thirdPlatformType, oAuthParams, callback);
	}

	/**
	 * 绑定手机并修改支付密码
	 */
	public void modifyPayPwdBindPhone(Context ctx, String uin, String phoneNo, String verifyCode, String payPwd,
			NdCallbackListener<BindResultInfo> callback) {
		ModifyPayPwdBindPhoneAct act = new ModifyPayPwdBindPhoneAct();
		// Binding and the new pay password go in one request, keyed by uin rather than user name.
		act.req(ctx, uin, phoneNo, verifyCode, payPwd, callback);
	}

	/**
	 * 通过已绑定手机修改支付密码
	 */
	public void modifyPayPwdWithPhone(Context ctx, String uin, String verifyCode, String payPwd,
			NdCallbackListener<BindResultInfo> callback) {
		ModifyPayPwdWithPhoneAct act = new ModifyPayPwdWithPhoneAct();
		// No phone number is passed; only uin, verify code and the new pay password are sent.
		act.req(ctx, uin, verifyCode, payPwd, callback);
	}

	/**
	 * 发送手机登录注册验证码
	 */
	public void sendPhoneLoginRegCode(Context ctx, String phone, NdCallbackListener<PhoneLoginRegCodeInfo> callback) {
		// The phone number is fixed when the act is built.
		SendPhoneLoginRegCodeAct act = new SendPhoneLoginRegCodeAct(ctx, phone, callback);
		act.req();
	}

	/**
	 * 提交手机登录注册
	 */
	public void submitPhoneLoginReq(Context ctx, String phone, String code, NdCallbackListener callback) {
		// Phone and code go to req after the act is built with the context and callback.
		new SubmitPhoneLoginRegAct(ctx, callback).req(phone, code);
	}
	
	/**
	 * 获取登录的请求类型，快速登录主题时为2，否则为65
	 * @return
	 */
	public short getLoginReqType() {
		// Theme 1 gives request type 2; every other theme value gives 65.
		if (getLoginTheme() == 1) {
			return (short) 2;
		} else {
			return (short) 65;
		}
		
	}
	
	/**
	 * 展示登录窗口关闭按钮
	 * @param flag
	 */
	public void showLoginDialogCloseIcon(boolean flag){
		// Stored only, like the other dialog display flags.
		ConstantParam.showLoginDialogCloseIcon = flag;
	}
	
	/**
	 * 获取返回手机号验证地址
	 * @return
	 */
	public String getVerifiedUrl(){
		// With a site flag of 0, the url uses ConstantParam.SiteFlag plus "&type=1", or a fixed
		// fallback flag when SiteFlag is empty. A non-zero flag is appended directly with no type
		// parameter; for example, flag 12 gives verifiedURL + "12".
		if (Constant.verifiedSiteFlag == 0) {
			return TextUtils.isEmpty(ConstantParam.SiteFlag) ? Constant.verifiedURL + "1666" : Constant.verifiedURL + ConstantParam.SiteFlag + "&type=1";
		}
		return Constant.verifiedURL + Constant.verifiedSiteFlag;
	}
	
	/**
	 * 设置返回手机号验证siteflag，为0时使用ConstantParam.SiteFlag
	 * @param siteFlag
	 */
	public void setVerifiedSiteFlag(int siteFlag) {
		// Stored in Constant, not ConstantParam, so it lies outside whatever ConstantParam.reset
		// covers.
		Constant.verifiedSiteFlag = siteFlag;
	}
	
	public int getVerifiedSiteFlag() {
		return Constant.verifiedSiteFlag;
	}
	
	/**
	 * 获取密保手机号siteflag
	 * @return
	 */
	public int getMobileSafeSiteFlag() {
		// Zero means getMobileSafeUrl falls back to ConstantParam.SiteFlag.
		return Constant.mobileSafeSiteFlag;
	}
	
	/**
	 * 获取密保手机号地址
	 * @return
	 */
	public String getMobileSafeUrl() {
		if (Constant.mobileSafeSiteFlag == 0) {
			// Works like getVerifiedUrl but appends "&type=2" on the SiteFlag path.
			return TextUtils.isEmpty(ConstantParam.SiteFlag) ? Constant.mobileSafeUrl + "1666" : Constant.mobileSafeUrl + ConstantParam.SiteFlag + "&type=2";
		}
		return Constant.mobileSafeUrl + Constant.mobileSafeSiteFlag;
	}
	
	/**
	 * 设置密保手机号注册地址siteflag，为0时使用ConstantParam.SiteFlag
	 * @param siteFlag
	 */
	public void setMobileSafeSiteFlag(int siteFlag) {
		Constant.mobileSafeSiteFlag = siteFlag;
	}
	
	/**
	 * 设置默认第三方登录方式列表
	 * @param thirdLoginFlags
	 */
	public void setDefaultThirdLoginList(List<NdThirdPartyPlatform> thirdLoginFlags) {
		// The list is stored by reference, so later changes to the caller's list also change the
		// defaults. Passing null makes getThirdPartyPlatformList treat the defaults as absent.
		ConstantParam.defThirdLoginList = thirdLoginFlags;
	}
	
	/**
	 * 添加默认第三方登录方式
	 * @param thirdLoginFlags
	 */
	public void addDefaultThirdLoginList(NdThirdPartyPlatform ... thirdLoginFlags) {
		// Appends to whatever list is already set, including one handed to
		// setDefaultThirdLoginList, so that caller's list grows too. Duplicates are kept.
		if (ConstantParam.defThirdLoginList == null) {
			ConstantParam.defThirdLoginList = new ArrayList<NdThirdPartyPlatform>();
		}
		for (int i = 0; i < thirdLoginFlags.length; i++) {
			ConstantParam.defThirdLoginList.add(thirdLoginFlags[i]);
		}
	}
	
	/**
	 * 获取已绑定手机账号
	 * @param context
	 * @param phoneNo
	 * @param totalDays
	 * @param exectrantCallback
	 */
	public void getBindPhoneAccount(Context context, String phoneNo, int totalDays,
									NdCallbackListener<NdBindPhoneAccountInfo> exectrantCallback) {
		// The phone number and day count go to the act as given, with no range check on totalDays.
		new GetBindPhoneAccountAct(context, exectrantCallback).req(phoneNo, totalDays);
	}
}
