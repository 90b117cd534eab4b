/*
 * Describes a phone-binding request as overrides of BaseCommonAct. The constructor stores the
 * phone number and verification code, and setReqParam sends them under the PhoneNo and VerifyCode
 * keys. parseResponse turns the reply into a result code plus a BindResultInfo that holds the
 * Result text.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseCommonAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

/**
 * @Probject CommPlatform
 * @Comment 绑定手机相关的网络请求
 */
public class BindPhoneAct extends BaseCommonAct<BindResultInfo> {

	private String phoneNo;
	private String verifyCode;

	@SuppressWarnings("unchecked")
	public BindPhoneAct(Context _ctx, String _phoneNo, String _verifyCode, NdCallbackListener<BindResultInfo> _listener) {
		super(_ctx, _listener, (short) 59);
		this.phoneNo = _phoneNo;
		this.verifyCode = _verifyCode;
	}

	@Override
	protected BindResultInfo parseResponse(HttpResponse response) {
		String codeStr = response.getValueByParam("ResultCode");
		// A missing or blank ResultCode is stored as 0. Any other value goes to Integer.parseInt
		// untrimmed, so "7" gives 7 and a non-numeric value throws NumberFormatException.
		if (codeStr == null || codeStr.trim().equals("".trim())) {
			mCode = 0;
		} else {
			mCode = Integer.parseInt(codeStr);
		}

		BindResultInfo bindResultInfo = new BindResultInfo();
		String resultInfo = response.getValueByParam("Result");
		bindResultInfo.setResultInfo(resultInfo);
		return bindResultInfo;
	}

	@Override
	protected String getUrl() {
		return Constant.url;
	}

	@Override
	protected byte getEncryptType() {
		return 2;
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		LogDebug.d("TAG", "Set request parameters!", ctx);
		HashParam<String, String> map = new HashParam<String, String>();
		map.putParam("PhoneNo", phoneNo);
		map.putParam("VerifyCode", verifyCode);
		return map;
	}
}
