/*
 * Asks the server, as act 63 on Constant.url, how many accounts are tied to a phone number and
 * whether it is bound, and returns the answer as NdBindPhoneAccountInfo. req(phoneNo, totalDays)
 * stores both values before calling the inherited req(), which sends them through setReqParam.
 * parseResponse turns the reply into the info object.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.entry.NdBindPhoneAccountInfo;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class GetBindPhoneAccountAct extends BaseCommonAct<NdBindPhoneAccountInfo>
{
	private String phoneNo;
	
	private int totalDays;
	
	public GetBindPhoneAccountAct(Context ctx,
			NdCallbackListener callbackListener)
	{
		super(ctx, callbackListener, (short) 63);
	}
	
	/**
	 * Fields must be set before req() runs, since the inherited flow reads them through
	 * setReqParam.
	 */
	public int req(String phoneNo, int totalDays)
	{
		this.phoneNo = phoneNo;
		this.totalDays = totalDays;
		return req();
	}

	@Override
	protected HashMap<String, String> setReqParam()
	{
		LogDebug.d("TAG", "Set request parameters!", ctx);	
		HashParam<String, String> map = new HashParam<String, String>();
		map.putParam("PhoneNo", phoneNo);
		map.putParam("TotalDays", String.valueOf(totalDays));
		return map;
	}

	@Override
	protected byte getEncryptType()
	{
		return 0;
	}

	@Override
	protected String getUrl()
	{
		return Constant.url;
	}

	@Override
	protected NdBindPhoneAccountInfo parseResponse(HttpResponse response)
	{
		String accountNumStr = response.getValueByParam("AccountNum");
		String isBindStr = response.getValueByParam("IsBind");
		NdBindPhoneAccountInfo bindPhoneAccountInfo = new NdBindPhoneAccountInfo();
		
		int accountNum = 0;
		// AccountNum stays 0 when absent, empty or not all digits; for example "3" gives 3 and
		// "-1" gives 0.
		if (!TextUtils.isEmpty(accountNumStr) && TextUtils.isDigitsOnly(accountNumStr))
		{
			accountNum = Integer.parseInt(accountNumStr);
		}
		
		// Only the exact string "1" counts as bound; a null, "0" or any other value gives false.
		boolean isBind = "1".equals(isBindStr);
		
		
		bindPhoneAccountInfo.setCount(accountNum);
		bindPhoneAccountInfo.setHasBind(isBind);
		return bindPhoneAccountInfo;
	}

}
