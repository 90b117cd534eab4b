/*
 * Extends the base game activity with Sina Weibo sharing, WeChat image sharing and audio-to-text.
 * Activity results and new intents are routed to SinaWeiboUtil. Weibo share callbacks report 0 for
 * success, 1 for cancel and 2 for failure through sinaWeiboShareResponse, but only once
 * m_bLoadGameSoOK is set.
 */
package com.tq.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.media.amr.Audio2Text;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tq.weibo.SinaWeiboUtil;
import com.tq.wxshare.WXShareUtil;

public class MainActivity extends MainActivityBase 
		implements WbShareCallback 
{
	public static MainActivity mMainInstance = null;
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		
		super.onCreate(pSavedInstanceState);

		// Set only here, after super.onCreate, so the static share helpers use the most recently
		// created instance.
		mMainInstance = this;

		SinaWeiboUtil.init(this, pSavedInstanceState);
		
	}

    public static Audio2Text mConvert = null;
	public static void audioToText(String strRecordFile,String strAppKey){
	    // The converter is created once with the first app key; later calls reuse it, so a
	    // different strAppKey is ignored.
	    if (mConvert == null) {
            mConvert = new Audio2Text();
            mConvert.init(mInstance.getApplicationContext(), strAppKey);
        }
        mConvert.AudioToText(strRecordFile);
    }
	public static void shareSinaWeibo(String strDescription,String strImgPath){
		SinaWeiboUtil.getInstance().share(strDescription,strImgPath);
	}
	public static void updateStatus(){

	}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaWeiboUtil.getInstance().authorizeCallBack(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		SinaWeiboUtil.getInstance().handleWeiboResponse(intent);
	}

    public static void share2weixin(String strWXShareImgPath, int nWXType){
		// WXShareUtil is initialized on every share with mMainInstance, which is null until
		// onCreate has run.
		WXShareUtil.init(mMainInstance);
		WXShareUtil.getInstance().share2weixin(strWXShareImgPath, nWXType);
	}
	
	@Override
	public void onWbShareCancel() {
		Log.i("sjmy", "取消分享");
		if(m_bLoadGameSoOK){
			sinaWeiboShareResponse(1);
		}
	}

    @Override
    public void onWbShareFail() {
        Log.i("sjmy", "分享失败");
		if(m_bLoadGameSoOK){
			sinaWeiboShareResponse(2);
		}
    }

    @Override
    public void onWbShareSuccess() {
        Log.i("sjmy", "分享成功");
		if(m_bLoadGameSoOK){
			sinaWeiboShareResponse(0);
		}
    }
}
