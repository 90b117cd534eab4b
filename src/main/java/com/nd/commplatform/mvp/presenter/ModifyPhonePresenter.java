/*
 * Drives a screen for changing the phone number bound to the account in ConstantParam.userName.
 * reqBindInfo asks the server for the bind state and stores it in state. That state later decides
 * whether the old-number code and the next button go down the change path or the
 * cancel-pending-change path. sendVerifyCode checks the typed number, requests a code, and on
 * success starts one shared one-second countdown that tracks the old and new send buttons
 * separately. nextBtnClick checks the old-number code or cancels a pending change,
 * confirmModifyPhone submits the new number with its code, and successful changes set isModify.
 * The Handler is built in the constructor without a Looper argument, so it binds to the
 * constructing thread's Looper, and all timer-driven view updates run there.
 */
package com.nd.commplatform.mvp.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.BindPhoneStateInfo;
import com.nd.commplatform.mvp.iview.IModifyPhoneView;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhonePresenter {

	/**
	 * Server response code meaning the bound number may be changed; it is also kept in state to
	 * pick the change path.
	 */
	public static final int CAN_UPDATE_STATE = 78000;

	/**
	 * Server response code meaning a change is already pending; it is also kept in state to pick
	 * the cancel path.
	 */
	public static final int UPDATING_STATE = 78001;

	/**
	 * Countdown length in milliseconds; each tick adds 1000, so the button shows 60 seconds at the
	 * start.
	 */
	private static final int MAX_SEND_PEROID = 60000;

	private IModifyPhoneView mIModifyPhoneView;

	/**
	 * One Timer is shared by both countdowns. It is null when neither runs, created by the first
	 * startSendTimer, and cancelled once both counters are back to -1.
	 */
	private Timer mSendTimer = null;

	/**
	 * Elapsed milliseconds of the old-number countdown; -1 means no countdown is running for that
	 * button.
	 */
	private int mTotalPeriodOld = -1;

	/**
	 * Elapsed milliseconds of the new-number countdown; -1 means idle, the same as
	 * mTotalPeriodOld.
	 */
	private int mTotalPeriodNew = -1;

	private Handler mHandler = null;

	/**
	 * Stays 0 until a server callback sets it; while it is 0, the old-number send and the next
	 * button make no request and only re-enable their buttons.
	 */
	private int state = 0;

	/**
	 * Set to true after a successful cancel or confirm; it is never reset to false here.
	 */
	private boolean isModify = false;

	public ModifyPhonePresenter(IModifyPhoneView iModifyPhoneView) {
		this.mIModifyPhoneView = iModifyPhoneView;
		mHandler = new Handler();
	}

	public int getState() {
		return state;
	}

	public void reqBindInfo() {
		mIModifyPhoneView.showLoading();
		// The loading indicator is hidden after every branch. Any code other than the two state
		// codes shows a toast and leaves state unchanged, so a failed request keeps the old path.
		NdCommplatformSdk.getInstance().getBindPhoneStateInfo(
				mIModifyPhoneView.getContext(), ConstantParam.userName,
				new NdCallbackListener<BindPhoneStateInfo>() {
					@Override
					public void callback(int responseCode,
							BindPhoneStateInfo data) {
						if (responseCode == CAN_UPDATE_STATE) {
							/*
							 * 允许更改
							 */
							String mobile = null;
							if (data != null)
								mobile = data.getMobileFormat();
							mIModifyPhoneView.switchPage(0);
							mIModifyPhoneView.showChangePhoneView(mobile);
							state = CAN_UPDATE_STATE;
						} else if (responseCode == UPDATING_STATE) {
							/*
							 * 正在换绑手机
							 */
							String delayAddTime = null;
							String delayApplyTime = null;
							if (data != null) {
								delayAddTime = data.getDelayAddTime();
								delayApplyTime = data.getDelayApplyTime();
							}
							mIModifyPhoneView.switchPage(0);
							// With both timestamps missing, diffTowDate falls back to its fixed
							// 72-hour text, and parseDate formats the current time for each
							// missing stamp.
							String date = diffTowDate(delayAddTime,
									delayApplyTime);
							String text = mIModifyPhoneView.getContext()
									.getString(
											Res.string.nd_phone_modify_success_text,
											parseDate(delayAddTime),
											String.valueOf(date),
											parseDate(delayApplyTime));
							mIModifyPhoneView.showCancelBindView(text);
							state = UPDATING_STATE;
						} else {
							HttpToast.showResponseToast(this,
									mIModifyPhoneView.getContext(), responseCode);
						}
						mIModifyPhoneView.hideLoading();
					}
				});

	}

	// 发送验证码
	public void sendVerifyCode(final boolean isOld) {

		// The isOld flag selects the old-number or new-number field. An empty or badly formatted
		// number marks the field invalid and stops before any request. Otherwise the send button
		// stays disabled while the request runs, and the callback re-enables it only on failure;
		// on success the countdown keeps it disabled until it ends.
		EditText etMoible = mIModifyPhoneView.getEtMobileNo(isOld);
		String moile = etMoible.getText().toString().trim();

		if (TextUtils.isEmpty(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_register_hint);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}

		if (!ND2UIUtil.isMobileNo(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_sdk_error_phoneno_invalid);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}
		mIModifyPhoneView.setSendBtn(isOld, false);
		mIModifyPhoneView.showLoading();
		NdCallbackListener<Object> call = new NdCallbackListener<Object>() {

			@Override
			public void callback(int responseCode, Object data) {
				mIModifyPhoneView.hideLoading();
				if (responseCode == 0) {
					HttpToast.showToast(mIModifyPhoneView.getContext(),
							Res.string.nd_send_success);
					startSendTimer(isOld);
				} else {

					HttpToast.showResponseToast(this,
							mIModifyPhoneView.getContext(), responseCode);

					mIModifyPhoneView.setSendBtn(isOld, true);
				}
			}
		};

		// For the old field, CAN_UPDATE_STATE sends the change code and UPDATING_STATE sends the
		// cancel code, while any other state sends nothing and restores the loading view and
		// button directly. The new field always uses the new-number endpoint, whatever the state.
		if (isOld) {
			if (state == CAN_UPDATE_STATE) {
				NdCommplatformSdk.getInstance()
						.sendModifyPhoneOldVerifyCode(
								mIModifyPhoneView.getContext(),
								ConstantParam.userName, moile, call);
			} else if (state == UPDATING_STATE) {
				NdCommplatformSdk.getInstance()
						.sendModifyPhoneCancelVerifyCode(
								mIModifyPhoneView.getContext(),
								ConstantParam.userName, moile, call);
			} else {
				mIModifyPhoneView.hideLoading();
				mIModifyPhoneView.setSendBtn(isOld, true);
			}
		} else {
			NdCommplatformSdk.getInstance().sendModifyPhoneNewVerifyCode(
					mIModifyPhoneView.getContext(), ConstantParam.userName,
					moile, call);
		}

	}

	/**
	 * Shows the full 60 seconds at once, then resets only this side's counter to 0. A new Timer is
	 * made only if none exists, so when the other side's countdown is already running, the
	 * existing timer picks up this counter on its next tick.
	 */
	private void startSendTimer(boolean isOld) {
		int periodSec = MAX_SEND_PEROID / 1000;
		String text = mIModifyPhoneView.getContext().getString(
				Res.string.nd_send_timer, periodSec);
		mIModifyPhoneView.setSendBtnText(isOld, text);

		if (isOld) {
			mTotalPeriodOld = 0;
		} else {
			mTotalPeriodNew = 0;
		}

		if (mSendTimer == null) {

			mSendTimer = new Timer();
			mSendTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask.run executes on the Timer's own thread; posting to mHandler moves
					// the counter changes and view calls onto the handler's thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							// A counter below 60000 shows the remaining seconds and then adds
							// 1000. For example, the tick at 0 shows 60 and the tick at 59000
							// shows 1. The next tick, at 60000, re-enables the button, restores
							// its style and text, and marks the side idle.
							if (mTotalPeriodOld != -1) {
								if (mTotalPeriodOld >= MAX_SEND_PEROID) {
									mIModifyPhoneView.setSendBtn(true, true);
									mIModifyPhoneView.setSendBtnStyle(true,
											Res.style.nd_dialog_btn_send);
									mIModifyPhoneView
											.setSendBtnText(
													true,
													mIModifyPhoneView
															.getContext()
															.getString(
																	Res.string.nd_send_verifycode));
									mTotalPeriodOld = -1;
								} else {
									String tempSendText = mIModifyPhoneView
											.getContext().getString(
													Res.string.nd_send_timer,
													(MAX_SEND_PEROID - mTotalPeriodOld)
															/ 1000);
									mIModifyPhoneView
											.setSendBtnText(true, tempSendText);
									mTotalPeriodOld += 1000;
								}
							}

							if (mTotalPeriodNew != -1) {

								if (mTotalPeriodNew >= MAX_SEND_PEROID) {
									mIModifyPhoneView.setSendBtn(false, true);
									mIModifyPhoneView.setSendBtnStyle(false,
											Res.style.nd_dialog_btn_send);
									mIModifyPhoneView
											.setSendBtnText(
													false,
													mIModifyPhoneView
															.getContext()
															.getString(
																	Res.string.nd_send_verifycode));
									mTotalPeriodNew = -1;
								} else {
									String tempSendText = mIModifyPhoneView
											.getContext().getString(
													Res.string.nd_send_timer,
													(MAX_SEND_PEROID - mTotalPeriodNew)
															/ 1000);
									mIModifyPhoneView.setSendBtnText(false,
											tempSendText);
									mTotalPeriodNew += 1000;
								}
							}

							// A cancelled java.util.Timer cannot be rescheduled, so it is dropped
							// here, and the next startSendTimer creates a fresh one.
							if (mTotalPeriodOld == -1 && mTotalPeriodNew == -1) {

								if (mSendTimer != null) {
									mSendTimer.cancel();
								}
								mSendTimer = null;
							}

						}
					});
				}
			}, 0, 1 * 1000);
		}
	}

	/**
	 * 确定下一步按钮点击事件
	 */
	public void nextBtnClick() {
		// Checks the old-number mobile and then the code, first for emptiness and then for format.
		// Only the code is sent onward; the mobile is validated but not passed to either request.
		EditText etMoible = mIModifyPhoneView.getEtMobileNo(true);
		String moile = etMoible.getText().toString().trim();
		EditText etVerifyCode = mIModifyPhoneView.getEtVerifyCode(true);
		String verifyCode = etVerifyCode.getText().toString().trim();

		if (TextUtils.isEmpty(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_register_hint);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}

		if (!ND2UIUtil.isMobileNo(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_sdk_error_phoneno_invalid);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_verifycode_hint);
			InputValidUtil.setInputValid(etVerifyCode, false);
			return;
		}

		if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_verifycode_invalid);
			InputValidUtil.setInputValid(etVerifyCode, false);
			return;
		}

		mIModifyPhoneView.setNextBtn(false);
		mIModifyPhoneView.showLoading();
		// Chooses between checking the code for a change and cancelling a pending change, based on
		// state from the last server reply.
		if (state == CAN_UPDATE_STATE) {
			checkOldPhoneVerifyCode(verifyCode);
		} else if (state == UPDATING_STATE) {
			cancelModifyPHone(verifyCode);
		} else {
			mIModifyPhoneView.hideLoading();
			mIModifyPhoneView.setNextBtn(true);
		}
	}

	/**
	 * 校检正在输入的旧手机号的验证码
	 */
	private void checkOldPhoneVerifyCode(String verifyCode) {
		// In every outcome the loading view is hidden and the next button re-enabled. On success,
		// the new-number inputs are cleared before switching to page 2, where the new number is
		// entered.
		NdCommplatformSdk.getInstance().confirmModifyPhoneOldVerifyCode(
				mIModifyPhoneView.getContext(), ConstantParam.userName,
				verifyCode, new NdCallbackListener<BindPhoneStateInfo>() {

					@Override
					public void callback(int responseCode, BindPhoneStateInfo t) {
						mIModifyPhoneView.hideLoading();
						mIModifyPhoneView.setNextBtn(true);
						if (responseCode == 0) {
							HttpToast.showToast(mIModifyPhoneView.getContext(),
									Res.string.nd_check_verify_code_success);
							mIModifyPhoneView.cleanInputContent(false);
							mIModifyPhoneView.switchPage(2);
						} else {
							HttpToast.showResponseToast(this,
									mIModifyPhoneView.getContext(), responseCode);
						}

					}
				});
	}

	/**
	 * 取消换绑手机
	 */
	private void cancelModifyPHone(String verifyCode) {
		// On success, returns to page 0 with no mobile text and sets state to CAN_UPDATE_STATE, so
		// later old-number sends and next clicks take the change path.
		NdCommplatformSdk.getInstance().confirmModifyPhoneCancelVerifyCode(
				mIModifyPhoneView.getContext(), ConstantParam.userName,
				verifyCode, new NdCallbackListener<BindPhoneStateInfo>() {

					@Override
					public void callback(int responseCode, BindPhoneStateInfo t) {
						mIModifyPhoneView.hideLoading();
						mIModifyPhoneView.setNextBtn(true);
						if (responseCode == 0) {
							HttpToast.showToast(mIModifyPhoneView.getContext(),
									Res.string.nd_cancel_modify_phone_success);
							mIModifyPhoneView.switchPage(0);
							mIModifyPhoneView.showHomeCompleteBtn(true);
							mIModifyPhoneView.showChangePhoneView(null);
							state = CAN_UPDATE_STATE;
							isModify = true;
						} else {
							HttpToast.showResponseToast(this,
									mIModifyPhoneView.getContext(), responseCode);
						}

					}
				});

	}

	/**
	 * 确定换绑
	 */
	public void confirmModifyPhone() {
		// Validates the new-number fields the same way as nextBtnClick, then sends both the code
		// and the new mobile. Both state codes count as success, while any other code re-enables
		// the confirm button and shows the server toast.
		EditText etMoible = mIModifyPhoneView.getEtMobileNo(false);
		String moile = etMoible.getText().toString().trim();
		EditText etVerifyCode = mIModifyPhoneView.getEtVerifyCode(false);
		String verifyCode = etVerifyCode.getText().toString().trim();

		if (TextUtils.isEmpty(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_register_hint);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}

		if (!ND2UIUtil.isMobileNo(moile)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_sdk_error_phoneno_invalid);
			InputValidUtil.setInputValid(etMoible, false);
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_verifycode_hint);
			InputValidUtil.setInputValid(etVerifyCode, false);
			return;
		}

		if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
			HttpToast.showToast(mIModifyPhoneView.getContext(),
					Res.string.nd_phone_verifycode_invalid);
			InputValidUtil.setInputValid(etVerifyCode, false);
			return;
		}

		mIModifyPhoneView.setConfirmBtn(false);
		mIModifyPhoneView.showLoading();
		NdCommplatformSdk.getInstance().confirmModifyPhoneNewVerifyCode(
				mIModifyPhoneView.getContext(), ConstantParam.userName,
				verifyCode, moile, new NdCallbackListener<BindPhoneStateInfo>() {

					@Override
					public void callback(int responseCode,
							BindPhoneStateInfo data) {

						if (responseCode == CAN_UPDATE_STATE) {
							/*
							 * 允许更改
							 */
							String mobile = null;
							if (data != null)
								mobile = data.getMobileFormat();
							mIModifyPhoneView.switchPage(0);
							mIModifyPhoneView.showHomeCompleteBtn(true);
							mIModifyPhoneView.showChangePhoneView(mobile);
							state = CAN_UPDATE_STATE;
							isModify = true;
						} else if (responseCode == UPDATING_STATE) {
							/*
							 * 正在换绑手机
							 */
							String delayAddTime = null;
							String delayApplyTime = null;
							if (data != null) {
								delayAddTime = data.getDelayAddTime();
								delayApplyTime = data.getDelayApplyTime();
							}
							mIModifyPhoneView.switchPage(0);
							mIModifyPhoneView.showHomeCompleteBtn(true);
							String date = diffTowDate(delayAddTime,
									delayApplyTime);
							String text = mIModifyPhoneView.getContext()
									.getString(
											Res.string.nd_phone_modify_success_text,
											parseDate(delayAddTime),
											String.valueOf(date),
											parseDate(delayApplyTime));
							mIModifyPhoneView.showCancelBindView(text);
							state = UPDATING_STATE;
							isModify = true;
						} else {
							mIModifyPhoneView.setConfirmBtn(true);
							HttpToast.showResponseToast(this,
									mIModifyPhoneView.getContext(), responseCode);
						}
						mIModifyPhoneView.hideLoading();

					}
				});
	}

	/**
	 * 销毁定时器
	 */
	public void destroySendTimer() {
		// Stops ticking but leaves both counters as they are and does not restore the send
		// buttons.
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}

	public boolean isModify() {
		return isModify;
	}

	/**
	 * Setting -1 makes the next tick skip this side's button, and if the other side is idle too,
	 * that tick cancels the timer. The button text is not restored here.
	 */
	public void clearTotalPeriod(boolean isOld) {
		if (isOld) {
			mTotalPeriodOld = -1;
		} else {
			mTotalPeriodNew = -1;
		}

	}

	/**
	 * Inputs are Unix seconds and are converted to milliseconds; empty or non-digit input,
	 * including any minus sign, counts as 0. For example, start 1000 and end 8200 give 7200000 ms,
	 * which is 120 minutes, shown as 2 hours. Hours are truncated, so 90 minutes shows as 1 hour.
	 * A difference under one minute, including a negative one, returns the fixed 72-hour text.
	 */
	private String diffTowDate(String dateStart, String dateEnd) {
		long startTime = 0;
		if (!TextUtils.isEmpty(dateStart)
				&& TextUtils.isDigitsOnly(dateStart)) {
			startTime = Long.parseLong(dateStart) * 1000;
		}
		long endTime = 0;
		if (!TextUtils.isEmpty(dateEnd) && TextUtils.isDigitsOnly(dateEnd)) {
			endTime = Long.parseLong(dateEnd) * 1000;
		}

		long differcetime = endTime - startTime;
		int diffMinutes = (int) (differcetime / 1000 / 60);

		String result;
		if (diffMinutes < 1) {
			result = "72小时";
		} else if (diffMinutes < 60) {
			result = diffMinutes + "分钟";
		} else {
			int diffHours = diffMinutes / 60;
			result = diffHours + "小时";
		}
		return result;
	}

	/**
	 * Converts Unix seconds to a Date, and uses the current time when the string is empty or not
	 * all digits.
	 */
	private Date getDate(String dateString) {
		long date = 0;
		if (!TextUtils.isEmpty(dateString)
				&& TextUtils.isDigitsOnly(dateString)) {
			date = Long.parseLong(dateString) * 1000;
		} else {
			date = System.currentTimeMillis();
		}
		return new Date(date);
	}

	@SuppressLint("SimpleDateFormat")
	private String parseDate(String dateString) {
		// Formats month, day and hour in GMT+8 whatever the device time zone is. A new formatter
		// is built on each call, so no SimpleDateFormat instance is shared.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH时");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(getDate(dateString));
	}
}
