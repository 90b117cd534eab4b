/*
 * Drives the first registration screen. It checks the typed mobile number, asks the SDK to send a
 * registration verification code, and on success runs a 60-second countdown on the send button so
 * no new code can be requested until it ends. The countdown ticks on a java.util.Timer thread and
 * posts each view update through a Handler. destroySendTimer stops the countdown early, for
 * example when the screen goes away. Text watchers clear the error markers on both inputs, and two
 * small helpers open the agreement dialog or ask for the login dialog through EventBus.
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
import com.nd.commplatform.mvp.eventbus.ShowLoginDialogEvent;
import com.nd.commplatform.mvp.iview.sanrio.IRegisterStep1View;
import com.nd.commplatform.mvp.view.AgreementDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class RegisterStep1Presenter {

    /**
     * Countdown length in milliseconds; divided by 1000 it gives the 60 seconds shown on the
     * button.
     */
    private static final int MAX_SEND_PEROID = 60000;

    private Timer mSendTimer = null;
    /**
     * Milliseconds elapsed in the current countdown. It is written on the timer thread and read by
     * the runnables posted to the Handler.
     */
    private int mTotalPeroid = 0;
    private Handler mHandler = null;

    private IRegisterStep1View mIRegisterStep1View;

    public RegisterStep1Presenter(IRegisterStep1View iRegisterStep1View) {
        this.mIRegisterStep1View = iRegisterStep1View;

        // Created in the constructor, so it posts to the looper of the thread that builds the
        // presenter, and that thread must have a looper.
        mHandler = new Handler();
    }

    public void sendVeryfyCode() {
        final String mobileNo = mIRegisterStep1View.getMobileNo();

        // Both invalid cases show a toast, mark the mobile field invalid only if the view allows
        // error boxes, and return before the send button is touched.
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIRegisterStep1View.getContext(), Res.string.nd_phone_register_hint);
            if (mIRegisterStep1View.showInputErrorBox())
                InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutMobileNo(), false);
            return;
        } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIRegisterStep1View.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
            if (mIRegisterStep1View.showInputErrorBox())
                InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutMobileNo(), false);
            return;
        }
        // The button stays disabled for the whole request. It is re-enabled either right away on
        // failure below or when the countdown ends.
        mIRegisterStep1View.setSendBtn(false);
        mIRegisterStep1View.showLoading();
        NdCommplatformSdk.getInstance().sendRegisterVerifyCode(
                mobileNo,
                mIRegisterStep1View.getContext(),
                new NdCallbackListener() {

                    @Override
                    public void callback(int responseCode, Object t) {
                        mIRegisterStep1View.hideLoading();
                        // Only code 0 starts the countdown, so after a failed send the re-enabled
                        // button lets the user retry at once.
                        if (responseCode == 0) {
                            HttpToast.showToast(mIRegisterStep1View.getContext(), Res.string.nd_send_success);
                            startSendTimer();
                        } else {
                            HttpToast.showResponseToast(this, mIRegisterStep1View.getContext(), responseCode);
                            mIRegisterStep1View.setSendBtn(true);
                        }
                    }
                }
        );
    }


    /**
     * For login theme 0 it switches the button to its disabled look. It then shows the full 60
     * seconds and ticks once per second.
     */
    private void startSendTimer() {
        if (NdCommplatform.getInstance().getLoginTheme() == 0) {
            mIRegisterStep1View.setSendBtnStyle(Res.style.nd_dialog_btn_send_disabled);
            mIRegisterStep1View.setSendBtnBackground(Res.drawable.nd_btn_send_disabled_bg);
        }
        String sendText = mIRegisterStep1View.getContext().getString(Res.string.nd_send_timer, MAX_SEND_PEROID / 1000);
        mIRegisterStep1View.setSendBtnText(sendText);

        mSendTimer = new Timer();
        // Reset so that a new countdown starts from zero rather than from the previous total.
        mTotalPeroid = 0;
        // A delay of 0 makes the first tick run at once. That tick adds 1000, so the label goes
        // from 60 to 59 straight away, and the 60th tick reaches 60000, shows 0 and restores the
        // button.
        mSendTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mTotalPeroid += 1000;

                // View updates are posted because this run method executes on the Timer's own
                // thread, not the Handler's.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // destroySendTimer nulls the field, so ticks already queued before the
                        // teardown do nothing.
                        if (mSendTimer == null) {
                            return;
                        }
                        String tempSendText = mIRegisterStep1View.getContext()
                                .getString(Res.string.nd_send_timer, (MAX_SEND_PEROID - mTotalPeroid) / 1000);
                        mIRegisterStep1View.setSendBtnText(tempSendText);
                        // At the end the timer cancels itself but the field still holds the
                        // cancelled Timer, so a later destroySendTimer cancels it once more and
                        // then nulls it.
                        if (mTotalPeroid >= MAX_SEND_PEROID) {
                            mSendTimer.cancel();

                            // Restores the enabled state, the normal look for theme 0, and the
                            // original send label.
                            mIRegisterStep1View.setSendBtn(true);
                            if (NdCommplatform.getInstance().getLoginTheme() == 0) {
                                mIRegisterStep1View.setSendBtnStyle(Res.style.nd_dialog_btn_send);
                                mIRegisterStep1View.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
                            }
                            mIRegisterStep1View.setSendBtnText(mIRegisterStep1View.getContext()
                                    .getString(Res.string.nd_send_verifycode));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Nulling the field is what makes any pending posted tick skip its view update.
     */
    public void destroySendTimer() {
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    public void openAgreementLink() {
        DialogManager.showDialog(AgreementDialog.class, mIRegisterStep1View.getContext());
    }

    /**
     * These watchers only ever mark fields valid. They clear an error once the text is empty or
     * passes the check, and they leave an existing invalid mark alone while the text stays
     * invalid.
     */
    public void listenerInputChanged() {
        mIRegisterStep1View.getEtMobileNo().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isMobileNo(s.toString())) {
                        if (mIRegisterStep1View.showInputErrorBox())
                            InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutMobileNo(), true);
                    }
                } else {
                    if (mIRegisterStep1View.showInputErrorBox())
                        InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutMobileNo(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the same rule to the verification code, checked against the registration code
        // format.
        mIRegisterStep1View.getEtVerifyCode().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isRegisterVerifyCode(s.toString())) {
                        if (mIRegisterStep1View.showInputErrorBox())
                            InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutVerifyCode(), true);
                    }
                } else {
                    if (mIRegisterStep1View.showInputErrorBox())
                        InputValidUtil.setInputValid(mIRegisterStep1View.getLayoutVerifyCode(), true);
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

    public void showLoginView() {
        // Leaves showing the login dialog to whoever subscribes to ShowLoginDialogEvent; nothing
        // here waits for a result.
        EventBus.getDefault().post(new ShowLoginDialogEvent());
    }
}
