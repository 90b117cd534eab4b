/*
 * Drives a phone-binding screen through IBindPhoneView: it checks the entered mobile number and
 * verification code, asks the SDK to send an SMS code and then binds the number. After a
 * successful send, a java.util.Timer ticks once a second on its own thread and posts each view
 * update through a Handler made in the constructor, counting the send button down from 60 seconds
 * before enabling it again. destroySendTimer sets a flag so that a send reply arriving later does
 * not start a new countdown. isModify reports whether a bind succeeded, after which the view is
 * sent back.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.mvp.iview.IBindPhoneView;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.PrivacyDialog;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhonePresenter {
    
    /**
     * Countdown length in milliseconds; divided by 1000 for the seconds shown and compared with
     * mTotalPeroid to decide when the countdown ends.
     */
    private final static int MAX_SEND_PEROID = 60 * 1000;
    
    private Timer mSendTimer = null;
    /**
     * Set by destroySendTimer and cleared at each new send; the send callback reads it so that a
     * reply arriving after teardown starts no timer.
     */
    private boolean mSendTimerDestroyed = false;
    /**
     * Milliseconds elapsed in the current countdown; the timer thread adds to it and the posted
     * runnables read it.
     */
    private int mTotalPeroid = 0;
    private IBindPhoneView mIBindPhoneView;
    private Handler mHandler = null;
    private boolean isModify = false;
    
    public BindPhonePresenter(IBindPhoneView iBindPhoneView){
        mIBindPhoneView = iBindPhoneView;
        // Handler() binds to the Looper of the constructing thread, so timer ticks reach the view
        // on that thread and not on the Timer's thread.
        mHandler = new Handler();
    }
    
    /**
     * Checks run in order: empty number, then format through ND2UIUtil.isMobileNo. The first
     * failure shows a toast and marks the field invalid, and the SDK is not called.
     */
    public void sendVeryfyCode(){
        String mobileNo = mIBindPhoneView.getMobileNo();
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIBindPhoneView.getContext(),
                    Res.string.nd_phone_register_hint);
            InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
        } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIBindPhoneView.getContext(),
                    Res.string.nd_sdk_error_phoneno_invalid);
            InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
        } else {
            // The button stays disabled until the request fails or the countdown ends, so repeated
            // taps cannot send again meanwhile.
            mIBindPhoneView.setSendBtn(false);
            mIBindPhoneView.showLoading();
            // Reset here so that an earlier destroySendTimer call does not block the countdown for
            // this new send.
            mSendTimerDestroyed = false;
            NdCommplatformSdk.getInstance().sendBindSMSCode(mobileNo, mIBindPhoneView.getContext(),
                    new NdCallbackListener<Object>() {

                        @Override
                        public void callback(int code, Object result) {
                            mIBindPhoneView.hideLoading();
                            if (code == 0) {
                                HttpToast.showToast(mIBindPhoneView.getContext(),
                                        Res.string.nd_send_success);
                                if (!mSendTimerDestroyed) {
                                    startSendTimer();
                                }
                            } else {
                                HttpToast.showResponseToast(this,
                                        mIBindPhoneView.getContext(), code);
                                // On failure the button comes back at once, with no countdown.
                                mIBindPhoneView.setSendBtn(true);
                            }
                        }
                    });
        }
    }
    
    /**
     * Shows 60 seconds right away. The schedule has delay 0 and period 1000, so the first tick
     * runs at once and shows (60000 - 1000) / 1000 = 59; the 60th tick brings mTotalPeroid to
     * 60000, shows 0 and restores the button.
     */
    private void startSendTimer() {
        String sendText = mIBindPhoneView.getContext().getString(Res.string.nd_send_timer,
                MAX_SEND_PEROID / 1000);
        mIBindPhoneView.setSendBtnText(sendText);
        mSendTimer = new Timer();
        mTotalPeroid = 0;
        mSendTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mTotalPeroid += 1000;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String tempSendText = mIBindPhoneView.getContext().getString(
                                Res.string.nd_send_timer, (MAX_SEND_PEROID - mTotalPeroid) / 1000);
                        mIBindPhoneView.setSendBtnText(tempSendText);
                        // Once mTotalPeroid reaches MAX_SEND_PEROID the timer is cancelled from
                        // the posted runnable and the button gets back its send style, background
                        // and text.
                        if (mTotalPeroid >= MAX_SEND_PEROID) {
                            if (null != mSendTimer) {
                                mSendTimer.cancel();
                            }
                            mIBindPhoneView.setSendBtn(true);
                            mIBindPhoneView.setSendBtnStyle(Res.style.nd_dialog_btn_send);
                            mIBindPhoneView.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
                            mIBindPhoneView.setSendBtnText(mIBindPhoneView.getContext().getString(
                                    Res.string.nd_send_verifycode));
                        }
                    }
                });
            }

        }, 0, 1000);
    }
    
    /**
     * Sets the flag before cancelling, so a send request still in flight cannot restart the
     * countdown when its reply arrives.
     */
    public void destroySendTimer(){
        mSendTimerDestroyed = true;
        if (null != mSendTimer) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }
    
    /**
     * Checks run in order: agreement box, empty number, number format, empty code, then code
     * format through ND2UIUtil.isRegisterVerifyCode. The first failure shows a toast and stops
     * before any request.
     */
    public void doConfirm(){
        if (!mIBindPhoneView.isAgreementChecked()) {
            HttpToast.showToast(mIBindPhoneView.getContext(),
                    Res.string.nd_agreement_unchecked_tips);
            return;
        } else {
            String mobileNo = mIBindPhoneView.getMobileNo();
            String verifyCode = mIBindPhoneView.getVerifyCode();
            if (TextUtils.isEmpty(mobileNo)) {
                HttpToast.showToast(mIBindPhoneView.getContext(),
                        Res.string.nd_phone_register_hint);
                InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
            } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
                HttpToast.showToast(mIBindPhoneView.getContext(),
                        Res.string.nd_sdk_error_phoneno_invalid);
                InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
            } else if (TextUtils.isEmpty(verifyCode)) {
                HttpToast.showToast(mIBindPhoneView.getContext(),
                        Res.string.nd_phone_verifycode_hint);
                InputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
            } else if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
                HttpToast.showToast(mIBindPhoneView.getContext(),
                        Res.string.nd_phone_verifycode_invalid);
                InputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
            } else {
                // Confirm stays disabled during the request; the callback enables it again
                // whatever the result code.
                mIBindPhoneView.setConfirmBtn(false);
                mIBindPhoneView.showLoading();
                NdCommplatformSdk.getInstance().bindPhoneNo(verifyCode, mobileNo, mIBindPhoneView.getContext(),
                        new NdCallbackListener<BindResultInfo>() {

                            @Override
                            public void callback(int code, BindResultInfo result) {
                                mIBindPhoneView.hideLoading();
                                mIBindPhoneView.setConfirmBtn(true);
                                
                                // 为游戏方完成绑定提供接口
                                NdMiscCallbackListener.finishBindProcess(code);
                                
                                // Code 0 is success; any other code goes to
                                // HttpToast.showResponseToast.
                                if (code == 0) {
                                    BindPhoneFlow.bindSuccess(mIBindPhoneView.getContext());
                                    HttpToast.showToast(mIBindPhoneView.getContext(),
                                            Res.string.nd_bind_phone_number_success);
                                    // Set before onBack, so whoever reads isModify once the screen
                                    // closes sees the bind.
                                    isModify = true;
                                    mIBindPhoneView.onBack();
                                } else {
                                    HttpToast.showResponseToast(this,
                                            mIBindPhoneView.getContext(), code);
                                }
                            }
                        });
            }
        }
    }
    
    /**
     * Adds a watcher to each field that clears the invalid mark once the text is empty or valid;
     * the watchers never mark a field invalid. Each call adds another pair of watchers.
     */
    public void listenerInputChanged(){
        // 监听手机号和验证码输入框变化
        mIBindPhoneView.getEtMobileNo().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                // Empty text counts as valid here, so a cleared field loses its error mark.
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isMobileNo(s.toString())) {
                        InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),
                            true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIBindPhoneView.getEtVerifyCode().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isRegisterVerifyCode(s.toString())) {
                        InputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), true);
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
    
    
    /**
     * 此处处理打开协议链接
    */ 
    public void openAgreementLink(){
        // The bind view is hidden first, and the agreement dialog opens on the activity context.
        mIBindPhoneView.hide();
        DialogManager.showDialog(AgreementDialog.class, mIBindPhoneView.getActivityContext());
    }
    
    /**
     * 此处处理打开隐私政策链接
    */ 
    public void openPrivacyLink(){
        mIBindPhoneView.hide();
        DialogManager.showDialog(PrivacyDialog.class, mIBindPhoneView.getActivityContext());
    }

    /**
     * True only after a bind has returned code 0; nothing here sets it back to false.
     */
    public boolean isModify() {
        return isModify;
    }
}
