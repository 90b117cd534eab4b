/*
 * Login dialog that collects an account and password and offers a login-history drop-down. It also
 * links to password recovery and registration and can show third-party login icons. onCreate
 * inflates the layout, creates the LoginPresenter, finds views and attaches listeners. It then
 * asks the presenter to load history and, when ConstantParam.thirdPlatformLoginVisible is set, to
 * set up third-party login. The presenter drives the screen back through the ILoginView methods:
 * it reads and fills the text fields, enables the login button, and shows or hides the history
 * list and third-party icons. onStop releases the presenter through onDestroy.
 */
package com.nd.commplatform.mvp.view.sanrio;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.sanrio.ILoginView;
import com.nd.commplatform.mvp.presenter.sanrio.LoginPresenter;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;

/**
 * 登录的dialog
 */
public class SanrioLoginDialog extends BaseDialog implements ILoginView, View.OnClickListener {
	private EditText mEtLoginAccount;
	private EditText mEtLoginPassword;
	private CheckBox mDialogCbAgreement;
	private TextView mDialogAgrementLink;
	private ImageView mIvPullDown;
	private TextView mTvLoginForgetPassword;
	private TextView mTvFastRegisterLink;
	private View mTvPhoneRegisterLink;
	private Button mBtnLogin;
	private View mDialogClose;
	private ListView mLvLoginHistory;
	private View mLayoutLoginHistory;
	private ImageView mTvLoginQQ;
	private ImageView mTvLoginWx;
	private ImageView mThirdLoginIcon;
	private View mThirdLoginLayout;
	private LoginPresenter mPresenter;
	private TextView versionTv;
	private String mUserName = "";
	private String mPassword = "";
	/**
	 * The account passed to loadLoginHistory in initData. Because initData runs only from
	 * onCreate, which Android calls on the first show, changeLoginAccount must be called before
	 * that for the value to take effect.
	 */
	private String mSpecialLoginAcount;

	public SanrioLoginDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutViewId());
		getWindow().setGravity(Gravity.FILL);
		// The presenter is created before initView and bindEvent because bindEvent calls
		// mPresenter.listenerInputChanged.
		mPresenter = new LoginPresenter(this);
		initView();
		bindEvent();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPresenter.onDestroy();
		mInstance = null;
	}

	private int getLayoutViewId() {
		return Res.layout.nd_sanrio_account_login;
	}
	
	private void initView()
	{
		mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
	    mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);
		mIvPullDown = (ImageView) findViewById(Res.id.nd_iv_pull_down);
		mTvLoginForgetPassword = (TextView) findViewById(Res.id.nd_tv_login_forget_password);
		mTvFastRegisterLink = (TextView) findViewById(Res.id.nd_tv_fast_register_link);
		mTvPhoneRegisterLink = findViewById(Res.id.nd_tv_phone_register_link);
		mBtnLogin = (Button) findViewById(Res.id.nd_btn_login);
		mDialogClose = findViewById(Res.id.nd_dialog_close);
		mDialogCbAgreement = (CheckBox) findViewById(Res.id.nd_dialog_cb_agreement);
		mDialogAgrementLink = (TextView) findViewById(Res.id.nd_dialog_agreement_link);
		mLvLoginHistory = (ListView) findViewById(Res.id.nd_lv_login_history);
		mLayoutLoginHistory = findViewById(Res.id.nd_layout_login_history);
		mThirdLoginIcon = (ImageView) findViewById(Res.id.nd_thridplatform_image);
		mThirdLoginLayout = findViewById(Res.id.nd_more_more_layout_list);
		mTvLoginWx = (ImageView) findViewById(Res.id.nd_tv_login_wx);
		mTvLoginQQ = (ImageView) findViewById(Res.id.nd_tv_login_qq);
		// The history list starts hidden until the pull-down icon is clicked and the presenter
		// toggles it.
		mLayoutLoginHistory.setVisibility(View.GONE);
		this.versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
		// The text is set for both branches; the visible branch then replaces it with a
		// "V"-prefixed form.
		versionTv.setText("3.0.6.200212");
		if (ConstantParam.showLoginVersion) {
			versionTv.setVisibility(View.VISIBLE);
			versionTv.setText("V3.0.6.200212");
		} else {
			versionTv.setVisibility(View.GONE);
		}
		// findViewById returns null when the layout lacks a view, hence these null checks. The
		// third-party views start hidden and are shown later only through the display methods.
		if (this.mThirdLoginIcon != null) {
			this.mThirdLoginIcon.setVisibility(View.GONE);
		}
		if (this.mThirdLoginLayout != null) {
			this.mThirdLoginLayout.setVisibility(View.GONE);
		}
		if (this.mTvLoginQQ != null) {
			this.mTvLoginQQ.setVisibility(View.GONE);
		}
		if (this.mTvLoginWx != null) {
			this.mTvLoginWx.setVisibility(View.GONE);
		}
		// Allows the back key to cancel the dialog.
		this.setCancelable(true);
	}

	
	private void bindEvent()
	{
		mIvPullDown.setOnClickListener(this);
		mTvLoginForgetPassword.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mDialogClose.setOnClickListener(this);
		mTvFastRegisterLink.setOnClickListener(this);
		mTvPhoneRegisterLink.setOnClickListener(this);
		mDialogAgrementLink.setOnClickListener(this);
		// These null guards match the ones in initView, so a layout without these icons does not
		// throw here.
		if (this.mTvLoginWx != null) {
			this.mTvLoginWx.setOnClickListener(this);
		}
		if (this.mTvLoginQQ != null) {
			this.mTvLoginQQ.setOnClickListener(this);
		}
		mPresenter.listenerInputChanged();
	}

	private void initData()
	{
		// Runs after bindEvent, so any text the presenter fills in from history is set while the
		// input listeners are already attached.
		mPresenter.loadLoginHistory(mSpecialLoginAcount);
		if (ConstantParam.thirdPlatformLoginVisible) {
			this.mPresenter.initThirdLoginPlatform();
		}
	}

	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == Res.id.nd_iv_pull_down)
		{
			mPresenter.toggleLoginHistory();
		}
        else if(id == Res.id.nd_tv_login_forget_password)
		{
			// hide() keeps this dialog alive instead of dismissing it, so onStop and the
			// presenter's onDestroy do not run while the recovery flow is open.
			hide();
			DialogManager.showDialog(SanrioFindPasswordStep0Dialog.class,mContext);
		}
		else if(id == Res.id.nd_btn_login)
		{
			mPresenter.doLogin();
		}
		else if(id == Res.id.nd_tv_fast_register_link)
		{
			mPresenter.openFastRegister();
		}				
		else if(id == Res.id.nd_tv_phone_register_link)
		{
			mPresenter.openPhoneRegister();
		}		
		else if(id == Res.id.nd_dialog_close)
		{
			closeDialog();
		} else if (id == Res.id.nd_tv_login_wx) {
			// The wx icon passes 4 and the qq icon passes 3 to thirdPlatformLogin. These branches
			// fire only if the icons exist and were given a listener in bindEvent.
			this.mPresenter.thirdPlatformLogin(4);
		} else if (id == Res.id.nd_tv_login_qq) {
			this.mPresenter.thirdPlatformLogin(3);
		}
	}



	@Override
	public String getUserName()
	{
		return mEtLoginAccount.getText().toString();
	}
	 @Override
	 public void setUserName(String userName)
	 {
		 // Filling the account field also triggers any input watchers the presenter installed.
		 mEtLoginAccount.setText(userName);
	 }

	@Override
	public void changeLoginAccount(String account){
		this.mSpecialLoginAcount = account;
	}

	@Override
	public String getPassword()
	{
		return mEtLoginPassword.getText().toString();
	}
	
	@Override
	public void setPassword(String password)
	{
		mEtLoginPassword.setText(password);
	}
	
	@Override
	public void setLoginBtn(Boolean enabled)
	{
		mBtnLogin.setEnabled(enabled);
	}
	
	@Override
	public void clearPassword()
	{
		mEtLoginPassword.setText("");
	}

	
	@Override
	public boolean isAgreementChecked() {
		return mDialogCbAgreement.isChecked();
	}

	@Override
	public void closeDialog() {
		// Logs under the BaseDialog tag, then delegates to the base close logic.
		Log.d("BaseDialog","closeDialog");
		super.closeDialog();
	}


	@Override
	public ListView getHistoryListView() {
		return mLvLoginHistory;
	}

	@Override
	public ImageView getIvPullDown() {
		return mIvPullDown;
	}

	@Override
	public View getLayoutLoginHistory() {
		return mLayoutLoginHistory;
	}

	@Override
	public EditText geEtLoginAccount() {
		return mEtLoginAccount;
	}

	/**
	 * Switches the third-party heading icon and its layout together; any absent view is skipped.
	 */
	@Override
	public void displayThirdLoginTitle(boolean visible) {
		if (this.mThirdLoginIcon != null) {
			this.mThirdLoginIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (this.mThirdLoginLayout != null) {
			this.mThirdLoginLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void displayQQLogin(boolean visible) {
		if (this.mTvLoginQQ != null) {
			this.mTvLoginQQ.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void displayWXLogin(boolean visible) {
		if (this.mTvLoginWx != null) {
			this.mTvLoginWx.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The presenter can swap the pull-down icon between these two drawables to reflect whether the
	 * history list is open.
	 */
	@Override
	public int getHistoryPullDownResId() {
		return Res.drawable.nd_sanrio_pull_down;
	}

	@Override
	public int getHistoryPullUpResId() {
		return Res.drawable.nd_sanrio_pull_up;
	}



	private static  SanrioLoginDialog mInstance;

}
