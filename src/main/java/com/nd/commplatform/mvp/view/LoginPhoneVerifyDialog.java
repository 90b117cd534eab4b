/*
 * Shows the code-entry step of phone login and forwards every user action to a
 * LoginPhoneVerifyPresenter built from the reg-code info passed in. When the code input reports
 * completion, the stored phone number and the entered code go to the presenter's submit. The
 * resend text, the agreement link and the optional privacy link each call one presenter method.
 * The presenter updates the view back through setSendBtn, setSendBtnText and
 * clearVerificationCode. The presenter is created in initData, so no callback can reach it before
 * onCreate has run.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.inner.entry.PhoneLoginRegCodeInfo;
import com.nd.commplatform.mvp.iview.ILoginPhoneVerifyView;
import com.nd.commplatform.mvp.presenter.LoginPhoneVerifyPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.VerificationCodeInput;

public class LoginPhoneVerifyDialog extends BaseDialog implements ILoginPhoneVerifyView, VerificationCodeInput.OnCompleteListener, View.OnClickListener {
    private TextView mAgreementLabel;
    private CheckBox mCheckBox;
    private TextView mContentTv;
    private VerificationCodeInput mCodeInput;
    private TextView mTimeTv;
    private LoginPhoneVerifyPresenter mPresenter;
    private String mPhone;
    private PhoneLoginRegCodeInfo mLoginRegCodeInfo;

    /**
     * Both values are only stored here; loginRegCodeInfo must be non-null because initData calls
     * getVerifyCodeMessage on it.
     */
    public LoginPhoneVerifyDialog(Context context, String phone, PhoneLoginRegCodeInfo loginRegCodeInfo) {
        super(context);
        mPhone = phone;
        mLoginRegCodeInfo = loginRegCodeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_login_phone_verify);
        // initView must run first, because initData sets text and visibility on the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mCheckBox = findViewById(Res.id.nd_dialog_cb_agreement);
        mAgreementLabel = findViewById(Res.id.nd_dialog_agreement_label);
        mContentTv = findViewById(Res.id.nd_message_content);
        mTimeTv = findViewById(Res.id.nd_time_text);
        mCodeInput = findViewById(Res.id.nd_et_verify_code);

        findViewById(Res.id.nd_dialog_agreement_link).setOnClickListener(this);
        mCodeInput.setOnCompleteListener(this);

        mTimeTv.setOnClickListener(this);
        // The privacy link keeps its layout default unless ConstantParam.privacyUrl is non-empty;
        // only then is it made visible and routed to onClick.
        if (!TextUtils.isEmpty(ConstantParam.privacyUrl)) {
            View mViewPrivacyLink = findViewById(Res.id.nd_layout_privacy_link);
            mViewPrivacyLink.setVisibility(View.VISIBLE);
            mViewPrivacyLink.setOnClickListener(this);
        }
    }

    private void initData() {
        mPresenter = new LoginPhoneVerifyPresenter(this, mLoginRegCodeInfo);
        // The checkbox is hidden, so agreement appears as a label only and the user cannot tick it
        // here.
        mCheckBox.setVisibility(View.GONE);
        mAgreementLabel.setText(Res.string.nd_agreement_verify_label);
        // With a null or empty message, the layout's default content text stays in place.
        if (!TextUtils.isEmpty(mLoginRegCodeInfo.getVerifyCodeMessage())) {
            mContentTv.setText(mLoginRegCodeInfo.getVerifyCodeMessage());
        }
    }

    @Override
    public void setSendBtn(boolean enabled) {
        // The enabled state sets bold text, the "send again" string and the accent colour. The
        // disabled state changes only the style and leaves the current text, so a countdown must
        // be shown through setSendBtnText.
        if (enabled) {
            mTimeTv.setEnabled(true);
            mTimeTv.getPaint().setFakeBoldText(true);
            mTimeTv.setText(Res.string.nd_send_verify_again);
            mTimeTv.setTextColor(getContext().getResources().getColor(Res.color.nd_send_again_color));
        } else {
            mTimeTv.setEnabled(false);
            mTimeTv.getPaint().setFakeBoldText(false);
            mTimeTv.setTextColor(getContext().getResources().getColor(Res.color.nd_text_color_99));
        }
    }

    @Override
    public void setSendBtnText(String text) {
        mTimeTv.setText(text);
    }

    @Override
    public void clearVerificationCode() {
        // Clears the typed digits, then calls showInput on the widget so a new code can be entered
        // straight away.
        mCodeInput.clearText();
        mCodeInput.showInput();
    }

    @Override
    public void onComplete(String content) {
        // VerificationCodeInput calls this once the code is complete, and the code is submitted
        // together with the phone given to the constructor.
        mPresenter.submit(mPhone, content);
    }

    @Override
    public void onClick(View v) {
        // A disabled TextView gets no clicks, so this branch cannot fire while setSendBtn(false)
        // is in effect.
        if (v.getId() == Res.id.nd_time_text) {//发送验证码至手机
            mPresenter.sendVerifyCode(mPhone);
        } else if (v.getId() == Res.id.nd_dialog_agreement_link) {//打开协议页
            mPresenter.openAgreementLink();
        } else if (v.getId() == Res.id.nd_layout_privacy_link) {
            mPresenter.openPrivacyLink();
        }
    }
}
