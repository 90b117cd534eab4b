/*
 * Dialog for binding a phone number: the user enters a mobile number, requests a code with the
 * send button, and confirms. Each action is delegated to NdBindPhonePresenter, which reads input
 * through the getters. The presenter drives the view back through the setters, enabling buttons
 * and changing the send button's text, style and background. A single shared instance is kept;
 * closing it, or finding it no longer showing, stops the presenter's send timer and drops the
 * instance.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lh.cn.mvp.iview.IBindPhoneView;
import com.lh.cn.mvp.presenter.NdBindPhonePresenter;
import com.lh.cn.resource.SdkR;

/**
 * 
 * 〈绑定手机界面〉
 * 
 */
public class NdBindPhoneDialog extends BaseDialog implements IBindPhoneView, View.OnClickListener{
    /**
     * Shared dialog. It is cleared in closeDialog, or in instance() once it is no longer showing.
     */
    private static NdBindPhoneDialog mInstance;
    
    private View mBtnDialogBack;
    private TextView mTvDialogTitle;
    private EditText mEtMobileNo;
    private Button mBtnSend;
    private EditText mEtVerifyCode;
    private Button mBtnConfirm;
    private Handler mHandlerCallback;
    private NdBindPhonePresenter mPresenter;
    
    /**
     * An existing instance that is still showing is returned as is; the context and handler
     * passed here are then ignored.
     */
    public static NdBindPhoneDialog instance(Context context, Handler handlerCallback) {
        Log.d(BaseDialog.TAG, "NdBindPhoneDialog instance(" + context + ")");
        // A hidden leftover instance has its send timer stopped before it is discarded, so the
        // timer does not keep running.
        if(mInstance != null && !mInstance.isShowing()) {
            if(mInstance.mPresenter != null) {
                mInstance.mPresenter.destroySendTimer();
            }
            mInstance = null;
        }
        if(mInstance == null) {
            mInstance = new NdBindPhoneDialog(context, handlerCallback);
        }
        return mInstance;
    }
    
    public NdBindPhoneDialog(Context context, Handler handler) {
        super(context);
        mHandlerCallback = handler;
        
    }
    /**
     * 构建Dialog时被调用，用于进行初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_bind_phone);
        // Created before bindEvent, which calls listenerInputChanged on the presenter.
        mPresenter = new NdBindPhonePresenter(this);
        initView();
        bindEvent();
        initData();
    }
    
    @Override
    protected void initView() {
        mEtMobileNo = (EditText) findViewById(SdkR.id.nd_et_mobile_no);
        mBtnSend = (Button) findViewById(SdkR.id.nd_btn_send);
        mEtVerifyCode = (EditText) findViewById(SdkR.id.nd_et_verify_code);
        mBtnConfirm = (Button) findViewById(SdkR.id.nd_btn_confirm);
        mTvDialogTitle = (TextView) findViewById(SdkR.id.nd_tv_dialog_title);
        mTvDialogTitle.setText(SdkR.string.nd_bind_phone_title);
        mBtnDialogBack = findViewById(SdkR.id.nd_btn_dialog_title_back);
    }
    
    private void bindEvent() {
        mBtnSend.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnDialogBack.setOnClickListener(this);
        mPresenter.listenerInputChanged();
    }
    

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == SdkR.id.nd_btn_send) {
            mPresenter.sendVeryfyCode();
        } else if (viewId == SdkR.id.nd_btn_confirm) {
            mPresenter.doConfirm();
        } else if (viewId == SdkR.id.nd_btn_dialog_title_back) {
            closeDialog();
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
    public void closeDialog() {
        // Dismisses the dialog, stops the send timer and clears the shared reference. The title
        // back view and onBack both end the same way, and the next instance() call builds a new
        // dialog.
        super.closeDialog();
        mPresenter.destroySendTimer();
        mInstance = null;
    }

    @Override
    public void onBack() {
        closeDialog();
    }

    @Override
    public void setConfirmBtn(Boolean enabled) {
        mBtnConfirm.setEnabled(enabled);
    }

    @Override
    public void setSendBtnText(String text) {
        mBtnSend.setText(text);
    }

    @Override
    public void setSendBtnStyle(int styleId) {
        // Applies the text attributes of the style resource styleId to the send button through the
        // dialog's context.
        mBtnSend.setTextAppearance(getContext(), styleId);
    }

    @Override
    public void setSendBtn(Boolean enabled) {
        mBtnSend.setEnabled(enabled);
    }

    @Override
    public void setSendBtnBackground(int resId) {
        mBtnSend.setBackgroundResource(resId);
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
    public Handler getHanlderCallback() {
        // Returns the handler the caller supplied when building the dialog; the presenter can
        // reach it through this getter.
        return mHandlerCallback;
    }
    @Override
    public Dialog getDialog() {
        return this;
    }
}
