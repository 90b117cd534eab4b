/*
 * Shows the startup progress dialog that prepares game resources and then hands the update check
 * to native code. The constructor sets the static mUpdateDlg and posts HANDLER_INIT to mUiHander,
 * which runs init(). init reads manifest meta-data and starts the "checkupdate" thread. It then
 * either copies or re-extracts packaged resources on that thread, or skips the copy. Each route
 * ends with message 1, which runs initUpdate(): it sends device info to native code and runs
 * nativeInitUpdate on a one-shot "WorkThread". Native code then drives the UI through the static
 * callbacks at the end of the file, all of which post to mUiHander through mUpdateDlg.
 */
package com.tq.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tq.base.Ini;
import com.tq.base.MyLog;
import com.tq.base.NativeLibraryLoader;
import com.tq.base.PreferenceData;
import com.tq.base.ResourceCopy;
import com.tq.impt.RelayNative;
import com.tq.widget.MyCustomProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The native methods, and the static methods they call back, rely on this being the only live
 * instance, because each new instance overwrites mUpdateDlg.
 */
public class MyUpdateDialog extends MyCustomProgressDialog
{
	/**
	 * Dialog type codes. A code reaches showConfirmDialg through wndUpdateConfirm and is returned
	 * unchanged to nativeOnConfirm when a button is pressed.
	 */
	public static final int	CONFIRM_EXIT_GAME								= 0;
	public static final int	CONFIRM_CHECK_UPDATE_FAIL						= 1;
	public static final int	CONFIRM_CHECK_UPDATE_MAY_FAIL_FIRST_VERSION		= 2;
	public static final int	CONFIRM_CHECK_UPDATE_FAIL_LIMIT					= 3;

	public static final int	CONFIRM_CHECK_UPDATE_NECESSARY					= 4;
	public static final int	CONFIRM_CHECK_UPDATE_BIN_NO_NECESSARY			= 5;
	public static final int	CONFIRM_CHECK_UPDATE_BIN_NECESSARY				= 6;
	public static final int	CONFIRM_CHECK_UPDATE_BIN_NO_NECESSARY_YOUSELF	= 7;
	public static final int	CONFIRM_CHECK_UPDATE_BIN_NECESSARY_YOUSELF		= 8;

	public static final int	CONFIRM_CHECK_UPDATE_BIN_OR_REDOWNLOAD_ALL_RES	= 9;
	public static final int	CONFIRM_CHECK_SPECIAL_REDOWNLOAD_ALL_RES		= 10;
	public static final int	CONFIRM_CHECK_NET_WORK							= 11;
	public static final int	CONFIRM_CHECK_NET_WORK_MAYBE_IOS_APP_CELLULAR_DISABLE		= 12;

	/**
	 * Button codes passed to nativeOnConfirm. The value 2 also selects the extra neutral button in
	 * showConfirmDialg.
	 */
	public static final int	ON_CONFIRM_CANCEL								= 0;
	public static final int	ON_CONFIRM_OK									= 1;
	public static final int	ON_CONFIRM_SPECIAL								= 2;																				// 特殊提示框确定

	/**
	 * Stage codes sent to RelayNative.TrySendMsgUserPercentCoversion. The first-install route
	 * sends 20, 21 and then 23 on success. The route with no copy sends 20 and then 22. The
	 * re-extract route sends only 20.
	 */
	public static final int	USER_PERCENT_CONVERSION_COLLECT_CHECK_COPY_RES		= 20;
	public static final int	USER_PERCENT_CONVERSION_COLLECT_CHECK_BEGIN_COPY	= 21;
	public static final int	USER_PERCENT_CONVERSION_COLLECT_CHECK_NO_COPY		= 22;
	public static final int	USER_PERCENT_CONVERSION_COLLECT_COPY_FINISH			= 23;

	/**
	 * Set by the constructor. Every static callback below dereferences it, so calling one before
	 * the dialog is constructed throws a NullPointerException.
	 */
	static MyUpdateDialog			mUpdateDlg										= null;
	/**
	 * Chooses where progress text goes in HANDLER_PROGRESS_TEXT. It is false during the resource
	 * copy, so text goes to setTaskMsg. It becomes true in initUpdate, after which text goes to
	 * setMessage.
	 */
	public static boolean			mIsCopyResOver									= false;
	/**
	 * Names of files whose extraction failed on an earlier run, loaded by
	 * CheckLastTimeUnzipFailedFiles. BeginReCopyRes reads it, so that check must run first.
	 */
	private static List<String>		cache											= null;
	public native void setMetaData(int mRechargePlaform, int mCallLoginOffNetwork, int mShowSwitchAccount, int mShowQudaoExitDlg, String mstrNdChannelID, String mstrPlaformKey);
	
	// 检查更新
    static
    {
        // Runs when the class is first loaded, so the library is loaded before any native method
        // of this class is called.
        System.loadLibrary("EnvRelayUpdate");
    }

    /**
     * The "checkupdate" thread. init starts it, InitResourceCopy posts the copy job to its looper,
     * and initUpdate quits it.
     */
    private HandlerThread mSDKSetupThread = null;
    public native void setJNIEnv(String classname, Object news, String packageName, String strNotityIDs);
    public static native void InitSystemInfo(String strVersionName, String strLocalMacAddress
			  , String strOsBuildModel, String strOsBuildVersionRelease, String strDeviceID, String strDeviceIP, String strDeviceImei
			  , String strDeviceImsi, String strDeviceNetMode, String strDeviceIccid);
    
	/**
	 * mUiHander is a field initializer, so it already exists when the constructor body runs. It
	 * binds to the looper of the constructing thread, so init() runs later on that same thread and
	 * not inside the constructor.
	 */
	public MyUpdateDialog(MainActivityBase context, int theme)
	{
		super(context, theme);
		mUpdateDlg = this;
		GameAction(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = true;
		// Always returns true for Back, so the key is consumed even when the "exit_confirm" string
		// is not found and no exit dialog appears.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			int nID = MainActivityBase.getStringResID("exit_confirm");
			if(nID>0){
				MainActivityBase.mInstance.showExitDialg(MainActivityBase.mInstance.getString(nID),true);
			}
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}   
	protected void init()
	{
		// Bundle.getInt returns 0 for a missing key, so absent integer meta-data becomes 0. Absent
		// string values are replaced with "" before they are passed to native code.
		try{
		    ActivityInfo info = null;
		    PackageManager packageManager = MainActivityBase.mInstance.getPackageManager();
		    info = packageManager.getActivityInfo(MainActivityBase.mInstance.getComponentName(), PackageManager.GET_META_DATA);
		    MainActivityBase.mRechargePlaform = info.metaData.getInt("RechargePlaform");
			int nNdChannelID = info.metaData.getInt("NdChannelID");
			MainActivityBase.mstrNdChannelID = Integer.toString(nNdChannelID);
		 	if (MainActivityBase.mstrNdChannelID==null)   {
		 		MainActivityBase.mstrNdChannelID ="";
		 	}
		 	MainActivityBase.mstrPlaformKey =info.metaData.getString("PlaformKey");
		 	if (MainActivityBase.mstrPlaformKey ==null)   {
		 		MainActivityBase.mstrPlaformKey ="";
		 	}
		    
		    MainActivityBase.mCallLoginOffNetwork = info.metaData.getInt("CallLoginOffNetwork");
		    MainActivityBase.mShowSwitchAccount = info.metaData.getInt("ShowSwitchAccount");
		    MainActivityBase.mShowQudaoExitDlg = info.metaData.getInt("ShowQudaoExitDlg");
			 
			// Pushes the values to native code right after they are stored in the MainActivityBase
			// statics, so both sides hold the same settings.
			setMetaData(MainActivityBase.mRechargePlaform, MainActivityBase.mCallLoginOffNetwork
												, MainActivityBase.mShowSwitchAccount, MainActivityBase.mShowQudaoExitDlg
												,MainActivityBase.mstrNdChannelID,MainActivityBase.mstrPlaformKey);
			
			int nProductId =  info.metaData.getInt("ProductId");
			String strProductId=Integer.toString(nProductId);
			if(strProductId==null){
				strProductId="";
			}
			String strCoinName = info.metaData.getString("CoinName");
			if(strCoinName ==null){
				strCoinName ="";
			}
			
			String strProductName =info.metaData.getString("ProductName");
			if(strProductName ==null){
				strProductName ="";
			}
			String strProductDesc=info.metaData.getString("ProductDesc");
			if(strProductDesc ==null){
				strProductDesc ="";
			}
			String strCustomData =info.metaData.getString("CustomData");
			if(strCustomData ==null){
				strCustomData ="";
			}
			MyNdlhAPI.InitProductInfo(strProductId, strCoinName, strProductName,strProductDesc, strCustomData);
			
			
		}catch(PackageManager.NameNotFoundException e){	
			e.printStackTrace();	
		}
	 
		//设置背景图片
		int nID = MainActivityBase.getIDResID("id_myUpdateDialog_background");
		if (nID > 0)
		{
			ImageView image1 = (ImageView) findViewById(nID);
			MainActivityBase.SetDialogBackgruond(image1);
		}

		// 启动资源复制线程
		mSDKSetupThread = new HandlerThread("checkupdate", 10);
        mSDKSetupThread.start();
        String strPackageName =MainActivityBase.mInstance.getPackageName();
        String strClassName="com.tq.my.MyUpdateDialog";
        Log.d("sjmy", "MyNdlhAPI.strXGChannelID="+MyNdlhAPI.strXGChannelID);
        // Hands native code this instance, its class name, the package name and the channel id,
        // before the breakpad setup and before any copy work begins.
        setJNIEnv(strClassName, this, strPackageName, MyNdlhAPI.strXGChannelID);
        String strDumpFilePath = MainActivityBase.mStrSDCardResPath + "/debug";
        setUpBreakpad(strDumpFilePath);
        // Reset before copying, so progress text during the copy goes to setTaskMsg.
        mIsCopyResOver = false;
        InitResourceCopy();
	}
	
	/**
	 * Handler and thread built in initUpdate, used only for one nativeInitUpdate call.
	 */
	private Handler				mWorkHandler;
	private HandlerThread		mWorkHandlerThread;
	// 区分包的类型
	public static void ReadPackageType()
	{
	     // Maps the "version" value in the asset recover_version.dat to m_eCurInstallPackageType:
	     // "0" gives 0 (full package), "1" gives 1 (overlay package), "2" gives 2 (first package).
	     // Any other value, or an IOException when opening the asset, leaves the previous type
	     // unchanged. The stream is closed in finally on every route.
	     InputStream is = null;
	     try { 
	    	   is = MainActivity.GetInstance().getAssets().open("recover_version.dat"); 

	    	   if(is != null)
	    	   { 
	    		   Ini ini = new Ini(is); 
	    		   String strNeedRecover = ini.getValue("version"); 
				   if (strNeedRecover.equals("0"))
				   {
					   //完整包
					   MainActivityBase.m_eCurInstallPackageType = 0;
				   }
				   else
				   {
					   if (strNeedRecover.equals("1"))
					   {
						   //覆盖包
						   MainActivityBase.m_eCurInstallPackageType = 1;
					   }
					   else
					   {
						   //第一包
						   if (strNeedRecover.equals("2"))
						   {
							   MainActivityBase.m_eCurInstallPackageType = 2;
						   }
					   }
				   }
	    	   } 
	       } catch (IOException e) { 
	    	   e.printStackTrace(); 
	       } finally {
	    	   if (is != null) {
	    		   try {
	    			   is.close();
	    		   } catch (IOException e) {
	    			   e.printStackTrace();
	    		   }
	    	   }
	       }
	}
	
	private void InitResourceCopy()
	{
		// Chooses one of three routes: a full copy on first install, re-extraction of files that
		// failed last time, or going straight to initUpdate. The two copy routes run on the
		// checkupdate thread and end with GameAction(1) only on success.
		RelayNative.TrySendMsgUserPercentCoversion(MyUpdateDialog.USER_PERCENT_CONVERSION_COLLECT_CHECK_COPY_RES);
		MainActivityBase.m_bFirstEnter = false;
		ReadPackageType();
		try {
			// If the check throws NameNotFoundException, m_bFirstEnter keeps the false set above,
			// so no full copy takes place.
			MainActivityBase.m_bFirstEnter = (ResourceCopy.IsNeedCopyResWithNewInstall(MainActivityBase.getSDCardResPath()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//判断是否是完整包安装，是则告诉引擎
		int nFullResPackage = 0;
		// Types 0 and 2 count as full-resource packages. For example, "1" in recover_version.dat
		// gives type 1, which makes the flag 0 and also applies the smaller free-space threshold
		// below.
		if ((MainActivityBase.m_eCurInstallPackageType == 0) || (MainActivityBase.m_eCurInstallPackageType == 2))
		{
			nFullResPackage = 1;
		}
		RelayNative.SetFullResPackage(nFullResPackage);
		
		if(MainActivityBase.m_bFirstEnter)//打开程序，判断是否需要在本地建立目录，把res中的内容进行复制。
		{
			if((MainActivityBase.m_eCurInstallPackageType == 0) || (MainActivityBase.m_eCurInstallPackageType == 2))
			{
				// A full package needs at least 1024 units of free space, as returned by
				// getResDirFreeSpace, and any other package needs 20. When space falls short, the
				// method returns after the exit dialog, so no copy is posted and the startup flow
				// stops there.
				if (getResDirFreeSpace() < 1024)
				{
					int nIDTips = MainActivityBase.getStringResID("not_enough_space");
					if (nIDTips > 0)
					{
						String strTips = MainActivityBase.mInstance.getString(nIDTips);
						MainActivityBase.mInstance.showExitDialg(strTips, false);
					}
					return;
				}
			}
			else
			{
				if (getResDirFreeSpace() < 20)
				{
					int nIDTips = MainActivityBase.getStringResID("not_enough_space_min");
					if (nIDTips > 0)
					{
						String strTips = MainActivityBase.mInstance.getString(nIDTips);
						MainActivityBase.mInstance.showExitDialg(strTips, false);
					}
					return;
				}
			}
			
			// Runs on the checkupdate thread so the copy does not block the UI thread. Its
			// progress text still reaches the UI through mUiHander.
			new Handler(mSDKSetupThread.getLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					RelayNative.TrySendMsgUserPercentCoversion(MyUpdateDialog.USER_PERCENT_CONVERSION_COLLECT_CHECK_BEGIN_COPY);
					boolean bRet = false;
					bRet = BeginCopyRes(MainActivityBase.mInstance.getPackagePath(MainActivityBase.mInstance.getPackageName()), MainActivityBase.getSDCardResPath());
					
					if (bRet)
					{
						Log.d("sjmy", "Handler run BeginCopyRes ok");
						// A failure to copy the libraries is only reported, and startup still
						// continues to GameAction(1).
						if(!mUpdateDlg.copyLibraryToPrivateLibs(false))
						{
							 MainActivityBase.sendErrorLogToHttp("Handler run: copyLibraryToPrivateLibs fail");
						}
						RelayNative.TrySendMsgUserPercentCoversion(MyUpdateDialog.USER_PERCENT_CONVERSION_COLLECT_COPY_FINISH);
						// 开始游戏
						GameAction(1);
					}
					else
					{
						// 复制失败
						Log.e("sjmy", "Handler run BeginCopyRes failed");
						MyLog.LogMyMsg("Handler run BeginCopyRes failed");
						int nIDTips = MainActivityBase.getStringResID("resouce_extract_fail");
						if (nIDTips > 0)
						{
							String strTips = MainActivityBase.mInstance.getString(nIDTips);
							MainActivityBase.mInstance.showExitDialg(strTips, false);
						}
					}
				}
			});
		}else{
			// A non-null list of earlier failures means some files need re-extraction. That list
			// becomes cache, which BeginReCopyRes then uses.
			if(CheckLastTimeUnzipFailedFiles())//如果已经保存成功则重新进入apk不再复制资源文件，如果没有解压完则重新解压zip内没复制完全的文件
			{
				new Handler(mSDKSetupThread.getLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						boolean bRet = false;
						bRet = BeginReCopyRes(MainActivityBase.mInstance.getPackagePath(MainActivityBase.mInstance.getPackageName()), MainActivityBase.getSDCardResPath());
						
						if (bRet)
						{
							Log.d("sjmy", "Handler run BeginCopyRes ok");
						}
						else
						{
							Log.e("sjmy", "Handler run BeginReCopyRes failed");
							MyLog.LogMyMsg("Handler run BeginReCopyRes failed");
							int nIDTips = MainActivityBase.getStringResID("resouce_extract_fail");
							if (nIDTips > 0)
							{
								String strTips = MainActivityBase.mInstance.getString(nIDTips);
								MainActivityBase.mInstance.showExitDialg(strTips, false);
							}
							return;
						}
						// 开始游戏
						GameAction(1);
					}
				});
			}else{//如果数据存储很好则直接进入游戏
				
				// The data is already in place, so initUpdate is queued straight away on the UI
				// looper.
				RelayNative.TrySendMsgUserPercentCoversion(MyUpdateDialog.USER_PERCENT_CONVERSION_COLLECT_CHECK_NO_COPY);
				GameAction(1);
			}
		}
	}
	
	/**
	 * 检测是否上次有解压资源失败的文件
	 * @return
	 */
	public static boolean CheckLastTimeUnzipFailedFiles()
	{
		// The result depends only on whether cache is non-null after the lookup. If getData throws
		// one of the caught exceptions, cache keeps its old object, cleared but still non-null
		// when one existed, and the method returns true.
		try {
			if (cache != null) {
				cache.clear();
			}
			cache = PreferenceData.getData(MainActivity.GetInstance().getApplicationContext(), "CopyResourceFaileFile");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache IllegalAccessException "+e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache InstantiationException "+e.getMessage());
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache NullPointerException "+e.getMessage());
		}
		if (cache != null) {
			return true;
		}
		return false;
	}

	/**
	 * Posts the extraction label to the UI through setProgressBarText. It then copies the packaged
	 * resources from the APK at strApkPath into strDstPath and returns whether that succeeded.
	 */
	public static boolean BeginCopyRes(String strApkPath, String strDstPath)
	{
		int nID = MainActivityBase.getStringResID("resouce_extract");
		if (nID > 0)
		{
			mUpdateDlg.setProgressBarText(MainActivityBase.GetInstance().getString(nID));
		}
		return com.tq.base.ResourceCopy.CopyResourceFromApkToDst(strApkPath, strDstPath);
	}
	
	/**
	 * Same as BeginCopyRes, but extracts only the files named in cache, which
	 * CheckLastTimeUnzipFailedFiles must have filled.
	 */
	public static boolean BeginReCopyRes(String strApkPath, String strDstPath)
	{
		int nID = MainActivityBase.getStringResID("resouce_extract");
		if (nID > 0)
		{
			mUpdateDlg.setProgressBarText(MainActivityBase.GetInstance().getString(nID));
		}
		return com.tq.base.ResourceCopy.upZipSelectedFile(strApkPath, strDstPath,cache);
	}
	
	/**
	 * Always goes through mUiHander, so the action runs on the UI looper even when called from the
	 * checkupdate thread. 0 maps to HANDLER_INIT, 1 to HANDLER_INIT_RESOURCE_COPY_OVER and 31 to
	 * HANDLER_TRY_COPY_RESOURCE_AGAIN_OVER.
	 */
	private void GameAction(final int nAction)
	{
		Message msg = new Message();
		msg.what = nAction;
		mUiHander.sendMessage(msg);
	}

	/**
	 * Message codes for mUiHander. GameAction reuses 0, 1 and 31 as raw numbers, so these values
	 * must stay in step with those calls.
	 */
	private static final int HANDLER_INIT = 0;
	private static final int HANDLER_INIT_RESOURCE_COPY_OVER = 1;
	private static final int HANDLER_WND_UPDATE_CONFIRM = 10;
	private static final int HANDLER_PROGRESS_UPDATE = 20;
	private static final int HANDLER_PROGRESS_TEXT = 21;
	private static final int HANDLER_START_GAME = 30;
	private static final int HANDLER_TRY_COPY_RESOURCE_AGAIN_OVER = 31;
	/**
	 * All UI changes end up here. Background threads and native callbacks only build a Message,
	 * often with a Bundle, and post it.
	 */
	public Handler mUiHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case HANDLER_INIT:
				init();
				break;
			case HANDLER_INIT_RESOURCE_COPY_OVER:
				initUpdate();
				break;
			case HANDLER_PROGRESS_UPDATE:
			{
				Bundle bunde = msg.getData();
				int nMax = bunde.getInt("Max");
				int nProgress = bunde.getInt("Progress");
				setMax(nMax);
				setProgress(nProgress);
				break;
			}
			case HANDLER_PROGRESS_TEXT:
			{
				Bundle bunde = msg.getData();
				String strText = bunde.getString("Text");
				// The same text goes to setTaskMsg while resources are copied and to setMessage
				// after initUpdate has set mIsCopyResOver.
				if(MyUpdateDialog.mIsCopyResOver)
				{
					setMessage(strText);
				}else{
					setTaskMsg(strText);
				}
				break;
			}
			case HANDLER_WND_UPDATE_CONFIRM:
			{
				Bundle bunde = msg.getData();
				int nType = bunde.getInt("Type");
				String strTips = bunde.getString("Tips");
				int nSpecial = bunde.getInt("Special");
				showConfirmDialg(nType, strTips, nSpecial);
				break;
			}
			case HANDLER_START_GAME:
			{
				// Fills the bar to 100 of 100 before handing control back to the activity.
				setMax(100);
				setProgress(100);
				MainActivityBase.mInstance.checkUpdateOver();
				break;
			}
			case HANDLER_TRY_COPY_RESOURCE_AGAIN_OVER:
			{ 
				setMax(100);
				setProgress(100);
				MainActivityBase.mInstance.tryCopyLibsAgainOver();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initUpdate()
	{
		// Runs on the UI looper once resource preparation is finished. The device info must reach
		// InitSystemInfo before nativeInitUpdate starts on the worker thread.
		Log.d("sjmy", "initUpdate 1");
		mIsCopyResOver = true;
		endTaskMsgLoop();//结束copyRes完全后更新状态栏信息的任务
		initApkVersion(MainActivityBase.mInstance);
  
		String strVersionName = MainActivityBase.getVersionName();
		 
		
		String strLocalMacAddress = com.tq.base.DeviceInfo.getLocalMacAddress();
		String strOsBuildModel = com.tq.base.DeviceInfo.getOsBuildModel();
		String strOsBuildVersionRelease = com.tq.base.DeviceInfo.getOsBuildVersionRelease();
		String strDeviceID = com.tq.base.DeviceInfo.getDeviceID();
		String strDeviceIP = com.tq.base.DeviceInfo.getDeviceIP();
		String strDeviceImei = com.tq.base.DeviceInfo.getDeviceImei();
		String strDeviceImsi = com.tq.base.DeviceInfo.getDeviceImsi();
		String strDeviceNetMode = com.tq.base.DeviceInfo.getDeviceNetMode();
		String strDeviceIccid = com.tq.base.DeviceInfo.getDeviceIccid();
		
		Log.d("sjmy", "initUpdate  strDeviceID:"+strDeviceID);
		Log.d("sjmy", "initUpdate  strDeviceImei:"+strDeviceImei);
		InitSystemInfo(strVersionName, strLocalMacAddress
							  , strOsBuildModel, strOsBuildVersionRelease, strDeviceID, strDeviceIP, strDeviceImei
							  , strDeviceImsi, strDeviceNetMode, strDeviceIccid);
		Log.d("sjmy", "initUpdate 3");
		// The checkupdate thread is no longer needed. Its own job already sent the message that
		// led here, so quitting it does not stop that job.
		mSDKSetupThread.quit();
		mWorkHandlerThread = new HandlerThread("WorkThread", 10);
		mWorkHandlerThread.start();
		mWorkHandler = new Handler(mWorkHandlerThread.getLooper());
		// The worker thread quits itself after its single call, so each call to initUpdate creates
		// and ends its own thread.
		mWorkHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInitUpdate(MainActivityBase.mStrSDCardResPath);
				mWorkHandlerThread.quit();
			}
		});
	}
	
	public void onWndUpdateConfirm(DialogInterface dialog, int nType, int nBtnType)
	{
		if (dialog != null)
		{
			// 先处理确定再关闭
			int nCloseDlg = nativeOnConfirm(nType, nBtnType);
			// The reflection looks up "mShowing" on the superclass of the dialog's runtime class.
			// If the field is not found, the exception is logged and the dialog is left as it is.
			try
			{
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);

				// The native result decides the outcome. 0 clears the flag and skips dismiss().
				// Any other value sets the flag to true and then calls dismiss().
				if (nCloseDlg == 0)
				{
					field.set(dialog, false);
				}
				else
				{
					field.set(dialog, true);
					dialog.dismiss();
				}
			}
			catch (Exception e)
			{
				Log.e("sjmy", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public native void nativeInitUpdate(String strSDCardResPath);

	public native int nativeOnConfirm(int nType, int nBtnType);

	public native void setUpBreakpad(String strDumpFilePath);

	public native int nativeWriteLibsVersion();
	
	public void setProgressBarText(String strText)
	{
		// Safe to call from any thread, because only the handler touches the view. The text is
		// routed by mIsCopyResOver when the message is handled.
		Message msg = new Message();
		msg.what = HANDLER_PROGRESS_TEXT;
		Bundle bundle = new Bundle();
		bundle.putString("Text", strText);
		msg.setData(bundle);
		mUiHander.sendMessage(msg);
	}
	
	public boolean copyLibraryToPrivateLibs(boolean bWriteLibsVersion)
	{
		//拷贝libcocosdenshion.so到/data/data/包名/lib/目录下
		String strOldLibcocosdenshionPath = (MainActivityBase.mStrSDCardResPath + "/libs/armeabi-v7a/libcocosdenshion.so"); 
		Boolean bRet= NativeLibraryLoader.isFileExits(strOldLibcocosdenshionPath);
		if(bRet)
		{
			String strNewLibcocosdenshionPath=(MainActivityBase.mLibPath+"libcocosdenshion.so");
			if(!NativeLibraryLoader.copyLibraryToPrivateLibs(strOldLibcocosdenshionPath, strNewLibcocosdenshionPath))
			{
				String strErr = "copy_libs_error:" + NativeLibraryLoader.mLoadErr +"(libcocosdenshion.so),WriteLibsVersion:"+bWriteLibsVersion;
				MainActivityBase.sendErrorLogToHttp(strErr);
				
				return false;
			}
		} 
		
		//拷贝libEnvRelay.so到/data/data/包名/lib/目录下
		String strOldlibEnvRelayPath = (MainActivityBase.mStrSDCardResPath + "/libs/armeabi-v7a/libEnvRelay.so"); 
		bRet= NativeLibraryLoader.isFileExits(strOldlibEnvRelayPath);
		if(bRet)
		{
			String strNewlibEnvRelayPath=(MainActivityBase.mLibPath+"libEnvRelay.so");
			if(!NativeLibraryLoader.copyLibraryToPrivateLibs(strOldlibEnvRelayPath, strNewlibEnvRelayPath))
			{
				String strErr = "copy_libs_error:" + NativeLibraryLoader.mLoadErr +"(libEnvRelay.so),WriteLibsVersion:"+bWriteLibsVersion;
				MainActivityBase.sendErrorLogToHttp(strErr);
				
				return false;
			}
		}
		//写libs文件夹版本信息到引擎
		if(bWriteLibsVersion){
			int nRet = nativeWriteLibsVersion();
			if(1 !=nRet){
				String strErr = "copy_libs_error:nativeWriteLibsVersion err:" + nRet;
				MainActivityBase.sendErrorLogToHttp(strErr);
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	public void tryCopyLibraryAgain()
	{
		// A failure is only reported. Message 31 is sent either way, so the activity always gets
		// tryCopyLibsAgainOver.
		if(!mUpdateDlg.copyLibraryToPrivateLibs(false))
		{
			 MainActivityBase.sendErrorLogToHttp("tryCopyLibraryAgain copyLibraryToPrivateLibs fail");
		}
		GameAction(31);
	}
	public void showConfirmDialg(final int nType, final String strTips, final int nSpecial) // nSpecial:特殊确认按钮
	{
		// Posted to the main looper because native code can call this from any thread. Each button
		// is added only if its string resource exists.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityBase.mInstance);
				builder.setMessage(strTips);
				int nID = MainActivityBase.getStringResID("tips");
				if (nID > 0)
				{
					builder.setTitle(MainActivityBase.mInstance.getString(nID));
				}
				
				nID = MainActivityBase.getStringResID("confirm");
				if (nID > 0)
				{
					builder.setPositiveButton(MainActivityBase.mInstance.getString(nID), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mUpdateDlg.onWndUpdateConfirm(dialog, nType, MyUpdateDialog.ON_CONFIRM_OK);
						}
					});
				}
				nID = MainActivityBase.getStringResID("cancel");
				if (nID > 0)
				{
					builder.setNegativeButton(MainActivityBase.mInstance.getString(nID), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mUpdateDlg.onWndUpdateConfirm(dialog, nType, MyUpdateDialog.ON_CONFIRM_CANCEL);
						}
					});
				}
				// The neutral button appears only when nSpecial is ON_CONFIRM_SPECIAL (2) and the
				// "special" string exists.
				if (MyUpdateDialog.ON_CONFIRM_SPECIAL == nSpecial)
				{
					nID = MainActivityBase.getStringResID("special");
					if (nID > 0)
					{
						builder.setNeutralButton(MainActivityBase.mInstance.getString(nID), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mUpdateDlg.onWndUpdateConfirm(dialog, nType, MyUpdateDialog.ON_CONFIRM_SPECIAL);
							}
						});
					}
				}

				// The dialog cannot be cancelled with Back or an outside tap, so it ends only
				// through a button and nativeOnConfirm.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}
	
	/********************************************************************************************
	 * 
	 * static method
	 * 
	 ********************************************************************************************
	 */
	public static void exitGame()
	{
		// The static methods from here on forward directly to MainActivityBase, so native code can
		// reach them through this class.
		MainActivityBase.exitGame();
	}

	public static int getResDirFreeSpace()
	{
		return MainActivityBase.getResDirFreeSpace();
	}

	public static boolean isNetworkConnected()
	{
		return MainActivityBase.isNetworkConnected();
	}

	public static void openWebpage(String strURL)
	{
		MainActivityBase.openWebpage(strURL);
	}

	public static void installApk(String strApkName)
	{
		MainActivityBase.installApk(strApkName);
	}

	public static String getHttpDataHead(String strLog)
	{
		return MainActivityBase.getHttpDataHead(strLog);
	}
	
	public static void sendErrorLogToHttp(String strLog)
	{
		MainActivityBase.sendErrorLogToHttp(strLog);
	}
	
	public static void sendDataToHttp(String strAddr, String strMsg)
	{
		MainActivityBase.sendDataToHttp(strAddr, strMsg);
	}

	public static void setServerName(final String strServerName, int nMsgVer)
	{
		MainActivityBase.setServerName(strServerName, nMsgVer);
	}
	  
	public static boolean isWifiConnect()
	{
		return MainActivityBase.isWifiConnect();
	}

	public static String getDeviceImeiEx()
	{
		return MainActivityBase.getDeviceImeiEx();
	}
 
	public static String getRealDeviceImei()
	{
		return MainActivityBase.getRealDeviceImei();
	}

	public static String getImsiAndNetMode()
	{
		return MainActivityBase.getImsiAndNetMode();
	}
	/********************************************************************************************
	 * 
	 * static method
	 * 
	 ********************************************************************************************
	 */
	public static void setProgressBar(int nMax, int nProgress)
	{
		// Called by native code. It passes Max and Progress in a Bundle, and the handler applies
		// them on the UI looper.
		Message msg = new Message();
		msg.what = HANDLER_PROGRESS_UPDATE;
		Bundle bundle = new Bundle();
		bundle.putInt("Max", nMax);
		bundle.putInt("Progress", nProgress);
		msg.setData(bundle);
		mUpdateDlg.mUiHander.sendMessage(msg);
	}

	public static void setProgressBarTips(final byte[] btText)
	{
		try
		{
			// The native side sends bytes that are decoded as GB2312. If the charset is not
			// supported, the text is dropped and only the stack trace is printed.
			String strTips = new String(btText, "gb2312");
			mUpdateDlg.setProgressBarText(strTips);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public static void wndUpdateConfirm(int nType, int nSpecial, final byte[] btText)
	{
		try
		{
			// Decodes the tip as GB2312 and posts type, text and special flag to the handler,
			// which then calls showConfirmDialg.
			String strTips = new String(btText, "gb2312");
			Message msg = new Message();
			msg.what = HANDLER_WND_UPDATE_CONFIRM;
			Bundle bundle = new Bundle();
			bundle.putInt("Type", nType);
			bundle.putString("Tips", strTips);
			bundle.putInt("Special", nSpecial);
			msg.setData(bundle);
			mUpdateDlg.mUiHander.sendMessage(msg);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public static void startGame()
	{
		// Leads to checkUpdateOver on the activity once the bar shows 100 of 100.
		Message msg = new Message();
		msg.what = HANDLER_START_GAME;
		mUpdateDlg.mUiHander.sendMessage(msg);
	}
	
	public static boolean downloadLibsOver()
	{
		// Unlike the startup copy, this also writes the libs version through native code, so it
		// returns true only if both copies and nativeWriteLibsVersion succeed.
		return mUpdateDlg.copyLibraryToPrivateLibs(true);
	}
	
	public static void sendMyErrMsg(String strErr)
	{
		MainActivityBase.sendMyErrMsg(strErr);
	}
  
}
