/*
 * Runs the second step of recovering a password by phone. It requests an SMS code for the user
 * name and number held in the view, turns the send button into a one-minute countdown, then checks
 * the form and submits the new password. Both network calls end the same way: hide loading, toast
 * the result, and on some failures hide the view and offer a confirm dialog whose yes answer
 * switches to the normal recovery dialog. The timer, the two failure counters and the visibility
 * flag are presenter state kept across calls. listenerInputChanged should be called once to attach
 * the field watchers, and destroySendTimer when the view goes away.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.mvp.eventbus.ClearPasswordEvent;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.iview.IFindPasswordStep2ViewNew;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.NormalFindPasswordDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 找回密码第2步
 */
public class FindPasswordStep2PresenterNew {
    /**
     * Countdown length in milliseconds. Each timer tick adds 1000, and the label shows the
     * remainder in seconds.
     */
    private final static int MAX_SEND_PEROID = 60 * 1000;

    /**
     * Created in the constructor on the constructing thread, so timer ticks are posted back to
     * that thread's looper before they touch the view.
     */
    private Handler mHandler = null;
    private Timer mSendTimer = null;
    /**
     * Milliseconds elapsed in the current countdown. The timer thread writes it and the posted
     * runnable reads it.
     */
    private int mTotalPeroid = 0;

    /**
     * Number of counted failures after which the dialog offering normal recovery appears. Sending
     * and confirming each keep their own counter.
     */
    private final static int MAX_SMS_INVALID = 5;
    private int mCheckSmsInvalidCounter = 0;
    private int mSendSmsInvalidCounter = 0;

    /**
     * Starts true, so the first togglePasswordVisible call masks the password.
     */
    private boolean mPasswordVisible = true;

    private IFindPasswordStep2ViewNew mFindPasswordStep2View;

    public FindPasswordStep2PresenterNew(IFindPasswordStep2ViewNew findPasswordStep2View) {
        this.mFindPasswordStep2View = findPasswordStep2View;
        this.mHandler = new Handler();
    }

    // 发送验证码
    public void sendVeryfyCode() {
        final String userName = mFindPasswordStep2View.getUserName();
        final String mobileNo = mFindPasswordStep2View.getMobileNo();
        // An empty number stops here with a toast and the field marked invalid; the user name is
        // not checked.
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_phone_register_hint);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileNo(), false);
            return;
        }
        // The button stays disabled during the request. The failure branch re-enables it, while
        // the success branch leaves it to the countdown to restore.
        this.mFindPasswordStep2View.setSendBtnEnable(false);
        this.mFindPasswordStep2View.showLoading();

        NdCommplatformSdk.getInstance().sendFindPasswordVerifyCode(userName, mobileNo, this.mFindPasswordStep2View.getContext(), new NdCallbackListener<Object>() {

            @Override
            public void callback(int code, Object t) {
                mFindPasswordStep2View.hideLoading();
                if (code == 0) {
                    HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_send_success);
                    startSendTimer();
                } else {
                    HttpToast.showResponseToast(this, mFindPasswordStep2View.getContext(), code);
                    mFindPasswordStep2View.setSendBtnEnable(true);

                    // 满足前2个错误码的情况下，弹出提示框，提示普通找回密码
                    IConfirmPresenter confirmPresenter = new IConfirmPresenter() {

                        @Override
                        public void onYes() {
                            openNormalFindPassword();
                        }

                        @Override
                        public void onNo() {
                            mFindPasswordStep2View.show();
                        }

                    };

                    // These two codes offer normal recovery at once and are not counted. Every
                    // other failure adds one, and the fifth resets the counter to 0 and shows the
                    // limit dialog, so failures 1 to 4 only toast. A successful send does not
                    // reset the counter.
                    if (code == -10011 || code == -25003) {
                        showConfirmDialog(confirmPresenter, Res.string.nd_normal_find_password_confirm);
                    } else {
                        mSendSmsInvalidCounter++;
                        if (mSendSmsInvalidCounter >= MAX_SMS_INVALID) {
                            mSendSmsInvalidCounter = 0;
                            showConfirmDialog(confirmPresenter, Res.string.nd_find_password_max_error);
                        }
                    }
                }
            }

        });
    }

    /**
     * Hides this view before showing the confirm dialog, and onNo brings it back. The class array
     * gives the dialog constructor's parameter types in the same order as the arguments: the int
     * message id, then the presenter.
     */
    private void showConfirmDialog(IConfirmPresenter confirmPresenter, int showMsgId) {
        mFindPasswordStep2View.hide();
        DialogManager.showDialog(ConfirmDialog.class, mFindPasswordStep2View.getActivityContext(),
                new Class<?>[]{int.class, IConfirmPresenter.class},
                new Object[]{showMsgId, confirmPresenter});
    }

    private void startSendTimer() {
        // The disabled style, background and 60-second label are set at once, before the first
        // tick arrives.
        mFindPasswordStep2View.setSendBtnStyle(Res.style.nd_dialog_btn_send_disabled);
        mFindPasswordStep2View.setSendBtnBackground(Res.drawable.nd_btn_send_disabled_bg);
        String sendText = mFindPasswordStep2View.getContext()
                .getString(Res.string.nd_send_timer, MAX_SEND_PEROID / 1000);
        mFindPasswordStep2View.setSendBtnText(sendText);

        // Each countdown gets a fresh timer and a zeroed elapsed time. This field holds the timer
        // that destroySendTimer cancels.
        mSendTimer = new Timer();
        mTotalPeroid = 0;
        // Period 1000 with no delay: the first tick runs at once and adds 1000, so the label goes
        // 60, 59 and on down. The 60th tick, at about 59 seconds, shows 0 and restores the button.
        mSendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTotalPeroid += 1000;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String tempSendText = mFindPasswordStep2View.getContext()
                                .getString(Res.string.nd_send_timer, (MAX_SEND_PEROID - mTotalPeroid) / 1000);
                        mFindPasswordStep2View.setSendBtnText(tempSendText);
                        // destroySendTimer may clear the field while a posted runnable is still
                        // queued, so the runnable checks for null before cancelling.
                        if (mTotalPeroid >= MAX_SEND_PEROID) {
                            if (mSendTimer != null) {
                                mSendTimer.cancel();
                            }
                            mFindPasswordStep2View.setSendBtnEnable(true);
                            mFindPasswordStep2View.setSendBtnStyle(Res.style.nd_dialog_btn_send);
                            mFindPasswordStep2View.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
                            mFindPasswordStep2View.setSendBtnText(
                                    mFindPasswordStep2View.getContext().getString(Res.string.nd_send_verifycode));
                        }
                    }
                });
            }

        }, 0, 1000);
    }

    /**
     * Cancels and drops the countdown. A runnable already posted still runs, and its null check
     * stops it from cancelling again.
     */
    public void destroySendTimer() {
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    // 完成动作
    public void doConfirm() {
        final String userName = mFindPasswordStep2View.getUserName();
        final String imgVerifyCode = mFindPasswordStep2View.getVerCode();
        final String mobileNo = mFindPasswordStep2View.getMobileNo();
        final String verifyCode = mFindPasswordStep2View.getMobileVerCode();
        final String password = mFindPasswordStep2View.getPassword();
        // Checks run in this order and stop at the first failure, toasting and marking that field
        // invalid: number empty, SMS code empty, SMS code format, password empty, password format.
        // The image code is passed through unchecked.
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_phone_register_hint);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileNo(), false);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_phone_verifycode_hint);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileVerCode(), false);
            return;
        }
        if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_phone_verifycode_invalid);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileVerCode(), false);
            return;
        }

        if (password == null || password.length() == 0) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_password_null);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtPassword(), false);

            return;
        }

        if (!ND2UIUtil.checkPass(password)) {
            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_password_check);
            InputValidUtil.setInputValid(mFindPasswordStep2View.getEtPassword(), false);

            return;
        }


        // The confirm button and the loading state are both restored in the callback, whatever the
        // result.
        this.mFindPasswordStep2View.setConfirmBtnEnable(false);
        this.mFindPasswordStep2View.showLoading();

        NdCommplatformSdk.getInstance().modifyPhonePassword(userName, mobileNo,
                verifyCode, imgVerifyCode, password, this.mFindPasswordStep2View.getContext(), new NdCallbackListener<Object>() {

                    @Override
                    public void callback(int code, Object t) {
                        mFindPasswordStep2View.hideLoading();
                        mFindPasswordStep2View.setConfirmBtnEnable(true);
                        // On success, a ClearPasswordEvent carrying the account is posted on the
                        // default EventBus for any subscribers, and then DialogManager.back()
                        // leaves this step.
                        if (code == 0) {
                            HttpToast.showToast(mFindPasswordStep2View.getContext(), Res.string.nd_modify_password_success);
                            ClearPasswordEvent event = new ClearPasswordEvent();
                            event.account = userName;
                            EventBus.getDefault().post(event);
                            DialogManager.back();
                        } else {
                            HttpToast.showResponseToast(this, mFindPasswordStep2View.getContext(), code);

                            IConfirmPresenter iConfirmPresenter = new IConfirmPresenter() {

                                @Override
                                public void onYes() {
                                    openNormalFindPassword();
                                }

                                @Override
                                public void onNo() {
                                    mFindPasswordStep2View.show();
                                }

                            };

                            // Same failure handling as sendVeryfyCode but with its own counter, so
                            // send failures and confirm failures do not add up toward one limit.
                            if (code == -10011 || code == -25003) {
                                showConfirmDialog(iConfirmPresenter, Res.string.nd_normal_find_password_confirm);
                            } else {
                                mCheckSmsInvalidCounter++;
                                if (mCheckSmsInvalidCounter >= MAX_SMS_INVALID) {
                                    mCheckSmsInvalidCounter = 0;
                                    showConfirmDialog(iConfirmPresenter, Res.string.nd_find_password_max_error);
                                }
                            }

                        }
                    }

                });
    }

    /**
     * Closes the step-2 dialog itself rather than only hiding it, then opens the normal recovery
     * dialog. It is reached from a confirm dialog's yes answer.
     */
    public void openNormalFindPassword() {
        mFindPasswordStep2View.closeDialog();
        DialogManager.showDialog(NormalFindPasswordDialog.class, mFindPasswordStep2View.getActivityContext());
    }

    /**
     * The watchers only ever clear the invalid mark set by sendVeryfyCode or doConfirm. A field is
     * cleared once its text passes the same check doConfirm uses, or once it is emptied; text that
     * still fails keeps the mark. Each call adds another set of watchers.
     */
    public void listenerInputChanged() {
        mFindPasswordStep2View.getEtMobileNo().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                String name = s.toString();
                if (name.length() > 0) {
                    if (ND2UIUtil.isMobileNo(s.toString())) {
                        InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileNo(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileNo(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no-op
            }
        });

        mFindPasswordStep2View.getEtMobileVerCode().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (name.length() > 0) {
                    if (ND2UIUtil.isRegisterVerifyCode(s.toString())) {
                        InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileVerCode(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mFindPasswordStep2View.getEtMobileVerCode(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no-op
            }
        });

        mFindPasswordStep2View.getEtPassword().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (name.length() > 0) {
                    if (ND2UIUtil.checkPass(s.toString())) {
                        InputValidUtil.setInputValid(mFindPasswordStep2View.getEtPassword(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mFindPasswordStep2View.getEtPassword(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no-op
            }
        });
    }


    /**
     * Switches the input type between masked and visible password text and swaps the eye icon to
     * match. The flag records the state the field is left in after the call.
     */
    public void togglePasswordVisible(EditText mEtPassword) {
        if (mPasswordVisible) {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mFindPasswordStep2View.getIconEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        } else {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mFindPasswordStep2View.getIconEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }
    }

}
