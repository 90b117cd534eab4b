/*
 * First step of password recovery: the user enters an account and types the characters from a
 * captcha image. onCreate creates the presenter, then initView finds the widgets, bindEvent sets
 * the click listeners and input watching, and initData creates the Handler and loads the first
 * captcha. The presenter supplies the image URL through refreshVerCode, which shows a progress bar
 * while NdImageTools downloads it and then the image or a failure label. Tapping the image or the
 * failure label loads a new captcha.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.IFindPasswordStep1ViewNew;
import com.nd.commplatform.mvp.presenter.FindPasswordStep1PresenterNew;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NdImageTools;

public class FindPasswordStep1DialogNew extends BaseDialog implements IFindPasswordStep1ViewNew, View.OnClickListener {

	private EditText mEtAccount;
	private EditText mEtVerifyCode;
	private Button mBtnConfirm;
	private ImageView mIvVerifyCode;
	private TextView mTvVerifyCodeFailed;
	private ProgressBar mPbVerifyCodeRefreshing;
	/**
	 * Created in initData on the thread running onCreate, so image download callbacks can be
	 * posted back to that thread.
	 */
	private Handler mHandler;
	
	private FindPasswordStep1PresenterNew mPresenter;

	public FindPasswordStep1DialogNew(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_find_password_step1);
		mPresenter = new FindPasswordStep1PresenterNew(this);
		initView();
		bindEvent();
		initData();
	}

	private void initView() {
		mEtAccount = (EditText) this.findViewById(Res.id.nd_et_login_account);
		mEtVerifyCode = (EditText) this.findViewById(Res.id.nd_et_verify_code);
		mBtnConfirm = (Button) this.findViewById(Res.id.nd_btn_confirm);
		mIvVerifyCode = (ImageView) findViewById(Res.id.nd_iv_verify_code);
		mTvVerifyCodeFailed = (TextView) findViewById(Res.id.nd_tv_verify_code_failed);
		mPbVerifyCodeRefreshing = (ProgressBar) findViewById(Res.id.nd_pb_verify_code_refreshing);
	}

	private void bindEvent() {
		mBtnConfirm.setOnClickListener(FindPasswordStep1DialogNew.this);
		mIvVerifyCode.setOnClickListener(FindPasswordStep1DialogNew.this);
		mTvVerifyCodeFailed.setOnClickListener(FindPasswordStep1DialogNew.this);
		// Runs after initView so getEtAccount and getEtVerifyCode already return the widgets.
		mPresenter.listenerInputChanged();
	}

	private void initData() {
		// The Handler must exist before loadVerifyCode, because refreshVerCode passes it to the
		// download.
		mHandler = new Handler();
		mPresenter.loadVerifyCode();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// 刷新验证码
		if (id == Res.id.nd_iv_verify_code || id == Res.id.nd_tv_verify_code_failed) {
			mPresenter.loadVerifyCode();
		}
		// 点击确认按钮
		else if (id == Res.id.nd_btn_confirm) {
			mPresenter.doConfirm();
		}
	}
	
	@Override
	public String getVerifyCode() {
		return mEtVerifyCode.getText().toString();
	}
	
	@Override
	public void setConfirmBtn(Boolean enabled) {
		mBtnConfirm.setEnabled(enabled);
	}
	
	@Override
	public EditText getEtVerifyCode() {
		return mEtVerifyCode;
	}
	
	@Override
	public String getAccount() {
		return mEtAccount.getText().toString();
	}
	
	@Override
	public EditText getEtAccount() {
		return mEtAccount;
	}
	
	@Override
	public void clearVerifyCode() {
		// Empties the typed code so text for an old image is not submitted with a new one.
		mEtVerifyCode.setText("");
	}
	
	@Override
	public void refreshVerCode(String imageUrl) {
		mIvVerifyCode.setVisibility(View.GONE);
		mTvVerifyCodeFailed.setVisibility(View.GONE);
		mPbVerifyCodeRefreshing.setVisibility(View.VISIBLE);

		NdImageTools.asyDownloadImage(getContext(), mHandler, imageUrl, mIvVerifyCode, new NdImageTools.ImageDownloadListener() {

			@Override
			public void onSucess() {
				mIvVerifyCode.setVisibility(View.VISIBLE);
				mTvVerifyCodeFailed.setVisibility(View.GONE);
				mPbVerifyCodeRefreshing.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				HttpToast.showToast(getContext(), Res.string.nd_load_img_verify_failed_toast);
				
				mIvVerifyCode.setVisibility(View.GONE);
				mTvVerifyCodeFailed.setVisibility(View.VISIBLE);
				mPbVerifyCodeRefreshing.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected int getTitleId() {
		return Res.string.nd_find_password_title;
	}
}
