/*
 * Validates a phone number and SMS code typed into a bind-phone view, requests the code, runs a
 * 60-second resend countdown and submits the binding. sendVeryfyCode and doConfirm check input
 * first, toasting and optionally marking the field invalid, then disable their button and show
 * loading until the SDK callback settles the view. A successful send starts a java.util.Timer
 * whose ticks post back through mHandler to update the button text; destroySendTimer cancels it.
 * The text watchers clear the error mark once input becomes valid or empty, and isModify reports
 * whether a binding succeeded.
 */
package com.nd.commplatform.mvp.presenter.sanrio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.mvp.iview.sanrio.IBindPhoneView;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhonePresenter {
	
	/**
	 * Countdown length in ms; each tick adds 1000 to mTotalPeroid, so the button reads 59, 58 ...
	 * 0 and is re-enabled on the 60th tick.
	 */
	private static final int MAX_SEND_PEROID = 1000 * 60;
	
	private Timer mSendTimer = null;
	/**
	 * Milliseconds elapsed in the current countdown; incremented on the Timer thread and read in
	 * the runnables posted to mHandler.
	 */
	private int mTotalPeroid = 0;
	private IBindPhoneView mIBindPhoneView = null;
	/**
	 * Created in the public constructor, so it binds to the constructing thread's looper; Timer
	 * ticks use it to reach that thread before touching the view.
	 */
	private Handler mHandler = null;
	
	/**
	 * 标示是否已成功绑定手机号,绑定成功后为true,否则为false
	 */
	private boolean isModify = false;
	

	/**
	 * Private so every instance gets a view and Handler through the public constructor.
	 */
	private BindPhonePresenter() {
		
	}
	
	public BindPhonePresenter(IBindPhoneView iBindPhoneView) {
		mIBindPhoneView = iBindPhoneView;
		mHandler = new Handler();
	}
	
	
	public void sendVeryfyCode() {
		final String mobileNo = mIBindPhoneView.getMobileNo();
		if (TextUtils.isEmpty(mobileNo)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_phone_register_hint);
			
			// The toast always appears; the field is marked invalid only when the view opts in
			// through showErrorBox.
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), false);
			}
			
			return;
		}
		if (!ND2UIUtil.isMobileNo(mobileNo)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
			
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), false);
			}
			return;
		}
		
		// The button stays disabled until the send fails or the countdown ends, which blocks
		// repeated sends meanwhile.
		mIBindPhoneView.setSendBtn(false);
		mIBindPhoneView.showLoading();
		
		NdCommplatformSdk.getInstance().sendBindSMSCode(mobileNo, mIBindPhoneView.getContext(), new NdCallbackListener() {
			
			@Override
			public void callback(int statusCode, Object infoList) {
				mIBindPhoneView.hideLoading();
				if (statusCode == 0) {
					
					HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_send_success);
					startSendTimer();
				}
				else {
					HttpToast.showResponseToast(this, mIBindPhoneView.getContext(), statusCode);
					// Only a failed send re-enables the button here; after a successful send the
					// countdown owns it.
					mIBindPhoneView.setSendBtn(true);
				}
				
			}
		});
	}
	
	private void startSendTimer() {
		// Theme 0 also swaps the button to a disabled style and background, restored when the
		// countdown ends; other themes only change the text.
		boolean bluedTheme = NdCommplatform.getInstance().getLoginTheme() == 0;
		if(bluedTheme)
		{
			mIBindPhoneView.setSendBtnStyle(Res.style.nd_dialog_btn_send_disabled);
			mIBindPhoneView.setSendBtnBackground(Res.drawable.nd_btn_send_disabled_bg);
		}
		String sendText = mIBindPhoneView.getContext().getString(Res.string.nd_send_timer, 60);
		mIBindPhoneView.setSendBtnText(sendText);
		mSendTimer = new Timer();
		// The counter resets so every successful send starts a full countdown; the first tick
		// fires at once (delay 0), so the initial 60 is immediately replaced by 59.
		mTotalPeroid = 0;
		mSendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTotalPeroid += 1000;
				// TimerTask runs on the Timer's background thread, so view updates are posted to
				// mHandler; e.g. after 3 ticks mTotalPeroid is 3000 and the text shows (60000 -
				// 3000) / 1000 = 57.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String tempSendText = mIBindPhoneView.getContext().getString(Res.string.nd_send_timer, (MAX_SEND_PEROID - mTotalPeroid) / 1000);
						mIBindPhoneView.setSendBtnText(tempSendText);
						// At 60000 ms the timer is cancelled and the button returns to its enabled
						// send state with the original label.
						if (mTotalPeroid >= MAX_SEND_PEROID) {
							if (null != mSendTimer) {
								mSendTimer.cancel();
							}
							mIBindPhoneView.setSendBtn(true);
							boolean bluedTheme = NdCommplatform.getInstance().getLoginTheme() == 0;
							if(bluedTheme)
							{
								mIBindPhoneView.setSendBtnStyle(Res.style.nd_dialog_btn_send);
								mIBindPhoneView.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
							}
							mIBindPhoneView.setSendBtnText(
									mIBindPhoneView.getContext().getString(Res.string.nd_send_verifycode));
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	/**
	 * Does nothing when no countdown was started or it was already destroyed.
	 */
	public void destroySendTimer() {
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}
	
	/**
	 * Checks run in the order mobile empty, mobile format, code empty, code format and stop at the
	 * first failure, so only one toast appears per attempt.
	 */
	public void doConfirm() {
		final String mobileNo = mIBindPhoneView.getMobileNo();
		String verifyCode = mIBindPhoneView.getVerifyCode();
		if (TextUtils.isEmpty(mobileNo)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_phone_register_hint);  
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), false);
			}
			return;
		}
		if (!ND2UIUtil.isMobileNo(mobileNo)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), false);
			}
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_phone_verifycode_hint);
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutVerifyCode(), false);
			}
			return;
		}
		if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
			HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_phone_verifycode_invalid);
			if(mIBindPhoneView.showErrorBox()){
				InputValidUtil.setInputValid(mIBindPhoneView.getLayoutVerifyCode(), false);
			}
			return;
		}
		
		mIBindPhoneView.setConfirmBtn(false);
		mIBindPhoneView.showLoading();
		
		NdCommplatformSdk.getInstance().bindPhoneNo(verifyCode, mobileNo, mIBindPhoneView.getContext(), new NdCallbackListener<BindResultInfo>() {
			
			@Override
			public void callback(int statusCode, BindResultInfo infoList) {
				mIBindPhoneView.hideLoading();
				// The confirm button and loading state are restored for any status, before the
				// status is passed on to NdMiscCallbackListener.
				mIBindPhoneView.setConfirmBtn(true);

				NdMiscCallbackListener.finishBindProcess(statusCode);

				if (statusCode == 0) {
					BindPhoneFlow.bindSuccess(mIBindPhoneView.getContext());
					HttpToast.showToast(mIBindPhoneView.getContext(), Res.string.nd_bind_phone_number_success);
					// Set before onBack so a caller reading isModify once the view closes sees the
					// success.
					isModify = true;
					mIBindPhoneView.onBack();
				} else {
					HttpToast.showResponseToast(this, mIBindPhoneView.getContext(),
							statusCode);
				}
			}
		});
	}
	
	/**
	 * Both watchers only clear the error mark, never set it, so a marked field stays marked until
	 * its text becomes valid or empty.
	 */
	public void listenerInputChanged(){
		mIBindPhoneView.getEtMobileNo().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("onTextChanged", s.toString());
				if(mIBindPhoneView.showErrorBox()){
					// Non-empty text clears the mark only when it is a valid mobile number;
					// emptied text always clears it.
					if(s.toString().length() >0){
						if(ND2UIUtil.isMobileNo(s.toString())){
							InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), true);
						}
					}else{
						InputValidUtil.setInputValid(mIBindPhoneView.getLayoutMobileNo(), true);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		
		mIBindPhoneView.getEtVerifyCode().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mIBindPhoneView.showErrorBox()){
					// Same rule as the mobile field, using the verify-code format check.
					if(s.toString().length() >0){
						if(ND2UIUtil.isRegisterVerifyCode(s.toString())){
							InputValidUtil.setInputValid(mIBindPhoneView.getLayoutVerifyCode(), true);
						}
					}else{
						InputValidUtil.setInputValid(mIBindPhoneView.getLayoutVerifyCode(), true);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public boolean isModify(){
		return isModify;
	}

}
