/*
 * Wraps the Weibo SDK so the main activity can share text with an image, keeping the activity, one
 * share handler and a pending-share flag in static fields. init must run before anything else. It
 * records the activity, drops the handler if the activity changed, builds a fresh instance and
 * installs the SDK, creating and registering a handler when none exists. share checks that the
 * Weibo client package is installed, sends a text-plus-image message and sets the flag.
 * handleWeiboResponse forwards the returning intent only while that flag is set, then clears it.
 */
package com.tq.weibo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tq.my.MainActivity;

import java.util.List;

/**
 * 新浪微博接入
 * 使用单例模式
 */

public class SinaWeiboUtil {
	
	private static WbShareHandler shareHandler;
	private static boolean shareFlag = false;
	
	private static MainActivity mContext = null;
	
	private static SinaWeiboUtil mInstantce = null;
	 
	private boolean mbIsWeiboClientInstalled = false;
	private static final String redirectUrl= "http://sns.whalecloud.com/sina2/callback";
	
	private static final String TAG = "SinaWeiboUtil";
	
	/**
	 * 初始化接口，其它接口访问SinaWeiboUtil单例前需要保证调用过该接口
	 * @param context
	 * @param savedInstanceState
	 */
	public static void init(MainActivity context, Bundle savedInstanceState)
	{
		// Compared by reference: a handler built for an earlier activity is discarded, so
		// onCreate, which only builds one when the field is null, binds a new handler to this
		// activity.
		if (mContext != context) {
			shareHandler = null;
		}
		mContext = context;
		
		// A new instance is built on every call, while the handler, context and flag stay static
		// and shared.
		mInstantce = new SinaWeiboUtil();
		mInstantce.onCreate(savedInstanceState);
	}
	
	/**
	 * 获取SinaWeiboUtil单例
	 * @return
	 */
	public static SinaWeiboUtil getInstance()
	{
		// Null until init has run.
		return mInstantce;
	}
	
	/**
	 * 请求是否已授权，始终返回true
	 * @return true
	 */
	public boolean isSessionValid(){
		return true;
	}
	/**
	 * 请求新浪授权（空实现）
	 */
	public void auth(){
	}
	/**
	 * 新浪签名请求回调函数（空实现）
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void logout(){
	}
	
	/**
	 * Returns 0 when init has not set the activity, when resources are null, or when no string of
	 * that name exists, so callers test for a value above 0.
	 */
	public static int getStringResID(String name){
		int resId = 0;
		if(mContext != null){
			Resources res = mContext.getResources();
			if(res != null){
				resId = res.getIdentifier(name, "string", mContext.getPackageName());
			}
		}
		
		return resId;
	}
	
	private void onCreate(Bundle savedInstanceState) {
		// Runs on every init, including repeat calls with the same activity.
		WbSdk.install(mContext, new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback","direct_messages_read"));
		// The handler is static, so a later init with the same activity keeps the existing
		// handler and does not register again.
		if (shareHandler == null) {
			shareHandler = new WbShareHandler(mContext);
			shareHandler.registerApp();
		}
	}
	
	/**
	 * 新浪微博返回
	 * @param intent
	 */
	public void handleWeiboResponse(Intent intent){
		
		// 仅在发起过分享时处理微博客户端返回的数据
		if(shareFlag){
			// Relies on init having created shareHandler.
			shareHandler.doResultIntent(intent, mContext);
		}
		
		// Cleared whether or not an intent was forwarded, so a second response for the same share
		// is ignored.
		shareFlag = false;
	}
	
	/** 
     * 检查某个包名的apk是否安装 
     * @param packageName 包名
     * @return true|false
     */  
    private boolean isInstalled(String packageName) {  
        boolean hasInstalled = false;  
        // Scans every installed package in turn; a null name never matches, so it yields false.
        List<PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);  
        for(PackageInfo p : list){  
            if(packageName != null && packageName.equals(p.packageName)){  
                hasInstalled = true;  
                break;  
            }  
        }  
        return hasInstalled;  
    } 
	
	/**
	 * 新浪微博分享
	 * @param strText 分享文字
	 * @param strImgPath 分享图片路径
	 */
	public void share(String strText, String strImgPath){
		Log.i(TAG,"share->"+strText+","+strImgPath);
		
		// 检查微博是否安装
		if(!isInstalled("com.sina.weibo")){
			// Returns before any message is built, so shareFlag keeps its previous value.
			Toast.makeText(mContext, "请先安装微博客户端", Toast.LENGTH_LONG).show();
			
			return;
		}
		
        ImageObject imgObj = new ImageObject();
        imgObj.imagePath = strImgPath;

        TextObject textObject = new TextObject();
        textObject.text = strText;
		
		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		weiboMessage.imageObject = imgObj;
		weiboMessage.textObject = textObject;

		// 发送请求消息到微博，唤起微博分享界面
		shareHandler.shareMessage(weiboMessage, true);
		// Marks that the next handleWeiboResponse call should pass its intent to the handler.
		shareFlag = true;
	}
	
	/**
	 * 判断分享标认符
	 * @return 是否已发起分享
	 */
	public static boolean getShareFlag(){
		// True from a share request until the next handleWeiboResponse call.
		return shareFlag;
	}
}
