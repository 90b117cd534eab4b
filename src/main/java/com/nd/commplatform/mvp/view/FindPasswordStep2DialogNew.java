/*
 * Second step of password recovery: the user types an SMS code sent to a phone and a new password.
 * The constructor takes the phone number, user name and captcha code from the first step; the
 * phone is shown in a disabled field, and the user name and code reach the presenter only through
 * getters. onCreate binds the widgets and clicks, then creates the presenter. The presenter drives
 * the send-code button's text, enabled state, style and background, and closeDialog stops its send
 * timer.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.commplatform.mvp.iview.IFindPasswordStep2ViewNew;
import com.nd.commplatform.mvp.presenter.FindPasswordStep2PresenterNew;
import com.nd.commplatform.r.Res;

public class FindPasswordStep2DialogNew extends BaseDialog implements IFindPasswordStep2ViewNew, View.OnClickListener {

	private String mUserName;
	private String mVerCode;
	private String mPhoneNo;
	
	private EditText mEtMobileNo;
	private EditText mEtMobileVerCode;
	private EditText mEtPassword;
	
	private Button mBtnSendVerCode;
	private Button mBtnConfirm;
	private ImageView mIvPasswordEye;
	
	private FindPasswordStep2PresenterNew mPresenter;
	
	public FindPasswordStep2DialogNew(Context context, String phoneNo, String userName, String verCode) {
		// Opens with the full-screen dialog style instead of the default.
		super(context, Res.style.nd_dialog_full);
		mUserName = userName;
		mVerCode = verCode;
		mPhoneNo = phoneNo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_find_password_step2);
		initView();
		bindClickEvent();
		initData();
	}
	
	private void initView() {
		mEtMobileNo = (EditText) findViewById(Res.id.nd_et_mobile_no);
		mEtMobileNo.setText(mPhoneNo);
		// The phone number is fixed by the first step, so the field is shown but cannot be edited;
		// getMobileNo still reads it from the field.
		mEtMobileNo.setEnabled(false);
		mEtMobileVerCode = (EditText) findViewById(Res.id.nd_et_verify_code);
		mEtPassword = (EditText) findViewById(Res.id.nd_et_password);
		mBtnSendVerCode = (Button) findViewById(Res.id.nd_btn_send_ver_code);
		mBtnConfirm = (Button) findViewById(Res.id.nd_btn_confirm);
		mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
	}
	
	private void bindClickEvent() {
		mBtnSendVerCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mIvPasswordEye.setOnClickListener(this);
	}
	
	private void initData() {
		// The presenter is created after the click listeners are set; no click can arrive before
		// onCreate returns, so mPresenter is set by the time onClick runs.
		mPresenter = new FindPasswordStep2PresenterNew(this);
		
		// Runs after initView, so the EditText getters the presenter can use return the widgets.
		mPresenter.listenerInputChanged();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// 发送验证码
		if (id == Res.id.nd_btn_send_ver_code) {
			mPresenter.sendVeryfyCode();
		}
		// 完成
		else if (id == Res.id.nd_btn_confirm) {
			mPresenter.doConfirm();
		}
		// 密码可见切换
		else if (id == Res.id.nd_iv_password_eye) {
			mPresenter.togglePasswordVisible(mEtPassword);
		}
	}
	
	@Override
	public void closeDialog() {
		super.closeDialog();
		// The base close runs first, then the presenter's send timer is destroyed so it stops
		// updating the send button once the dialog is gone.
		mPresenter.destroySendTimer();
	}
	
	@Override
	public String getUserName() {
		// Carried from the first step and never shown on screen.
		return mUserName;
	}
	
	@Override
	public String getVerCode() {
		return mVerCode;
	}
	
	@Override
	public String getMobileNo() {
		return mEtMobileNo.getText().toString();
	}
	
	@Override
	public String getMobileVerCode() {
		return mEtMobileVerCode.getText().toString();
	}
	
	@Override
	public String getPassword() {
		return mEtPassword.getText().toString();
	}
	
	@Override
	public EditText getEtMobileNo() {
		return mEtMobileNo;
	}
	
	@Override
	public EditText getEtMobileVerCode() {
		return mEtMobileVerCode;
	}
	
	@Override
	public EditText getEtPassword() {
		return mEtPassword;
	}
	
	@Override
	public void setConfirmBtnEnable(boolean enable) {
		mBtnConfirm.setEnabled(enable);
	}
	
	@Override
	public void setSendBtnText(String msg) {
		mBtnSendVerCode.setText(msg);
	}
	
	@Override
	public void setSendBtnEnable(boolean enable) {
		mBtnSendVerCode.setEnabled(enable);
	}
	
	@Override
	public void setSendBtnStyle(int style) {
		// The argument is a style resource id applied with the Context-based setTextAppearance.
		mBtnSendVerCode.setTextAppearance(getContext(), style);
	}
	
	@Override
	public void setSendBtnBackground(int background) {
		mBtnSendVerCode.setBackgroundResource(background);
	}
	
	@Override
	public ImageView getIconEye() {
		return mIvPasswordEye;
	}
	
	@Override
	protected int getTitleId() {
		return Res.string.nd_find_password_title;
	}
}
