/*
 * Forwards attribution events to TalkingDataAppCpa, each posted as a task on one Handler.
 * initOnMainThread must run first, because it creates that Handler and every event method posts
 * through it. A Handler built this way binds to the calling thread's Looper, so init and all later
 * events run on that thread in the order they were posted.
 */
package com.td.cn;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.appcpa.TalkingDataAppCpa;

public class NdtdAPI implements INdtdAPI 
{
	private Handler mMainHandler = null;
	
	@Override
	public void initOnMainThread(final Context context, final String appId, final String channelId) 
	{
		// A null context aborts before the Handler is made, while an empty appId is only logged
		// and init still goes ahead.
		if(null == context)
		{		   
			Log.e("tdapi","context null");
			return;
		}
		else if(TextUtils.isEmpty(appId))
		{
			Log.e("tdapi","appId null");
		}		
		
		
		mMainHandler = new Handler();
		if(null == mMainHandler)
		{
			Log.e("tdapi","Handler null");
			return;
		}
		mMainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The SDK init runs even when channelId is empty; that case only changes which
				// message is logged.
				TalkingDataAppCpa.init(context, appId, channelId);
				if(TextUtils.isEmpty(channelId))
				{
					Log.e("tdapi","init channelId null");
				}
				else
				{
					Log.e("tdapi","init ok");
				}
			}
		});
	}
	
	@Override
	public void onRegister(final String userId) 
	{
		// 通过初始化时创建的handler投递到主线程执行
		mMainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				TalkingDataAppCpa.onRegister(userId);
				Log.e("tdapi","onRegister ok");
			}
		});		
	}

	@Override
	public void onLogin(final String userId) 
	{
		mMainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				TalkingDataAppCpa.onLogin(userId);
				Log.e("tdapi","onLogin ok");
			}
		});		
	}

	@Override
	public void onCreateRole(final String roleInfo) 
	{
		mMainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				TalkingDataAppCpa.onCreateRole(roleInfo);
				Log.e("tdapi","onCreateRole ok");
			}
		});		
	}

	@Override
	public void onPay(final String userId, final String orderId, final int amount, final String currency, final String payType)
	{
		mMainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				TalkingDataAppCpa.onPay(userId, orderId, amount, currency, payType);
				Log.e("tdapi","onPay ok");
			}
		});		
	}

	@Override
	public void onCustEvent(int nEventId, String strParams) 
	{
		/* 扩展部分，保留
		 */
	}

}
