/*
 * Shares an image file through ShareSdk, keeping the activity and a single instance in static
 * fields set by init. share2weixin checks that the file exists and shows a resource-named toast if
 * it does not. Otherwise it picks the session or timeline target from the flag and reports
 * success, cancel or error as toasts. bmpToByteArray separately compresses a bitmap to JPEG,
 * lowering the quality until the bytes fit IMAGE_SIZE or the quality floor is reached.
 */
package com.tq.wxshare;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lh.cn.net.util.NdToast;
import com.lh.cn.resource.SdkR;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.nd.share.core.manager.ShareSdk;
import com.tq.my.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 微信
 */
public class WXShareUtil {

	private static final String TAG = WXShareUtil.class.getSimpleName();
	
	private static MainActivity mContext = null;
	private static WXShareUtil mInstantce = null;

	public static final String APP_ID       = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 120;
	/**
	 * Byte limit, 32 KB, that bmpToByteArray tries to reach.
	 */
	public static final int IMAGE_SIZE = 32768;

	@Override
	protected void finalize()
	{
		mInstantce = null;
	}
	
	/**
	 * 初始化接口，其它接口访问WXShareUtil单例前需要保证调用过该接口
	 * @param context
	 */
	public static void init(MainActivity context)
	{
		mContext = context;
		// The instance is created once and reused, but the context is replaced and onInit runs on
		// every call.
		if(mInstantce == null){
			mInstantce = new WXShareUtil();
		}
		
		mInstantce.onInit();
		
	}

	/**
	 * 获取WXShareUtil单例
	 * @return
	 */
	public static WXShareUtil getInstance()
	{
		return mInstantce;
	}	
	

	protected void onInit(){
	}
	

	
	/**
	 * Returns 0 when init has not set the activity, when resources are null, or when no string of
	 * that name exists.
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
	
	public void share2weixin(String path, int flag){

		Log.d(TAG, "share2weixin->path=" + path + ",flag=" + flag);

		File file = new File(path);
		
		// A missing file shows a toast only if its string resource resolves, then returns without
		// calling the SDK.
		if(!file.exists()){
			int nID = getStringResID("weixin_share_file_not_exit");
			if(nID > 0){
						Toast.makeText(mContext, nID, Toast.LENGTH_SHORT).show();

			}
			return;
		}
		Share share = null;
		// Flag 0 selects the chat session; any other value, negatives included, selects the
		// timeline.
		if(flag == 0)
		{
			share = Share.WX_SESSION;
		}
		else
		{
			share = Share.WX_TIMELINE;
		}
		Uri imageUri = Uri.fromFile(file);
		ShareSdk.shareImage(mContext, share, imageUri, new ShareCallback() {

			@Override
			public void onTerminate() {
			}

			@Override
			public void onSuccess() {

				NdToast.showToast(mContext, SdkR.string.nduni_share_success);
			}

			@Override
			public void onError(int errorCode, String platformErrorDesc) {
				// The platform's own description wins; otherwise the description for the error
				// code is shown, and nothing is shown if both are empty.
				if (TextUtils.isEmpty(platformErrorDesc)) {
					String msg = ShareError.getErrorDesc(mContext, errorCode);
					if (!TextUtils.isEmpty(msg)) {
						NdToast.showToast(mContext, msg);
					}

				} else {
					NdToast.showToast(mContext, platformErrorDesc);
				}
			}

			@Override
			public void onCancel() {
				NdToast.showToast(mContext, SdkR.string.nduni_share_error_cancel);
			}
		});
	}
	
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream(); 
	    bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

	    int options = 100;
	    // Quality 100 is retried first, then 90 down to 20; once options drops to 10 the loop
	    // stops, so the result can still exceed IMAGE_SIZE.
	    while (output.toByteArray().length > IMAGE_SIZE && options > 10) {   
	        output.reset(); 
	        bmp.compress(Bitmap.CompressFormat.JPEG, options, output); 
	        options -= 10;
	    } 
	    
	    // Recycled after the last compression, so the caller's bitmap is unusable afterwards.
	    if (needRecycle)
	        bmp.recycle();

	    byte[] result = output.toByteArray();
	    try {
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return result;
	}
}
