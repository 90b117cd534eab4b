/*
 * Drives the second registration screen. It validates the mobile number, verification code,
 * password and confirmation, then calls the SDK's phone registration and reports the result to the
 * shared login and register process callbacks. Validation stops at the first field that fails, and
 * only the password fields get an on-screen error marker. Two flags remember whether each password
 * field currently shows its text. Text watchers clear a field's error marker once that field is
 * empty or valid again.
 */
package com.nd.commplatform.mvp.presenter.sanrio;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.factory.VerifyIdCardAlterFactory;
import com.nd.commplatform.mvp.iview.sanrio.IRegisterStep2View;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDProcessResult;

public class RegisterStep2Presenter {

    private IRegisterStep2View mIRegisterStep2View;

    /**
     * Both flags start false, so the first toggle on each field reveals its text and switches to
     * the open-eye icon.
     */
    private boolean mPasswordVisible = false;
    private boolean mConfirmPasswordVisible = false;

    public RegisterStep2Presenter(IRegisterStep2View iRegisterStep2View) {
        this.mIRegisterStep2View = iRegisterStep2View;
    }

    public void doRegister() {

        String mobileNo = mIRegisterStep2View.getMobileNo();
        String verifyCode = mIRegisterStep2View.getVerifyCode();
        String password = mIRegisterStep2View.getPassword();
        String confirmPassword = mIRegisterStep2View.getConfirmPassword();

        // The checks run in a fixed order and stop at the first failure. For example, a valid
        // number with a blank code shows only the code hint and never looks at the passwords.
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_phone_register_hint);
            return;
        }
        if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_phone_verifycode_hint);
            return;
        }
        if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_phone_verifycode_invalid);
            return;
        }
        // From here the checks form an if-else chain instead of early returns, and only the last
        // branch sends the request.
        if (password == null || password.length() == 0) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_password_null);
            if (mIRegisterStep2View.showInputErrorBox())
                InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutPassword(), false);
        } else if (!ND2UIUtil.checkPass(password)) {
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_password_check);
            if (mIRegisterStep2View.showInputErrorBox())
                InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutPassword(), false);
        } else if (!password.equals(confirmPassword)) {
            // A null confirmation also lands here because equals(null) is false. The marker goes
            // on the confirmation field, not on the password.
            HttpToast.showToast(mIRegisterStep2View.getContext(), Res.string.nd_error_no_password_no_equal);
            if (mIRegisterStep2View.showInputErrorBox())
                InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutConfirmPassword(), false);
        } else {
            // Disabled while the request runs and re-enabled in the callback whatever the result.
            mIRegisterStep2View.setRegisterBtn(false);
            mIRegisterStep2View.showLoading();
            NdCommplatformSdk.getInstance().phoneRegister(
                    mobileNo, verifyCode, password,
                    mIRegisterStep2View.getContext(),
                    new NdCallbackListener() {

                        public void callback(int responseCode, Object t) {
                            mIRegisterStep2View.hideLoading();
                            mIRegisterStep2View.setRegisterBtn(true);
                            // On success it passes 1 and 3 with the code to NDProcessResult and
                            // clears the managed dialogs. It then finishes the login flow either
                            // directly or from the ID card dialog's callback.
                            if (responseCode == 0) {
                                NDProcessResult.setResult(1, responseCode);
                                NDProcessResult.setResult(3, responseCode);
                                HttpToast.showToast(mIRegisterStep2View.getContext(),
                                        Res.string.nd_register_success);
                                DialogManager.clear();
                                // When the ID card prompt is enabled, finishLoginProcess moves
                                // into that dialog's callback. That callback ignores its own code
                                // and reports the registration code, which is 0.
                                if (ConstantParam.verifyIdCardAlterVisible) {
                                    NdCallbackListener<NdIdCardInfo> callback = new NdCallbackListener<NdIdCardInfo>() {
                                        @Override
                                        public void callback(int code, NdIdCardInfo t) {
                                            NdMiscCallbackListener.finishLoginProcess(responseCode);
                                        }
                                    };
                                    VerifyIdCardAlterFactory.show(mIRegisterStep2View.getContext(), callback);
                                } else {
                                    NdMiscCallbackListener.finishLoginProcess(responseCode);
                                }
                            } else {
                                // On failure the error toast comes first, then the login flow is
                                // finished with the error code right away.
                                HttpToast.showResponseToast(this, mIRegisterStep2View.getContext(), responseCode);
                                NdMiscCallbackListener.finishLoginProcess(responseCode);
                            }
                            // Runs for success and failure alike and does not wait for the ID card
                            // dialog's callback.
                            NdMiscCallbackListener.finishRegisterProcess(responseCode);
                        }
                    }
            );
        }
    }

    /**
     * Switches the input type between the masked password variation and the visible-password
     * variation, swaps the eye icon, and flips the flag so the next call does the opposite.
     */
    public void togglePasswordVisible(EditText mEtPassword) {
        if (mPasswordVisible) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIRegisterStep2View.getIvPasswordEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        } else {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mIRegisterStep2View.getIvPasswordEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }
    }

    /**
     * Works like the toggle above but for the confirmation field, with its own flag and icon; the
     * caller passes the EditText to change.
     */
    public void toggleConfirmPasswordVisible(EditText mEtPassword) {
        if (mConfirmPasswordVisible) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIRegisterStep2View.getIvConfirmPasswordEye()
                    .setImageResource(Res.drawable.nd_icon_eye);
            mConfirmPasswordVisible = false;
        } else {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mIRegisterStep2View.getIvConfirmPasswordEye()
                    .setImageResource(Res.drawable.nd_icon_eye_on);
            mConfirmPasswordVisible = true;
        }
    }

    /**
     * As on the first screen, these watchers only clear error markers. The password one clears its
     * marker when the new text passes checkPass or is empty.
     */
    public void listenerInputChanged() {
        mIRegisterStep2View.getEtPassword().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Logs a fixed message rather than the typed text.
                Log.d("onTextChanged", "password field changed");
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.checkPass(s.toString())) {
                        if (mIRegisterStep2View.showInputErrorBox())
                            InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutPassword(), true);
                    }
                } else {
                    if (mIRegisterStep2View.showInputErrorBox())
                        InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutPassword(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mIRegisterStep2View.getEtConfirmPassword().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    // Compares the values read back from the view, not s, so it relies on the view
                    // getters returning the current texts. Editing the password field afterwards
                    // does not re-check the confirmation.
                    if (mIRegisterStep2View.getPassword().equals(mIRegisterStep2View.getConfirmPassword())) {
                        if (mIRegisterStep2View.showInputErrorBox())
                            InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutConfirmPassword(), true);
                    }
                } else {
                    if (mIRegisterStep2View.showInputErrorBox())
                        InputValidUtil.setInputValid(mIRegisterStep2View.getLayoutConfirmPassword(), true);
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
}
