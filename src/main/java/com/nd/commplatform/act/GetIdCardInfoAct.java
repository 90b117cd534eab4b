/*
 * Fetches the real-name and ID-card details of an account as act 49 on Constant.url through the
 * BaseCommonAct flow. req(accountName) stores the name before the inherited req() sends it as
 * AccountName. parseResponse returns an NdIdCardInfo only when the reply's ResultCode means
 * success. It also pushes the real-name status into the NdCommplatformSdk instance.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class GetIdCardInfoAct extends BaseCommonAct<NdIdCardInfo>
{
	private String accountName;	
	public GetIdCardInfoAct(Context ctx,
			NdCallbackListener<NdIdCardInfo> callbackListener)
	{
		super(ctx, callbackListener, (short) 49);		
	}
	public int req(String accountName)
	{
		this.accountName = accountName;
		return req();
	}

	@Override
	protected HashMap<String, String> setReqParam()
	{
		LogDebug.d("TAG", "Set request parameters!", ctx);	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AccountName", accountName);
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
	protected NdIdCardInfo parseResponse(HttpResponse response)
	{		
		// a missing ResultCode counts as success, an unparsable one as failure
		int errorCode = 0;
		String rspErrorCodeStr = response.getValueByParam("ResultCode");
		if (rspErrorCodeStr != null)
		{
			// Preset so that a ResultCode that fails to parse leaves a non-zero value.
			errorCode = 3001;
			try
			{
				errorCode = Integer.parseInt(rspErrorCodeStr);
			}
			catch (Exception e)
			{
				
			}
		}

		NdIdCardInfo mIdCardInfo = null;
		if (errorCode == 0)
		{
			mIdCardInfo = new NdIdCardInfo();
			try
			{
				// RealNameStatus is parsed once for the returned object and again for the SDK-wide
				// state. If it is missing or not numeric, the first parse throws and neither
				// setter runs.
				mIdCardInfo.setRealNameStatus(Integer.parseInt(response
						.getValueByParam("RealNameStatus")));
				NdCommplatformSdk.getInstance().setRealNameStatus(Integer
						.parseInt(response
								.getValueByParam("RealNameStatus")));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mIdCardInfo.setRealNameFormat(response
					.getValueByParam("RealNameFormat"));
			mIdCardInfo.setiDCardFormat(response
					.getValueByParam("IDCardFormat"));
			
			String ageGroupStr = response
					.getValueByParam("AgeGroup");
			int ageGroup = 0;
			// AgeGroup defaults to 0 when empty or not purely digits, so "25" gives 25 and "2a"
			// gives 0.
			if (!TextUtils.isEmpty(ageGroupStr) && TextUtils.isDigitsOnly(ageGroupStr))
			{
				ageGroup = Integer.parseInt(ageGroupStr);
			}
			
			mIdCardInfo.setAgeGroup(ageGroup);		
		}
		// Null whenever errorCode is non-zero.
		return mIdCardInfo;
	}
}
