/*
 * A settings dialog that shows the account type and the phone-binding state, and offers rows to
 * change the password and to set or bind a phone. onCreate inflates the layout, looks up the
 * views, attaches click listeners, then creates the presenter and asks it for account info. The
 * IAccountSetView methods fill the looked-up views with whatever they are given. Clicks on the two
 * rows are passed to the presenter, and refreshInfo asks it for account info again.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.mvp.ipresenter.IAccountSetPresenter;
import com.nd.commplatform.mvp.iview.IAccountSetView;
import com.nd.commplatform.mvp.presenter.AccountSetPresenter;
import com.nd.commplatform.r.Res;

public class AccountSetDialog extends BaseDialog implements IAccountSetView, View.OnClickListener {
	private View mSetPhoneView;
	private View mModifyPwdView;
	private TextView mBindPhoneTv;
	private TextView mSetPhoneTv;
	private TextView mAccountTypeTv;
	private TextView mModifyPwdTv;
	private IAccountSetPresenter mPresenter;
	
	public AccountSetDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_account_set);
		initView();
		bindClickEvent();
		initData();
	}
	
	private void initData() {
		mPresenter = new AccountSetPresenter(this);
		mPresenter.getAccountInfo();
	}

	private void bindClickEvent() {
		mModifyPwdView.setOnClickListener(this);
		mSetPhoneView.setOnClickListener(this);
	}

	private void initView() {
		mSetPhoneView = findViewById(Res.id.nd_phone_content_view);
		mModifyPwdView = findViewById(Res.id.nd_modify_password_view);

		mBindPhoneTv = (TextView) findViewById(Res.id.nd_unbind_phone_number_tips);
		mSetPhoneTv = (TextView) findViewById(Res.id.nd_phone_set_tv);
		mAccountTypeTv = (TextView) findViewById(Res.id.nd_account_type_value_tv);
		mModifyPwdTv = (TextView) findViewById(Res.id.nd_modify_pwd_tv);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == Res.id.nd_modify_password_view) {
			mPresenter.modifyPassword();
		} else if(id == Res.id.nd_phone_content_view) {
			mPresenter.modifyOrBindPhone();
		}
	}
	
	@Override
	protected int getTitleId() {
		return Res.string.nd_account_set_title;
	}
	
	@Override
	public void setUserType(String accountType) {
		mAccountTypeTv.setText(accountType);
	}
	
	@Override
	public void setBindPhoneMsg(int bindPhoneTypeResId ,String bindPhone) {
		mBindPhoneTv.setText(bindPhone);
		mSetPhoneTv.setText(bindPhoneTypeResId);
	}
	
	@Override
	public void refreshInfo() {
		mPresenter.getAccountInfo();
	}
	
	@Override
	public void setModifyPwdLayoutVisibility(boolean visibility) {
		if (visibility) {
			mModifyPwdTv.setVisibility(View.VISIBLE);
			mModifyPwdView.setVisibility(View.VISIBLE);
		} else {
			mModifyPwdTv.setVisibility(View.GONE);
			mModifyPwdView.setVisibility(View.GONE);
		}
	}

}
