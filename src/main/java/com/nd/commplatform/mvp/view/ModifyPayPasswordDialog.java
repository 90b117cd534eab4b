/*
 * Sets a pay password from a phone number, an SMS verification code and the new password, with a
 * ModifyPayPasswordPresenter doing the work. The dialog exposes its fields and setters for the
 * send and confirm buttons, so the presenter can read input, style and enable the send button
 * during its countdown, and enable confirm. If BindPhoneFlow holds no phone number, the
 * presenter's thirdPlatformAuth runs first and the main panel appears only when showDialogView is
 * called. Otherwise the number is filled in and locked, and the panel is shown at once. Closing
 * the dialog also stops the presenter's send timer.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.IModifyPayPasswordView;
import com.nd.commplatform.mvp.presenter.ModifyPayPasswordPresenter;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;

public class ModifyPayPasswordDialog extends BaseDialog implements IModifyPayPasswordView, View.OnClickListener {
    private RelativeLayout rlMainDialog;
    private EditText mEtMobileNo;
    private Button mBtnSend;
    private EditText mEtVerifyCode;
    private EditText mEtPassword;
    private ImageView mIvPasswordEye;
    private Button mBtnConfirm;
    private CheckBox mDialogCbAgreement;
    private ModifyPayPasswordPresenter mPresenter;

    public ModifyPayPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_modify_pay_password);
        // The presenter must exist before initView, which calls mPresenter.listenerInputChanged().
        mPresenter = new ModifyPayPasswordPresenter(this);
        initView();
        initData();
    }

    private void initView() {
        rlMainDialog = findViewById(Res.id.nd_dialog_main);
        mEtMobileNo = findViewById(Res.id.nd_et_mobile_no);
        mBtnSend = findViewById(Res.id.nd_btn_send);
        mEtVerifyCode = findViewById(Res.id.nd_et_verify_code);
        mEtPassword = findViewById(Res.id.nd_et_password);
        mIvPasswordEye = findViewById(Res.id.nd_iv_password_eye);
        mBtnConfirm = findViewById(Res.id.nd_btn_confirm);
        mDialogCbAgreement = findViewById(Res.id.nd_dialog_cb_agreement);
        findViewById(Res.id.nd_dialog_agreement_link).setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mIvPasswordEye.setOnClickListener(this);
        // Runs after every field is assigned, so getEtMobileNo, getEtVerifyCode and getEtPassword
        // return the found views, not null.
        mPresenter.listenerInputChanged();
        if (!TextUtils.isEmpty(ConstantParam.privacyUrl)) {
            View mViewPrivacyLink = findViewById(Res.id.nd_layout_privacy_link);
            mViewPrivacyLink.setVisibility(View.VISIBLE);
            mViewPrivacyLink.setOnClickListener(this);
        }
    }

    private void initData() {
        // With a null or empty bound number, the panel stays in its layout state and the
        // presenter's third-platform auth runs instead.
        if (TextUtils.isEmpty(BindPhoneFlow.getPhoneNo())) {
            mPresenter.thirdPlatformAuth();
        } else {
            rlMainDialog.setVisibility(View.VISIBLE);
            mEtMobileNo.setText(BindPhoneFlow.getPhoneNo());
            // The number comes from BindPhoneFlow, so the field is disabled and getMobileNo
            // returns that bound number.
            mEtMobileNo.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_send) {//发送验证码至手机
            mPresenter.sendVerifyCode();
        } else if (v.getId() == Res.id.nd_iv_password_eye) {//控制密码显示或隐藏
            // The password field is handed over so the presenter can switch how it is shown;
            // getIconEye gives it the eye icon to update as well.
            mPresenter.togglePasswordVisible(mEtPassword);
        } else if (v.getId() == Res.id.nd_btn_confirm) {
            mPresenter.doConfirm();
        } else if (v.getId() == Res.id.nd_dialog_agreement_link) {//打开协议页
            mPresenter.openAgreementLink();
        } else if (v.getId() == Res.id.nd_layout_privacy_link) {
            mPresenter.openPrivacyLink();
        }
    }

    @Override
    public String getMobileNo() {
        return mEtMobileNo.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public String getPayPwd() {
        return mEtPassword.getText().toString();
    }

    @Override
    public ImageView getIconEye() {
        return mIvPasswordEye;
    }

    @Override
    public void closeDialog() {
        // The base close runs first, then the presenter's send timer is destroyed, so a running
        // countdown does not outlive the dialog.
        super.closeDialog();
        mPresenter.destroySendTimer();
    }

    @Override
    public void onBack() {
        // DialogManager.back() is always called. The dialog it returns is refreshed only if the
        // presenter reports a modification and that dialog is an AccountSetDialog.
        BaseDialog backDialog = DialogManager.back();
        if (mPresenter.isModify() && backDialog instanceof AccountSetDialog) {
            ((AccountSetDialog) backDialog).refreshInfo();
        }
    }

    @Override
    public void setConfirmBtn(Boolean enabled) {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException on
        // unboxing; setSendBtn has the same rule.
        mBtnConfirm.setEnabled(enabled);
    }

    @Override
    public void setSendBtnText(String text) {
        mBtnSend.setText(text);
    }

    @Override
    public void setSendBtnStyle(int styleId) {
        // Applies a whole text style resource to the send button, letting the presenter switch its
        // look between states with one id.
        mBtnSend.setTextAppearance(getContext(), styleId);
    }

    @Override
    public void setSendBtn(Boolean enabled) {
        mBtnSend.setEnabled(enabled);
    }

    @Override
    public void setSendBtnBackground(int resId) {
        mBtnSend.setBackgroundResource(resId);
    }

    @Override
    public EditText getEtMobileNo() {
        return mEtMobileNo;
    }

    @Override
    public EditText getEtVerifyCode() {
        return mEtVerifyCode;
    }

    @Override
    public EditText getEtPassword() {
        return mEtPassword;
    }

    @Override
    public boolean isAgreementChecked() {
        // Reads the checkbox state live; the dialog keeps no copy of it.
        return mDialogCbAgreement.isChecked();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_modify_pay_password_title;
    }

    @Override
    public void showDialogView() {
        rlMainDialog.setVisibility(View.VISIBLE);
    }
}
