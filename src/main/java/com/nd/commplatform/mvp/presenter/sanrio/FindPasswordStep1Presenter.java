/*
 * Runs the first step of password recovery by phone: it checks the phone number, image code and
 * SMS code that the view holds, calls the SDK, and drives the view's buttons, loading state and
 * toasts from the results. sendVeryfyCode validates the input; under login theme 1 it first checks
 * the image code and then calls reqVeryfyCode; under any other theme it calls reqVeryfyCode
 * directly. A successful send starts startSendTimer, a countdown that keeps the send button
 * disabled for 60 seconds. doConfirm validates all three inputs, then
 * confirmFindPasswordVerifyCode checks the SMS code and closes the dialog on success. Two failure
 * counters, kept per presenter, offer the web-based recovery page after repeated errors.
 */
package com.nd.commplatform.mvp.presenter.sanrio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.mvp.eventbus.ShowLoginDialogEvent;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.iview.sanrio.IFindPasswordStep1View;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.WebViewActivity;
import com.nd.commplatform.mvp.view.sanrio.SanrioFindPasswordStep1Dialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NdImageTools;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FindPasswordStep1Presenter {
    /**
     * Length of the resend countdown in milliseconds; 60000 shows as 60 seconds on the button.
     */
    private static final int MAX_SEND_PEROID = 60000;// 间隔时间
    private IFindPasswordStep1View mIFindPasswordStep1View;
    private Timer mSendTimer = null;
    /**
     * Milliseconds elapsed in the current countdown, raised by 1000 on each timer tick and reset
     * to zero when a countdown starts.
     */
    private int mTotalPeroid = 0;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the
     * presenter; timer ticks use it to update the view on that thread.
     */
    private Handler mHandler = null;
    /**
     * Number of counted failures that triggers the offer of web-based recovery; sending and
     * confirming count separately against it.
     */
    private int MAX_SMS_INVALID = 5;
    /**
     * Counted failures of confirmFindPasswordVerifyCode since the last offer; reset to 0 when the
     * offer is shown.
     */
    private int mCheckSmsInvalidCounter = 0;
    /**
     * Counted failures of reqVeryfyCode since the last offer; reset to 0 when the offer is shown.
     */
    private int mSendSmsInvalidCounter = 0;

    public FindPasswordStep1Presenter( IFindPasswordStep1View iRegisterStep1View){
        mIFindPasswordStep1View = iRegisterStep1View;
        mHandler = new Handler();
    }

    /**
     * 发送密码验证码
     */
    public void sendVeryfyCode() {
        final String userName = mIFindPasswordStep1View.getUserName();
        final String mobileNo = mIFindPasswordStep1View.getMobileNo();
        String imgVerifyCode = mIFindPasswordStep1View.getImgVerifyCode();
        // Checks run in a fixed order: empty phone, bad phone format, empty image code, bad image
        // code format. Only the first failure is reported, and the user name is not checked here.
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_phone_register_hint);
            // Fields are marked red only when the view opts in. The toast is shown in either case.
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                        false);
            }
        } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_sdk_error_phoneno_invalid);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                        false);
            }
        } else if (TextUtils.isEmpty(imgVerifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_img_verifycode_hint);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getEtImageVerifyCode(),
                        false);
            }
        } else if (!ND2UIUtil.isImgVerifyCode(imgVerifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_img_verifycode_invalid);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getEtImageVerifyCode(),
                        false);
            }
        } else {
            // The send button is disabled before the request goes out. Every failure path
            // re-enables it, and on success it stays disabled until the countdown ends.
            mIFindPasswordStep1View.setSendBtn(false);
            mIFindPasswordStep1View.showLoading();
            // Theme 1 must pass the image-code check before an SMS is requested. Any other theme
            // skips that check even though the image code was still validated locally above.
            if (NdCommplatform.getInstance().getLoginTheme() == 1) {
                NdCommplatformSdk.getInstance().confirmFindPasswordImgVerifyCode(
                        userName, imgVerifyCode, mIFindPasswordStep1View.getContext(),
                        new NdCallbackListener<BindStatusInfo>() {
                            public void callback(int errorCode, BindStatusInfo t) {
                                if (errorCode == 0) {
                                    reqVeryfyCode(userName, mobileNo);
                                } else {
                                    mIFindPasswordStep1View.setSendBtn(true);
                                    mIFindPasswordStep1View.hideLoading();
                                    mIFindPasswordStep1View.setConfirmBtn(true);
                                    // On this error code the typed image code is cleared and a
                                    // fresh image is loaded, so the user can retry with a new
                                    // code.
                                    if(errorCode == -74011){
                                        mIFindPasswordStep1View.clearVerifyCode();
                                        loadVerifyCode(mIFindPasswordStep1View.getImgVerifyCodeImageView());
                                    }
                                    HttpToast.showResponseToast(this,
                                            mIFindPasswordStep1View.getContext(), errorCode);
                                }
                            }
                        });
            } else {
                reqVeryfyCode(userName, mobileNo);
            }

        }

    }

    /**
     * Asks the SDK to send the SMS code for this user and phone. Loading is hidden whatever the
     * result, and on success the countdown starts.
     */
    private void reqVeryfyCode(final String userName, final String mobileNo) {
        NdCommplatformSdk.getInstance().sendFindPasswordVerifyCode(
                userName, mobileNo, mIFindPasswordStep1View.getContext(), new NdCallbackListener<Object>() {

                    @Override
                    public void callback(int errorCode, Object t) {
                        mIFindPasswordStep1View.hideLoading();
                        if (errorCode == 0) {
                            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                                    Res.string.nd_send_success);
                            startSendTimer();
                        } else {
                            HttpToast.showResponseToast(this, mIFindPasswordStep1View.getContext(),
                                    errorCode);
                            mIFindPasswordStep1View.setSendBtn(true);
                            // Its only action is to open the web-based recovery page when the user
                            // accepts. Declining does nothing.
                            IConfirmPresenter iConfirmPresenter = new IConfirmPresenter() {

                                @Override
                                public void onYes() {
                                    openNormalFindPassword();
                                }

                                @Override
                                public void onNo() {
                                }
                            };

                            // These two codes show the recovery offer at once and are not counted.
                            // Every other failure adds one to the counter, and the offer appears
                            // on the fifth: failures 1 to 4 only toast, failure 5 shows the dialog
                            // and resets the count, so the next offer needs five more failures.
                            if ( errorCode == -10011 || errorCode == -25003) {
                                String contentStr = mIFindPasswordStep1View.getContext().getResources()
                                        .getString(Res.string.nd_normal_find_password_confirm);
                                DialogManager.showDialog(ConfirmDialog.class, mIFindPasswordStep1View.getContext(),
                                        new Class[] { String.class, IConfirmPresenter.class },
                                        new Object[] { contentStr, iConfirmPresenter });
                            }else{
                                mSendSmsInvalidCounter++;
                                if (mSendSmsInvalidCounter >= MAX_SMS_INVALID) {
                                    mSendSmsInvalidCounter = 0;
                                    String contentStr = mIFindPasswordStep1View.getContext().getResources()
                                            .getString(Res.string.nd_normal_find_password_confirm);
                                    DialogManager.showDialog(ConfirmDialog.class, mIFindPasswordStep1View.getContext(),
                                            new Class[] { String.class, IConfirmPresenter.class },
                                            new Object[] { contentStr, iConfirmPresenter });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 计时器发送验证码
     */
    private void startSendTimer() {
        // Only theme 0 swaps the send button's style and background to the disabled look. The same
        // check at the end of the countdown restores them.
        if (NdCommplatform.getInstance().getLoginTheme() == 0) {
            mIFindPasswordStep1View.setSendBtnStyle(Res.style.nd_dialog_btn_send_disabled);
            mIFindPasswordStep1View.setSendBtnBackground(Res.drawable.nd_btn_send_disabled_bg);
        }
        // The first label shows the full 60 seconds before the first tick.
        String sendText = mIFindPasswordStep1View.getContext().getString(Res.string.nd_send_timer,
                MAX_SEND_PEROID / 1000);
        mIFindPasswordStep1View.setSendBtnText(sendText);
        mSendTimer = new Timer();
        // Resetting here makes each countdown start from 0.
        mTotalPeroid = 0;
        // Runs with no delay and a 1000 ms period. The first tick raises the total to 1000, so the
        // label reads 59; the sixtieth tick reaches 60000, shows 0 and ends the countdown.
        mSendTimer.schedule(new TimerTask() {
            public void run() {
                mTotalPeroid += 1000;
                // The tick runs on the Timer's background thread, so view updates are posted to
                // mHandler's thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        String tempSendText = mIFindPasswordStep1View.getContext().getString(
                                Res.string.nd_send_timer,
                                (MAX_SEND_PEROID - mTotalPeroid) / 1000);
                        mIFindPasswordStep1View.setSendBtnText(tempSendText);
                        // When the full period has passed, the timer is cancelled and the button
                        // gets back its enabled state, normal style (theme 0) and original send
                        // text.
                        if (mTotalPeroid >= MAX_SEND_PEROID) {
                            if (null != mSendTimer) {
                                mSendTimer.cancel();
                            }
                            mIFindPasswordStep1View.setSendBtn(true);
                            if (NdCommplatform.getInstance().getLoginTheme() == 0) {
                                mIFindPasswordStep1View.setSendBtnStyle(Res.style.nd_dialog_btn_send);
                                mIFindPasswordStep1View.setSendBtnBackground(Res.drawable.nd_btn_send_bg);
                            }
                            mIFindPasswordStep1View.setSendBtnText(mIFindPasswordStep1View.getContext().getString(
                                    Res.string.nd_send_verifycode));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 销毁计时
     */
    public void destroySendTimer() {
        // Cancels any running countdown and drops the reference. The send button keeps whatever
        // text and state the last tick gave it.
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    /**
     * Validates like sendVeryfyCode and then also checks the SMS code for being empty and for its
     * format. As before, only the first failing check is reported, and the request is made only
     * when all of them pass.
     */
    public void doConfirm() {
        final String userName = mIFindPasswordStep1View.getUserName();
        final String imgVerifyCode = mIFindPasswordStep1View.getImgVerifyCode();
        final String mobileNo = mIFindPasswordStep1View.getMobileNo();
        String verifyCode = mIFindPasswordStep1View.getVerifyCode();
        if (TextUtils.isEmpty(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_phone_register_hint);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                        false);
            }
        } else if (!ND2UIUtil.isMobileNo(mobileNo)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_sdk_error_phoneno_invalid);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                        false);
            }
        } else if (TextUtils.isEmpty(imgVerifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_img_verifycode_hint);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getEtImageVerifyCode(),
                        false);
            }
        } else if (!ND2UIUtil.isImgVerifyCode(imgVerifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_img_verifycode_invalid);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getEtImageVerifyCode(),
                        false);
            }
        } else if (TextUtils.isEmpty(verifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_phone_verifycode_hint);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutVerifyCode(),
                        false);
            }
        } else if (!ND2UIUtil.isRegisterVerifyCode(verifyCode)) {
            HttpToast.showToast(mIFindPasswordStep1View.getContext(),
                    Res.string.nd_phone_verifycode_invalid);
            if (mIFindPasswordStep1View.showInputErrorBox()) {
                InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutVerifyCode(),
                        false);
            }
        } else {
            // The confirm button is disabled while the check runs, and the callback re-enables it
            // on every result.
            mIFindPasswordStep1View.setConfirmBtn(false);
            mIFindPasswordStep1View.showLoading();
            confirmFindPasswordVerifyCode(userName, mobileNo, imgVerifyCode, verifyCode);
        }

    }

    /**
     * The image code is not sent to the SDK here. It is kept only to pass on to the next dialog
     * under theme 1.
     */
    private void confirmFindPasswordVerifyCode(final String userName, final String mobileNo, final String imgVerifyCode,
            final String verifyCode) {
        NdCommplatformSdk.getInstance().confirmFindPasswordVerifyCode(
                userName, mobileNo, verifyCode, mIFindPasswordStep1View.getContext(), new NdCallbackListener<Object>() {
                    public void callback(int errorCode, Object t) {
                        mIFindPasswordStep1View.hideLoading();
                        mIFindPasswordStep1View.setConfirmBtn(true);
                        // On success the current dialog always closes. Only theme 1 then opens the
                        // next step, passing userName, imgVerifyCode, mobileNo and verifyCode in
                        // that order to match the four String parameter types.
                        if (errorCode == 0) {
                            mIFindPasswordStep1View.closeDialog();
                            if (NdCommplatform.getInstance().getLoginTheme() == 1) {
                                DialogManager.showDialog(SanrioFindPasswordStep1Dialog.class
                                        , mIFindPasswordStep1View.getContext(),
                                        new Class[] { String.class, String.class, String.class, String.class },
                                        new Object[] { userName, imgVerifyCode, mobileNo, verifyCode });
                            }
                        } else {
                            HttpToast.showResponseToast(this,
                                    mIFindPasswordStep1View.getContext(), errorCode);
                            IConfirmPresenter iConfirmPresenter = new IConfirmPresenter() {

                                @Override
                                public void onYes() {
                                    openNormalFindPassword();
                                }

                                @Override
                                public void onNo() {
                                }
                            };
                            String contentStr = mIFindPasswordStep1View.getContext().getResources()
                                    .getString(Res.string.nd_normal_find_password_confirm);
                            // Same failure policy as reqVeryfyCode, but counted in
                            // mCheckSmsInvalidCounter: the two listed codes show the recovery
                            // offer at once, and other codes show it on every fifth counted
                            // failure.
                            if (errorCode == -10011 || errorCode == -25003) {
                                DialogManager.showDialog(ConfirmDialog.class,
                                        mIFindPasswordStep1View.getContext(), new Class[] { String.class,
                                                IConfirmPresenter.class }, new Object[] { contentStr,
                                                iConfirmPresenter });
                            }else{
                                mCheckSmsInvalidCounter++;
                                if (mCheckSmsInvalidCounter >= MAX_SMS_INVALID) {
                                    mCheckSmsInvalidCounter = 0;
                                    DialogManager.showDialog(ConfirmDialog.class,
                                            mIFindPasswordStep1View.getContext(), new Class[] { String.class,
                                                    IConfirmPresenter.class }, new Object[] { contentStr,
                                                    iConfirmPresenter });
                                }

                            }

                        }
                    }
                });
    }

    /**
     * Opens the web-based recovery page at the fixed URL in Constant inside WebViewActivity. Both
     * failure dialogs lead here.
     */
    public void openNormalFindPassword() {
        WebViewActivity.launch(mIFindPasswordStep1View.getContext(),
                Constant.normalFindPasswordSiteUrl);
    }

    /**
     * Attaches watchers that clear a field's error marking once its text becomes valid or empty.
     * Invalid, non-empty text leaves any earlier marking in place. It should be called once per
     * view, because each call adds another pair of watchers.
     */
    public void listenerInputChanged(){
        mIFindPasswordStep1View.getEtMobileNo().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                // Empty text also clears the marking, so deleting everything removes the red box
                // even though the input is still missing.
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isMobileNo(s.toString())) {
                        if (mIFindPasswordStep1View.showInputErrorBox()) {
                            InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                                    true);
                        }
                    }
                } else {
                    if (mIFindPasswordStep1View.showInputErrorBox()) {
                        InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutMobileNo(),
                                true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mIFindPasswordStep1View.getEtVerifyCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, applied to the SMS code field with the register
                // verify-code format.
                if (s.toString().length() > 0) {
                    if (ND2UIUtil.isRegisterVerifyCode(s.toString())) {
                        if (mIFindPasswordStep1View.showInputErrorBox()) {
                            InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutVerifyCode(),
                                    true);
                        }
                    }
                } else {
                    if (mIFindPasswordStep1View.showInputErrorBox()) {
                        InputValidUtil.setInputValid(mIFindPasswordStep1View.getLayoutVerifyCode(),
                                true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Builds the image-code URL from a random number and a session id and downloads the image into
     * the given view. A failed load shows the load-failed toast.
     */
    public void loadVerifyCode(ImageView imageView) {
        // The temporary session id is used unless the platform reports a login, in which case the
        // login session id is used.
        String sessionId = ConstantParam.tempSessionId;
        if (NdCommplatform.getInstance().isLogined()) {
            sessionId = ConstantParam.sessionId;
        }
        // The random value ranges from 0 to 9999998, so repeated loads almost always request a
        // different URL. The sid parameter carries the session chosen above.
        String imageUrl = Constant.imgVerifyUrl + "?s=" + new Random().nextInt(9999999) + "&sid=" + sessionId;
        NdImageTools.asyDownloadImage(mIFindPasswordStep1View.getContext(),mHandler,imageUrl, imageView, true,
                Res.string.nd_load_img_verify_failed_toast);
    }

    /**
     * Does not open anything itself. It posts an event on the default EventBus, and whichever
     * subscriber handles ShowLoginDialogEvent shows the login dialog.
     */
    public void showLoginView() {
        EventBus.getDefault().post(new ShowLoginDialogEvent());
    }
}
