/*
 * Shows one message with a confirm button, kept as a single shared instance. The instance
 * factories either create the dialog or update the text on the existing one. The optional callback
 * runs from onStop whenever the dialog stops, whether through the button or any other close.
 * onStop also clears the shared instance, so the next factory call builds a new dialog.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lh.cn.resource.SdkR;

/**
 * 提示信息对话框
 *
 */
public class NdAlertDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared across every factory call until onStop clears it.
     */
    private static NdAlertDialog mInstance;
    
    private TextView mTvAlertContent;
    private Button mBtnConfirm;
    String mMsg = "";
    private Runnable mConfirmCallback;
    /**
     * Before onCreate the text view is null, so only mMsg is stored; initView applies it later.
     */
    public void setMsg(String msg) {
        this.mMsg = msg;
        if(mTvAlertContent != null) {
            mTvAlertContent.setText(mMsg);
        }
    }
    
    public NdAlertDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;
    }
    public void setConfirmCallback(Runnable callback) {
        this.mConfirmCallback = callback;
    }
    
    /**
     * Resolves the string resource, then reuses the dialog or creates one. When it reuses the
     * dialog, the context argument goes unused, and any callback set by an earlier call stays in
     * place.
     */
    public static NdAlertDialog instance(Context context, int resId) {
        String msg = context.getString(resId);
        if(mInstance == null) {
            mInstance = new NdAlertDialog(context, msg);
        } else {
            mInstance.setMsg(msg);
        }
        Log.d("TAG", "instance->msg=" + msg);
        return mInstance;
    }
    
    public static NdAlertDialog instance(Context context, String msg, Runnable confirmCallback) {
        if(mInstance == null) {
            mInstance = new NdAlertDialog(context, msg);
        } else {
            mInstance.setMsg(msg);
        }
        // Always overwrites the callback. The two-argument overload passes null here, which
        // removes a callback set earlier.
        mInstance.setConfirmCallback(confirmCallback);
        Log.d("TAG", "instance->msg=" + msg);
        return mInstance;
    }
    
    public static NdAlertDialog instance(Context context, String msg) {
        return instance(context, msg, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_alert_dialog);
        initView();
    }
    @Override
    protected void initView() {
        mTvAlertContent = (TextView) findViewById(SdkR.id.nd_tv_alert_content);
        mBtnConfirm = (Button) findViewById(SdkR.id.nd_btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        Log.d("TAG", "initView->msg=" + mMsg);
        mTvAlertContent.setText(mMsg);
    }

    /**
     * The dialog is dismissed; onStop then runs the callback.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == SdkR.id.nd_btn_confirm) {
            closeDialog();
        }
        
    }
    
    
    @Override
    public Dialog getDialog() {
        return this;
    }
    /**
     * 用户点击了界面上的其他地方，切屏、Home键等导致窗口将关闭时
     */
    @Override
    protected void onStop() {
        Log.d(BaseDialog.TAG, "onStop" );
        super.onStop();
        // Runs after the base onStop, for every stop, and not only after a confirm click.
        if(mConfirmCallback != null) {
            mConfirmCallback.run();
        }
        // Clearing it here makes the next instance() call build a fresh dialog with the context it
        // is given.
        mInstance = null;
    }
}
