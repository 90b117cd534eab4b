/*
 * Two-step phone registration in a single dialog: one layout holds the mobile number and
 * verification code fields of step one and the password fields of step two. Two presenters share
 * this view. RegisterStep1Presenter handles sending the code, the agreement link and the send
 * timer, and RegisterStep2Presenter handles registering and the password visibility toggles. Both
 * are built in onCreate before bindEvent, which starts their input listeners. Dismissing the
 * dialog asks the step-one presenter to show the login view, and onStop destroys its send timer.
 */
package com.nd.commplatform.mvp.view.sanrio;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.sanrio.IRegisterStep1View;
import com.nd.commplatform.mvp.iview.sanrio.IRegisterStep2View;
import com.nd.commplatform.mvp.presenter.sanrio.RegisterStep1Presenter;
import com.nd.commplatform.mvp.presenter.sanrio.RegisterStep2Presenter;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.r.Res;

/**
 * 手机注册的dialog(包括发送注册验证码和提交注册dialog两者)
 */
public class SanrioRegisterDialog extends BaseDialog implements IRegisterStep1View,IRegisterStep2View, View.OnClickListener
{
	private Button				mBtnSend;
	private Button				mBtnConfirm;
	private Button 				mBtnRegister;
	private ImageView 			mIvPasswordEye;
	private ImageView 			mIvConfirmPasswordEye;
	private EditText			mEtPassword;
	private EditText            mEtConfirmPassword;
	private CheckBox			mDialogCbAgreement;
	private TextView			mDialogAgrementLink;	
	private View				mDialogClose;
	private EditText			mEtMobileNo;
	private EditText			mEtVerifyCode;
	private View	            mLayoutMobileNo;
	private View	            mLayoutVerifyCode;
    private View                mLayoutPassword;
    private View                mLayoutConfirmPassword;
	/**
	 * Handles step one and owns the send timer that onStop destroys.
	 */
	private RegisterStep1Presenter mPresenter;
	/**
	 * Handles step two, reading the password fields through the getters.
	 */
	private RegisterStep2Presenter mPresenter2;

	public SanrioRegisterDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_sanrio_phone_register);
		getWindow().setGravity(Gravity.FILL);
		mPresenter = new RegisterStep1Presenter(this);
		// Both presenters must exist before bindEvent, which calls listenerInputChanged on each.
		mPresenter2 = new RegisterStep2Presenter(this);
		initView();
		bindEvent();
		initData();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// The timer is destroyed on every stop so it does not outlive the dialog.
		mPresenter.destroySendTimer();
		mInstance = null;
	}
	
	private void initView()
	{
       // The views for both steps are looked up at once, since they share one layout.
       mDialogClose = findViewById(Res.id.nd_dialog_close);
       mEtMobileNo = (EditText) findViewById(Res.id.nd_et_mobile_no);
       mBtnSend = (Button) findViewById(Res.id.nd_btn_send);
       mEtVerifyCode = (EditText) findViewById(Res.id.nd_et_verify_code);
       mBtnConfirm = (Button) findViewById(Res.id.nd_btn_confirm);
       mDialogCbAgreement = (CheckBox) findViewById(Res.id.nd_dialog_cb_agreement);
       mDialogAgrementLink = (TextView) findViewById(Res.id.nd_dialog_agreement_link);
       mLayoutMobileNo = findViewById(Res.id.nd_layout_mobile_no);  //第一步 
       mLayoutVerifyCode = findViewById(Res.id.nd_layout_verify_code);  //第一步 验证码

	   mEtPassword = (EditText) findViewById(Res.id.nd_et_password);  //第二步
	   mEtConfirmPassword = (EditText) findViewById(Res.id.nd_et_confirm_password); //第二步
	   mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye); //第二步
	   mIvConfirmPasswordEye = (ImageView) findViewById(Res.id.nd_iv_confirm_password_eye); //第二步
	   mBtnRegister = (Button) findViewById(Res.id.nd_btn_register); //第二步
	   mLayoutPassword = findViewById(Res.id.nd_layout_password); //第二步
	   mLayoutConfirmPassword = findViewById(Res.id.nd_layout_confirm_password);  //第二步
	   // Allows the back key to cancel; cancelling goes through dismiss and so also returns to
	   // login.
	   setCancelable(true);
	}

	
	private void bindEvent()
	{
		mDialogClose.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mDialogAgrementLink.setOnClickListener(this);
		mIvPasswordEye.setOnClickListener(this);
		mIvConfirmPasswordEye.setOnClickListener(this);
		// Each presenter is asked to watch input for its own step.
		mPresenter.listenerInputChanged();
		mPresenter2.listenerInputChanged();
	}

	private void initData()
	{

	}

	
	@Override
	public void onClick(View v)
	{
		// Routes each click to the presenter that owns that step.
		int id = v.getId();
		if (id == Res.id.nd_dialog_close)
		{
			closeDialog();
		}
        else if(id == Res.id.nd_btn_send)
		{
			mPresenter.sendVeryfyCode();
		}
        else if(id == Res.id.nd_btn_register)
		{
			mPresenter2.doRegister();
		}		
		else if(id == Res.id.nd_dialog_agreement_link)
		{
			mPresenter.openAgreementLink();
		}
		else if(id == Res.id.nd_iv_password_eye)
		{
			mPresenter2.togglePasswordVisible(mEtPassword);
		}
		else if(id == Res.id.nd_iv_confirm_password_eye)
		{
			mPresenter2.toggleConfirmPasswordVisible(mEtConfirmPassword);
		}
	}

	@Override
	public String getMobileNo() {
		// Unlike the recovery dialog, the number is read live from the input field on each call.
		return mEtMobileNo.getText().toString();
	}

	@Override
	public String getVerifyCode() {
		return mEtVerifyCode.getText().toString();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the base dismiss on each dismissal and hands control to the step-one
		// presenter to bring back the login view.
		mPresenter.showLoginView();
	}

	@Override
	public void setConfirmBtn(Boolean enabled) {
		mBtnConfirm.setEnabled(enabled);
	}

	@Override
	public void setSendBtnText(String str) {
		mBtnSend.setText(str);
	}

	@Override
	public void setSendBtnStyle(int style) {
		// Takes a style resource id and applies it as the send button's text appearance, using the
		// dialog's context.
		mBtnSend.setTextAppearance(getContext(),style);
	}
	
	@Override
	public void setSendBtn(Boolean enabled) {
		mBtnSend.setEnabled(enabled);
	}

	@Override
	public boolean isAgreementChecked() {
		return mDialogCbAgreement.isChecked();
	}

	@Override
	public void setSendBtnBackground(int drawable)
	{
		// Takes a drawable resource id, not a Drawable object.
		mBtnSend.setBackgroundResource(drawable);
	}

	@Override
	public View getLayoutMobileNo()
	{
		// These container getters let the presenters reach the step layouts directly, not only the
		// text values.
		return mLayoutMobileNo;
	}

	@Override
	public View getLayoutVerifyCode()
	{
		return mLayoutVerifyCode;
	}
	@Override
	public EditText getEtMobileNo()
	{
		return mEtMobileNo;
	}

	@Override
	public EditText getEtVerifyCode()
	{
		return mEtVerifyCode;
	}

	@Override
	public String getPassword()
	{
		return mEtPassword.getText().toString();
	}

	@Override
	public String getConfirmPassword()
	{
		return mEtConfirmPassword.getText().toString();
	}

	@Override
	public void setRegisterBtn(Boolean enabled)
	{
		mBtnRegister.setEnabled(enabled);
	}

	@Override
	public boolean showInputErrorBox() {
		// Returns false regardless of the input.
		return false;
	}

	@Override
	public ImageView getIvPasswordEye()
	{
		return mIvPasswordEye;
	}

	@Override
	public ImageView getIvConfirmPasswordEye()
	{
		return mIvConfirmPasswordEye;
	}

	@Override
	public EditText getEtPassword()
	{
		return mEtPassword;
	}

	@Override
	public EditText getEtConfirmPassword()
	{
		return mEtConfirmPassword;
	}

	@Override
	public View getLayoutPassword()
	{
		return mLayoutPassword;
	}

	@Override
	public View getLayoutConfirmPassword()
	{
		return mLayoutConfirmPassword;
	}

	private static  SanrioRegisterDialog mInstance;

}
