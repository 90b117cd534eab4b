/*
 * Lets the user enter a mobile number and a verification code, tick a consent checkbox and open
 * the agreement or privacy pages, while every action is handed to a BindPhonePresenter built in
 * onCreate. The presenter reads input back through getMobileNo, getVerifyCode, the EditText
 * getters and isAgreementChecked. It drives the confirm and send buttons through the setConfirmBtn
 * and setSendBtn* methods. Closing stops the presenter's send timer, and going back returns to the
 * previous pooled dialog, refreshing it when it is an AccountSetDialog and the presenter reports a
 * change.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.IBindPhoneView;
import com.nd.commplatform.mvp.presenter.BindPhonePresenter;
import com.nd.commplatform.r.Res;

/**
 * 绑定手机号对话框
 */

public class BindPhoneDialog extends BaseDialog implements IBindPhoneView,View.OnClickListener{
    private Button mBtnConfirm;
    private Button mBtnSend;

    /**手机号*/
    private EditText mEtMobileNo;
    /**验证码*/
    private EditText mEtVerifyCode;

    private CheckBox mDialogCbAgreement; //协议勾选

    private BindPhonePresenter mPresenter;


    public BindPhoneDialog(Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_bind_phone_new);
        // The presenter must exist before initView runs, because initView calls
        // mPresenter.listenerInputChanged(). Swapping these two lines would throw a
        // NullPointerException.
        mPresenter = new BindPhonePresenter(this);
        initView();
    }

    private void initView() {
        mEtMobileNo = (EditText) findViewById(Res.id.nd_et_mobile_no);
        mBtnSend = (Button) findViewById(Res.id.nd_btn_send);
        mEtVerifyCode = (EditText) findViewById(Res.id.nd_et_verify_code);
        mBtnConfirm = (Button) findViewById(Res.id.nd_btn_confirm);

        mDialogCbAgreement = (CheckBox) findViewById(Res.id.nd_dialog_cb_agreement);

        // The agreement link is always clickable; the privacy link below is wired only under a
        // condition.
        findViewById(Res.id.nd_dialog_agreement_link).setOnClickListener(this);

        mBtnSend.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // This runs after both EditTexts and both buttons are assigned, so the view getters and
        // button setters return or touch real views while it runs.
        mPresenter.listenerInputChanged();
        // The privacy entry is made visible and clickable only when ConstantParam.privacyUrl is
        // non-empty. Otherwise its visibility is left as the layout sets it and it gets no
        // listener.
        if(!TextUtils.isEmpty(ConstantParam.privacyUrl))
        {
            View mViewPrivacyLink = findViewById(Res.id.nd_layout_privacy_link);
            mViewPrivacyLink.setVisibility(View.VISIBLE);
            mViewPrivacyLink.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids that match none of the four branches are
        // ignored.
        int id = v.getId();

        if (id == Res.id.nd_btn_send) {
            mPresenter.sendVeryfyCode();
        } else if (id == Res.id.nd_btn_confirm) {
            mPresenter.doConfirm();
        } else if (id == Res.id.nd_dialog_agreement_link) {
            mPresenter.openAgreementLink();
        } else if(id == Res.id.nd_layout_privacy_link)
        {
            mPresenter.openPrivacyLink();
        }
    }

    @Override
    public String getMobileNo() {
        // Returns the raw field text with no trimming, so it is an empty string when nothing was
        // typed.
        return mEtMobileNo.getText().toString();
    }


    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public void closeDialog() {
        // The base close runs first, and then the presenter's send timer is destroyed.
        super.closeDialog();
        mPresenter.destroySendTimer();

    }

    @Override
    public void onBack() {
        // DialogManager.back closes the top dialog and returns the dialog it then shows, or null.
        // The refresh happens only when that dialog is an AccountSetDialog and the presenter
        // reports isModify().
        BaseDialog dialog = DialogManager.back();

        if(mPresenter.isModify()&& dialog instanceof AccountSetDialog){
            ((AccountSetDialog)dialog).refreshInfo();
        }

    }

    /**
     * 设置修改按钮状态
     * @param isEnable
     */
    @Override
    public void setConfirmBtn(Boolean isEnable) {
        // The Boolean is unboxed here, so callers must not pass null.
        mBtnConfirm.setEnabled(isEnable);
    }

    /**
     * 改变发送验证码按钮显示文字
     */
    @Override
    public void setSendBtnText(String text){
        mBtnSend.setText(text);
    }

    /**设置按钮style**/
    @Override
    public void setSendBtnStyle(int styleId){
        // Applies the text attributes of the given style resource to the send button, using the
        // two-argument setTextAppearance form.
        mBtnSend.setTextAppearance(getContext(),styleId);
    }

    /**设置发送验证码按钮是否可用**/
    @Override
    public void setSendBtn(Boolean isEnabled){
        mBtnSend.setEnabled(isEnabled);
    }

    /**改变发送验证码按钮背景**/
    @Override
    public void setSendBtnBackground(int resource){
        mBtnSend.setBackgroundResource(resource);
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
    public boolean isAgreementChecked() {
        // Reads the checkbox at the moment of the call, so the presenter sees the current tick
        // state.
        return mDialogCbAgreement.isChecked();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_bind_phone_title;
    }
}
