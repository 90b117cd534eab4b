/*
 * Runs the phone quick-login view. next hides the keyboard, checks the number and requests a login
 * code; on a successful reply it hides this view and opens the verify dialog with the phone and
 * the server info. The other methods handle navigation to third-party login and fast registration,
 * and they decide how back behaves based on ConstantParam.mainType and whether a saved auto-login
 * account exists.
 */
package com.nd.commplatform.mvp.presenter;

import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.PhoneLoginRegCodeInfo;
import com.nd.commplatform.mvp.iview.IPhoneLoginView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.LoginPhoneVerifyDialog;
import com.nd.commplatform.mvp.view.ThirdLoginDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

public class PhoneLoginPresenter {

	private IPhoneLoginView mLoginView;

	public PhoneLoginPresenter(IPhoneLoginView loginView) {
		this.mLoginView = loginView;
	}

	public void next() {

		mLoginView.hideInput();
		String phone = mLoginView.getMobileNo();
		// An empty or badly formatted number marks the phone layout invalid and stops before any
		// request is sent.
		if (TextUtils.isEmpty(phone)) {
			HttpToast.showToast(mLoginView.getContext(), Res.string.nd_phone_register_hint);
			InputValidUtil.setInputValid(mLoginView.getLayoutPhone(), false);
			return;
		}

		if (!ND2UIUtil.isMobileNo(phone)) {
			HttpToast.showToast(mLoginView.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
			InputValidUtil.setInputValid(mLoginView.getLayoutPhone(), false);
			return;
		}

		sendVerifyCode(phone);
	}

	/**
	 * 发送手机号快捷登录验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	private void sendVerifyCode(final String phone) {
		mLoginView.showLoading();
		NdCommplatformSdk.getInstance().sendPhoneLoginRegCode(mLoginView.getContext(), phone,
				new NdCallbackListener<PhoneLoginRegCodeInfo>() {
					@Override
					public void callback(int response, PhoneLoginRegCodeInfo data) {
						mLoginView.hideLoading();
						// A success reply also needs a non-empty verify message. Without one, the
						// toast for code -7 is shown and the dialog stays closed. Every other
						// response code shows its own server toast.
						if (response == 0) {
							if (data != null && !TextUtils.isEmpty(data.getVerifyCodeMessage())) {

								mLoginView.hide();
								DialogManager.showDialog(LoginPhoneVerifyDialog.class,
										mLoginView.getActivityContext(), new Class<?>[] { String.class,
												PhoneLoginRegCodeInfo.class }, new Object[] { phone, data });
							} else {
								HttpToast.showResponseToast(this, mLoginView.getContext(), -7);
							}
						} else if (response == -70002) {
							HttpToast.showResponseToast(this, mLoginView.getContext(), response);
						} else {
							HttpToast.showResponseToast(this, mLoginView.getContext(), response);
						}
					}
				});
	}

	public void openThirdLoginPlatform() {

		mLoginView.hide();
		DialogManager.showDialog(ThirdLoginDialog.class, mLoginView.getActivityContext());
	}

	public void openFastRegister() {
		mLoginView.hide();
		DialogManager.showDialog(FastRegisterDialog.class, mLoginView.getActivityContext());
	}

	/**
	 * With mainType 1, back opens the saved-account list when an auto-login account exists and
	 * otherwise clears all dialogs. Any other mainType steps back one dialog.
	 */
	public void onBack() {
		if (ConstantParam.mainType == 1) {
			if (AccountPool.hasAutoLoginAccount(mLoginView.getContext())) {
				DialogManager.showDialog(FastLoginListDialog.class, mLoginView.getActivityContext());

			} else {
				DialogManager.clear();
			}
		} else {
			DialogManager.back();
		}
	}

	public boolean isShowBack() {
		// Back is hidden only when mainType is 1, no auto-login account exists and
		// showLoginDialogCloseIcon is false.
		return ConstantParam.mainType != 1
				|| AccountPool.hasAutoLoginAccount(mLoginView.getContext()) || ConstantParam.showLoginDialogCloseIcon;
	}
}
