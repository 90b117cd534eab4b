/*
 * Quick registration form with account, password and an agreement checkbox. onCreate creates the
 * presenter first, then initView finds the widgets and has the presenter attach input listeners,
 * then initData asks the presenter for a random account, which comes back through setUserName. The
 * presenter reads input through the getters, enables the register button through setRegisterBtn,
 * and handles the links and the back action.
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

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.ipresenter.IFastRegisterPresenter;
import com.nd.commplatform.mvp.iview.IFastRegisterView;
import com.nd.commplatform.mvp.presenter.FastRegisterPresenter;
import com.nd.commplatform.r.Res;

public class FastRegisterDialog extends BaseDialog implements IFastRegisterView, View.OnClickListener {

	private EditText mEtLoginAccount;
	private EditText mEtLoginPassword;
	private CheckBox mDialogCbAgreement;
	private ImageView mIvPasswordEye;
	private Button mBtnRegister;
	private IFastRegisterPresenter mPresenter;

	public FastRegisterDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_fast_register);
		// The presenter has to exist before initView, which calls listenerInputChanged and
		// isShowBack on it.
		mPresenter = new FastRegisterPresenter(this);
		initView();
		initData();
	}

	private void initView() {
		mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
		mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);
		mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
		mBtnRegister = (Button) findViewById(Res.id.nd_btn_register);
		mDialogCbAgreement = (CheckBox) findViewById(Res.id.nd_dialog_cb_agreement);
		findViewById(Res.id.nd_dialog_agreement_link).setOnClickListener(this);
		findViewById(Res.id.nd_tv_fast_register_has_account).setOnClickListener(this);
		mIvPasswordEye.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		// Every widget field is assigned above, so the getters the presenter can reach return real
		// views at this point.
		mPresenter.listenerInputChanged();
		
		// 隐私合规-隐私协议点击进入
		if (!TextUtils.isEmpty(ConstantParam.privacyUrl)) {
			View mViewPrivacyLink = findViewById(Res.id.nd_layout_privacy_link);
			mViewPrivacyLink.setVisibility(View.VISIBLE);
			mViewPrivacyLink.setOnClickListener(this);
		}
		
		mBackView.setVisibility(mPresenter.isShowBack() ? View.VISIBLE : View.GONE);
	}

	private void initData() {
		mPresenter.loadRandomAccount();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// 注册
		if (id == Res.id.nd_btn_register) {
			mPresenter.doRegister();
		}
		// 密码可见切换
		else if (id == Res.id.nd_iv_password_eye) {
			mPresenter.togglePasswordVisible(mEtLoginPassword);
		}
		// 打开用户协议
		else if (id == Res.id.nd_dialog_agreement_link) {
			mPresenter.openAgreementLink();
		}
		// 进入登录界面
		else if (id == Res.id.nd_tv_fast_register_has_account) {
			// Switching to login opens LoginDialog through DialogManager instead of handling it in
			// this dialog.
			DialogManager.showDialog(LoginDialog.class, getActivityContext());
		}
		// 打开隐私协议
		else if (id == Res.id.nd_layout_privacy_link) {
			mPresenter.openPrivacyLink();
		}
	}

	@Override
	public void onBack() {
		mPresenter.onBack();
	}

	@Override
	public String getUserName() {
		// Returns the raw text with no trimming; an empty field gives an empty string.
		return mEtLoginAccount.getText().toString();
	}
	@Override
	public void setUserName(String username) {
		mEtLoginAccount.setText(username);
	}

	@Override
	public String getPassword() {
		return mEtLoginPassword.getText().toString();
	}
	@Override
	public void setPassword(String password) {
		mEtLoginPassword.setText(password);
	}

	@Override
	public boolean isAgreementChecked() {
		return mDialogCbAgreement.isChecked();
	}

	@Override
	public void setRegisterBtn(boolean enable) {
		// The presenter calls this as the input changes, so the button state follows the fields
		// rather than being fixed here.
		mBtnRegister.setEnabled(enable);
	}

	@Override
	public ImageView getIconEye() {
		return mIvPasswordEye;
	}

	@Override
	public EditText getEtLoginAccount() {
		return mEtLoginAccount;
	}

	@Override
	public EditText getEtPassword() {
		return mEtLoginPassword;
	}
	
	@Override
	protected int getTitleId() {
		return Res.string.nd_fast_register_link;
	}
}
