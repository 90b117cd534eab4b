/*
 * Shows a yes/no confirmation with a message, where either button closes the dialog and then
 * notifies an optional IConfirmPresenter through onYes or onNo. The constructors take the message
 * either from a string resource or as text, and may take custom button labels or a custom layout.
 * onCreate inflates the layout, finds the views, wires the clicks and fills in the text, in that
 * order.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.NdTextView;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
	
	private NdTextView mTvConfirmContent;
	private TextView mTvConfirmYes;
	private TextView mTvConfirmNo;
	/**
	 * This default layout is used unless the four-argument constructor supplies another one.
	 */
	private int mLayoutId = Res.layout.nd_dialog_confirm;
	private IConfirmPresenter mIConfirmPresenter;
	private String mContentStr;
    private String mCancelStr;
    private String mConfirmStr;
    private TextView typeTv;

	public ConfirmDialog(Context context, int viewLayoutId, int contentStrId, IConfirmPresenter iConfirmPresenter) {
		super(context);
        mIConfirmPresenter = iConfirmPresenter;
		mLayoutId = viewLayoutId;
		
		// Passing -1 as contentStrId means no message. mContentStr then stays null, and the
		// content view is set to null text.
		if (contentStrId != -1){
			mContentStr = context.getResources().getString(contentStrId);
		}
	}
    /**
     * No -1 check is made here, so contentStrId must be a valid string resource.
     */
    public ConfirmDialog(Context context, int contentStrId, IConfirmPresenter iConfirmPresenter) {
        super(context);
        mIConfirmPresenter = iConfirmPresenter;
        mContentStr = context.getResources().getString(contentStrId);
    }

    public ConfirmDialog(Context context, String content, IConfirmPresenter iConfirmPresenter) {
        // Null labels leave both buttons with the text defined in the layout.
        this(context, content, null, null, iConfirmPresenter);
    }

    public ConfirmDialog(Context context, String content, String cancel, String confirm, IConfirmPresenter iConfirmPresenter) {
        super(context);
        mIConfirmPresenter = iConfirmPresenter;
        mContentStr = content;
        mCancelStr = cancel;
        mConfirmStr = confirm;

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Any layout passed in must contain the yes, no and content views with the ids used in
    	// initView, and the content view must be an NdTextView.
    	setContentView(mLayoutId);

    	initView();
    	bindEvent();
    	initData();
    }


    private void initView() {

    	mTvConfirmYes = (TextView)findViewById(Res.id.nd_tv_confirm_yes);
    	mTvConfirmNo = (TextView)findViewById(Res.id.nd_tv_confirm_no);
    	mTvConfirmContent = (NdTextView)findViewById(Res.id.nd_tv_confirm_content);
    	typeTv = (TextView)findViewById(Res.id.nd_type_text);
        // Forces black message text, whatever colour the layout sets.
        mTvConfirmContent.setTextColor(Color.BLACK);
    }
    
    private void bindEvent() {
    	mTvConfirmYes.setOnClickListener(this);
    	mTvConfirmNo.setOnClickListener(this);
	}
    
    private void initData() {
    	mTvConfirmContent.setText(mContentStr);
    	// Only non-empty labels replace the layout text; both null and "" keep the default.
    	if (!TextUtils.isEmpty(mConfirmStr)) {
			mTvConfirmYes.setText(mConfirmStr);
		}
		if (!TextUtils.isEmpty(mCancelStr)) {
			mTvConfirmNo.setText(mCancelStr);
		}
	}


	@Override
	public void onClick(View v) {
    	int id = v.getId();
    	if (id ==Res.id.nd_tv_confirm_yes) {
    		// The dialog closes before the callback runs, so a callback that opens another dialog
    		// does so after this one is closed. With a null presenter the click only closes the
    		// dialog.
    		closeDialog();
    		if (mIConfirmPresenter != null) {
    			mIConfirmPresenter.onYes();
    		}
		}else if (id == Res.id.nd_tv_confirm_no) {
			closeDialog();
			if (mIConfirmPresenter != null) {
				mIConfirmPresenter.onNo();
			}
		}
    }
}
