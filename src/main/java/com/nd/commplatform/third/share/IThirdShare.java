package com.nd.commplatform.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 第三方分享接口
 */
public interface IThirdShare{
	
	/**
	 * Every share method reports its outcome through the given ThirdShareCallback. onSuccess is
	 * declared there, and the rest is inherited from ThirdCallback.
	 */
	public void init(Context ctx);
	
	public void onActivityResult(Activity c, int requestCode, int resultCode, Intent data);
	
	public void onResume(Activity context);
	
	public void onPause(Activity context);
	
	public void onStart(Activity context);
	
	public void onStop(Activity context);
	
	/**
	 * 分享文本内容
	 * @param ctx
	 * @param textData
	 * @param shareCallback
	 */
	public void shareText(Context ctx, String textData, ThirdShareCallback shareCallback);
		
	/**
	 * 分享图片
	 * @param ctx
	 * @param imageData
	 * @param shareCallback
	 */
	public void shareImage(Context ctx, Bitmap imageData, ThirdShareCallback shareCallback);
	/**
	 * 分享图片
	 * @param c 
	 * @param imgUri 图片路径Uri
	 * @param shareCallback
	 */
	public void shareImage(Context c, Uri imgUri, ThirdShareCallback shareCallback);
	/**
	 * 分享URL
	 * @param ctx
	 * @param urlMedia 
	 * @param createtitle
	 * @param thumb
	 * @param description
	 * @param shareCallback
	 */
	public void shareURL(Context ctx, String urlMedia,String createtitle, Bitmap thumb,String description, ThirdShareCallback shareCallback);
	
	/**
	 * 分享URL
	 * @param ctx
	 * @param urlMedia 
	 * @param createtitle
	 * @param thumb
	 * @param description
	 * @param shareCallback
	 */
	public void shareURL(Context ctx, String urlMedia,String createtitle, Uri thumb,String description, ThirdShareCallback shareCallback);
}
