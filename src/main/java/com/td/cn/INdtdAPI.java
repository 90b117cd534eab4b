/*
 * Events the channel plugin reports for tracking: init on the main thread with app and channel
 * ids, then register, login, role creation, payments and numbered custom events.
 */
package com.td.cn;

import android.content.Context;

/**
 * Ad-conversion tracking as the channel plugin uses it.
 */
public interface INdtdAPI 
{
	public void initOnMainThread(Context context, String appId, String channelId);

	public void onRegister(String userId);

	public void onLogin(String userId);

	public void onCreateRole(String roleInfo);

	public void onPay(String userId, String orderId, int amount, String currency, String payType);

	public void onCustEvent(int nEventId, String strParams);
}
