/*
 * A dialog that reads an invite code, builds an MD5 signature from the account and app parameters
 * plus the key, and submits them through NdExtensionBO.bindAccount. The server's reply is shown in
 * an alert. A static mInstance lets instance() return the dialog that is already open; onStop
 * clears it. When the result code is "1", the dialog closes, and after the alert runs its callback
 * the host Activity is finished.
 */
package com.nd.lh.promoter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lh.cn.mvp.view.BaseDialog;
import com.lh.cn.mvp.view.NdAlertDialog;
import com.nd.lh.promoter.mvp.model.NdExtensionBO;
import com.lh.cn.net.util.CipherUtil;
import com.nd.lh.promoter.net.util.NdlhAPIHttpUtil;
import com.nd.lh.promoter.resources.SdkR;

import org.json.JSONException;
import org.json.JSONObject;

public class NdBindExtensionAccountDialog extends BaseDialog implements View.OnClickListener {

	private  Button mBtnConfirm;

	private EditText mEtInviteCode;
	private String mGameUid;
	private String mAccountId;
	private String mAppId;
	private String mPlatformId;
	private String mAppKey;
	private NdlhAPIHttpUtil.CallBack mCallBack;

	/**
	 * While this is set, instance() returns it and ignores all new arguments, including a
	 * different callBack. A fresh build happens only after onStop has cleared it.
	 */
	private  static NdBindExtensionAccountDialog mInstance;

	public static NdBindExtensionAccountDialog instance(Context context, String gameUid, String accountId, String appId, String platformId, String appKey, NdlhAPIHttpUtil.CallBack callBack){
		if (mInstance == null){
			mInstance = new NdBindExtensionAccountDialog(context,gameUid,accountId,appId,platformId,appKey,callBack);
		}
		return  mInstance;
	}

	public NdBindExtensionAccountDialog(Context context, String gameUid, String accountId, String appId, String platformId, String appKey, NdlhAPIHttpUtil.CallBack callBack){
		super(context);
		mGameUid = gameUid;
		mAccountId = accountId;
		mAppId = appId;
		mPlatformId = platformId;
		mAppKey = appKey;
		mCallBack = callBack;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This id is 0 unless SdkR.init ran earlier with this app's context.
		int resId = SdkR.layout.nd_extension_bind_code_dialog;
		setContentView(resId);
		initView();
	}

	@Override
	protected void initView() {
		mEtInviteCode = (EditText) findViewById(SdkR.id.nd_et_invite_code);
		mBtnConfirm = (Button) findViewById(SdkR.id.nd_btn_confirm);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public Dialog getDialog() {
		return  this;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == SdkR.id.nd_btn_confirm){
			String shareCode = mEtInviteCode.getText().toString();
			if (!TextUtils.isEmpty(shareCode)){
				// 签名：按固定顺序拼接参数与appKey后取小写MD5
				String sign =  CipherUtil.md5Encrypt(mAccountId + mGameUid + mPlatformId + mAppId + shareCode + mAppKey).toLowerCase();
				showLoading();
				NdExtensionBO.bindAccount(mGameUid, mAccountId, mAppId, mPlatformId, shareCode, sign, new NdlhAPIHttpUtil.CallBack() {
					@Override
					public void onNet(int userData, String data) {
						try {
							JSONObject json = new JSONObject(data);
							if (json != null){
								final String resultCode = json.optString("ResultCode");
								final String resultData = json.optString("ResultMsg");
								// The fixed success text is used only for code "1"; otherwise the
								// server's ResultMsg is shown, which is empty when that key is
								// absent.
								String message = "1".equals(resultCode) ? "绑定成功" : resultData;
								if(mInstance != null && "1".equals(resultCode)){
									mInstance.closeDialog();
								}
								NdAlertDialog.instance(getActivityContext(), message, new Runnable() {
									@Override
									public void run() {
										Log.d("BaseDialog", "getActivityContext:" + getActivityContext());
										// Only finishes the host when the bind succeeded and the
										// dialog's context is an Activity; failures leave the page
										// open so the user can retry.
										if("1".equals(resultCode) && getActivityContext() instanceof Activity){
											((Activity) getActivityContext()).finish();
										}
									}
								}).show();
							}else {
								NdAlertDialog.instance(getActivityContext(), "绑定异常，请重试").show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NdAlertDialog.instance(getActivityContext(), "绑定异常，请重试").show();
						}

						// The caller's callback gets the raw response on every path, including a
						// parse failure, after the alert has been shown.
						if(mCallBack != null){
							mCallBack.onNet(userData, data);
						}
						hideLoading();
					}
				});
			}else {

				// An empty code never reaches the server; the user sees an alert built from the
				// string resource id.
				NdAlertDialog.instance(getActivityContext(), SdkR.string.nduni_input_invite_code).show();
			}

		}
	}


	/*  =======================页面关闭处理=================================*/
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("BaseDialog", "onStop");
		// Clearing this lets the next instance() call create a new dialog with fresh arguments.
		mInstance = null;
	}
}
