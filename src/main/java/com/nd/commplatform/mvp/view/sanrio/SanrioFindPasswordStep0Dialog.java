/*
 * A full-screen dialog for recovering a password by phone. It starts by loading an image
 * verification code, and tapping the image reloads it. The user then sends an SMS code and
 * confirms, or switches to the normal password recovery. The presenter is created before the views
 * and reads them through the getters. It drives the send and confirm buttons through the setters.
 * Each dismiss also makes the presenter show the login view, and onStop ends the send countdown.
 */
package com.nd.commplatform.mvp.view.sanrio;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.sanrio.IFindPasswordStep1View;
import com.nd.commplatform.mvp.presenter.sanrio.FindPasswordStep1Presenter;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.r.Res;

public class SanrioFindPasswordStep0Dialog extends BaseDialog implements IFindPasswordStep1View,View.OnClickListener {

	private static SanrioFindPasswordStep0Dialog mInstance;

	private EditText mEtMobileNo;
	private EditText mEtVerifyCode;
	private Button mBtnSend;
	private Button mBtnConfirm;
	private ImageView mIvVefifyCode;
	private View mDialogClose;
	private TextView mEtNormalFindPassword;

	private EditText mEtImgVerifyCode;

	private View mLayoutMobileNo;
	private View mLayoutVerifyCode;

	private FindPasswordStep1Presenter mPresenter;

	public SanrioFindPasswordStep0Dialog(Context context) {
		super(context, Res.style.nd_dialog_full);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_sanrio_find_password_step0);
		getWindow().setGravity(Gravity.FILL);
		// The presenter is created first. initData runs after initView because loadVerifyCode
		// needs the image view that initView finds.
		mPresenter = new FindPasswordStep1Presenter(this);
		initView();
		bindEvent();
		initData();
		// Back presses cancel the dialog. On Android, cancel goes through dismiss, so it also
		// reaches the login view call below.
		setCancelable(true);
	}

	private void initView() {
		mDialogClose = findViewById(Res.id.nd_dialog_close);
		mEtMobileNo = (EditText) findViewById(Res.id.nd_et_mobile_no);
		mBtnSend = (Button) findViewById(Res.id.nd_btn_send);
		mEtVerifyCode = (EditText) findViewById(Res.id.nd_et_verify_code);
		mBtnConfirm = (Button) findViewById(Res.id.nd_btn_confirm);
		mEtNormalFindPassword = (TextView)findViewById(Res.id.nd_tv_normal_find_password);

		mLayoutMobileNo = findViewById(Res.id.nd_layout_mobile_no);
		mLayoutVerifyCode = findViewById(Res.id.nd_layout_verify_code);
		mEtImgVerifyCode = (EditText) findViewById(Res.id.nd_et_img_verify_code);
		mIvVefifyCode = (ImageView) findViewById(Res.id.nd_iv_vefify_code);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPresenter.destroySendTimer();
		mInstance = null;
	}

	private void bindEvent() {
		mDialogClose.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mIvVefifyCode.setOnClickListener(this);
		mEtNormalFindPassword.setOnClickListener(this);

		mPresenter.listenerInputChanged();
	}

	private void initData() {
		// Loads the first image verification code into the ImageView. A tap on the image repeats
		// this in onClick.
		mPresenter.loadVerifyCode(mIvVefifyCode);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == Res.id.nd_dialog_close) {
			// Close uses the base closeDialog rather than an onBack path.
			closeDialog();
		} else if (viewId == Res.id.nd_btn_send) {
			mPresenter.sendVeryfyCode();
		} else if (viewId == Res.id.nd_btn_confirm) {
			mPresenter.doConfirm();
		}else if(viewId == Res.id.nd_tv_normal_find_password){
			mPresenter.openNormalFindPassword();
		}else if (viewId == Res.id.nd_iv_vefify_code) {
			mPresenter.loadVerifyCode(mIvVefifyCode);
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
	
	@SuppressWarnings("deprecation")
	@Override
	public void setSendBtnStyle(int layoutId) {
		mBtnSend.setTextAppearance(getContext(), layoutId);
	}

	@Override
	public void setConfirmBtn(Boolean b) {
		mBtnConfirm.setEnabled(b);
	}

	@Override
	public void setSendBtnText(String string) {
		mBtnSend.setText(string);
	}

	@Override
	public void setSendBtn(Boolean b) {
		mBtnSend.setEnabled(b);
	}

	@Override
	public void setSendBtnBackground(int selector_btn_send) {
		mBtnSend.setBackgroundResource(selector_btn_send);
	}

	@Override
	public View getLayoutMobileNo() {
		return mLayoutMobileNo;
	}

	@Override
	public View getLayoutVerifyCode() {
		return mLayoutVerifyCode;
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
	public String getUserName() {
		return mEtMobileNo.getText().toString();
	}

	@Override
	public String getImgVerifyCode() {
		return mEtImgVerifyCode.getText().toString();
	}
	
	@Override
	public EditText getEtImageVerifyCode() {
		return mEtImgVerifyCode;
	}

	@Override
	public boolean showInputErrorBox() {
		return false;
	}

	@Override
	public void clearVerifyCode() {
		mEtImgVerifyCode.setText("");
	}

	@Override
	public ImageView getImgVerifyCodeImageView() {
		return mIvVefifyCode;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mPresenter.showLoginView();
	}
}
