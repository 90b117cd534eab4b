package nd.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import nd.analytics.internal.Constant;
import nd.analytics.internal.NdAnalyticsImpl;
import nd.analytics.internal.NdPreferenceFile;
import nd.analytics.internal.entity.Session;

/**
 * A Tool for collecting application's user data.
 * <p>
 * <strong>Usage</strong>
 * <pre>
 * // Initialize analytics.
 * NdAnalyticsSettings settings = new NdAnalyticsSettings();
 * settings.setAppId(appId);
 * settings.setAppKey(appKey);
 * NdAnalytics.initialize(context, settings);
 * 
 * // In your main activity class, override its onResume method and add the following line.
 * NdAnalytics.onStartSession(context);
 * 
 * // In your main activity class, override its onPause method and add the following line.
 * NdAnalytics.onStopSession(context);
 * </pre>
 * 
 * <strong>Key concept</strong>
 * <ul>
 * <li><strong>Session</strong> A series of user events with time continuity.</li>
 * <li>Session event : <code>startup</code>, <code>onStartSession</code>, <code>onStopSession</code></li>
 * <li><strong>Event / Custom event</strong> User's specific actions.</li>
 * <li>Key-Value event : Same as above, with extra key-value data related to this event.</li>
 * </ul>
 */
public final class NdAnalytics {
	
	/**
	 * Min continuous session millis.
	 */
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 30000L;
	
	/**
	 * Max continuous session millis.
	 */
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 86400000L;
	
	/**
	 * Default continuous session millis.
	 */
	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30000L;
	
	private static final String sVersion = "V2.1";
	
	/**
	 * Start time of the session begun in onEnterInforUpload; it is 0 until then, and
	 * onOutInforUpload records it as the session start.
	 */
	private static long enterId=0;
	
	private static NdAnalyticsImpl sAnalytics;

	private NdAnalytics() {
	}

	/**
	 * Return the version string of Analytics SDK.
	 * 
	 * @return Version string
	 */
	public static String getVersion() {
		return sVersion;
	}
	
	/**
	 * Return the Analytics instance.
	 * 
	 * @return An NdAnalyticsImpl instance
	 * @see #initialize(Context, NdAnalyticsSettings)
	 */
	public static NdAnalyticsImpl getAnalytics() {
		return sAnalytics;
	}
	
	public static void setUid(long uid){
		Constant.uid=uid;
	}
	
	public static void setOut(){
		Constant.isOut=false;
	}
	
	/**
	 * Only stores the values, with no upload; it overwrites uid just as setUid does.
	 */
	public static void setGameInfo(long serviceID,String serviceName,String AccountName,long Uid,int level,long playId){
		Constant.serviceID=serviceID;
		Constant.uid=Uid;
		Constant.accountName =AccountName;
		Constant.serviceName=serviceName;
		Constant.level=level;
		Constant.playId=playId;
	}
	
	/**
	 * Also posts role info at once, so this needs initialize first or it throws
	 * NullPointerException.
	 */
	public static void setLevel(int level){
		Constant.level=level;
		onRoleInformation(level);
	}
	
	public static void setModel(String model){
		Constant.model=model;
	}
	
	public static void setReportStartupOnlyOnceADay(boolean onlyOnceADay) {
		Constant.reportStartupOnlyOnceADay = onlyOnceADay;
	}

	/**
	 * Initialize Analytics with NdAnalyticsSettings.
	 * 
	 * @param context
	 *            The context of the main activity or application
	 * @param settings
	 *            The analytics settings
	 * @see NdAnalyticsSettings
	 */
	public static void initialize(Context context, NdAnalyticsSettings settings) {
		
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		// The application context is stored before settings is checked, so a null settings still
		// leaves it set.
		Constant.appContext = context.getApplicationContext();
		if (settings == null) {
			throw new NullPointerException("91Analytics : settings hasn't been initialized.");
		}
		// appId and appKey are taken only on the first call; later settings cannot change them,
		// but the hook choice is applied on every call.
		if (sAnalytics == null) {
			sAnalytics = new NdAnalyticsImpl(context);
			Constant.appId = settings.getAppId();
			Constant.appKey = settings.getAppKey();
		}
		
		Constant.isOut=false;
		
		if (settings.isHookSys()) {
			sAnalytics.init();
		} else {
			sAnalytics.initWithNoHooker();
		}
	}

	/**
	 * Set session continuous time, default is {@value #DEFAULT_CONTINUOUS_SESSION_MILLIS} millis.
	 * The value is clamped between the min and max continuous millis.
	 *
	 * @see #MAX_CONTINUOUS_SESSION_MILLIS
	 * @see #MIN_CONTINUOUS_SESSION_MILLIS
	 * @param millis The continuous millis.
	 */
	public static void setContinuousSessionMillis(long millis) {
		// Clamped to 30000..86400000 ms: 5000 becomes 30000, 100000000 becomes 86400000, and 60000
		// is kept.
		long continueMillis = millis;
		if (millis < MIN_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too short.");
			continueMillis = MIN_CONTINUOUS_SESSION_MILLIS;
		} else if (millis > MAX_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too long.");
			continueMillis = MAX_CONTINUOUS_SESSION_MILLIS;
		}
		Constant.continueSessionMills = continueMillis;
	}
	
	/**
	 * Start a session.
	 * <p>
	 * In the main activity, override its <code>onResume</code> method and add this method.
	 * 
	 * @param context
	 *            Application context
	 */
	public static void onStartSession(Context context) {
		paramVerify(context);
		sAnalytics.startSession(context);
	}
	
	
	
	/**
	 * Saves the span from enterId to now before uploading, so an enter soon after can resume it.
	 * There is no paramVerify here: before initialize this throws NullPointerException.
	 */
	public static void onOutInforUpload(Context context,boolean isTimeOut){
		//用于判断session
		_recordRelaySession(enterId, System.currentTimeMillis());
		//上传发送数据
		sAnalytics.Out(context,isTimeOut);
		
	}
	/**
	 * Record a session so that it can be resumed later.
	 * 
	 * @param start
	 *            The session start time
	 * @param stop
	 *            The session stop time
	 */
	private static void _recordRelaySession(long start, long stop) {
		// Stored together with the uid current at this moment.
		NdPreferenceFile.recordTmpSession(start, stop,Constant.uid);
		
	}
	
	public static void onEnterInforUpload(Context context){
		long current = System.currentTimeMillis();
		Session lastSession = _resumeLastSession2(current);
		// When a stored session is resumed, nothing is uploaded and enterId is set to its start.
		if (lastSession != null) {
			enterId = lastSession.start;
		}
		if (lastSession == null) {
			// 没有可延续的session，开始新的session
			enterId=current;
			//构建数据
			onLoginInformation();
			//进行上传
			sAnalytics.Enter(context);
			
		}
		
	}
	
	/**
	 * 恢复上次session
	 * 
	 * @param current
	 *            The current time
	 * @return Resumed session or null
	 */
	private static Session _resumeLastSession2(long current) {
		Session s = NdPreferenceFile.getTmpSession();
		if (s != null) {
			long lastSessionStop = s.stop;
			// A clock now earlier than the stored stop time makes the stored session invalid, so
			// it is discarded.
			if (current < lastSessionStop) {
				_deleteRelaySession2(s.start, s.stop);
				return null;
			} else if (current - lastSessionStop < Constant.continueSessionMills) {
				return s;
			} else {
				_deleteRelaySession2(s.start,s.stop);
			}
		}
		return null;
	}
	
	/**
	 * 删除上次session
	 * 
	 * @param start
	 *            The session start time
	 * @param stop
	 *            The session stop time
	 */
	private static void _deleteRelaySession2(long start, long stop) {
		NdPreferenceFile.deleteTmpSession(start, stop);
	}
	
	
	/**
	 * Builds the record first; the upload call after it sends that data. The other upload methods
	 * follow the same order.
	 */
	public static void onRechareInforUpload(Context context, String OrderId,
			long PayUid, String Uid, String ServerName, long PayTime,
			String IapId, Double CurrencyAmount, String CurrencyType,
			Double VirtualCurrencyAmount, String PaymentType){
		//构建数据
		onRechareInformation(context, OrderId, PayUid, Uid, ServerName, PayTime, IapId, CurrencyAmount, CurrencyType, VirtualCurrencyAmount, PaymentType);
		//进行上传
		sAnalytics.Payinfor(context);
	}
	
	//免费获取虚拟币统计数据
	public static void onGetVirtualInforUpload(Context context, Double VirtualCurrencyAmount,
			String Reason, long VirtualCurrencyType, long GetTime){
		//构建数据
		onNoRechargeInformation(VirtualCurrencyAmount, Reason, VirtualCurrencyType, GetTime);
		//进行上传
		sAnalytics.NoRechargeInfor(context);
	}
	
	/**
	 * Only stores the values in Constant. Here the currency type is a String, while
	 * onGetVirtualInforUpload takes a long.
	 */
	public static void setNOrechargeInfor(Double VirtualCurrencyAmount,
			String Reason, String VirtualCurrencyType, long GetTime){
		Constant.VirtualCurrencyAmount=VirtualCurrencyAmount;
		Constant.VirtualCurrencyType=VirtualCurrencyType;
		Constant.Reason=Reason;
		Constant.GetTime=GetTime;
	}
	
	public static void onVirtualConsumeUpload(Context context,long ItemId,
			int Number, Double Price, int PriceType, long PriceTime){
		//构建数据
		onVirtualConsumeInformation(ItemId, Number, Price, PriceType, PriceTime);
		//进行上传
		sAnalytics.VirtualConsume(context);
	}
	
	public static void onTaskInforUpload(Context context,long missionId,long Process){
		//构建数据
		onTaskInformation(missionId, Process);
		//进行上传
		sAnalytics.Task(context);
	}
	
	public static void onTaskRewardInforUpload(Context context,long missionId,long itemid,long count,Double price){
		//构建数据
		onTaskRewardInformation(missionId, itemid, count, price);
		//进行上传
		sAnalytics.TaskReward(context);
	}
	/**
	 * Uploads whatever task reward data was last built, without building new data.
	 */
	public static void onTaskRewardInforUpload(Context context){
		//进行上传
		sAnalytics.TaskReward(context);
	}
	
	public static void onAccountInforUpload(Context context,
			String AccountName, long Uid, String Sex, int age, long updateTime){
		//构建数据
		onAccountInformation(context, AccountName, Uid, Sex, age, updateTime);
		//进行上传
		sAnalytics.accountinfor(context);
	}
	
	
	public static void onRoleInforUpload(Context context){
		//进行上传
		sAnalytics.roleinfor(context);
	}
	
	/**
	 * There is no paramVerify here, so this throws NullPointerException before initialize.
	 */
	public static void onEnter(Context context,int playId){
		//进行上传
		sAnalytics.Enter(context,playId);
	}


	public static void onAccoutInformation(Context context) {
		sAnalytics.accountinfor(context);
	}
	
	/**
	 * Stop a session.
	 * <p>
	 * If you call <code>onStartSession()</code> in <code>onResume()</code> of the main activity, override
	 * <code>onPause()</code> method at the same time and call this method.
	 * 
	 * @param context
	 *            Application context
	 */
	public static void onStopSession(Context context) {
		paramVerify(context);
		sAnalytics.stopSession(context);
	}
	
	/**
	 * Initialization is checked before the context, so an uninitialized call fails with that
	 * message even when the context is null.
	 */
	private static void paramVerify(Context context) {
		if (sAnalytics == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
	}

	/**
	 * Get current channel id.
	 * 
	 * @param context
	 *            Application context
	 * @return Channel id
	 */
	public static String getChannel(Context context) {
		if (sAnalytics == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}
		return sAnalytics.getChannel();
	}

	/**
	 * Send a user event. Event count is 1.
	 * 
	 * @param context
	 *            Application context
	 * @param eventId
	 *            The event id
	 */
	public static void onEvent(Context context, int eventId) {
		paramVerify(context);
		// Module id 0 marks a top-level event; the sub-module overloads pass their own moduleId.
		sAnalytics.postEvent(context, 0, eventId, null, null, null);
	}

	/**
	 * Send a user event. Event count is 1.
	 * 
	 * @param context
	 *            Application context
	 * @param eventId
	 *            The event id
	 * @param label
	 *            The event label, you can using this label to identify specific event
	 */
	public static void onEvent(Context context, int eventId, String label) {
		paramVerify(context);
		sAnalytics.postEvent(context, 0, eventId, label, null, null);
	}
	
	/**
	 * Send account information
	 * @param AccountName  account name
	 * @param Uin user id
	 * @param Sex user sex
	 * @param age user age
	 * @param updateTime update time
	 */
	public static void onAccountInformation(Context context, String AccountName, long Uin, String Sex, int age, long updateTime){
	    sAnalytics.postAccountInfor(context, AccountName, Uin, Sex, age, updateTime);
	}
	
	/**
	 * Send role information
	 * @param Level role level
	 */
	public static void onRoleInformation(int Level){
	    sAnalytics.postRoleInfor(Level);
	}
	
	/**
	 * Send player offline information
	 */
	public static void onOutinformation(Context context){
		sAnalytics.postOutInfor(context);
	}
	
	/**
	 * Send a user Virtual Consume information
	 * 
	 * @param ItemId
	 *            The Item id
	 * @param Number
	 *            The Item number
	 * @param Price
	 *            The item price
	 * @param PriceType
	 *            The Price type
	 * @param PriceTime
	 *            The use Item time
	 */
	public static void onVirtualConsumeInformation(long ItemId,int Number,Double Price,int PriceType,long PriceTime) {
		sAnalytics.postVirtualConsume(ItemId,Number,Price,PriceType,PriceTime);
	}
	
	//task finish information
	public static void onTaskInformation(long missionId,long Process){
		sAnalytics.postTaskInformation(missionId, Process);
	}

	//任务奖励信息
	public static void onTaskRewardInformation(long missionId,long itemid,long count,Double price){
		sAnalytics.postTaskRewardInformation(missionId, itemid, count, price);
	}

	/**
	 * Send a user login information
	 */
	public static void onLoginInformation() {
		sAnalytics.postLoginInfor();
	}
	
	public static void onLoginExInformation(long uid) {
		// uid is set before posting, so the login record carries it.
		Constant.uid=uid;
		sAnalytics.postLoginExInfor();
	}
	
	public static void onLoginExInformationUpload(){
		sAnalytics.postLoginEx();
	}
	
	public static void onOutExInformation() {
		sAnalytics.postOutExInfor();
	}
	
	public static void onOutExInformationUpload(){
		sAnalytics.postOutEx();
	}


	/**
	 * Send a user recharge information
	 * @param OrderId recharge orderid
	 * @param PayUid user id
	 * @param Uid user id string
	 * @param ServerName server name
	 * @param PayTime recharge time
	 * @param IapId recharge item id
	 * @param CurrencyAmount the amount paid
	 * @param CurrencyType the currency type
	 * @param VirtualCurrencyAmount the virtual currency amount
	 * @param PaymentType paytype
	 */
	public static void onRechareInformation(Context context, String OrderId,long PayUid,String Uid,String ServerName,long PayTime,String IapId,Double CurrencyAmount,
	        String CurrencyType,Double VirtualCurrencyAmount,String PaymentType){
	    
	    sAnalytics.postPayInfor(context, OrderId, PayUid, Uid, ServerName, PayTime, IapId, CurrencyAmount, CurrencyType, VirtualCurrencyAmount, PaymentType);
	}
	
	
	/**
	 * Send a user free access information
	 * @param VirtualCurrencyAmount the virtual currency amount
	 * @param Reason free access Reason
	 * @param VirtualCurrencyType the virtual currency type
	 * @param GetTime free access time
	 */
	public static void onNoRechargeInformation(Double VirtualCurrencyAmount,String Reason,long VirtualCurrencyType,long GetTime){
	    
	    sAnalytics.postNoRechargeinfor(VirtualCurrencyAmount, Reason, VirtualCurrencyType, GetTime);
	}
	

	/**
	 * Send a custom/user event. Event count is 1.
	 * 
	 * @param context
	 *            Application context
	 * @param eventId
	 *            The event id
	 * @param label
	 *            The event label
	 * @param map
	 *            The custom k-v pair
	 * @param extraData
	 *            The data related to this event
	 * @see #onEvent(Context, int, String)
	 */
	public static void onEvent(Context context, int eventId, String label, Map<String, String> map, String extraData) {
		paramVerify(context);
		sAnalytics.postEvent(context, 0, eventId, label, map, extraData);
		
	}

	/**
	 * Start an accumulated event. Event count will accumulate.
	 * 
	 * @param context
	 *            Application context
	 * @param eventId
	 *            The event id
	 * @see #onAccumulatedEvent(Context, int, String)
	 */
	public static void onAccumulatedEvent(Context context, int eventId) {
		paramVerify(context);
		sAnalytics.postAccumultedEvent(context, 0, eventId, null);
	}

	/**
	 * Start an accumulated event with label. Event count will accumulate.
	 * 
	 * @param context
	 *            Application context
	 * @param eventId
	 *            The event id
	 * @param label
	 *            The event label
	 * @see #onAccumulatedEvent(Context, int)
	 */
	public static void onAccumulatedEvent(Context context, int eventId, String label) {
		paramVerify(context);
		sAnalytics.postAccumultedEvent(context, 0, eventId, label);
	}
	
	/**
	 * Start startup task.
	 * 
	 * @param context
	 *            Application context
	 */
	public static void startup(Context context) {
		paramVerify(context);
		sAnalytics.postIntervalActivity(context);
	}
	
	/**
	 * Send a user event. Event count is 1.
	 * 
	 * @param context
	 *            Application context
	 * @param moduleId
	 *            The sub-module id
	 * @param eventId
	 *            The event id
	 */
	public static void onSubModuleEvent(Context context, int moduleId, int eventId) {
		paramVerify(context);
		sAnalytics.postEvent(context, moduleId, eventId, null, null, null);
	}
	
	/**
	 * Send a sub-module custom/user event. Event count is 1.
	 * 
	 * @param context
	 *            Application context
	 * @param moduleId
	 *            The sub-module id
	 * @param eventId
	 *            The event id
	 * @param label
	 *            The event label
	 * @param map
	 *            The custom k-v pair
	 * @param extraData
	 *            The data related to this event
	 * @see #onSubModuleEvent(Context, int, int)
	 */
	public static void onSubModuleEvent(Context context, int moduleId, int eventId, String label,
			Map<String, String> map, String extraData) {
		paramVerify(context);
		sAnalytics.postEvent(context, moduleId, eventId, label, map, extraData);
	}

	/**
	 * Start an accumulated event with sub-module id. Event count will accumulate.
	 * 
	 * @param context
	 *            Application context
	 * @param moduleId
	 *            The sub-module id
	 * @param eventId
	 *            The event id
	 */
	public static void onSubModuleAccumulatedEvent(Context context, int moduleId, int eventId) {
		paramVerify(context);
		sAnalytics.postAccumultedEvent(context, moduleId, eventId, null);
	}

	/**
	 * Start an accumulated event with sub-module id and label. Event count will accumulate.
	 * 
	 * @param context
	 *            Application context
	 * @param moduleId
	 *            The sub-module id
	 * @param eventId
	 *            The event id
	 * @param label
	 *            The event's label
	 */
	public static void onSubModuleAccumulatedEvent(Context context, int moduleId, int eventId, String label) {
		paramVerify(context);
		sAnalytics.postAccumultedEvent(context, moduleId, eventId, label);
	}

}
