/*
 * Static entry points that route calls to the resource helper, the share SDK and the extension
 * screens, and report network results back to the caller through an Android Handler. Results from
 * the bind flows arrive in a NdlhAPIHttpUtil callback and are wrapped by onExtraData into a
 * message whose bundle holds a code and the raw result string. Opening the bind flow may first
 * detour through a permission screen for the camera. Activity lifecycle calls are passed straight
 * to ShareSdk, so hosts should forward each of them. setDebug flips a static flag and swaps the
 * extension base URL for the whole process.
 */
package com.nd.lh.promoter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lh.cn.mvp.view.picture.ScannerActivity;
import com.lh.cn.permission.NdPermission;
import com.lh.cn.permission.PermissionActivity;
import com.nd.commplatform.permission.PermissionHelper;
import com.nd.lh.promoter.mvp.model.NdExtensionBO;
import com.nd.lh.promoter.net.Constant;
import com.lh.cn.net.util.CipherUtil;
import com.nd.lh.promoter.net.util.NdlhAPIHttpUtil;
import com.nd.lh.promoter.resources.SdkR;
import com.lh.cn.utils.ToastUtils;
import com.nd.lh.promoter.view.NdExtensionDialog;
import com.nd.share.core.manager.ShareSdk;

import java.util.ArrayList;

public class SdkManager {

	protected final static String TAG = SdkManager.class.getSimpleName();
	/**
	 * 回调的消息
	 */
	public static final int ND_LH_API_MSG_ON_EXTRA_DATA = 6;
	public static final String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
	public static final String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";

	/**
	 * Initialises resources before the share SDK; openBindExtensionAccount repeats only the SdkR
	 * step, so sharing still needs this call.
	 */
	public static void init(Context context) {
		SdkR.init(context);

		ShareSdk.init( context );
	}


	/**
	 * 额外数据回调
	 * @param handlerCallBack
	 * @param code
	 * @param lhResult
	 */
	public static void onExtraData(Handler handlerCallBack, int code, String lhResult) {
		// A null handler means the result is logged and dropped, never thrown.
		if (handlerCallBack == null) {
			Log.d("NdlhUi", "handler ==null");
			return;
		}
		// Every message uses the same what value (6); receivers tell results apart by the code in
		// the bundle, e.g. 2011 for opening the bind flow and 2010 for the bind check.
		Message message = handlerCallBack.obtainMessage();
		message.what = ND_LH_API_MSG_ON_EXTRA_DATA;
		Bundle bundle = new Bundle();
		bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
		bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, lhResult);
		message.setData(bundle);
		handlerCallBack.sendMessage(message);
	}


	/// 是否绑定扫码推广账号
	public static final int MSG_ON_IS_BIND_EXTENSION_ACCOUNT_RESULT = 2010;

	/// 打开绑定扫码推广账号
	public static final int MSG_ON_OPEN_BIND_EXTENSION_ACCOUNT_RESULT = 2011;

	/**
	 * 打开绑定扫码推广账号，没有相机权限时先申请权限
	 * @param gameUid          游戏用户的uid
	 * @param accountId        平台账号的accountId
	 * @param appId            平台分配的appId
	 * @param platformId       平台分配的platformId
	 * @param appkey           平台分配的appKey
	 */
	public static void openBindExtensionAccount(final Context context, final  Handler handlerCallBack, final String gameUid, final String accountId, final String appId, final String platformId, final String appkey) {
		SdkR.init( context );	//...外部没调init()的话，内部调一下
		final NdlhAPIHttpUtil.CallBack callback = new NdlhAPIHttpUtil.CallBack(){
			@Override
			public void onNet(int userData, String data) {
				Log.d(TAG, "openBindExtensionAccount()->data="+data);
				onExtraData(handlerCallBack, MSG_ON_OPEN_BIND_EXTENSION_ACCOUNT_RESULT,data);
			}
		};
		// Without camera permission the scanner is not started directly; the request and a
		// follow-up action are handed to PermissionActivity instead.
		if(!PermissionHelper.checkSelfPermission(context,Manifest.permission.CAMERA)){		//...没有相机权限的，需要先申请
			ArrayList<NdPermission> requestPermission = new ArrayList<NdPermission>();
			// The trailing true is passed into NdPermission together with the display name and the
			// rationale text shown to the user.
			requestPermission.add(new NdPermission(Manifest.permission.CAMERA,"相机","请授予相机权限用于扫码二维码",true));	//相机
			Runnable runnable = new Runnable() {
				@Override
				public void run() {	//...权限申请结束后
					// Checks permission again because the user may have refused; in that case only
					// a toast is shown and the callback is never invoked, so the handler gets no
					// message.
					if(PermissionHelper.checkSelfPermission(context,Manifest.permission.CAMERA)){
						ScannerActivity.launch( context, gameUid, accountId, appId, platformId, appkey, callback);	//...接上面那个callback的调用
					}else{
						ToastUtils.showToast(context,"请授予相机权限用于扫码二维码");
					}
				}
			};
			// The runnable runs once the permission flow ends, so the scanner starts
			// asynchronously with the same callback as the direct path.
			PermissionActivity.launch(context, requestPermission, runnable);
		}else{		//...权限已申请 的，直接执行
			ScannerActivity.launch( context, gameUid, accountId, appId, platformId, appkey, callback);
		}
	}


	/**
	 * 是否绑定扫码推广账号
	 * @param gameUid          游戏用户的uid
	 * @param accountId        平台账号的accountId
	 * @param appId            平台分配的appId
	 * @param platformId       平台分配的platformId
	 * @param appkey           平台分配的appKey
	 */
	public static void isBindAccount(Context context, final  Handler handlerCallBack, final String gameUid, final String accountId, final String appId, final String platformId, final String appkey) {
        // The sign is the lowercased MD5 of accountId, gameUid, platformId, appId and appkey
        // concatenated in that order, which differs from the parameter order; appkey reaches the
        // request only through this sign.
        String sign = CipherUtil.md5Encrypt(accountId+gameUid+platformId+ appId + appkey).toLowerCase();
		final NdlhAPIHttpUtil.CallBack callback = new NdlhAPIHttpUtil.CallBack(){
			@Override
			public void onNet(int userData, String data) {
				Log.d(TAG, "isBindAccount()->data="+data);
				onExtraData(handlerCallBack, MSG_ON_IS_BIND_EXTENSION_ACCOUNT_RESULT,data);
			}
		};

		// The result comes back asynchronously via the callback, which forwards it to the handler
		// with code 2010.
		NdExtensionBO.isBindAccount(gameUid, accountId, appId, platformId, sign, callback);
	}

	/**
	 * 打开扫码推广界面
	 * @param ctx
	 * @param accountId        平台账号的accountId
	 * @param gameUid          游戏用户的uid
	 * @param token            登录成功后的token
	 * @param roleName         角色名
	 * @param roleId           角色ID
	 * @param platformId       平台分配的platformId
	 * @param appId            平台分配的appId
	 * @param zoneName         区名
	 * @param zoneId           区ID
	 * @param serverName       服务器名
	 * @param serverId         服务器ID
	 * @param appKey           平台分配的appKey
	 */
	public static void openExtensionDialog(Context ctx, String accountId, String gameUid, String token, String roleName, String roleId, String platformId, String appId, String zoneName, String zoneId, String serverName, String serverId, String appKey) {
		// Builds a fresh dialog from the given role, zone and server details and shows it at once,
		// so ctx must be able to host a dialog.
		NdExtensionDialog.instance(ctx, accountId, gameUid, token, roleName, roleId, platformId, appId, zoneName, zoneId, serverName, serverId, appKey).show();
	}


	/**
	 * Forwards the activity result untouched so share flows launched from this activity can
	 * complete.
	 */
	public static void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data)
	{

		ShareSdk.onActivityResult( activity, requestCode,resultCode,data );
	}

	public static void onStart (Activity activity)
	{
		ShareSdk.onStart(activity);
	}

	public static void onStop (Activity activity)
	{
		ShareSdk.onStop(activity);
	}

	public static void onResume (Activity activity)
	{
		ShareSdk.onResume( activity );
	}

	public static void onPause (Activity activity)
	{
		ShareSdk.onPause( activity );
	}

	/**
	 * Starts false and is only ever set to true; no method in this class resets it.
	 */
	private static boolean mIsDebug = false;

	public static void setDebug()
	{
		mIsDebug = true;
		Log.d(TAG, "setDebug");
		// Rewrites a shared static, so requests built after this call use the test URL for the
		// rest of the process.
		Constant.BASE_EXTENSION_API_URL = Constant.BASE_EXTENSION_API_URL_TEST;
	}

	public static boolean isDebug () {
		return mIsDebug;
	}

}
