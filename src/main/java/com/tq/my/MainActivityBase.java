/*
 * Drives the game's startup as a chain of steps. onCreate sets the crash handler, fullscreen mode
 * and storage paths, then asks for permissions. Once they are granted, startGameAction shows the
 * update dialog. checkUpdateOver then loads the game libraries, retrying once through the dialog's
 * copy and tryCopyLibsAgainOver, and builds the view tree in initGameView. After that, lifecycle,
 * key, configuration, keyboard-height and network events go to the SDK wrapper and, through
 * queueEvent, to the render on the GL thread. Static members share the live instance and paths and
 * give other classes entry points for resources, installs, web pages and HTTP error reports.
 */
package com.tq.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lh.cn.NdlhAPI;
import com.tq.audio.Cocos2dxAudioEngine;
import com.tq.base.DeviceInfo;
import com.tq.base.MyLog;
import com.tq.base.MyNdChannelReader;
import com.tq.base.NativeLibraryLoader;
import com.tq.base.PermissionHelper;
import com.tq.base.VideoManager;
import com.tq.edit.Cocos2dxEditText;
import com.tq.impt.RelayNative;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game activity's shell: permission gate, update dialog, game libraries, the GL game view with
 * its edit box and video layers, and the static entry points the engine, the updater and the SDK
 * bridge call.
 */
public class MainActivityBase extends BaseActivity {

	/**
	 * Set in onCreate and never cleared. isNetworkConnected, openWebpage and installApk use it
	 * without a null check, so they need onCreate to have run.
	 */
	public static MainActivityBase mInstance = null;
	/**
	 * Becomes true only in initGameView, after both libraries have loaded, so exitGame never calls
	 * DestroyEngine before that.
	 */
	public static boolean m_bLoadGameSoOK = false;
	/**
	 * ExceptionHandler reads this to decide whether an uncaught exception is also reported;
	 * nothing here sets it false.
	 */
	public static boolean mbIsNeedReportJavaCrash = true;
	// resource root <R>, app files <A>, private copies of the game libraries
	public static String mStrSDCardResPath = "";
	public static String mStrAppResPath = "";
	public static String mLibPath = "";
	// 0 full package, 1 overlay package, 2 first package
	public static int m_eCurInstallPackageType = 0;
	public static boolean m_bFirstEnter = false;
	// activity meta-data, read by MyUpdateDialog
	public static int mRechargePlaform = 0;
	public static int mCallLoginOffNetwork = 0;
	public static int mShowSwitchAccount = 0;
	public static int mShowQudaoExitDlg = 0;
	public static String mstrNdChannelID = "";
	public static String mstrPlaformKey = "";
	// address of the error log; empty keeps the log local
	public static String mStrErrorLogUrl = "";
	/**
	 * Set by setServerName and sent as the server and msgver fields of every report that
	 * getHttpDataHead builds.
	 */
	private static String mStrServerName = "";
	private static int mnMsgVer = 0;

	public Handler mUiHander = new Handler(Looper.getMainLooper());
	public GameView mGameView = null;
	public FrameLayout mFrameLayout = null;
	public Dialog mMissingPermissionDialog = null;

	/**
	 * Set only inside GameAction's posted runnable, so they change on the UI thread alone and need
	 * no locking.
	 */
	private boolean mbSdkInitOver = false;
	private boolean mbEngineInitOver = false;
	/**
	 * Last height sent to the render, so the layout listener forwards only changes. 0 means no
	 * keyboard.
	 */
	private int mnKeyboardHeight = 0;
	private BroadcastReceiver mNetworkReceiver = null;

	public static native void sinaWeiboShareResponse(int nCode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set while the base class's onCreate
		// runs.
		mInstance = this;
		super.onCreate(savedInstanceState);
		Log.d("sjmy", "MainActivityBase::onCreate");
		setThreadDefaultUncaughtExceptionHandler(new ExceptionHandler());
		hideActionBar();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelayNative.setActivityMain((MainActivity) this);

		File resDir = null;
		// Prefers the app's external files directory when external storage is mounted.
		// getExternalFilesDir can still return null, and then the internal files directory is
		// used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			resDir = getExternalFilesDir(null);
		}
		if (resDir == null) {
			resDir = getFilesDir();
		}
		resDir.mkdirs();
		mStrSDCardResPath = resDir.getPath();
		mStrAppResPath = getFilesDir().getPath();
		// loadGameLibs looks for the libraries in this directory, which is created up front.
		mLibPath = getFilesDir().getPath() + "/lib/";
		new File(mLibPath).mkdirs();

		MyNdChannelReader.readChannel(this);
		// Everything past this point waits for the permission callbacks. A denial shows a dialog
		// whose retry button calls askPermissions again, so the loop lasts until permissions are
		// granted or the player exits.
		askPermissions();
	}

	private void askPermissions() {
		PermissionHelper.runOnPermissionGranted(this, new Runnable() {
			@Override
			public void run() {
				startGameAction();
			}
		}, new Runnable() {
			@Override
			public void run() {
				showMissingPermissionDialog();
			}
		}, PermissionHelper.GetNecessaryPermission());
	}

	public void startGameAction() {
		Log.d("sjmy", "MainActivityBase::startGameAction");
		new DeviceInfo(this);
		MyLog.initMyLog();
		MyNdlhAPI.InitAPI(this);
		// The theme is looked up by name at runtime; setCancelable(false) keeps Back from
		// dismissing the dialog while it runs.
		MyUpdateDialog dialog = new MyUpdateDialog(this, getResources().getIdentifier("MyUpdateDialogTheme", "style", getPackageName()));
		dialog.setCancelable(false);
		dialog.show();
	}

	public void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringResID("tips"));
		builder.setMessage(getStringResID("permission_missing"));
		builder.setPositiveButton(getStringResID("permission_request"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				askPermissions();
			}
		});
		builder.setNegativeButton(getStringResID("exit_game"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitGame();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		mMissingPermissionDialog = dialog;
		dialog.show();
	}

	/**
	 * 0: the SDK has answered its init; 4: the engine is up. Once both have come, the init result
	 * goes to the engine.
	 */
	public void GameAction(final int nAction) {
		// Posted to the UI thread so both flags change there. Whichever of 0 and 4 arrives second
		// triggers initResult, in either order. For example, 4 sets mbEngineInitOver, then 0 sets
		// mbSdkInitOver and both are true. Once both are set, any later call runs initResult
		// again.
		mUiHander.post(new Runnable() {
			@Override
			public void run() {
				if (nAction == 0) {
					mbSdkInitOver = true;
				} else if (nAction == 4) {
					mbEngineInitOver = true;
				}
				if (mbSdkInitOver && mbEngineInitOver) {
					MyNdlhAPI.initResult();
				}
			}
		});
	}

	private boolean loadGameLibs() {
		// The && short-circuits, so the second library is tried only if the first one loaded.
		return NativeLibraryLoader.loadLibrary(this, mLibPath, "libcocosdenshion.so")
				&& NativeLibraryLoader.loadLibrary(this, mLibPath, "libEnvRelay.so");
	}

	public void checkUpdateOver() {
		if (!loadGameLibs()) {
			sendErrorLogToHttp("checkUpdateOver loadLibrary fail");
			// A first failure asks the update dialog to copy the libraries again instead of giving
			// up. tryCopyLibsAgainOver handles a second failure.
			MyUpdateDialog.mUpdateDlg.tryCopyLibraryAgain();
			return;
		}
		initGameView();
	}

	public void tryCopyLibsAgainOver() {
		if (!loadGameLibs()) {
			sendErrorLogToHttp("tryCopyLibsAgainOver loadLibrary fail");
			// A second failure ends the game: the non-cancelable dialog offers only exit.
			showExitDialg(getString(getStringResID("load_libs_fail")), false);
			return;
		}
		initGameView();
	}

	private void initGameView() {
		// Set before any view is built, so exitGame destroys the engine from here on.
		m_bLoadGameSoOK = true;
		MyUpdateDialog.mUpdateDlg.dismiss();
		Cocos2dxAudioEngine.Init(this);

		mFrameLayout = new FrameLayout(this);
		mGameView = new GameView(this);
		mGameView.setGameRender(new GameRender(this));
		VideoManager.InitBgVideoView();
		// In a FrameLayout, child order is drawing order, so the edit layer is drawn above the
		// game view.
		mFrameLayout.addView(mGameView);
		AbsoluteLayout editLayout = new AbsoluteLayout(this);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		// Placed at 0,0 with zero size, so it can take keyboard input without covering the game.
		editLayout.addView(editText, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		mFrameLayout.addView(editLayout);
		mGameView.setCocos2dxEditText(editText);
		VideoManager.InitFgVideoView();
		VideoManager.mFgVideoView.setVisibility(View.GONE);
		VideoManager.mFgBtnExit.setVisibility(View.GONE);
		VideoManager.mBgVideoView.setVisibility(View.INVISIBLE);
		setContentView(mFrameLayout);
		mGameView.requestFocus();

		mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				mFrameLayout.getWindowVisibleDisplayFrame(rect);
				// Keyboard height is the root view height minus the bottom of the visible frame.
				// With a 1920 root and a visible bottom of 1200 this gives 720; with the keyboard
				// hidden the bottom is 1920, giving 0.
				final int nHeight = mFrameLayout.getRootView().getHeight() - rect.bottom;
				// Global layout fires often, so only a changed height is queued to the GL thread.
				if (nHeight != mnKeyboardHeight) {
					mnKeyboardHeight = nHeight;
					mGameView.queueEvent(new Runnable() {
						@Override
						public void run() {
							mGameView.getGameRender().KeyboardHeightChangeTo(nHeight);
						}
					});
				}
			}
		});

		mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The mode string is parsed on the UI thread, and only the int is carried into the
				// GL runnable.
				final int nMode = Integer.parseInt(DeviceInfo.getDeviceNetMode());
				mGameView.queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.nativeOnNetWorkChange(nMode);
					}
				});
			}
		};
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver fires right after
		// registration and the engine gets the current mode at once.
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyNdlhAPI.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyNdlhAPI.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyNdlhAPI.onResume();
		// mGameView stays null until initGameView, so lifecycle calls made before the libraries
		// load reach only the SDK wrapper.
		if (mGameView != null) {
			mGameView.onResume();
			Cocos2dxAudioEngine.resumeBackgroundMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyNdlhAPI.onPause();
		if (mGameView != null) {
			// GLSurfaceView requires onPause and onResume to be paired with the activity's, so the
			// GL thread stops while the activity is paused.
			mGameView.onPause();
			Cocos2dxAudioEngine.pauseBackgroundMusic();
			VideoManager.pauseVideo();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyNdlhAPI.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyNdlhAPI.onDestroy();
		// Registered only in initGameView, so this is null if the game view was never built.
		// Clearing it stops a second unregister, which would throw.
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		if (mGameView != null) {
			// The audio engine is initialised only together with the game view, so it is shut down
			// only in that case.
			Cocos2dxAudioEngine.end();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyNdlhAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyNdlhAPI.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NdlhAPI.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NdlhAPI.onConfigurationChanged(newConfig);
		if (mGameView != null) {
			mGameView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mGameView.getGameRender().handleOnConfigurationChanged();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever the game view exists and is handled by the render on the GL
		// thread. Before that, Back gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mGameView != null) {
			mGameView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mGameView.getGameRender().handleOnKeyBack();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showExitDialg(final String strMsg, final boolean bCancelable) {
		// Can be called from any thread, because the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityBase.this);
				builder.setTitle(getStringResID("tips"));
				builder.setMessage(strMsg);
				builder.setPositiveButton(getStringResID("confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitGame();
					}
				});
				// When cancelable, the dialog gets a Cancel button and can be dismissed; otherwise
				// exiting is the only way out.
				if (bCancelable) {
					builder.setNegativeButton(getStringResID("cancel"), null);
				}
				builder.setCancelable(bCancelable);
				builder.create().show();
			}
		});
	}

	public String getPackagePath(String strPackageName) {
		try {
			return getPackageManager().getApplicationInfo(strPackageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("sjmy", "getPackagePath error:" + e.getMessage());
			// An empty string rather than null means the package is not installed.
			return "";
		}
	}

	/********************************************************************************************
	 * static method
	 ********************************************************************************************/
	public static MainActivityBase GetInstance() {
		return mInstance;
	}

	public static String getSDCardResPath() {
		return mStrSDCardResPath;
	}

	public static void exitGame() {
		Log.d("sjmy", "MainActivityBase::exitGame");
		if (m_bLoadGameSoOK) {
			RelayNative.DestroyEngine();
		}
		if (mInstance != null) {
			mInstance.finish();
		}
		// Killing its own process means this method does not return once it gets here.
		Process.killProcess(Process.myPid());
	}

	private static int getResID(String strName, String strType) {
		if (mInstance == null) {
			// Before onCreate there are no Resources, so 0 is returned, the same value
			// getIdentifier gives for a missing name.
			return 0;
		}
		return mInstance.getResources().getIdentifier(strName, strType, mInstance.getPackageName());
	}

	public static int getStringResID(String strName) {
		return getResID(strName, "string");
	}

	public static int getIDResID(String strName) {
		return getResID(strName, "id");
	}

	public static int getLayoutResID(String strName) {
		return getResID(strName, "layout");
	}

	public static int getDrawableResID(String strName) {
		return getResID(strName, "drawable");
	}

	public static void SetDialogBackgruond(ImageView image) {
		int nID = getDrawableResID("update_bg");
		// 0 means the drawable is missing; the image then keeps its current picture.
		if (image != null && nID > 0) {
			image.setImageResource(nID);
		}
	}

	public static void setProgressBar(int nMax, int nProgress) {
		MyUpdateDialog.setProgressBar(nMax, nProgress);
	}

	public static int getResDirFreeSpace() {
		StatFs statFs = new StatFs(mStrSDCardResPath);
		// Free space in MB, computed in long before the cast. For example, 500,000 blocks × 4096 B
		// / 1,048,576 = 1953 after integer division.
		return (int) (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024));
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openWebpage(String strURL) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mInstance.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app can handle the URL, this is only logged.
			Log.e("sjmy", "openWebpage error:" + e.getMessage());
		}
	}

	public static void installApk(String strApkPath) {
		File file = new File(strApkPath);
		// A missing file is reported instead of starting an install that would fail.
		if (!file.exists()) {
			sendErrorLogToHttp("installApk file not exist:" + strApkPath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(mInstance, "com.tq.my.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mInstance.startActivity(intent);
	}

	public static void setServerName(String strServerName, int nMsgVer) {
		mStrServerName = strServerName;
		mnMsgVer = nMsgVer;
	}

	private static String encode(String strValue) {
		try {
			// null becomes "" so every field is present. Java always supports UTF-8, so the catch
			// is not reached in practice.
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getHttpDataHead(String strLog) {
		// Builds a form body such as "ver=1.0&dev=...&msgver=3&log=load+fail", where URLEncoder
		// turns spaces into '+'. msgver is an int and needs no encoding.
		return "ver=" + encode(getVersionName())
				+ "&dev=" + encode(DeviceInfo.getDeviceID())
				+ "&model=" + encode(Build.MODEL)
				+ "&os=" + encode(Build.VERSION.RELEASE)
				+ "&server=" + encode(mStrServerName)
				+ "&msgver=" + mnMsgVer
				+ "&log=" + encode(strLog);
	}

	public static void sendDataToHttp(final String strAddr, final String strMsg) {
		// Runs on its own thread because network I/O on the main thread throws
		// NetworkOnMainThreadException. Nothing waits for it, and failures are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(strAddr).openConnection();
					// The 15-second connect and read timeouts bound how long the thread can hang.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try {
						OutputStream os = conn.getOutputStream();
						try {
							os.write(strMsg.getBytes("UTF-8"));
						} finally {
							os.close();
						}
						// getResponseCode sends the request and reads the status; the response
						// body is never read.
						Log.d("sjmy", "sendDataToHttp " + strAddr + " status " + conn.getResponseCode());
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e("sjmy", "sendDataToHttp error:" + e);
				}
			}
		}, "sendDataToHttp").start();
	}

	public static void sendErrorLogToHttp(String strLog) {
		Log.e("sjmy", strLog);
		// With no URL configured, the error is only logged locally.
		if (mStrErrorLogUrl != null && !mStrErrorLogUrl.isEmpty()) {
			sendDataToHttp(mStrErrorLogUrl, getHttpDataHead(strLog));
		}
	}

	public static void sendMyErrMsg(String strErr) {
		// Passed to MyLog as well as to the HTTP report.
		MyLog.LogMyMsg(strErr);
		sendErrorLogToHttp(strErr);
	}

	public static void setBuglyUserId(String strUserId) {
		setBuglyUserIdBase(strUserId);
	}

	public static String getVersionName() {
		return DeviceInfo.getVersionName();
	}

	public static String getOsBuildModel() {
		return DeviceInfo.getOsBuildModel();
	}

	public static String getOsBuildVersionRelease() {
		return DeviceInfo.getOsBuildVersionRelease();
	}

	public static boolean isWifiConnect() {
		return DeviceInfo.isWifiConnect();
	}

	public static String getDeviceImeiEx() {
		return DeviceInfo.getDeviceImeiEx();
	}

	public static String getRealDeviceImei() {
		return DeviceInfo.getRealDeviceImei();
	}

	public static String getImsiAndNetMode() {
		return DeviceInfo.getImsiAndNetMode();
	}
}
