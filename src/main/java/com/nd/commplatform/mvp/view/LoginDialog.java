/*
 * Shows the account login form, with an optional verification code row, a login history dropdown
 * and third-party login entries. LoginPresenter drives account login, verification codes and
 * history, and ThirdLoginPresenter drives the third-party entries; both call back into this dialog
 * through its view-interface setters and getters. onCreate builds the presenters, then finds the
 * views, binds clicks and loads data, in that order. Static ConstantParam flags decide which
 * links, background, version text and third-party buttons appear, and a shared switch button is
 * moved into the root layout on create and on every show.
 */
package com.nd.commplatform.mvp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.ILoginView;
import com.nd.commplatform.mvp.iview.IThirdLoginView;
import com.nd.commplatform.mvp.presenter.LoginPresenter;
import com.nd.commplatform.mvp.presenter.ThirdLoginPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NdImageTools;

public class LoginDialog extends BaseDialog implements ILoginView,
		IThirdLoginView, View.OnClickListener {

	private RelativeLayout		mainView;
	private ImageView			mIvPullDown;
	private TextView			mTvLoginForgetPassword;
	private View				mTvFastRegisterLink;
	private View				mFastRegisterDivider;
	private View				mTvPhoneRegisterLink;
	private Button				mBtnLogin;
	private EditText			mEtLoginAccount;
	private EditText			mEtLoginPassword;
	private EditText			mEtLoginVerCode;
	private LinearLayout		mLayoutVerCode;
	private ImageView			mIvVerifyCode;
	private TextView			mTvVerifyCodeFailed;
	private ProgressBar			mPbVerifyCodeRefreshing;

	private View				mBtnThirdLoginWx;
	private View				mBtnThirdLoginQQ;
	private View				mBtnThirdLoginPlatform;
	private View				mLayoutVerCodeMargin;
	private View				mLayoutVerCodeMargin2;

	private View				mLayoutLoginHistory;
	private ListView			mLvLoginHistory;
	private View				mLoginHistoryNoContent;
	private TextView			versionTv;

	private Handler				mHandler;

	private LoginPresenter		mPresenter;
	private ThirdLoginPresenter	mThirdLoginPresenter;

	/**
	 * Handed to loadLoginHistory in initData; changeLoginAccount replaces it, and it stays null
	 * when the one-argument constructor is used.
	 */
	private String				mSpecialLoginAcount;	// 自动填充的登录名

	public LoginDialog(Context context, String messageStr) {
		super(context);
		this.mSpecialLoginAcount = messageStr;
	}

	public LoginDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_account_login_new);

		// Presenters must exist before initView, because initView asks mPresenter.isShowBack to
		// decide the back view's visibility.
		mPresenter = new LoginPresenter(this);
		mThirdLoginPresenter = new ThirdLoginPresenter(this);
		initView(); // 初始化页面元素
		bindClickEvent(); // 绑定监听器
		initData(); // 初始化数据
	}

	/**
	 * 初始化页面元素
	 */
	private void initView() {
		mIvPullDown = (ImageView) findViewById(Res.id.nd_iv_pull_down);
		mTvLoginForgetPassword = (TextView) findViewById(Res.id.nd_tv_login_forget_password);
		mTvFastRegisterLink = findViewById(Res.id.nd_tv_fast_register_link);
		mFastRegisterDivider = findViewById(Res.id.nd_fast_register_divider);
		mTvPhoneRegisterLink = findViewById(Res.id.nd_tv_phone_register_link);
		mBtnLogin = (Button) findViewById(Res.id.nd_btn_login);
		mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
		mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);
		mEtLoginVerCode = (EditText) findViewById(Res.id.nd_et_login_ver_code);
		mLayoutVerCode = (LinearLayout) findViewById(Res.id.nd_layout_login_ver_code);
		// The verification row starts hidden; showVerCode and hideVerCode always flip it opposite
		// to the two margin views.
		mLayoutVerCode.setVisibility(View.GONE);

		mIvVerifyCode = (ImageView) findViewById(Res.id.nd_iv_login_vercode);
		mTvVerifyCodeFailed = (TextView) findViewById(Res.id.nd_tv_verify_code_failed);
		mPbVerifyCodeRefreshing = (ProgressBar) findViewById(Res.id.nd_pb_verify_code_refreshing);
		// 第三方登录
		mBtnThirdLoginWx = findViewById(Res.id.nd_btn_third_login_weixin);
		mBtnThirdLoginQQ = findViewById(Res.id.nd_btn_third_login_qq);
		mBtnThirdLoginPlatform = findViewById(Res.id.nd_login_third_login);

		mLayoutVerCodeMargin = findViewById(Res.id.nd_layout_login_ver_code_margin);
		mLayoutVerCodeMargin2 = findViewById(Res.id.nd_layout_login_ver_code_margin2);
		// 登录历史
		mLvLoginHistory = (ListView) findViewById(Res.id.nd_lv_login_history);
		setHistoryListNoOverScroll();
		mLayoutLoginHistory = findViewById(Res.id.nd_layout_login_history);
		mLayoutLoginHistory.setVisibility(View.GONE);
		mLoginHistoryNoContent = findViewById(Res.id.nd_tv_login_history_no_content);
		mLoginHistoryNoContent.setVisibility(View.GONE);
		// Returning true consumes each touch on the empty-history label, and performClick still
		// runs the view's click handling.
		mLoginHistoryNoContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});
		if (ConstantParam.showFastRegister) {
			mTvFastRegisterLink.setVisibility(View.VISIBLE);
			// The divider may be absent from the layout, so it is null-checked while the link is
			// not.
			if (mFastRegisterDivider != null) {
				mFastRegisterDivider.setVisibility(View.VISIBLE);
			}
		} else {
			mTvFastRegisterLink.setVisibility(View.GONE);
			if (mFastRegisterDivider != null) {
				mFastRegisterDivider.setVisibility(View.GONE);
			}
		}
		mainView = (RelativeLayout) findViewById(Res.id.nd_dialog_modal_bg);
		if (ConstantParam.showLoginDialogBackground) {
			mainView.setBackgroundResource(Res.color.nd_dialog_modal_bg);
		} else {
			// Colour 0 is fully transparent, so the modal backdrop disappears.
			mainView.setBackgroundColor(0);
		}
		// When these stay visible, initData asks ThirdLoginPresenter to set them up, and the
		// display*Login callbacks can later hide or show each one.
		if (!ConstantParam.thirdPlatformLoginVisible) {
			mBtnThirdLoginWx.setVisibility(View.GONE);
			mBtnThirdLoginQQ.setVisibility(View.GONE);
			mBtnThirdLoginPlatform.setVisibility(View.GONE);
		}
		mBackView.setVisibility(mPresenter.isShowBack() ? View.VISIBLE : View.GONE);
		versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
		if (ConstantParam.showLoginVersion) {
			versionTv.setVisibility(View.VISIBLE);
			versionTv.setText("V3.0.6.200212");
		} else {
			versionTv.setVisibility(View.GONE);
		}
		// Also run from show(), so the switch button is attached at creation and again on each
		// show.
		showSwitchBtn();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setHistoryListNoOverScroll() {
		mLvLoginHistory.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 绑定监听器
	 */
	private void bindClickEvent() {
		mBtnLogin.setOnClickListener(this);
		mTvFastRegisterLink.setOnClickListener(this);
		mTvPhoneRegisterLink.setOnClickListener(this);
		mTvLoginForgetPassword.setOnClickListener(this);
		mIvPullDown.setOnClickListener(this);
		mIvVerifyCode.setOnClickListener(this);
		mTvVerifyCodeFailed.setOnClickListener(this);

		mBtnThirdLoginWx.setOnClickListener(this);
		mBtnThirdLoginQQ.setOnClickListener(this);

		mBtnThirdLoginPlatform.setOnClickListener(this);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// refreshVerCode passes this handler to the image download, so a verification code must
		// not be refreshed before initData runs.
		mHandler = new Handler();
		mPresenter.loadShowVerCodeState();
		mPresenter.loadLoginHistory(this.mSpecialLoginAcount);
		if (ConstantParam.thirdPlatformLoginVisible) {
			mThirdLoginPresenter.initThirdLoginPlatformInLoginForm();
		}
		listenerInputChanged();
	}

	/**
	 * 监听输入改变
	 */
	public void listenerInputChanged() {
		// The account field closes the history dropdown when it loses focus or when the keyboard's
		// Next action fires.
		mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					changeLayoutLoginHistoryVisibility(false);
				}
			}
		});
		mEtLoginAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_NEXT == actionId) {
					changeLayoutLoginHistoryVisibility(false);
				}
				// Returning false leaves the Next action unhandled, so the default behaviour such
				// as moving focus still happens.
				return false;
			}
		});
		mEtLoginAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the account text clears the password, including programmatic
				// setUserName calls, so a saved password must be set after the user name.
				clearPassword();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == Res.id.nd_iv_pull_down) { // 登录历史下拉单
			// The focus listener closes the list whenever the account field loses focus, so the
			// field is given focus around the toggle; the cursor then moves to the end of its
			// text.
			mEtLoginAccount.requestFocus();
			changeLayoutLoginHistoryVisibility(!getLayoutLoinHistoryVisibility());
			mEtLoginAccount.requestFocus();
			moveCursor(mEtLoginAccount);
		} else if (viewId == Res.id.nd_tv_login_forget_password) {
			mPresenter.openFindPassword();
		} else if (viewId == Res.id.nd_iv_login_vercode || viewId == Res.id.nd_tv_verify_code_failed) {
			mPresenter.getVerCodeImage();
		} else if (viewId == Res.id.nd_btn_login) {
			mPresenter.doLogin();
		} else if (viewId == Res.id.nd_tv_fast_register_link) {
			mPresenter.openFastRegister();
		} else if (viewId == Res.id.nd_tv_phone_register_link) {
			mPresenter.openPhoneRegister();
		} else if (viewId == Res.id.nd_btn_third_login_weixin) {
			mThirdLoginPresenter.thirdPlatformLogin(4);
		} else if (viewId == Res.id.nd_btn_third_login_qq) {
			mThirdLoginPresenter.thirdPlatformLogin(3);
		} else if (viewId == Res.id.nd_login_third_login) {
			mPresenter.openThirdLoginPlatform();
		}
	}

	@Override
	public void onBack() {
		mPresenter.onBack();
	}

	/**
	 * 移动光标到文字尾
	 */
	private void moveCursor(EditText et) {
		// Empty text needs no cursor move; otherwise the selection goes to index length, after the
		// last character.
		String text = et.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			int length = text.length();
			et.setSelection(length);
		}
	}

	@Override
	public String getUserName() {
		return mEtLoginAccount.getText().toString();
	}

	@Override
	public void setUserName(String userName) {
		mEtLoginAccount.setText(userName);
	}

	@Override
	public void changeLoginAccount(String userName) {
		this.mSpecialLoginAcount = userName;
	}

	@Override
	public String getPassword() {
		return mEtLoginPassword.getText().toString();
	}

	@Override
	public void setPassword(String password) {
		mEtLoginPassword.setText(password);
	}

	/**
	 * The Boolean is unboxed, so a null argument throws instead of enabling or disabling.
	 */
	@Override
	public void setLoginBtn(Boolean isdlickable) {
		mBtnLogin.setEnabled(isdlickable);
	}

	@Override
	public void clearPassword() {
		mEtLoginPassword.setText("");
	}

	@Override
	public void showVerCode() {
		// Each view changes only when not already in the target state. Every call also asks the
		// presenter for a fresh code image.
		if (mLayoutVerCode.getVisibility() != View.VISIBLE) {
			mLayoutVerCode.setVisibility(View.VISIBLE);
		}
		if (mLayoutVerCodeMargin.getVisibility() != View.GONE) {
			mLayoutVerCodeMargin.setVisibility(View.GONE);
		}
		if (mLayoutVerCodeMargin2.getVisibility() != View.GONE) {
			mLayoutVerCodeMargin2.setVisibility(View.GONE);
		}
		mPresenter.getVerCodeImage();
	}

	@Override
	public void hideVerCode() {
		if (mLayoutVerCode.getVisibility() != View.GONE) {
			mLayoutVerCode.setVisibility(View.GONE);
		}
		if (mLayoutVerCodeMargin.getVisibility() != View.VISIBLE) {
			mLayoutVerCodeMargin.setVisibility(View.VISIBLE);
		}
		if (mLayoutVerCodeMargin2.getVisibility() != View.VISIBLE) {
			mLayoutVerCodeMargin2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getVerCode() {
		return mEtLoginVerCode.getText().toString();
	}

	@Override
	public void setHistoryAdapter(BaseAdapter adapter) {
		mLvLoginHistory.setAdapter(adapter);
	}

	@Override
	public void setHistoryItemClickListener(AdapterView.OnItemClickListener listener) {
		mLvLoginHistory.setOnItemClickListener(listener);
	}

	@Override
	public void changeLayoutLoginHistoryVisibility(boolean isHistoryOpen) {
		mLayoutLoginHistory.setVisibility(isHistoryOpen ? View.VISIBLE : View.GONE);
		// Below API 11 there is no View.setRotation, so a zero-duration RotateAnimation with
		// fillAfter holds the arrow at its end angle, 180 when open and 0 when closed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			RotateAnimation rotateAnimation = new RotateAnimation(0, isHistoryOpen ? 180 : 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(0);
			rotateAnimation.setFillAfter(true);
			mIvPullDown.startAnimation(rotateAnimation);
		} else {
			setRotationSdk11(isHistoryOpen);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setRotationSdk11(boolean isHistoryOpen) {
		mIvPullDown.setRotation(isHistoryOpen ? 180 : 0);
	}

	@Override
	public boolean getLayoutLoinHistoryVisibility() {
		return (mLayoutLoginHistory.getVisibility() == View.VISIBLE);
	}

	@Override
	public void refreshVerCode(String verCodeStr) {
		// Loading state: the image and failure text are hidden and the spinner shows until the
		// download listener reports back.
		mIvVerifyCode.setVisibility(View.GONE);
		mTvVerifyCodeFailed.setVisibility(View.GONE);
		mPbVerifyCodeRefreshing.setVisibility(View.VISIBLE);
		NdImageTools.asyDownloadImage(getContext(), mHandler, verCodeStr, mIvVerifyCode, new NdImageTools.ImageDownloadListener() {
			@Override
			public void onSucess() {
				mIvVerifyCode.setVisibility(View.VISIBLE);
				mTvVerifyCodeFailed.setVisibility(View.GONE);
				mPbVerifyCodeRefreshing.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				// On failure a toast appears and the failure text is shown; onClick binds that
				// text to getVerCodeImage, so tapping it retries.
				HttpToast.showToast(getContext(), Res.string.nd_load_img_verify_failed_toast);
				mIvVerifyCode.setVisibility(View.GONE);
				mTvVerifyCodeFailed.setVisibility(View.VISIBLE);
				mPbVerifyCodeRefreshing.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setHistoryListHeight(int paramInt) {
		ViewGroup.LayoutParams mLayoutLoginHistoryParams = mLayoutLoginHistory.getLayoutParams();
		// If the history layout has no params yet, new full-width params with the given height are
		// created and attached.
		if (mLayoutLoginHistoryParams != null) {
			mLayoutLoginHistoryParams.height = paramInt;
		} else {
			mLayoutLoginHistoryParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramInt);
			mLayoutLoginHistory.setLayoutParams(mLayoutLoginHistoryParams);
		}
	}

	@Override
	public void setNoLoginHistory(int paramInt) {
		// The argument is used directly as a View visibility constant such as View.VISIBLE or
		// View.GONE.
		mLoginHistoryNoContent.setVisibility(paramInt);
	}

	@Override
	public void clearVerCode() {
		mEtLoginVerCode.setText("");
	}

	@Override
	public boolean getVerCodeVisibility() {
		return mLayoutVerCode.getVisibility() == View.VISIBLE;
	}

	@Override
	public EditText getEtAccount() {
		return mEtLoginAccount;
	}

	@Override
	public EditText getEtPassword() {
		return mEtLoginPassword;
	}

	@Override
	public EditText getEtVerifyCode() {
		return mEtLoginVerCode;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The login presenter is torn down whenever the dialog stops.
		mPresenter.onDestroy();
	}

	@Override
	public void hideContentView() {
	}

	@Override
	public void showContentView() {
	}

	@Override
	public void displayQQLogin(boolean isShow) {
		mBtnThirdLoginQQ.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void displayWXLogin(boolean isShow) {
		mBtnThirdLoginWx.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isCloseDialogAfterLoadPlatformFailed() {
		// Returning false keeps the login form open when loading third-party platforms fails.
		return false;
	}

	@Override
	public void displayThirdLogin(boolean isShow) {
		mBtnThirdLoginPlatform.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void showSwitchBtn() {
		// switchBtn is a static View shared beyond this dialog, and a View may have only one
		// parent, so it is detached from any current ViewGroup first; addView would throw
		// IllegalStateException otherwise. Nothing happens when the button, its layout params or
		// mainView is null.
		if (ConstantParam.switchBtn != null && mainView != null && ConstantParam.switchBtnLp != null) {
			if (ConstantParam.switchBtn.getParent() != null && ConstantParam.switchBtn.getParent() instanceof ViewGroup) {
				((ViewGroup) ConstantParam.switchBtn.getParent()).removeView(ConstantParam.switchBtn);
			}
			mainView.addView(ConstantParam.switchBtn, ConstantParam.switchBtnLp);
		}
	}

	@Override
	public void show() {
		// The switch button is re-attached on every show, not only at creation.
		super.show();
		showSwitchBtn();
	}
}
