/*
 * Runs the second step of password recovery: it checks the phone number, SMS code and the two new
 * password fields read from the view, then asks the SDK to reset the password. Checks run in a
 * fixed order and stop at the first failure, which shows a toast and may mark the offending field.
 * Once the reset succeeds, a ClearPasswordEvent carrying the account name is posted, and the login
 * presenter clears that account's stored password. Two visibility flags hold the show/hide state
 * of each password field between toggle calls. Text watchers only clear error marks and never set
 * them.
 */
package com.nd.commplatform.mvp.presenter.sanrio;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.mvp.eventbus.ClearPasswordEvent;
import com.nd.commplatform.mvp.iview.sanrio.IFindPasswordStep2View;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the recovery dialog's second step; every view read and write goes through the
 * IFindPasswordStep2View passed to the public constructor.
 */
public class FindPasswordStep2Presenter{
    private IFindPasswordStep2View mIFindPasswordStep2View;
    private boolean mPasswordVisible = false;
    private boolean mConfirmPasswordVisible = false;
    /**
     * Private so the presenter cannot be built without a view, because every method dereferences
     * mIFindPasswordStep2View.
     */
    private FindPasswordStep2Presenter(){}
    public FindPasswordStep2Presenter(IFindPasswordStep2View iFindPasswordStep2View){
        mIFindPasswordStep2View = iFindPasswordStep2View;
    }

    /**
     * Reads every field up front, then walks an if/else chain where only the first failing rule
     * reports: empty phone, invalid phone, empty code, invalid code, empty password, password
     * rejected by checkPass, confirmation mismatch. Only when all pass does it call
     * modifyPhonePassword. For example, an empty phone number together with a bad password shows
     * only the phone hint.
     */
    public void doModifyPassword(){
        final String userName = mIFindPasswordStep2View.getUserName();
        String imgVerifyCode = mIFindPasswordStep2View.getImgVerifyCode();
        String mobileNo = mIFindPasswordStep2View.getMobileNo();
        String verifyCode = mIFindPasswordStep2View.getVerifyCode();
        String password = mIFindPasswordStep2View.getPassword();
        String confirmPassword = mIFindPasswordStep2View.getConfirmPassword();

        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_phone_register_hint);
        } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
        } else if (TextUtils.isEmpty(verifyCode)) {
            HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_phone_verifycode_hint);
        }else
            if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
                HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_phone_verifycode_invalid);
            } else if (password == null || password.length() == 0) { //当用户密码为""时，触发客户端密码检测
                HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_password_null);
                // Error boxes are marked only when the view opts in via showInputErrorBox;
                // otherwise the toast is the only feedback.
                if(mIFindPasswordStep2View.showInputErrorBox()){
                    InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutPassword(),false);
                }
            } else if (!ND2UIUtil.checkPass(password)) {
                HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_password_check);
                if(mIFindPasswordStep2View.showInputErrorBox()){
                    InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutPassword(),false);
                }
            }
            else if(!password.equals(confirmPassword))
            {
                HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_error_no_password_no_equal);
                if(mIFindPasswordStep2View.showInputErrorBox()){
                    // A mismatch marks the confirmation field, not the password field, since the
                    // password itself already passed checkPass.
                    InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutConfirmPassword(),false);
                }
            }else {

                // The button is disabled before the asynchronous call so repeated taps cannot send
                // a second request; the callback re-enables it whatever the result code.
                mIFindPasswordStep2View.setModifyPasswordBtn(false);
                mIFindPasswordStep2View.showLoading();
                NdCommplatformSdk.getInstance().modifyPhonePassword(userName, mobileNo, verifyCode, imgVerifyCode, password, mIFindPasswordStep2View.getContext(),
                        new NdCallbackListener() {
                            @Override
                            public void callback(int code, Object arg1) {
                                mIFindPasswordStep2View.hideLoading();
                                mIFindPasswordStep2View.setModifyPasswordBtn(true);
                                // Only code 0 counts as success; any other code is turned into a
                                // message by showResponseToast and the dialog stays open so the
                                // user can retry.
                                if (code == 0) {
                                     //写Toast
                                    HttpToast.showToast(mIFindPasswordStep2View.getContext(), Res.string.nd_modify_password_success);
                                    //修改密码成功，发送清除旧密码的事件
                                    ClearPasswordEvent event = new ClearPasswordEvent();
                                    // userName is final so it can be captured here; LoginPresenter
                                    // uses this account name to clear that account's saved
                                    // password and reload its history list.
                                    event.account = userName;
                                    EventBus.getDefault().post(event);

                                    // The dialog is closed only after the event is posted, so the
                                    // login screen's subscriber is notified before this view goes
                                    // away.
                                    mIFindPasswordStep2View.closeDialog();

                                } else {
                                     HttpToast.showResponseToast(this, mIFindPasswordStep2View.getContext(), code);
                                }
                            }
                        });
            }
    }

    /**
     * 密码是否可显示
     * */

    public void togglePasswordVisible(EditText mEtPassword){
        // mPasswordVisible starts false, so the first call switches the field to visible text and
        // the eye icon to its "on" drawable; the flag must stay in step with the field's real
        // input type for the toggle to alternate correctly.
        if(mPasswordVisible){
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIFindPasswordStep2View.getIvPasswordEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        }else{
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mIFindPasswordStep2View.getIvPasswordEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }

    }

    /**
     * 密码是否可显示
     * */

    public void toggleConfirmPasswordVisible(EditText mEtPassword){
        // Same alternation as togglePasswordVisible but with its own flag and eye icon, so the two
        // fields can be shown or hidden independently.
        if(mConfirmPasswordVisible){
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIFindPasswordStep2View.getIvConfirmPasswordEye().setImageResource(Res.drawable.nd_icon_eye);
            mConfirmPasswordVisible = false;
        }else{
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mIFindPasswordStep2View.getIvConfirmPasswordEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mConfirmPasswordVisible = true;
        }

    }



    /**
     * Attaches watchers that only ever set the layouts back to valid; marking a field invalid
     * happens solely in doModifyPassword. Call once per view, since each call adds another pair of
     * listeners.
     */
    public void listenerInputChanged(){
        mIFindPasswordStep2View.getEtPassword().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mIFindPasswordStep2View.showInputErrorBox()){
                    // The error mark is cleared when the text becomes empty or when it passes
                    // checkPass. Text that is still non-empty and failing leaves the earlier mark
                    // in place.
                    if(s.toString().length() > 0){
                        if(ND2UIUtil.checkPass(s.toString())){

                            InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutPassword(), true);
                        }
                    }else{
                        InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutPassword(), true);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mIFindPasswordStep2View.getEtConfirmPassword().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This watcher compares the current password and confirmation taken from the view,
                // not just the changed text. Editing the password field afterwards does not re-run
                // this check.
                if(mIFindPasswordStep2View.showInputErrorBox()){
                    if(s.toString().length() > 0){
                        if(mIFindPasswordStep2View.getPassword().equals(mIFindPasswordStep2View.getConfirmPassword())){
                            InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutConfirmPassword(), true);
                        }
                    }

                    else{
                        InputValidUtil.setInputValid(mIFindPasswordStep2View.getLayoutConfirmPassword(), true);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
