/*
 * Shows a confirm dialog that offers ID card verification. The content stays hidden until the
 * presenter reports back. onCreate inflates the chosen layout, sets the texts and click listeners,
 * then builds the presenter and asks it for the ID card info. The presenter reaches the dialog
 * through the IVerifyIdCardAlterView methods, and showAlter is the one that reveals the content.
 * The two buttons forward to the presenter: one opens verification and the other cancels.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.ipresenter.IVerifyIdCardAlterPresenter;
import com.nd.commplatform.mvp.iview.IVerifyIdCardAlterView;
import com.nd.commplatform.mvp.presenter.VerifyIdCardAlterPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.NdTextView;

public class VerifyIdCardAlterDialog extends BaseDialog implements IVerifyIdCardAlterView, View.OnClickListener {

	private Button mBtnCancel;// 放弃
	private Button mBtnConfirm;// 去认证
	private NdTextView mTvContent;
	private NdTextView ndTvTip;
	private TextView typeTv;
	private RelativeLayout mMainView;

	private NdCallbackListener<NdIdCardInfo> mCallback;
	private IVerifyIdCardAlterPresenter mPresenter;
	/**
	 * This is the default layout. The three-argument constructor replaces it, and onCreate
	 * inflates whichever id is set at that point.
	 */
	private int mLayoutId = Res.layout.nd_dialog_confirm;

	public VerifyIdCardAlterDialog(Context context,int layoutId, NdCallbackListener<NdIdCardInfo> callback) {
		super(context);
		this.mCallback = callback;
		this.mLayoutId = layoutId;
	}


	public VerifyIdCardAlterDialog(Context context, NdCallbackListener<NdIdCardInfo> callback) {
		super(context);
		this.mCallback = callback;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		initView();
		bindClickEvent();
		initData();
	}

	private void initView() {
		mMainView = (RelativeLayout) findViewById(Res.id.nd_dialog_main);

		mTvContent = (NdTextView) findViewById(Res.id.nd_tv_confirm_content);
		typeTv = (TextView) findViewById(Res.id.nd_type_text);
		mTvContent.setTextColor(0xFF000000);
		mTvContent.setText(Res.string.nd_idcard_alter_message);
		ndTvTip = (NdTextView) findViewById(Res.id.nd_idcard_alter_my_award_tip);
		// Not every layout has the tip view. When the id is missing, findViewById returns null and
		// the tip is skipped.
		if (ndTvTip != null) {
			ndTvTip.setTextColor(0xFF000000);
			ndTvTip.setText(Res.string.nd_idcard_alter_my_award_tip);
		}
		// The cancel and confirm button ids must exist in any layout passed in, because these
		// lookups are used without null checks.
		mBtnCancel = (Button) findViewById(Res.id.nd_tv_confirm_no);
		mBtnCancel.setText(Res.string.nd_idcard_alter_cancle);
		mBtnConfirm = (Button) findViewById(Res.id.nd_tv_confirm_yes);
		mBtnConfirm.setText(Res.string.nd_idcard_alter_confirm);
	}

	private void bindClickEvent() {
		mBtnCancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Confirm passes the activity context to the presenter so it can open verification. Cancel
		// goes to the presenter's onCancle.
		if (viewId == Res.id.nd_tv_confirm_yes) {
			mPresenter.openVerifyIdCard(getActivityContext());
		} else if (viewId == Res.id.nd_tv_confirm_no) {
			mPresenter.onCancle();
		}
	}

	private void initData() {
		// The presenter is built here, after the listeners are bound. A click before this point
		// would find mPresenter null, but onCreate runs both steps together.
		mPresenter = new VerifyIdCardAlterPresenter(this, mCallback);
		// The content stays invisible while getIdCard runs. showAlter makes it visible.
		mMainView.setVisibility(View.INVISIBLE);
		mPresenter.getIdCard();
	}

	@Override
	public void showAlter() {
		mMainView.setVisibility(View.VISIBLE);
		hideLoading();
	}

}
