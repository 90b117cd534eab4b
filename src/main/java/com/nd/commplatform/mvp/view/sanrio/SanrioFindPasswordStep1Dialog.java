/*
 * Dialog where the user enters and confirms a new password after the earlier recovery steps. The
 * constructor stores the user name, image verification code, mobile number and mobile code. The
 * presenter can read those back through the getters, together with the two typed passwords.
 * onCreate inflates the layout and creates the presenter before finding views and attaching
 * listeners, so the presenter exists by the time bindEvent calls it. Clicks are routed to the
 * presenter, and each dismissal posts a ShowLoginDialogEvent on the default EventBus.
 */
package com.nd.commplatform.mvp.view.sanrio;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.commplatform.mvp.eventbus.ShowLoginDialogEvent;
import com.nd.commplatform.mvp.iview.sanrio.IFindPasswordStep2View;
import com.nd.commplatform.mvp.presenter.sanrio.FindPasswordStep2Presenter;
import com.nd.commplatform.mvp.view.BaseDialog;
import com.nd.commplatform.r.Res;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码的dialog
 */
public class SanrioFindPasswordStep1Dialog extends BaseDialog implements IFindPasswordStep2View, View.OnClickListener
{
	private Button 				mBtnModifyPassword;
	private View                mLayoutPassword;
	private View                mLayoutConfirmPassword;
	private ImageView 			mIvPasswordEye;
	private ImageView 			mIvConfirmPasswordEye;
	private EditText			mEtPassword;
	private EditText            mEtConfirmPassword;
	private View				mDialogClose;
	private FindPasswordStep2Presenter mPresenter;
	private String mUserName;
	private String mImgVerifyCode;
	private String mMobileNo;
	private String mVerifyCode;

	/**
	 * The four values come from earlier steps and are kept unchanged for the dialog's life; none
	 * is checked here, so a null passes straight through to the getters.
	 */
	public SanrioFindPasswordStep1Dialog(Context context, String userName,String imgVerifyCode, String mobileNo, String mobileCode)
	{
		super(context, Res.style.nd_dialog_full);

		this.mUserName = userName;
		this.mImgVerifyCode = imgVerifyCode;

		this.mMobileNo = mobileNo;
		this.mVerifyCode = mobileCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_sanrio_find_password_step1);
		// Together with the nd_dialog_full style, FILL gravity lets the window stretch in both
		// directions.
		getWindow().setGravity(Gravity.FILL);
		mPresenter = new FindPasswordStep2Presenter(this);
		// initView must run before bindEvent, which would otherwise attach listeners to null view
		// fields.
		initView();
		bindEvent();
		initData();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		mInstance = null;
	}
	
	private void initView()
	{
		mDialogClose = findViewById(Res.id.nd_dialog_close);
		mEtPassword = (EditText) findViewById(Res.id.nd_et_password);
	    mEtConfirmPassword = (EditText) findViewById(Res.id.nd_et_confirm_password);
	    mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
	    mIvConfirmPasswordEye = (ImageView) findViewById(Res.id.nd_iv_confirm_password_eye);
	    mBtnModifyPassword = (Button) findViewById(Res.id.btn_modify_password);
	    mLayoutPassword = findViewById(Res.id.nd_layout_password);
	    mLayoutConfirmPassword = findViewById(Res.id.nd_layout_confirm_password);
	}

	
	private void bindEvent()
	{
		mDialogClose.setOnClickListener(this);
		mIvPasswordEye.setOnClickListener(this);
		mIvConfirmPasswordEye.setOnClickListener(this);
		mBtnModifyPassword.setOnClickListener(this);
		// Hands input watching to the presenter, which can read the fields through the getters
		// below; the presenter was set in onCreate before this runs.
		mPresenter.listenerInputChanged();
	}

	private void initData()
	{

	}

	
	@Override
	public void onClick(View v)
	{
		// Compares the clicked view's id against the four views that were given this listener in
		// bindEvent; any other id is ignored.
		int id = v.getId();
		if (id == Res.id.nd_dialog_close)
		{
			closeDialog();
		}
		
        else if(id == Res.id.btn_modify_password)
		{
			mPresenter.doModifyPassword();
		}

		else if(id == Res.id.nd_iv_password_eye)
		{
			mPresenter.togglePasswordVisible(mEtPassword);
		}

		else if(id == Res.id.nd_iv_confirm_password_eye)
		{
			mPresenter.toggleConfirmPasswordVisible(mEtConfirmPassword);
		}
	}

	@Override
	public String getMobileNo() {
		// Returns the value stored by the constructor, not a field the user can edit.
		return mMobileNo;
	}

	@Override
	public String getVerifyCode() {
		return mVerifyCode;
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
	public void setModifyPasswordBtn(Boolean enabled)
	{
		mBtnModifyPassword.setEnabled(enabled);
	}

	@Override
	public boolean showInputErrorBox() {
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

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public String getImgVerifyCode() {
		return mImgVerifyCode;
	}


	@Override
	public void dismiss() {
		super.dismiss();
		// Posting after super.dismiss() runs on each dismissal of this dialog, so subscribers to
		// ShowLoginDialogEvent learn that the recovery dialog has closed.
		EventBus.getDefault().post(new ShowLoginDialogEvent());
	}

	private static  SanrioFindPasswordStep1Dialog mInstance;
}
