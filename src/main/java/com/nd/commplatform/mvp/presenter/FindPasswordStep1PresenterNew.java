/*
 * Runs the first step of password recovery. doConfirm checks the account name and image
 * verification code, then asks the SDK to confirm them, and on success opens step two with the
 * returned phone number, the account and the code. Two error codes get extra handling: -74011
 * clears the code and loads a new image, and -54002 hides this dialog behind a confirm dialog that
 * offers the normal recovery flow. loadVerifyCode builds the image URL from the current session,
 * and listenerInputChanged clears error marks as the fields become valid.
 */
package com.nd.commplatform.mvp.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.iview.IFindPasswordStep1ViewNew;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FindPasswordStep2DialogNew;
import com.nd.commplatform.mvp.view.NormalFindPasswordDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Random;

public class FindPasswordStep1PresenterNew {

    /**
     * The only state: every call reads input from and reports results to this view.
     */
    private IFindPasswordStep1ViewNew mFindPasswordStep1View;

    public FindPasswordStep1PresenterNew(IFindPasswordStep1ViewNew iFindPasswordStep0View) {
        mFindPasswordStep1View = iFindPasswordStep0View;
    }

    /**
     * 点击确定
     */
    public void doConfirm() {
        // Both values are final because the callback passes them to step two.
        final String account = mFindPasswordStep1View.getAccount();
        final String verifyCode = mFindPasswordStep1View.getVerifyCode();

        // Checks run in this order: empty account, account format, empty code, code format; the
        // first failure shows a toast, marks its field invalid and returns.
        if (account == null || account.trim().length() == 0) {
            HttpToast.showToast(mFindPasswordStep1View.getContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(mFindPasswordStep1View.getEtAccount(), false);
            return;
        }

        if (!ND2UIUtil.check91Account(account)) {
            HttpToast.showToast(mFindPasswordStep1View.getContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(mFindPasswordStep1View.getEtAccount(), false);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            HttpToast.showToast(mFindPasswordStep1View.getContext(), Res.string.nd_img_verifycode_hint);
            InputValidUtil.setInputValid(mFindPasswordStep1View.getEtVerifyCode(), false);
            return;
        }
        if (!ND2UIUtil.isImgVerifyCode(verifyCode)) {
            HttpToast.showToast(mFindPasswordStep1View.getContext(), Res.string.nd_img_verifycode_invalid);
            InputValidUtil.setInputValid(mFindPasswordStep1View.getEtVerifyCode(), false);
            return;
        }

        // Confirm stays disabled until the callback re-enables it, together with hiding the
        // loading view.
        mFindPasswordStep1View.setConfirmBtn(false);
        mFindPasswordStep1View.showLoading();

        NdCommplatformSdk.getInstance().confirmFindPasswordImgVerifyCode(account, verifyCode, mFindPasswordStep1View.getContext(), new NdCallbackListener<BindStatusInfo>() {
            @Override
            public void callback(int errCode, BindStatusInfo data) {
                mFindPasswordStep1View.hideLoading();
                mFindPasswordStep1View.setConfirmBtn(true);
                if (errCode == 0) {

                    mFindPasswordStep1View.closeDialog();
                    // On success this dialog closes and step two receives the phone number,
                    // account and code, in the order the parameter types list.
                    DialogManager.showDialog(FindPasswordStep2DialogNew.class,
                            mFindPasswordStep1View.getActivityContext(),
                            new Class[]{String.class, String.class, String.class},
                            new Object[]{data.getPhoneNo(), account, verifyCode});

                } else {
                    // This code clears the entered code and fetches a fresh image, so the old
                    // image cannot be retried.
                    if(errCode == -74011){
                        mFindPasswordStep1View.clearVerifyCode();
                        loadVerifyCode();
                    } else if (errCode == -54002) {

                        // Yes switches to the normal recovery dialog; No shows this dialog again.
                        IConfirmPresenter iConfirmPresenter = new IConfirmPresenter() {
                            @Override
                            public void onYes() {
                                //打开现网的找回密码
                                openNormalFindPassword();
                            }

                            @Override
                            public void onNo() {
                                //重新显示找回密码界面
                                mFindPasswordStep1View.show();
                            }
                        };

                        // Hidden rather than closed so that the No answer can show it again.
                        mFindPasswordStep1View.hide();

                        DialogManager.showDialog(ConfirmDialog.class, mFindPasswordStep1View.getActivityContext(),
                                new Class[]{int.class, IConfirmPresenter.class},
                                new Object[]{Res.string.nd_normal_find_password_confirm, iConfirmPresenter});

                    }
                    // The response toast appears for every non-zero code, including the two
                    // handled above.
                    HttpToast.showResponseToast(this, mFindPasswordStep1View.getContext(), errCode);
                }

            }
        });
    }

    public void openNormalFindPassword() {
        // This dialog closes before the normal recovery dialog opens.
        mFindPasswordStep1View.closeDialog();
        DialogManager.showDialog(NormalFindPasswordDialog.class, mFindPasswordStep1View.getActivityContext());
    }

    public void listenerInputChanged() {
        mFindPasswordStep1View.getEtAccount().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", s.toString());
                // Typing only clears the invalid mark, when the account passes the check or the
                // field is empty; doConfirm is the only place that sets it.
                if (s.toString().length() > 0) {

                    if (ND2UIUtil.check91Account(s.toString())) {
                        InputValidUtil.setInputValid(mFindPasswordStep1View.getEtAccount(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mFindPasswordStep1View.getEtAccount(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFindPasswordStep1View.getEtVerifyCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the verification code field.
                if (s.toString().length() > 0) {

                    if (ND2UIUtil.isImgVerifyCode(s.toString())) {
                        InputValidUtil.setInputValid(mFindPasswordStep1View.getEtVerifyCode(), true);
                    }
                } else {
                    InputValidUtil.setInputValid(mFindPasswordStep1View.getEtVerifyCode(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * 生成图片验证码url, 并加载
     */
    public void loadVerifyCode() {
        // Uses the logged-in session id when logged in, otherwise the temporary one.
        String sessionId = NdCommplatform.getInstance().isLogined() ? ConstantParam.sessionId : ConstantParam.tempSessionId;
        // A random s value from 0 to 9999998 makes each URL differ, e.g. s=4821 followed by sid
        // and the chosen session id.
        String verUrl = Constant.imgVerifyUrl + "?s=" + new Random().nextInt(9999999) + "&sid=" + sessionId;
        // The old entry no longer matches the new image, so the input is cleared before the image
        // is refreshed.
        mFindPasswordStep1View.clearVerifyCode(); //清空输入框
        mFindPasswordStep1View.refreshVerCode(verUrl);
    }
}
