/*
 * Runs the code-entry step of phone login: a one-minute countdown on the resend button, resending
 * the code, and submitting the number plus code to log in. The countdown starts in the
 * constructor, because this step is entered after a code was sent, and restarts after each
 * successful resend. The stored PhoneLoginRegCodeInfo is replaced on resend and decides, after a
 * successful submit, whether the register-finished callback fires. The view and callbackLogin come
 * from BaseLoginPresenter.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.inner.entry.PhoneLoginRegCodeInfo;
import com.nd.commplatform.mvp.iview.ILoginPhoneVerifyView;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.PrivacyDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;

import java.util.Timer;
import java.util.TimerTask;

public class LoginPhoneVerifyPresenter extends BaseLoginPresenter<ILoginPhoneVerifyView> {

    private final static int MAX_SEND_PERIOD = 60 * 1000;

    private Handler mHandler;
    private Timer mSendTimer = null;
    private int mTotalPeriod = 0;

    /**
     * Result of the latest code request. It may be null, in which case a successful submit skips
     * the register notification.
     */
    private PhoneLoginRegCodeInfo mLoginRegCodeInfo;

    public LoginPhoneVerifyPresenter(ILoginPhoneVerifyView view, PhoneLoginRegCodeInfo loginRegCodeInfo) {
        super(view);
        mLoginRegCodeInfo = loginRegCodeInfo;
        mHandler = new Handler();
        startSendTimer();
    }


    /**
     * A one-second fixed-rate Timer with no delay. The first tick runs at once and adds 1000, so
     * the label counts from 60 down to 0; at 60000 the timer is cancelled and the button
     * re-enabled, with the label left showing 0.
     */
    public void startSendTimer() {
        view.setSendBtn(false);
        String sendText = view.getContext().getString(Res.string.nd_send_verify_code_timer, MAX_SEND_PERIOD / 1000);
        view.setSendBtnText(sendText);

        mSendTimer = new Timer();
        mTotalPeriod = 0;
        mSendTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mTotalPeriod += 1000;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String tempSendText = view.getContext().getString(Res.string.nd_send_verify_code_timer, (MAX_SEND_PERIOD - mTotalPeriod) / 1000);
                        view.setSendBtnText(tempSendText);
                        if (mTotalPeriod >= MAX_SEND_PERIOD) {
                            mSendTimer.cancel();
                            view.setSendBtn(true);
                        }
                    }
                });
            }

        }, 0, 1000);
    }


    public void submit(String phone, String code) {
        view.showLoading();
        NdCommplatformSdk.getInstance().submitPhoneLoginReq(view.getActivityContext(),
                phone, code, new NdCallbackListener() {
                    @Override
                    public void callback(int errorCode, Object o) {
                        view.hideLoading();
                        // On success the login callback runs first. Only when the stored info
                        // marks the user as newly registered is finishRegisterProcess then told
                        // the result, which is 0.
                        if (errorCode == 0) {
                            callbackLogin();

                            // 成功注册回调通知
                            if (mLoginRegCodeInfo != null && mLoginRegCodeInfo.isRegisterUser()) {
                                NdMiscCallbackListener.finishRegisterProcess(errorCode);
                            }
                        } else {
                            // This code toasts and leaves the step through onBack. Any other
                            // failure clears the entered code and toasts, keeping the user here to
                            // retry.
                            if (errorCode == -70002) {
                                HttpToast.showResponseToast(this, view.getContext(), errorCode);
                                view.onBack();
                            } else {
                                // 清空验证码
                                view.clearVerificationCode();
                                HttpToast.showResponseToast(this, view.getContext(), errorCode);
                            }
                        }
                    }
                });
    }


    public void sendVerifyCode(String mobileNo) {
        view.showLoading();
        NdCommplatformSdk.getInstance().sendPhoneLoginRegCode(view.getContext(), mobileNo, new NdCallbackListener<PhoneLoginRegCodeInfo>() {
            @Override
            public void callback(int errorCode, PhoneLoginRegCodeInfo info) {
                view.hideLoading();
                if (errorCode == 0) {
                    // A successful response counts only if it carries a non-empty verify code
                    // message. Otherwise the toast uses code -7, and neither the stored info nor
                    // the countdown changes.
                    if (info != null && !TextUtils.isEmpty(info.getVerifyCodeMessage())) {
                        mLoginRegCodeInfo = info;
                        startSendTimer();
                    } else {
                        HttpToast.showResponseToast(this, view.getContext(), -7);
                    }
                } else {
                    if (errorCode == -70002) {
                        HttpToast.showResponseToast(this, view.getContext(), errorCode);
                        view.onBack();
                    } else {
                        HttpToast.showResponseToast(this, view.getContext(), errorCode);
                    }
                }
            }
        });
    }

    /**
     * Both link methods hide this view first, then open the agreement or privacy dialog through
     * DialogManager.
     */
    public void openAgreementLink() {
        view.hide();
        DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
    }

    public void openPrivacyLink() {
        view.hide();
        DialogManager.showDialog(PrivacyDialog.class, view.getActivityContext());
    }
}
