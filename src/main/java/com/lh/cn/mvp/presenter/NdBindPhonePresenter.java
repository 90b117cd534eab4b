/*
 * Binds a mobile number: it checks the number, asks for an SMS code and runs a one-minute
 * countdown on the send button, then checks the code and sends the binding request. On success, a
 * masked number and the server's bind date go out through NdlhUi.onExtraData. A Timer thread
 * counts the seconds while a Handler created in the constructor applies the button changes, so the
 * presenter must be built on a thread with a Looper, normally the UI thread. destroySendTimer
 * stops a countdown that is still running. listenerInputChanged adds watchers that clear error
 * marks once an input is valid or empty.
 */
package com.lh.cn.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.iview.IBindPhoneView;
import com.lh.cn.mvp.model.NdBindPhoneBO;
import com.lh.cn.net.util.NDInputValidUtil;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.net.util.NdValidUtil;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.resource.SdkR;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NdBindPhonePresenter {
	/**
	 * Holds a Timer only while a countdown runs; destroySendTimer clears it back to null.
	 */
	private Timer mSendTimer = null;
	/**
	 * Milliseconds elapsed in the current countdown, written on the timer thread and reset to 0 by
	 * each startSendTimer.
	 */
	private int mTotalPeroid = 0;
	/**
	 * 60,000 ms, so the countdown shows 60 seconds.
	 */
	private static final int MAX_SEND_PEROID = 1 * 60 * 1000;
	private Handler mHandler = null;
	private IBindPhoneView mIBindPhoneView;
	//标识绑定成功或者修改绑定成功
	private boolean isModify = false;
	/**
	 * new Handler() binds to the Looper of the constructing thread, and the timer posts all button
	 * updates there.
	 */
	public NdBindPhonePresenter(IBindPhoneView iBindPhoneView) {
		mIBindPhoneView = iBindPhoneView;
		mHandler = new Handler();
	}
	
	/**
	 * The number must be non-empty and pass isMobileNo. The send button is turned off before the
	 * request. After a successful send it stays off until the countdown ends; on failure or a
	 * parse error it is turned back on.
	 */
	public void sendVeryfyCode() {

        final String mobileNo = mIBindPhoneView.getMobileNo();
        if (TextUtils.isEmpty(mobileNo)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_register_hint);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),false);
            return;
        }
        if (!NdValidUtil.isMobileNo(mobileNo)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_sdk_error_phoneno_invalid);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),false);
            return;
        }
        mIBindPhoneView.setSendBtn(false);
        mIBindPhoneView.showLoading();
        
        NdBindPhoneBO.sendVeryfyCode(mobileNo ,new NdlhAPIHttpUtil.CallBack() {
			
			@Override
			public void onNet(int userData, String data) {
				Log.d("BindPhonePresenter", "userData="+userData+",data="+data);
				mIBindPhoneView.hideLoading();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject != null) {
						// Only result 1 counts as sent; a missing field defaults to -1 and takes
						// the failure branch with the server's msg.
						int result = jsonObject.optInt("result", -1);
						String msg = jsonObject.optString("msg", "");
						
						if (result == 1) {
							//发送成功
							 NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_send_success);
							 startSendTimer();
						}else{
							//发送失败，显示原因
							 NdToast.showToast(mIBindPhoneView.getActivityContext(), msg);
							 mIBindPhoneView.setSendBtn(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mIBindPhoneView.setSendBtn(true);
				}
			}
		});
    }
	
	/**
	 * The label shows 60 at once, then the task runs with no delay and every 1000 ms. Tick n sets
	 * the elapsed time to n*1000 and the label to 60 - n, so the first tick shows 59 and the 60th
	 * shows 0 and resets the button.
	 */
	private void startSendTimer(){
        String sendText = mIBindPhoneView.getActivityContext().getString(
                SdkR.string.nd_send_timer,
                MAX_SEND_PEROID / 1000);
        mIBindPhoneView.setSendBtnText(sendText);

        mSendTimer = new Timer();
        mTotalPeroid = 0;
        mSendTimer.schedule(new TimerTask() {
            @Override public void run() {
                mTotalPeroid += 1000;
                // Copied into a final local so the posted Runnable uses this tick's value, not one
                // changed by a later tick.
                final int totalPeroid = mTotalPeroid;
                if (totalPeroid >= MAX_SEND_PEROID) {
                    // Cancelling only this task stops later ticks; the UI reset for this last tick
                    // is still posted below.
                    cancel();
                }
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        String tempSendText =
                                mIBindPhoneView.getActivityContext().getString(
                                        SdkR.string.nd_send_timer, (MAX_SEND_PEROID - totalPeroid) / 1000);
                        mIBindPhoneView.setSendBtnText(tempSendText);
                        // On the final tick the Timer is released and the button gets back its
                        // enabled state, style, background and original text.
                        if (totalPeroid >= MAX_SEND_PEROID) {
                            destroySendTimer();
                            mIBindPhoneView.setSendBtn(true);
                            mIBindPhoneView.setSendBtnStyle(SdkR.style.nd_dialog_btn_send);
                            mIBindPhoneView
                                    .setSendBtnBackground(SdkR.drawable.nd_btn_send_bg);

                            mIBindPhoneView.setSendBtnText(mIBindPhoneView.getActivityContext().getString(
                                    SdkR.string.nd_send_verifycode));
                        }
                    }
                });
            }
        }, 0, 1000);
    }
	
	/**
	 * 销毁定时器
	 */
	public void destroySendTimer(){
		// The null check turns repeated calls, or calls before any countdown, into no-ops.
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}
	
	/**
	 * The number checks match sendVeryfyCode. The code must be non-empty and pass isSmsVerifyCode
	 * with either 6 or 7 as the second argument. The confirm button is off while the request runs.
	 */
	public void doConfirm() {
		final String mobileNo = mIBindPhoneView.getMobileNo();
        String verifyCode = mIBindPhoneView.getVerifyCode();

        if (TextUtils.isEmpty(mobileNo)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_register_hint);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),false);
            return;
        }
        if (!NdValidUtil.isMobileNo(mobileNo)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_sdk_error_phoneno_invalid);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),false);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_verifycode_hint);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(),false);
            return;
        }
        if (!NdValidUtil.isSmsVerifyCode(verifyCode, 6) && !NdValidUtil.isSmsVerifyCode(verifyCode, 7)) {
        	NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_verifycode_invalid);
        	NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(),false);
            return;
        }
        mIBindPhoneView.setConfirmBtn(false);
        mIBindPhoneView.showLoading();
        
		NdBindPhoneBO.submitBindPhone(mobileNo, verifyCode,new NdlhAPIHttpUtil.CallBack() {
			
			@Override
			public void onNet(int userData, String data) {
				Log.d("BindPhonePresenter", "userData="+userData+",data="+data);
				mIBindPhoneView.hideLoading();
				// Loading and the confirm button are restored before parsing, so every response,
				// including unparsable data, re-enables the button.
				mIBindPhoneView.setConfirmBtn(true);
				JSONObject jsonCallback = new JSONObject();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject != null) {
						int result = jsonObject.optInt("result", -1);
						String msg = jsonObject.optString("msg", "");
						// The bind date defaults to "0" when the server omits BindDate, and it is
						// passed on unchanged.
						String bindDate = jsonObject.optString("BindDate", "0");
						if (result == 1) {
							//绑定成功
							NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_bind_phone_number_success);
							// Set only on a successful bind; isModify() exposes it to the caller.
							isModify = true;
							mIBindPhoneView.closeDialog();
							jsonCallback.put("code", "1");
							jsonCallback.put("isbind", "1");
							//号码处理为格式化后的号码
							jsonCallback.put("number", formatPhone(mobileNo));
							//存储服务器返回的绑定时间
							jsonCallback.put("bindDate", bindDate);
							Log.d("BindPhonePresenter", "jsonCallback="+jsonCallback.toString());
							// The payload carries code, isbind, the masked number and bindDate as
							// JSON text, passed with 111 to the view's handler callback.
							NdlhUi.onExtraData(mIBindPhoneView.getHanlderCallback(), 111, jsonCallback.toString());
						}else{
							NdToast.showToast(mIBindPhoneView.getActivityContext(), msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces characters at indexes 3 to 8 with "*", so "13812345678" becomes "138******78" and
	 * "12345" becomes "123**". A null or empty input is returned unchanged.
	 */
	protected String formatPhone(String mobileNo) {
		String newMobileNo = mobileNo;
		if (!TextUtils.isEmpty(mobileNo)) {
			newMobileNo = "";
			for (int i = 0; i < mobileNo.length(); i++) {
				if (i >= 3 && i < 9) {
					newMobileNo = newMobileNo + "*";
				}else{
					newMobileNo = newMobileNo + mobileNo.charAt(i);
				}
			}
		}
		return newMobileNo;
	}
	
	public void listenerInputChanged(){
		mIBindPhoneView.getEtMobileNo().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("onTextChanged", s.toString());
				// Non-empty input clears the error mark only when it is a valid number, and empty
				// input clears it too. An invalid entry never sets the mark here; only the submit
				// checks do that.
				if (s.toString().length() > 0) {
					if (NdValidUtil.isMobileNo(s.toString())) {
						NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),true);
					}
				}else{
					NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),true);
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
				if (s.toString().length() > 0) {
					// Same rule for the code field: non-empty input clears the mark only when it
					// passes the 6 or 7 check, and empty input clears it.
					if (NdValidUtil.isSmsVerifyCode(s.toString(), 6) || NdValidUtil.isSmsVerifyCode(s.toString(), 7)) {
						NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(),true);
					}
				}else{
					NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(),true);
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

	public boolean isModify() {
		return isModify;
	}
	
}
