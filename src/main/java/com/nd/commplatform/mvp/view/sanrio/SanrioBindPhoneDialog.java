/*
 * A dialog for binding a mobile number. The user enters the number, asks for an SMS code, then
 * confirms. The presenter is created in onCreate before the views. bindEvent runs after initView
 * and starts the presenter's input listeners, which read the views through the getters below. The
 * presenter drives the button text, style, background and enabled state through the setters.
 * onStop ends the send countdown. onBack returns to the previous dialog and refreshes it when it
 * is an AccountSetDialog and the presenter reports a change.
 */
package com.nd.commplatform.mvp.view.sanrio;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.commplatform.mvp.iview.sanrio.IBindPhoneView;
import com.nd.commplatform.mvp.presenter.sanrio.BindPhonePresenter;
import com.nd.commplatform.mvp.view.AccountSetDialog;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;

public class SanrioBindPhoneDialog extends BaseDialog implements IBindPhoneView ,View.OnClickListener {

	private static SanrioBindPhoneDialog mInstance;

	private EditText mEtMobileNo;
	private EditText mEtVerifyCode;
	private Button mBtnSend;
	private Button mBtnConfirm;
	private View mDialogClose;

	private View mLayoutMobileNo;
	private View mLayoutVerifyCode;

	private BindPhonePresenter mPresenter;

	public SanrioBindPhoneDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_sanrio_bind_phone_new);
		getWindow().setGravity(Gravity.FILL);
		// The presenter must exist before bindEvent calls listenerInputChanged. Its view lookups
		// only succeed after initView, which is why these steps come in this order.
		mPresenter = new BindPhonePresenter(this);
		initView();
		bindEvent();
		initData();
	}

	private void initView() {
		mDialogClose = findViewById(Res.id.nd_dialog_close);
		mEtMobileNo = (EditText) findViewById(Res.id.nd_et_mobile_no);
		mBtnSend = (Button) findViewById(Res.id.nd_btn_send);
		mEtVerifyCode = (EditText) findViewById(Res.id.nd_et_verify_code);
		mBtnConfirm = (Button) findViewById(Res.id.nd_btn_confirm);

		mLayoutMobileNo = findViewById(Res.id.nd_layout_mobile_no);
		mLayoutVerifyCode = findViewById(Res.id.nd_layout_verify_code);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the dialog cancels the presenter's send timer and clears the static instance
		// reference.
		mPresenter.destroySendTimer();
		mInstance = null;
	}

	private void bindEvent() {
		mDialogClose.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);

		mPresenter.listenerInputChanged();
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == Res.id.nd_dialog_close) {
			// The close button uses onBack rather than a plain dismiss, so the dialog underneath
			// can be refreshed.
			onBack();
		} else if (viewId == Res.id.nd_btn_send) {
			mPresenter.sendVeryfyCode();
		} else if (viewId == Res.id.nd_btn_confirm) {
			mPresenter.doConfirm();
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
	public void setConfirmBtn(Boolean b) {
		mBtnConfirm.setEnabled(b);
	}

	@Override
	public void setSendBtnText(String string) {
		mBtnSend.setText(string);
	}

	/**
	 * layoutId is applied as a text appearance style resource through the Context overload of
	 * setTextAppearance.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setSendBtnStyle(int layoutId) {
		mBtnSend.setTextAppearance(getContext(), layoutId);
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
	public void onBack() {
		// DialogManager.back returns the dialog now on top. That dialog reloads its info only when
		// the presenter reports a modification and the dialog is an AccountSetDialog.
		BaseDialog dialog = DialogManager.back();
		if (mPresenter.isModify() && null != dialog && dialog instanceof AccountSetDialog) {
			((AccountSetDialog) dialog).refreshInfo();
		}
	}

	@Override
	public boolean showErrorBox() {
		return false;
	}
}
