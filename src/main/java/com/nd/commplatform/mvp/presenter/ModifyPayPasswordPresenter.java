/*
 * Drives a screen for changing the payment password through the IModifyPayPasswordView, which
 * supplies the inputs, buttons and loading state. sendVerifyCode requests an SMS code, either for
 * a newly entered phone number or for the account's existing phone, and then starts a 60-second
 * resend countdown. doConfirm checks the inputs in a fixed order and submits either a
 * bind-and-modify request or a modify-with-bound-phone request. thirdPlatformAuth can run a WeChat
 * or QQ authorization before the dialog is shown. The countdown runs on a java.util.Timer thread
 * and reaches the UI only through the Handler created in the constructor.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.mvp.iview.IModifyPayPasswordView;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.PrivacyDialog;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.third.login.LoginError;
import com.nd.commplatform.third.login.ThirdLoginCallback;
import com.nd.commplatform.third.login.entity.Platform;
import com.nd.commplatform.third.manager.ThirdSdk;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;
import com.lh.cn.net.util.NdToast;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPayPasswordPresenter {

	/**
	 * Countdown length in milliseconds; each one-second tick adds 1000 to mTotalPeriod, so the
	 * button counts down from 60 seconds to 0.
	 */
	private static final int MAX_SEND_PERIOD = 60 * 1000;
	/**
	 * Replaced by each startSendTimer call and nulled by destroySendTimer; the tick code checks it
	 * for null before cancelling.
	 */
	private Timer mSendTimer = null;
	/**
	 * Elapsed countdown time in milliseconds; it is incremented on the Timer thread and read
	 * inside the runnable posted to the Handler.
	 */
	private int mTotalPeriod = 0;
	private IModifyPayPasswordView modifyPayPasswordView;

	/**
	 * The no-argument Handler binds to the Looper of the thread that runs the constructor, so the
	 * presenter must be built on a thread that has a Looper (normally the UI thread).
	 */
	private Handler mHandler;

	/**
	 * Becomes true only after a successful modify in doConfirm and is exposed through isModify().
	 */
	private boolean isModify = false;
	/**
	 * Starts as true, so the first togglePasswordVisible call switches the field to masked input.
	 */
	private boolean mPasswordVisible = true;

	public ModifyPayPasswordPresenter(IModifyPayPasswordView iModifyPayPasswordView) {
		this.modifyPayPasswordView = iModifyPayPasswordView;
		mHandler = new Handler();
	}
	
	public void sendVerifyCode(){
		//已绑定手机不再输入phone
		String mobileNo = modifyPayPasswordView.getMobileNo();
		// An enabled mobile field means no phone is bound yet, so the typed number must be present
		// and well-formed before any request is sent.
		if (modifyPayPasswordView.getEtMobileNo().isEnabled()) {
			// 未绑定手机时，需要设置手机号码
			if (TextUtils.isEmpty(mobileNo)) {
				HttpToast.showToast(modifyPayPasswordView.getContext(), Res.string.nd_phone_register_hint);
				InputValidUtil.setInputValid(modifyPayPasswordView.getEtMobileNo(), false);
				return;
			}
			if (!ND2UIUtil.isMobileNo(mobileNo)) {
				HttpToast.showToast(modifyPayPasswordView.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
				InputValidUtil.setInputValid(modifyPayPasswordView.getEtMobileNo(), false);
				return;
			}
		}
		// The send button is disabled before the request goes out so repeated taps cannot fire
		// duplicate requests; it is re-enabled on failure, or by the countdown once it ends.
		modifyPayPasswordView.setSendBtn(false);
		modifyPayPasswordView.showLoading();
		if (modifyPayPasswordView.getEtMobileNo().isEnabled()) {
			// Unbound case: the code goes to the typed number so it can be bound; the early return
			// keeps the bound-phone request below from also running.
			NdCommplatformSdk.getInstance().sendBindSMSCode(mobileNo, modifyPayPasswordView.getContext(),
					new NdCallbackListener<Object>() {

						@Override
						public void callback(int statusCode, Object data) {
							modifyPayPasswordView.hideLoading();
							if (statusCode == 0) {
								HttpToast.showToast(modifyPayPasswordView.getContext(), Res.string.nd_send_success);
								startSendTimer();
							} else {
								HttpToast.showResponseToast(this, modifyPayPasswordView.getContext(),
										statusCode);
								modifyPayPasswordView.setSendBtn(true);
							}
						}
					});
			return;
		}
		// Bound case: the request identifies the account by ConstantParam.userName instead of
		// passing a number.
		NdCommplatformSdk.getInstance().sendModifyPayPwdVerifyCode(modifyPayPasswordView.getContext(),
				ConstantParam.userName, new NdCallbackListener<Object>() {

					@Override
					public void callback(int statusCode, Object data) {
						modifyPayPasswordView.hideLoading();
						if (statusCode == 0) {
							HttpToast.showToast(modifyPayPasswordView.getContext(), Res.string.nd_send_success);
							startSendTimer();
						} else {
							HttpToast.showResponseToast(this, modifyPayPasswordView.getContext(),
									statusCode);
							modifyPayPasswordView.setSendBtn(true);
						}
					}
				});
	}
	
	/**
	 * The task is scheduled with a delay of 0 and a period of 1000, so the first tick runs at
	 * once. Trace: the label first shows 60, the first tick sets mTotalPeriod to 1000 and shows
	 * 59, and the sixtieth tick reaches 60000 and shows 0, which ends the countdown.
	 */
	private void startSendTimer() {
		String sendText = modifyPayPasswordView.getContext().getString(Res.string.nd_send_timer,
				MAX_SEND_PERIOD / 1000);
		modifyPayPasswordView.setSendBtnText(sendText);
		mSendTimer = new Timer();
		mTotalPeriod = 0;
		mSendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTotalPeriod += 1000;
				// TimerTask.run executes on the Timer's background thread, so view updates are
				// posted to the Handler instead of being made here.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String tempSendText = modifyPayPasswordView.getContext().getString(Res.string.nd_send_timer,
								(MAX_SEND_PERIOD - mTotalPeriod) / 1000);
						modifyPayPasswordView.setSendBtnText(tempSendText);
						// At 60 seconds the timer is cancelled and the send button gets back its
						// enabled state, style, background and original label.
						if (mTotalPeriod >= MAX_SEND_PERIOD) {
							if (null != mSendTimer) {
								mSendTimer.cancel();
							}
							modifyPayPasswordView.setSendBtn(true);
							modifyPayPasswordView.setSendBtnStyle(Res.style.nd_dialog_btn_send);
							modifyPayPasswordView.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
							modifyPayPasswordView.setSendBtnText(modifyPayPasswordView.getContext().getString(Res.string.nd_send_verifycode));
						}
					}
				});
			}
		}, 0, 1000); // 每秒更新一次
	}
	
	/**
	 * Stops a running countdown before it finishes; after the field is nulled, a second call does
	 * nothing.
	 */
	public void destroySendTimer() {
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}
	
	/**
	 * Checks run in this order: agreement, phone number (only when no phone is bound),
	 * verification code, then password. The first failure shows a toast, marks its field invalid
	 * where it has one, and returns without sending anything.
	 */
	public void doConfirm(){
		if (!modifyPayPasswordView.isAgreementChecked()) {
			HttpToast.showToast(modifyPayPasswordView.getContext(), Res.string.nd_agreement_unchecked_tips);
			return;
		}
		String mobileNo = modifyPayPasswordView.getMobileNo();
		String verifyCode = modifyPayPasswordView.getVerifyCode();
		String password = modifyPayPasswordView.getPayPwd();

		// A null or empty bound number from BindPhoneFlow means the typed mobile number must be
		// checked; if a phone is already bound, mobileNo is ignored.
		if (BindPhoneFlow.getPhoneNo() == null
				|| BindPhoneFlow.getPhoneNo().equals("")) {
			if (TextUtils.isEmpty(mobileNo)) {
				HttpToast.showToast(modifyPayPasswordView.getContext(),
						Res.string.nd_phone_register_hint);
				InputValidUtil.setInputValid(
						modifyPayPasswordView.getEtMobileNo(), false);
				return;
			}
			if (!ND2UIUtil.isMobileNo(mobileNo)) {
				HttpToast.showToast(modifyPayPasswordView.getContext(),
						Res.string.nd_sdk_error_phoneno_invalid);
				InputValidUtil.setInputValid(
						modifyPayPasswordView.getEtMobileNo(), false);
				return;
			}
		}

		if (TextUtils.isEmpty(verifyCode)) {
			HttpToast.showToast(modifyPayPasswordView.getContext(),
					Res.string.nd_phone_verifycode_hint);
			InputValidUtil
					.setInputValid(modifyPayPasswordView.getEtVerifyCode(), false);
			return;
		}
		if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
			HttpToast.showToast(modifyPayPasswordView.getContext(),
					Res.string.nd_phone_verifycode_invalid);
			InputValidUtil
					.setInputValid(modifyPayPasswordView.getEtVerifyCode(), false);
			return;
		}

		if (password == null || password.length() == 0) {
			HttpToast.showToast(modifyPayPasswordView.getContext(),
					Res.string.nd_password_null);
			InputValidUtil.setInputValid(modifyPayPasswordView.getEtPassword(),
					false);
			return;
		}

		if (!ND2UIUtil.checkPass(password)) {
			HttpToast.showToast(modifyPayPasswordView.getContext(),
					Res.string.nd_password_check);
			InputValidUtil.setInputValid(modifyPayPasswordView.getEtPassword(),
					false);
			return;
		}
		// The confirm button stays disabled until the callback re-enables it, whether the request
		// succeeds or fails.
		modifyPayPasswordView.setConfirmBtn(false);
		modifyPayPasswordView.showLoading();
		NdCallbackListener<BindResultInfo> callbackListener = new NdCallbackListener<BindResultInfo>() {
			@Override
			public void callback(int statusCode, BindResultInfo data) {
				modifyPayPasswordView.hideLoading();
				modifyPayPasswordView.setConfirmBtn(true);
				// finishBindProcess receives the status code on both success and failure, before
				// the outcome is handled here.
				NdMiscCallbackListener.finishBindProcess(statusCode);
				if (statusCode == 0) {
					BindPhoneFlow.bindSuccess(modifyPayPasswordView.getContext());
					HttpToast.showToast(modifyPayPasswordView.getContext(),
							Res.string.nd_modify_pay_password_success);
					// The flag is set before onBack() is called.
					isModify = true;
					modifyPayPasswordView.onBack();
				} else {
					HttpToast.showResponseToast(this, modifyPayPasswordView.getContext(),
							statusCode);
				}
			}
		};
		// The same empty-phone test as the validation above picks the endpoint: the bind path also
		// sends the typed mobileNo, while the bound path sends only the code and the new password.
		if (TextUtils.isEmpty(BindPhoneFlow.getPhoneNo())) {
			NdCommplatformSdk.getInstance().modifyPayPwdBindPhone(modifyPayPasswordView.getContext(),
					ConstantParam.uin, mobileNo, verifyCode, password, callbackListener);

		} else {
			NdCommplatformSdk.getInstance().modifyPayPwdWithPhone(modifyPayPasswordView.getContext(),
					ConstantParam.uin, verifyCode, password, callbackListener);
		}
	}
	
	/**
	 * The watchers only clear the invalid mark: empty text or text that passes its check sets the
	 * field back to valid. Non-empty text that fails its check leaves the state unchanged, so
	 * fields are marked invalid only by sendVerifyCode and doConfirm.
	 */
	public void listenerInputChanged() {
		modifyPayPasswordView.getEtMobileNo().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					if (ND2UIUtil.isMobileNo(s.toString())) {
						InputValidUtil.setInputValid(modifyPayPasswordView.getEtMobileNo(), true);
					}
				} else {
					InputValidUtil.setInputValid(modifyPayPasswordView.getEtMobileNo(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		modifyPayPasswordView.getEtVerifyCode().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					if (ND2UIUtil.isRegisterVerifyCode(s.toString())) {
						InputValidUtil.setInputValid(modifyPayPasswordView.getEtVerifyCode(), true);
					}
				} else {
					InputValidUtil.setInputValid(modifyPayPasswordView.getEtVerifyCode(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		modifyPayPasswordView.getEtPassword().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					if (ND2UIUtil.checkPass(s.toString())) {
						InputValidUtil.setInputValid(modifyPayPasswordView.getEtPassword(), true);
					}
				} else {
					InputValidUtil.setInputValid(modifyPayPasswordView.getEtPassword(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	public void openAgreementLink(){
		modifyPayPasswordView.hide();
		DialogManager.showDialog(AgreementDialog.class,modifyPayPasswordView.getActivityContext());
	}
	
	public void openPrivacyLink(){
		modifyPayPasswordView.hide();
		DialogManager.showDialog(PrivacyDialog.class,modifyPayPasswordView.getActivityContext());
	}
	
	public boolean isModify(){
		return isModify;
	}
	
	/**
	 * Flips between masked and visible-password input types and swaps the eye icon to match;
	 * mPasswordVisible holds the state after the call.
	 */
	public void togglePasswordVisible(EditText mEtPassword) {
        if (mPasswordVisible) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            modifyPayPasswordView.getIconEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        } else {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            modifyPayPasswordView.getIconEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }
    }

	// 渠道授权登录流程
	public void thirdLogin() {
		// A thirdPlatformType of 4 maps to WeChat and 3 maps to QQ; any other value leaves
		// platform null.
		Platform platform = null;
		if(ConstantParam.thirdPlatformType == 4){
			platform = Platform.WE_CHAT;
		}else if(ConstantParam.thirdPlatformType == 3){
			platform = Platform.QQ;
		}
		
		// With no platform matched, authorization is skipped and the dialog is shown directly
		// after loading is hidden.
		if(null != platform){
			ThirdSdk.login(modifyPayPasswordView.getActivityContext(), platform, new ThirdLoginCallback() {

				@Override
				public void onSuccess(String oAuthParams) {
					// Loading is shown again while handleThirdResult sends the OAuth parameters to
					// the server for authentication.
					modifyPayPasswordView.showLoading();
					handleThirdResult(true, ConstantParam.thirdPlatformType, oAuthParams);
				}

				@Override
				public void onCancel() {
					// A cancelled authorization hides loading and closes the dialog, the same as
					// an error.
					NdToast.showToast(modifyPayPasswordView.getActivityContext(), Res.string.nd_cancel);
					modifyPayPasswordView.hideLoading();
					modifyPayPasswordView.closeDialog();
				}

				@Override
				public void onError(int errorCode, String message) {
					NdToast.showToast(modifyPayPasswordView.getActivityContext(),
							LoginError.getErrorDesc(modifyPayPasswordView.getActivityContext(), errorCode));
					modifyPayPasswordView.hideLoading();
					modifyPayPasswordView.closeDialog();
				}

				@Override
				public void onTerminate() {
					modifyPayPasswordView.hideLoading();
				}
			});
		}else{
			modifyPayPasswordView.hideLoading();
			modifyPayPasswordView.showDialogView();
		}
	}
	
	/**
	 * Shows loading before the third-party flow begins; each outcome of thirdLogin and
	 * handleThirdResult, except onSuccess, hides it.
	 */
	public void thirdPlatformAuth() {
		modifyPayPasswordView.showLoading();
		thirdLogin();
	}
	
	// 渠道登录返回流程处理
	public void handleThirdResult(boolean succ, int type, String auths) {
		// A failed result closes the dialog at once. On success the server authenticates the OAuth
		// parameters: status 0 shows the dialog, and any other status shows a toast and closes it.
		if (succ) {
			NdCommplatformShell.getInstance().userAuthByThirdPlatform(modifyPayPasswordView.getActivityContext(), type, auths, new NdCallbackListener<Void>(){

				@Override
				public void callback(int statusCode, Void aVoid) {
					modifyPayPasswordView.hideLoading();
					if(statusCode == 0){
						modifyPayPasswordView.showDialogView();
					}else{
						HttpToast.showResponseToast(this, modifyPayPasswordView.getContext(), statusCode);
						modifyPayPasswordView.closeDialog();
					}
				}});

		} else {
			modifyPayPasswordView.closeDialog();
		}
	}
}
