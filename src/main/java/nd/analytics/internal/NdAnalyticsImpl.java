/*
 * Collects analytics records for an app and moves all sending and buffering onto one background
 * thread. Public post methods build an entity on the caller's thread from arguments and shared
 * values in Constant, wrap it in a Runnable and post it to mHandler, so network sends and buffer
 * writes run one at a time in posting order. Startup-style actions send a request when connected;
 * on success they drain the local buffer through _postBufferData, and when offline or on a failed
 * send they buffer a Login entry instead. Other actions either send once with no fallback or only
 * write to NdBufferData. The session helper objects get this instance and are driven through the
 * forwarding methods such as startSession, Out and Enter.
 */
package nd.analytics.internal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import nd.analytics.internal.entity.AccountInfor;
import nd.analytics.internal.entity.Consumeinfor;
import nd.analytics.internal.entity.Event;
import nd.analytics.internal.entity.EventAcc;
import nd.analytics.internal.entity.Login;
import nd.analytics.internal.entity.LoginExInfor;
import nd.analytics.internal.entity.LoginInfor;
import nd.analytics.internal.entity.NoRechargeInfor;
import nd.analytics.internal.entity.OutExInfor;
import nd.analytics.internal.entity.OutInfor;
import nd.analytics.internal.entity.PayInfor;
import nd.analytics.internal.entity.RoleInfor;
import nd.analytics.internal.entity.Session;
import nd.analytics.internal.entity.TaskInfor;
import nd.analytics.internal.entity.TaskRewardInfor;
import nd.analytics.internal.protocol.NdAccountAction;
import nd.analytics.internal.protocol.NdEnterAction;
import nd.analytics.internal.protocol.NdExitAction;
import nd.analytics.internal.protocol.NdLoginExAction;
import nd.analytics.internal.protocol.NdNorechargeAction;
import nd.analytics.internal.protocol.NdOutExAction;
import nd.analytics.internal.protocol.NdRechargeInforAction;
import nd.analytics.internal.protocol.NdRoleinforAction;
import nd.analytics.internal.protocol.NdStartupAction;
import nd.analytics.internal.protocol.NdTaskAction;
import nd.analytics.internal.protocol.NdTaskRewardAction;
import nd.analytics.internal.protocol.NdUploadBufferDataAction;
import nd.analytics.internal.protocol.NdVirtualAction;
import nd.analytics.internal.protocol.NetChannel;
import nd.analytics.printlog;

import org.json.JSONException;
import org.json.JSONObject;

public final class NdAnalyticsImpl {
	/**
	 * Static cache shared by all instances and all four device-info builders; the first builder
	 * that runs fills it and later builders reuse it. It becomes "" when there is no Wi-Fi manager
	 * or no connection info.
	 */
	private static String       MAC = null;
	/**
	 * Local-midnight millis of the last day LoginResultAction sent a startup successfully; -1
	 * means none yet. Only LoginResultAction reads or writes it, and it runs on the handler
	 * thread.
	 */
	private long       			latestStartupSuccessDay = -1;
	/**
	 * Local-midnight millis of the last day a failed startup was buffered by LoginResultAction.
	 * With reportStartupOnlyOnceADay set, this limits buffered failures to at most one per day.
	 */
	private long                firstFailStartupDay = -1;
	/**
	 * Bound to the looper of the thread started in the constructor; every Runnable posted below
	 * runs on that single thread in queue order.
	 */
	private Handler             mHandler;
	/**
	 * Created lazily by init, so hookSys runs at most once per instance however often init is
	 * called.
	 */
	private ExceptionHooker     mHooker;
	private SessionOut       	mSessionOut;
	private SessionEnter        mSessionEnter;
	private SessionPay        	mSessionPay;
	private SessionAccountInformation     mSessionAccoutInfomation;
	private SessionRoleInformation     mSessionRoleInformation;
	private SessionNorecharge   mSessionNORecharge;
	private SessionVirtualConsume  mSessionVirtualConsume;
	private SessionTask mSessionTask;
	private SessionTaskReward mSessionTaskReward;
	/**
	 * Supplies the session id stamped into events by buildEvent and receives the startSession and
	 * stopSession calls.
	 */
	private SessionRelayer    mSessionRelayer;
	/**
	 * Application context used by the device-info builders to look up system services.
	 */
	private Context mContext;
	
	public NdAnalyticsImpl(Context context) {
		LogUtil.logSwitch();
		// The worker thread is started before the handler is built, because the Handler needs its
		// looper, and getLooper waits until the thread has one.
		HandlerThread ht = new HandlerThread("91Analytics Thread");
		ht.start();
		mHandler = new Handler(ht.getLooper());
		// Config check and buffer init run synchronously on the caller's thread, so both are done
		// before any task is posted.
		NdPreferenceFile.verifyConfig();
		NdBufferData.init();
		mSessionRelayer = new SessionRelayer(this);
		// Buffer verification is the first task queued, so it runs on the worker before any action
		// posted later through post().
		mHandler.post(new VerifyAction());
	
		mSessionOut = new SessionOut(this);
		mSessionEnter = new SessionEnter(this);
		mSessionPay = new SessionPay(this);
		mSessionAccoutInfomation = new SessionAccountInformation(this);
		mSessionRoleInformation = new SessionRoleInformation(this);
		 mSessionNORecharge= new SessionNorecharge(this);
		 mSessionEnter = new SessionEnter(this);
		 mSessionVirtualConsume = new SessionVirtualConsume(this);
		 mSessionTask = new SessionTask(this);
		 mSessionTaskReward = new SessionTaskReward(this);
		// Keeps the application context rather than the caller's context, so the stored reference
		// does not depend on the caller's lifetime.
		mContext = context.getApplicationContext();
	}

	/**
	 * 当前的渠道号
	 * 
	 * @return 返回渠道号
	 */
	public String getChannel(){
		// Reads the channel fresh on every call instead of using Constant.channel; a null result
		// is mapped to "", so callers never get null.
		String ret = NdChannelReader.readChannelExt(Constant.appContext);
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public void init() {
		// The null check makes repeated init calls install the hook only once.
		if (mHooker == null) {
			mHooker = new ExceptionHooker();
			mHooker.hookSys();
		}
		// Constant.channel is filled only when empty, so a channel set earlier is never
		// overwritten.
		if (TextUtils.isEmpty(Constant.channel)) {
			 Constant.channel = NdChannelReader.readChannelExt(Constant.appContext);
		}
	}
	
	public void initWithNoHooker() {
		// Same channel fill as init, but no ExceptionHooker is installed.
		if (TextUtils.isEmpty(Constant.channel)) {
				Constant.channel = NdChannelReader.readChannelExt(Constant.appContext);
		}
	}
	
	/**
	 * Truncates a timestamp to local midnight by formatting it as yyyy-MM-dd and parsing it back
	 * in the default zone. With a UTC zone, 108000000 (day two, 06:00) becomes 86400000. Two ticks
	 * on the same calendar day therefore compare equal. If parsing throws, the tick is returned
	 * unchanged.
	 */
	private static long dayMillisecond(long tick) {
		try {
			Date d = new Date(tick);
	    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    	format.setTimeZone(TimeZone.getDefault());
	    	String ds = format.format(d);
	    	tick = format.parse(ds).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tick;
	}
	
	private void recordFailStartup(int netmode) {
		// Buffers a Login entry with the current time, the current uid and the network mode the
		// caller read before trying to send.
		Login login = new Login();
		login.time = System.currentTimeMillis() ;
		login.uid = Constant.uid;
		login.netType = netmode;
		NdBufferData.writeLogin(login);	
	}
	
	private void sendBufferData() {
		// Uploads only when isUploadStartup is false and the last-upload timeout has passed. The
		// upload tick is stamped only if at least one batch was sent.
		boolean needUploadBufferData = !NdPreferenceFile.isUploadStartup() && NdPreferenceFile.offLastUploadTimeout();
		if (needUploadBufferData) {
			if (_postBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
	}
	/**
	 * Runs the buffer check on the worker thread; queued once by the constructor.
	 */
	final class VerifyAction implements Runnable {

		@Override
		public void run() {
			NdBufferData.verifyBufferData();
		}
	}
	
	/**
	 * 应用启动入口。每次应用启动时， 调用此接口向服务器提交一条启动日志。
	 */
	public void postStartup() {
		// Returns at once; the send and any buffer drain happen later on the worker thread.
		mHandler.post(new LoginAction());
	}
	/**
	 * Sends a startup request. After a successful send it drains the buffer and stamps the upload
	 * tick if any batch went out. When offline or on a failed send it buffers a Login entry
	 * instead.
	 */
	final class LoginAction implements Runnable {
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("91Analytics", context.getPackageName() + ": startup.");
			// The network mode is read before any send, so a buffered failure records the mode at
			// the moment of the attempt.
			int netmode = PhoneProperty.getNetMode();
			// Starts as true when offline, so the send is skipped and the buffered-failure branch
			// runs directly.
			boolean sendFailure = !PhoneProperty.isNetConnected();
			if (!sendFailure) {
				NdStartupAction login = new NdStartupAction(Constant.appContext);
				boolean ret = NetChannel.send(login);
				if (ret) {
					// The buffer is drained only after the startup send succeeded, when the
					// network has just been shown to work.
					boolean ok = _postBufferData();
					if (ok) {
						NdPreferenceFile.setLastUploadTick();
					}
				} else {
					sendFailure = true;
				}
			}
			if (sendFailure) {
				recordFailStartup(netmode);
			}
		}
	}
	
	public void postLoginEx() {
		// Queues LoginExAction; the caller is not blocked by the send.
		mHandler.post(new LoginExAction());
	}
	
	/**
	 * Same flow as LoginAction but sends NdLoginExAction; a failure is still buffered as a plain
	 * Login entry through recordFailStartup.
	 */
	final class LoginExAction implements Runnable {
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("91Analytics", context.getPackageName() + ": LoginExAction.");
			int netmode = PhoneProperty.getNetMode();
			boolean sendFailure = !PhoneProperty.isNetConnected();
			if (!sendFailure) {
				NdLoginExAction login = new NdLoginExAction(Constant.appContext);
				boolean ret = NetChannel.send(login);
				if (ret) {
					boolean ok = _postBufferData();
					if (ok) {
						NdPreferenceFile.setLastUploadTick();
					}
				} else {
					sendFailure = true;
				}
			}
			if (sendFailure) {
				recordFailStartup(netmode);
			}
		}
	}
	
	public void postOutEx() {
		// Queues OutExAction on the worker thread.
		mHandler.post(new OutExAction());
	}
	
	/**
	 * Same flow as LoginAction with NdOutExAction; a failed exit report also buffers a Login
	 * entry.
	 */
	final class OutExAction implements Runnable {
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("91Analytics", context.getPackageName() + ": OutExAction.");
			int netmode = PhoneProperty.getNetMode();
			boolean sendFailure = !PhoneProperty.isNetConnected();
			if (!sendFailure) {
				NdOutExAction login = new NdOutExAction(Constant.appContext);
				boolean ret = NetChannel.send(login);
				if (ret) {
					boolean ok = _postBufferData();
					if (ok) {
						NdPreferenceFile.setLastUploadTick();
					}
				} else {
					sendFailure = true;
				}
			}
			if (sendFailure) {
				recordFailStartup(netmode);
			}
		}
	}
	
	/**
	 * 退出中心
	 */
	public void postOut() {
		// Queues OutAction.
		mHandler.post(new OutAction());
	}
	
	/**
	 * Sends an exit request only when connected. The send result leads to nothing, and nothing is
	 * buffered when offline or on failure, unlike LoginAction.
	 */
	final class OutAction implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Out");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdExitAction out = new NdExitAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	/**
	 * 进入资料页面
	 */
	public void postEnter() {
		// Queues EnterAction.
		mHandler.post(new EnterAction());
	}
	
	/**
	 * Best-effort send of NdEnterAction when connected; nothing is buffered when offline or on
	 * failure.
	 */
	final class EnterAction implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("91Analytics", context.getPackageName() + ": startup.");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdEnterAction enter = new NdEnterAction(Constant.appContext);
				boolean ret = NetChannel.send(enter);
				if (ret) {
				}
			}
		}
	}
	/**
	 * 上传账号的信息
	 */
	public void postAccountInformation() {
		// Delayed by 10000 ms, so the account send runs about ten seconds later. Anything posted
		// without delay in that window runs first.
		mHandler.postDelayed(new AccountAction(), 10000);
	}
	/**
	 * Best-effort NdAccountAction send when connected; no buffering fallback.
	 */
	final class AccountAction implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdAccountAction out = new NdAccountAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	/**
	 * 上传角色信息
	 */
	public void postRoleInformation() {
		// Queues RoleAction.
		mHandler.post(new RoleAction());
	}
	/**
	 * Best-effort NdRoleinforAction send when connected; no buffering fallback.
	 */
	final class RoleAction implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdRoleinforAction out = new NdRoleinforAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	
	public void postEnterInformation() {
		// The flag is cleared on the caller's thread before queuing, so it is already false when
		// EnterAction runs.
		Constant.isOut = false;
		mHandler.post(new EnterAction());
	}
	/**
	 * 上传充值的信息
	 */
	public void postPayInformation() {
		// Queues PayAction.
		mHandler.post(new PayAction());
	}
	/**
	 * Best-effort NdRechargeInforAction send when connected; no buffering fallback.
	 */
	final class PayAction implements Runnable {
		
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdRechargeInforAction out = new NdRechargeInforAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	/**
	 * 上传非充值途径信息
	 */
	public void postnorecharge() {
		// Queues Onnorechargeaction.
		mHandler.post(new Onnorechargeaction());
	}
	/**
	 * Best-effort NdNorechargeAction send when connected; no buffering fallback.
	 */
	final class Onnorechargeaction implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdNorechargeAction out = new NdNorechargeAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	/**
	 * 虚拟货币消耗
	 */
	public void postVirtual() {
		// Queues VirtualConsume.
		mHandler.post(new VirtualConsume());
	}
	/**
	 * Best-effort NdVirtualAction send when connected; no buffering fallback.
	 */
	final class VirtualConsume implements Runnable {

		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdVirtualAction out = new NdVirtualAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}
		}
	}
	
	/**
	 * 任务信息上报
	 */
	public void postTask() {
		// Queues onTask.
		mHandler.post(new onTask());
	}

	/**
	 * Best-effort NdTaskAction send when connected; no buffering fallback.
	 */
	final class onTask implements Runnable {
	
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdTaskAction out = new NdTaskAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}		
		}
	}	
	/**
	 * 任务奖励
	 */
	public void postTaskReward() {
		// Queues onTaskReward.
		mHandler.post(new onTaskReward());
	}

	/**
	 * Best-effort NdTaskRewardAction send when connected; no buffering fallback.
	 */
	final class onTaskReward implements Runnable {
	
		@Override
		public void run() {
			Context context = Constant.appContext;
			Log.d("NDAnalytics", context.getPackageName() + ": Enter");
			PhoneProperty.getNetMode();
			if (PhoneProperty.isNetConnected()) {
				NdTaskRewardAction out = new NdTaskRewardAction(Constant.appContext);
				boolean ret = NetChannel.send(out);
				if (ret) {
				}
			}		
		}
	}
	
	/**
	 * 虚拟货币消耗
	 */
	private Consumeinfor ConsumeInformation(long ItemId, int Number, Double Price, int PriceType,long PriceTime) { 
		// Uid, server name and player id come from Constant at call time on the caller's thread,
		// not when the queued action later runs.
		Consumeinfor a = new Consumeinfor();
		a.Uid = Constant.uid;
		a.ServerName = Constant.serviceName;
		a.PlayerId = Constant.playId;
		a.ItemId=ItemId;
		a.Number=Number;
		a.Price=Price;
		a.PriceType=PriceType;
		a.PriceTime=PriceTime;
		return a;
	}
	/**
	 * 虚拟货币消费的记录
	 */
	public void postVirtualConsume(long ItemId, int Number, Double Price, int PriceType,long PriceTime) {
		// The record is built now and only the buffer write is deferred to the worker thread.
		VirtualAction virtualaction = new VirtualAction(ConsumeInformation(ItemId, Number, Price, PriceType, PriceTime));
		mHandler.post(virtualaction);
	}
	/**
	 * Only buffers the consume record; nothing is sent and no upload is triggered here.
	 */
	final class VirtualAction implements Runnable {

		private Consumeinfor mConsumeInfor;
		public VirtualAction(Consumeinfor a) {
			mConsumeInfor = a;
		}
		@Override
		public void run() {
			NdBufferData.writeConsumeInfor(mConsumeInfor);		
		}
	}
	
	/**
	 * 任务信息
	 */
	private TaskInfor TaskActionInfor(long missionId, long Process){
		// StatDate and the level from Constant are taken at call time, not when the buffer write
		// runs.
		TaskInfor a = new TaskInfor();
		a.Uid=Constant.uid;
		a.ServerName=Constant.serviceName;
		a.PlayerId=Constant.playId;
		a.Level= Constant.level;
		a.MissionId=missionId;
		a.Process=Process;
		a.StatDate = System.currentTimeMillis();
		return a;
	}
	/**
	 * 任务信息的记录
	 */
	public void postTaskInformation(long missionId, long Process) {
		// The record is built on the caller's thread; TaskAction only writes it to the buffer.
		TaskAction taskaction = new TaskAction(TaskActionInfor(missionId, Process));
		mHandler.post(taskaction);
	}
	/**
	 * Write-only action; it does not call sendBufferData.
	 */
	final class TaskAction implements Runnable {

		private TaskInfor mTaskInfor;
		public TaskAction(TaskInfor a) {
			mTaskInfor = a;
		}
		@Override
		public void run() {
			NdBufferData.writeTaskInfor(mTaskInfor);		
		}
	}
	
	/**
	 * 任务奖励
	 */
	private TaskRewardInfor onTaskRewardInfor(long missionId, long itemid, long count, Double price){
		// StatDate is stamped at call time; the price is stored as the boxed Double it was given,
		// null included.
		TaskRewardInfor a = new TaskRewardInfor();
		a.Uid=Constant.uid;
		a.ServerName=Constant.serviceName;
		a.PlayerId=Constant.playId;
		a.MissionId=missionId;
		a.ItemId = itemid;
		a.Count = count;
		a.Price = price;
		a.StatDate = System.currentTimeMillis();
		return a;
	}
	
	/**
	 * 任务奖励信息的记录
	 */
	public void postTaskRewardInformation(long missionId, long itemid, long count, Double price) {
		// The record is built now; the buffer write runs later on the worker thread.
		TaskRewardAction taskaction = new TaskRewardAction(onTaskRewardInfor(missionId, itemid, count, price));
		mHandler.post(taskaction);
	}
	/**
	 * Write-only action; it does not call sendBufferData.
	 */
	final class TaskRewardAction implements Runnable {

		private TaskRewardInfor mTaskRewardInfor;
		public TaskRewardAction(TaskRewardInfor a) {
			mTaskRewardInfor = a;
		}
		@Override
		public void run() {
			NdBufferData.writeTaskRewardInfor(mTaskRewardInfor);		
		}
	}
	
	/**
	 * 开始session
	 * @param context
	 */
	public void startSession(Context context) {
		// Session start is handled by SessionRelayer, which also supplies the session id used by
		// buildEvent.
		mSessionRelayer.start(context);
	}
	/**
	 * 退出的接口
	 * @param context
	 */
	public void Out(Context context, boolean isTimeOut) {
		// The timeout flag is passed through unchanged to SessionOut.
		mSessionOut.startOut(context, isTimeOut);
	}
	
	/**
	 * 进入的接口
	 * @param context
	 */
	public void Enter(Context context) {
		mSessionEnter.startEnterInformation(context);
	}
	/**
	 * 上传充值的信息的接口
	 * @param context
	 */
	public void Payinfor(Context context) {
		mSessionPay.startPayInformation(context);
	}
	
	/**
	 * 上传非充值的信息的接口
	 * @param context
	 */
	public void NoRechargeInfor(Context context) {
		mSessionNORecharge.startNorecharge(context);
	}
	/**
	 * 虚拟货币消耗
	 * @param context
	 */
	public void VirtualConsume(Context context) {
		mSessionVirtualConsume.startVirtualConsume(context);
	}	
	/**
	 * 任务接口
	 * @param context
	 */
	public void Task(Context context) {
		mSessionTask.startTask(context);
	}	
	/**
	 * 任务奖励接口
	 * @param context
	 */
	public void TaskReward(Context context) {
		mSessionTaskReward.startTaskReward(context);
	}	
	/**
	 * 上传账号信息的接口
	 * @param context
	 */
	public void accountinfor(Context context) {
		mSessionAccoutInfomation.startAccontInformation(context);
	}
	/**
	 *  上传角色信息的接口
	 * @param context
	 */
	public void roleinfor(Context context) {
		mSessionRoleInformation.startRoleInformation(context);
	}
	/**
	 * 进入的接口
	 * @param context
	 */
	public void Enter(Context context, int playId) {
		mSessionEnter.startEnterInformation(context);
	}
	/**
	 * 退出资料页面的接口
	 * @param context
	 */
	public void stopSession(Context context) {
		// Ends the session through the same SessionRelayer that started it.
		mSessionRelayer.stop(context);
	}
	
	public void postEvent(Context context, int id, int row, String recordTag ,
			Map<String, String> map, String record) {
		// The Event is fully built on the caller's thread, including timestamp, session id and
		// trimmed map; EventAction only serialises params and writes.
		Event event = buildEvent(id, row, recordTag, map, record);
		EventAction action = new EventAction(event);
		mHandler.post(action);
	}
	
	public void postAccountInfor(Context context, String AccountName,long uin,String Sex,int age,long updateTime) {
		// The entity holds only the given arguments; nothing is read from Constant.
		AccountInfor event = AccountInformation(AccountName, uin, Sex, age,updateTime);
		AccountInforAction action = new AccountInforAction(event);
		mHandler.post(action);
	}
	
	public void postRoleInfor(int Level) {
		// Role fields other than the level are read from Constant at call time.
		RoleInfor event = RoleInformation(Level);
		RoleInforAction action = new RoleInforAction(event);
		mHandler.post(action);
	}
    
	public void postOutInfor(Context context) {
		// OutInformation queries system services on the caller's thread; only the buffer write is
		// deferred.
		OutInfor event = OutInformation();
		OutInforAction action = new OutInforAction(event);
		mHandler.post(action);
	}
	
	public void postLoginInfor() {
		// Device info is gathered on the caller's thread before queuing, so the record shows the
		// state at call time.
		LoginInfor event = LoginInformation();
		LoginInforAction action = new LoginInforAction(event);
		mHandler.post(action);
	}
	
	public void postLoginExInfor() {
		// Built like postLoginInfor but with the LoginExInfor field set.
		LoginExInfor event = LoginExInformation();
		LoginExInforAction action = new LoginExInforAction(event);
		mHandler.post(action);
	}
	
	public void postOutExInfor() {
		// Built like postLoginExInfor, with an exit time instead of a send time.
		OutExInfor event = OutExInformation();
		OutExInforAction action = new OutExInforAction(event);
		mHandler.post(action);
	}
	
	public void postPayInfor(Context context, String OrderId, long PayUid, String Uid, String ServerName, long PayTime, String IapId, Double CurrencyAmount, String CurrencyType, Double VirtualCurrencyAmount, String PaymentType) {
		// All payment fields come from the arguments; uid and server name are not taken from
		// Constant here.
		PayInfor event = PayInformation(context, OrderId, PayUid, Uid, ServerName, PayTime, IapId, CurrencyAmount, CurrencyType, VirtualCurrencyAmount, PaymentType);
		PayInforAction action = new PayInforAction(event);
		mHandler.post(action);
	}
	
	public void postNoRechargeinfor(Double VirtualCurrencyAmount, String Reason, long VirtualCurrencyType, long GetTime) {
		// Uid, server and player come from Constant; amount, reason, type and time come from the
		// caller.
		NoRechargeInfor event = NoRechargeInformation(VirtualCurrencyAmount, Reason, VirtualCurrencyType, GetTime);
		NoRechargeAction action = new NoRechargeAction(event);
		mHandler.post(action);
	}
	
	public void postAccumultedEvent(Context context, int id, int row, String recordTag) {
		// Accumulated events carry no uid, network mode or session id; see buildAccEvent.
		EventAcc event = buildAccEvent(id, row, recordTag);
		AccumulatedEventAction action = new AccumulatedEventAction(event);
		mHandler.post(action);
	}
	
	public void postSession(Session  s) {
		// The Session is passed through unchanged; SessionAction logs and buffers it.
		SessionAction sessionAction = new SessionAction(s);
		mHandler.post(sessionAction);
	}
	
	public void postIntervalActivity(Context context) {
		// Queues the once-per-day startup variant rather than LoginAction.
		LoginResultAction action = new LoginResultAction();
		mHandler.post(action);
	}
	
	private EventAcc buildAccEvent(int id, int row, String recordTag) {
		// Stores only the ids, the label (null becomes "") and the current time.
		EventAcc e = new EventAcc();
		e.moduleId = id;
		e.eventId = row;
		e.label= recordTag;
		if (e.label == null) {
			e.label = "";
		}
		e.time = System.currentTimeMillis();
		return e;
	}
	private Event buildEvent(int id, int row, String recordTag, 
			Map<String, String> map, String record) {
		// Captures uid, network mode, time and the current session id at call time. The extra text
		// is cut to its first 200 characters, so a 250-character record keeps characters 0 to 199.
		Event e = new Event();
		e.moduleId = id;
		e.eventId = row;
		e.label = recordTag;
		if (e.label == null) {
			e.label = "";
		}
		e.uid = Constant.uid;
		e.netType = PhoneProperty.getNetMode();
		e.time = System.currentTimeMillis();
		e.session = mSessionRelayer.getSessionId();
		e.extra = record;
		if (e.extra != null && e.extra.length() > 200) {
			e.extra = e.extra.substring(0, 200);
		}
		// 参数最多保留10个
		if (map != null) {
			// Copying into a LinkedHashMap leaves the caller's map untouched and fixes the
			// iteration order to the source map's order, so the trimming below removes the
			// earliest entries.
			map = new LinkedHashMap<String, String>(map);
		}
		// Keeps at most 10 params by removing the first size minus 10 keys. With 13 entries n is
		// 3: three keys are removed, n reaches 0 and the loop breaks, leaving the last 10.
		if (map != null && map.size() > 10){
			int n = map.size() - 10;
			Set<String> sa=map.keySet();
			for (Iterator<String> it=sa.iterator();it.hasNext();) {
				it.next();
				it.remove();
				if (--n <= 0) {
					break;
				}
			}
		}
		// Null when the caller passed null; EventAction then leaves params unset.
		e.map = map;
		return e;
	}
	
	/**
	 * 账户信息
	 */
	private AccountInfor AccountInformation(String accountname,long uin,String Sex,int age,long updateTime){
		// Plain copy of the arguments; unlike RoleInformation, nothing is taken from Constant.
		AccountInfor a = new AccountInfor();
		a.AccountName=accountname;
		a.Uin=uin;
		a.sex=Sex;
		a.age=age;
		a.UpdateTime = updateTime;
		return a;
	}
	
	/**
	 * 角色的信息
	 */
	private RoleInfor RoleInformation(int level){
		RoleInfor a = new RoleInfor();
		// appId is stored as its decimal string; UpdateTime is the current time at call.
		a.appid = String.valueOf(Constant.appId);
		a.AccountName=Constant.accountName;
		a.Level=level;
		a.Uin=Constant.uid;
		a.ServerName=Constant.serviceName;
		a.ServerID=Constant.serviceID;
		Date date = new Date();
		a.UpdateTime = date.getTime();
		a.UserPlayerId = Constant.playId;
		return a;
	}

	/**
	 * 登录的信息
	 */
	private LoginInfor LoginInformation(){
		// Gathers identity, device, screen, network, SIM and locale fields for a login record, all
		// read on the caller's thread.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		LoginInfor a = new LoginInfor();
		a.Uid=Constant.uid;
		a.PlayerId = Constant.playId;
		a.UserLevel = Constant.level;
		a.ServerName=Constant.serviceName;
		a.IMEI=PhoneProperty.getIMEI();
		// The lookup is skipped once MAC is non-null, so a "" stored because Wi-Fi was absent on
		// the first call stays for the life of the process.
		if (MAC == null) {
			WifiManager wifi = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				MAC = "";
			} else {
				WifiInfo info = wifi.getConnectionInfo();
				if (info == null) {
					MAC = "";
				} else {
					MAC = info.getMacAddress();
				}
			}
		}
		a.MAC=MAC;
		a.AppVersion=PhoneProperty.getAppVersion();
		a.MobileModel=PhoneProperty.getModel();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The pixel size of the default display fills ScreenX and ScreenY.
		wm.getDefaultDisplay().getMetrics(dm);
		a.ScreenX=dm.widthPixels;
		a.ScreenY=dm.heightPixels;
		a.MobileOsVersion=PhoneProperty.getOsVersion();
		a.NetMode=PhoneProperty.getNetMode();
		a.ICCID=telManager.getSimSerialNumber();
		a.IMSI=telManager.getSubscriberId();
		// Root state is encoded as 1 or 0.
		a.Jailbroken = NdPreferenceFile.isRoot() ? 1 : 0;
		a.Lan=PhoneProperty.getLanguage();
		a.Channel=Constant.channel;
		a.SendTime=System.currentTimeMillis();
		String path= Environment.getExternalStorageDirectory().getPath();
		// Writes the server name through printlog to the path of the external storage directory
		// plus /ndlog; only this builder does so.
		printlog.writeLog(a.ServerName, path+"/ndlog");
		
		return a;
	}
	
	/**
	 * 登录续的信息
	 */
	private LoginExInfor LoginExInformation(){
		// Unlike LoginInformation, it stores AppId and Platform as the SDK level, and leaves out
		// player, level and server. Ip is always the literal 0.0.0.0.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		LoginExInfor a = new LoginExInfor();
		a.Uid=Constant.uid;
		a.AppId = Constant.appId;
		a.Ip = "0.0.0.0";
		a.Platform = Build.VERSION.SDK_INT;
		a.IMEI=PhoneProperty.getIMEI();
		if (MAC == null) {
			WifiManager wifi = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				MAC = "";
			} else {
				WifiInfo info = wifi.getConnectionInfo();
				if (info == null) {
					MAC = "";
				} else {
					MAC = info.getMacAddress();
				}
			}
		}
		a.MAC=MAC;
		a.AppVersion=PhoneProperty.getAppVersion();
		a.MobileModel=PhoneProperty.getModel();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		a.ScreenX=dm.widthPixels;
		a.ScreenY=dm.heightPixels;
		a.MobileOsVersion=PhoneProperty.getOsVersion();
		a.NetMode=PhoneProperty.getNetMode();
		a.ICCID=telManager.getSimSerialNumber();
		a.IMSI=telManager.getSubscriberId();
		a.Jailbroken = NdPreferenceFile.isRoot() ? 1 : 0;
		a.Lan=PhoneProperty.getLanguage();
		a.Channel=Constant.channel;
		a.SendTime=System.currentTimeMillis();
		
		return a;
	}

	/**
	 * 退出信息
	 */
	private OutExInfor OutExInformation(){
		// Same field set as LoginExInformation, but the current time goes into OutTime instead of
		// SendTime.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		OutExInfor a = new OutExInfor();
		a.Uid=Constant.uid;
		a.AppId = Constant.appId;
		a.Ip = "0.0.0.0";
		a.Platform = Build.VERSION.SDK_INT;
		a.IMEI=PhoneProperty.getIMEI();
		if (MAC == null) {
			WifiManager wifi = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				MAC = "";
			} else {
				WifiInfo info = wifi.getConnectionInfo();
				if (info == null) {
					MAC = "";
				} else {
					MAC = info.getMacAddress();
				}
			}
		}
		a.MAC=MAC;
		a.AppVersion=PhoneProperty.getAppVersion();
		a.MobileModel=PhoneProperty.getModel();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		a.ScreenX=dm.widthPixels;
		a.ScreenY=dm.heightPixels;
		a.MobileOsVersion=PhoneProperty.getOsVersion();
		a.NetMode=PhoneProperty.getNetMode();
		a.ICCID=telManager.getSimSerialNumber();
		a.IMSI=telManager.getSubscriberId();
		a.Jailbroken = NdPreferenceFile.isRoot() ? 1 : 0;
		a.Lan=PhoneProperty.getLanguage();
		a.Channel=Constant.channel;
		a.OutTime =System.currentTimeMillis();
		
		return a;
	}
	/**
	 * 充值的信息
	 */
	private PayInfor PayInformation(Context context, String OrderId, long PayUid, String Uid, String ServerName, long PayTime, String IapId, Double CurrencyAmount, String CurrencyType, Double VirtualCurrencyAmount, String PaymentType){
		// Every field is copied from the arguments, including Uid and ServerName.
		PayInfor a = new PayInfor();
		a.OrderId=OrderId;
		a.PayUid=PayUid;
		a.Uid=Uid;
		a.ServerName =ServerName;
		a.PayTime=PayTime;
		a.IapId=IapId;
		a.CurrencyAmount=CurrencyAmount;
		a.CurrencyType=CurrencyType;
		a.VirtualCurrencyAmount=VirtualCurrencyAmount;
		a.PaymentType=PaymentType;
		
		return a;
	}
	/**
	 * 非充值的页面
	 */
	private NoRechargeInfor NoRechargeInformation(Double VirtualCurrencyAmount, String Reason, long VirtualCurrencyType , long GetTime){
		// Player identity comes from Constant; the other fields come straight from the arguments.
		NoRechargeInfor a = new NoRechargeInfor();
		a.Uid=Constant.uid;
		a.ServerName=Constant.serviceName;
		a.PlayerId=Constant.playId;
		a.VirtualCurrencyAmount=VirtualCurrencyAmount;
		a.Reason=Reason;
		a.VirtualCurrencyType=VirtualCurrencyType;
		a.GetTime=GetTime;
		
		return a;
	}
	/**
	 * 退出中心
	 */
	private OutInfor OutInformation(){
		// Same collection as LoginInformation, with OutTime in place of SendTime and no log-file
		// write.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		OutInfor a = new OutInfor();
		a.Uid=Constant.uid;
		a.PlayerId = Constant.playId;
		a.UserLevel = Constant.level;
		a.ServerName=Constant.serviceName;
		a.IMEI=PhoneProperty.getIMEI();
		if (MAC == null) {
			WifiManager wifi = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				MAC = "";
			} else {
				WifiInfo info = wifi.getConnectionInfo();
				if (info == null) {
					MAC = "";
				} else {
					MAC = info.getMacAddress();
				}
			}
		}
		a.MAC=MAC;
		a.AppVersion=PhoneProperty.getAppVersion();
		a.MobileModel=PhoneProperty.getModel();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		a.ScreenX=dm.widthPixels;
		a.ScreenY=dm.heightPixels;
		a.MobileOsVersion=PhoneProperty.getOsVersion();
		a.NetMode=PhoneProperty.getNetMode();
		a.ICCID=telManager.getSimSerialNumber();
		a.IMSI=telManager.getSubscriberId();
		a.Jailbroken = NdPreferenceFile.isRoot() ? 1 : 0;
		a.Lan=PhoneProperty.getLanguage();
		a.Channel=Constant.channel;
		a.OutTime = System.currentTimeMillis();
		
		return a;
	}
	
	private void appendSimInfo(JSONObject json) throws JSONException {
		// A key is added only when the telephony service exists and its value is non-empty, so
		// missing SIM data leaves the key absent rather than blank.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			String iccid = telManager.getSimSerialNumber();
			String imsi = telManager.getSubscriberId();
			if (!TextUtils.isEmpty(iccid)) {
				json.put("ICCID", iccid);
			}
			if (!TextUtils.isEmpty(imsi)) {
				json.put("IMSI", imsi);
			}
		}
	}
	
	/**
	 * Once-per-day startup report. If today's startup already succeeded and
	 * reportStartupOnlyOnceADay is set, nothing happens. Otherwise it sends when connected and
	 * buffers a Login entry on failure. Unlike LoginAction, success does not drain the buffer.
	 */
	final class LoginResultAction implements Runnable {

		@Override
		public void run() {
			long tick = System.currentTimeMillis();
			long day = dayMillisecond(tick);
			// A success at 09:00 stores that day's midnight; a call at 18:00 the same day matches
			// and returns, and the next day's midnight differs, so it sends again.
			if (day == latestStartupSuccessDay && Constant.reportStartupOnlyOnceADay) {
				return;
			} else {
				boolean sendFailure = true;
				Context context = Constant.appContext;
				int netmode = PhoneProperty.getNetMode();
				if (PhoneProperty.isNetConnected()) {
					NdStartupAction action = new NdStartupAction(context);
					boolean ret = NetChannel.send(action);
					if (ret) {
						latestStartupSuccessDay = day;
						sendFailure = false;
					}
				}
				// With the once-a-day flag, only the first failure of each day is buffered;
				// without it every failure is buffered.
				if (sendFailure) {
					if (Constant.reportStartupOnlyOnceADay) {
						if (firstFailStartupDay != day) {
							recordFailStartup(netmode);
							firstFailStartupDay = day;
						}
					} else {
						recordFailStartup(netmode);
					}
				}
			}
		}
	}
	
	/**
	 * Turns the event map into a JSON string for params, writes the event and may start an upload.
	 */
	final class EventAction implements Runnable {
		private Event mEvent;
		public EventAction(Event e) {
			mEvent = e;
		}
		@Override
		public void run() {
			if (mEvent.map != null && mEvent.map.size() > 0) {
				Map<String, String> objMap = mEvent.map;
				Set<Map.Entry<String, String>> sets = objMap.entrySet();
				JSONObject obj = new JSONObject();
				Iterator<Map.Entry<String, String>> it = sets.iterator();
				while (it.hasNext()) {
					// A JSONException is caught per entry, so one bad entry does not stop the
					// remaining ones.
					try {
						Map.Entry<String, String> en = it.next();
						String key = en.getKey();
						String value = en.getValue();
						
						// Keys and values are cut to 20 characters. Two keys sharing the same
						// first 20 characters end up equal, and the later entry overwrites the
						// earlier one in the JSON.
						if (key != null && key.length() > 20) {
							key = key.substring(0, 20);
						}
						if (value != null && value.length() > 20) {
							value = value.substring(0, 20);
						}
						// Entries with a null or empty key or value are dropped.
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							obj.put(key, value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Set even when every entry was dropped, which gives an empty JSON object; a null
				// or empty map leaves params unset.
				mEvent.params = obj.toString();
			}
			NdBufferData.writeEvent(mEvent);
			// Running the upload check right after the write lets this event go out in the same
			// drain when the timeout allows it.
			sendBufferData();
		}
	}
	
	/**
	 * Same write-then-upload-check as EventAction, without the params step.
	 */
	final class AccumulatedEventAction implements Runnable {
		private EventAcc mEvent;
		public AccumulatedEventAction(EventAcc e) {
			mEvent = e;
		}
		@Override
		public void run() {
			NdBufferData.writeEvent(mEvent);
			sendBufferData();
		}
	}
	
	/**
	 * Logs the session bounds, then buffers the session without any upload check.
	 */
	final class SessionAction implements Runnable {
		private Session mSession;
		public SessionAction(Session s) {
			mSession = s;
		}
		@Override
		public void run() {
			LogUtil.log("91Analytics", "Time out session:");
			LogUtil.log("91Analytics", mSession.start + " - " + mSession.stop);
			NdBufferData.writeSession(mSession);
		}
	}
	
	/**
	 * This and the following Infor actions only write to the buffer; none of them calls
	 * sendBufferData.
	 */
	final class LoginInforAction implements Runnable {
		private LoginInfor mLoginInfor;
		
		public LoginInforAction(LoginInfor a) {
			mLoginInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeLoginInfor(mLoginInfor);
		}
		
	}
	
	final class LoginExInforAction implements Runnable {
		private LoginExInfor mLoginInfor;
		
		public LoginExInforAction(LoginExInfor a) {
			mLoginInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeLoginExInfor(mLoginInfor);
		}
		
	}
	
	final class OutExInforAction implements Runnable {
		private OutExInfor mLoginInfor;
		
		public OutExInforAction(OutExInfor a) {
			mLoginInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeOutExInfor(mLoginInfor);
		}
		
	}
	
	final class PayInforAction implements Runnable {
		private PayInfor mPayInfor;
		
		public PayInforAction(PayInfor a) {
			mPayInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writePayInfor(mPayInfor);
		}
		
	}
	
	final class NoRechargeAction implements Runnable {
		private NoRechargeInfor mNorechargeInfor;
		
		public NoRechargeAction(NoRechargeInfor a) {
			mNorechargeInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeNorechargeInfor(mNorechargeInfor);
		}
		
	}
	
	final class OutInforAction implements Runnable {
		private OutInfor mOutInfor;
		
		public OutInforAction(OutInfor a) {
			mOutInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeOutInfor(mOutInfor);
		}
		
	}
	
	final class RoleInforAction implements Runnable {
		private RoleInfor mRoleInfor;
		
		public RoleInforAction(RoleInfor a) {
			mRoleInfor = a;
		}
		
		@Override
		public void run() {
			NdBufferData.writeRoleInfor(mRoleInfor);
		}
		
	}
	
	final class AccountInforAction implements Runnable {
		private AccountInfor mAccountinfor;
		
		public AccountInforAction(AccountInfor a) {
			mAccountinfor = a;
		}
		@Override
		public void run() {
			NdBufferData.writeAccountInfo(mAccountinfor);
		}
	}
	/**
	 * Returns true if at least one batch was sent. It does nothing when offline, or when
	 * reportOnlyWifi is set and Wi-Fi is not connected.
	 */
	private boolean _postBufferData() {
		boolean ret = false;
		if (PhoneProperty.isNetConnected()) {
			if (NdPreferenceFile.reportOnlyWifi() && !PhoneProperty.isWifiConnected()) {
				// 仅允许wifi上传缓存， 但是此时不是wifi下， 不上传。
			} else {
				NdUploadBufferDataAction action = null;
				// Sends one batch per round with a freshly built action. The loop stops after a
				// failed send or when the action reports completed: three successes with the third
				// completed return true, and a first failure returns false at once.
				do {
					action = new NdUploadBufferDataAction(Constant.appContext);
					boolean r = NetChannel.send(action);
					if (r) {
						// 至少有一个上传成功。
						ret = true;
					} else {
						// A failed send ends the loop even if earlier batches succeeded; ret keeps
						// any earlier success.
						action = null;
					}
					if (action != null && action.completed()) {
						action = null;
					}
				} while (action != null);
			}
		}
		return ret;
	}
	
}
