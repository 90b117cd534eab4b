/*
 * A dialog that shows agreement text. It creates its presenter, finds the single text view, then
 * asks the presenter to load the agreement, which arrives through setAgreementContent.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.IAgreementView;
import com.nd.commplatform.mvp.presenter.AgreementPresenter;
import com.nd.commplatform.r.Res;

public class AgreementDialog extends BaseDialog implements IAgreementView {
	private TextView mTvAgreementContent;
	private AgreementPresenter mPresenter;
	
	public AgreementDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_agreement);
		mPresenter = new AgreementPresenter(this);
		// initView runs before initData, so the text view already exists if the presenter answers
		// during loadAgreement.
		initView();
		initData();
	}
	
	private void initView() {
		mTvAgreementContent = (TextView) findViewById(Res.id.tv_agreement_content);
	}
	
	private void initData() {
		mPresenter.loadAgreement();
	}

	@Override
	public void setAgreementContent(String agreementContent) {
		mTvAgreementContent.setText(agreementContent);
	}

	@Override
	protected int getTitleId() {
		return Res.string.nd_account_register_agreement_title;
	}
}
