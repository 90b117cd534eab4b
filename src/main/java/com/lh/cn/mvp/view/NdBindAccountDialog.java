/*
 * Form dialog for binding an account. It collects account, password, confirmation, name, ID number
 * and a picture verification code, and hands each action to NdBindAccountPresenter. The presenter
 * reads the fields through the getters and marks bad fields through the setEt*Error methods. One
 * instance is kept per context: instance returns it for the same context, otherwise closes it and
 * builds a new one, and onStop clears it. The verification-code area moves between a refreshing
 * spinner, a loaded image and a failure text; tapping the image or the failure text asks the
 * presenter for a new code.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindAccountPresenter;
import com.lh.cn.mvp.iview.INdBindAccountView;
import com.lh.cn.mvp.presenter.NdBindAccountPresenter;
import com.lh.cn.resource.SdkR;
import com.lh.cn.utils.ViewUtils;

/**
 * 〈绑定账号〉
 * 
 */
public class NdBindAccountDialog extends BaseDialog implements INdBindAccountView {
    private EditText mEtAccount;
    private EditText mEtPassword;
    private EditText mEtConfirmPassword;
    private EditText mEtName;
    private EditText mEtIdno;
    private EditText mEtVerCode;
    private ImageView mIvVerifyCode;
    private TextView mTvVerCodeFailed;
    private ProgressBar mPbVerCodeRefreshind;
    private LinearLayout mFormLayout;
    
    /**
     * Created in onCreate, so it is null until the dialog is first shown; click handling depends
     * on that order.
     */
    private INdBindAccountPresenter mPresenter;
    /**
     * Passed unchanged to the presenter; this class never calls it itself.
     */
    private BindAccountCallback mCallback;

    private static NdBindAccountDialog mInstance;
    
    /**
     * Does nothing when no dialog exists. Closing leads to onStop, which clears mInstance.
     */
    public static void closeInstance() {
        if(mInstance != null)
            mInstance.closeDialog();
    }
    public static NdBindAccountDialog instance(Context context, BindAccountCallback callback) {
        if(mInstance != null) {
            // Reference comparison. The same Activity object gets the existing dialog back, even
            // if a different callback was passed this time. Any other context closes the old
            // dialog before a new one is built.
            if(mInstance.getActivityContext() == context) {
                return mInstance;
            }
            mInstance.closeDialog();
        }
        mInstance = new NdBindAccountDialog(context, callback);
        return mInstance;
    }
    private NdBindAccountDialog(Context context, BindAccountCallback callback) {
        super(context);
        mCallback = callback;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through BaseDialog this also runs initView, so every field is bound before the presenter
        // is created. initSession can therefore read and update the view.
        setContentView(SdkR.layout.nd_my_layout_bind_account_dialog);
        // The presenter receives this dialog as its view together with the caller's callback.
        mPresenter = new NdBindAccountPresenter(this, mCallback);
        mPresenter.initSession();
    }
    
    @Override
    protected void initView() {
        mFormLayout = (LinearLayout)findViewById(SdkR.id.nd_my_lly_bind_account_user_message_form);
        mEtAccount = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_account);
        mEtPassword = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_password);
        mEtConfirmPassword = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_confirm_password);
        mEtName = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_name);
        mEtIdno = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_id_no);
        mEtVerCode = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_verify_code);
        mIvVerifyCode = (ImageView) findViewById(SdkR.id.nd_my_iv_bind_account_verify_code);
        mTvVerCodeFailed = (TextView) findViewById(SdkR.id.nd_my_tv_bind_account_verify_code_failed);
        mPbVerCodeRefreshind = (ProgressBar) findViewById(SdkR.id.nd_my_pb_bind_account_verify_code_refreshing);
        bindClickEvent();
    }
    
    
    /**
     * This dialog is the click listener for all three views; onClick routes by view id.
     */
    private void bindClickEvent() {
        //提交绑定按钮绑定点击事件
        findViewById(SdkR.id.nd_my_btn_bind_account_action).setOnClickListener(this);
        //重新获取验证码绑定点击事件
        mTvVerCodeFailed.setOnClickListener(this);
        mIvVerifyCode.setOnClickListener(this);
        //表单输入监听
        ViewUtils.setInputChangeListener(mEtAccount);
        ViewUtils.setInputChangeListener(mEtPassword);
        ViewUtils.setInputChangeListener(mEtConfirmPassword);
        ViewUtils.setInputChangeListener(mEtName);
        ViewUtils.setInputChangeListener(mEtIdno);
        ViewUtils.setInputChangeListener(mEtVerCode);
    }
    /**
     * 用户点击了界面上的其他地方，切屏、Home键等导致窗口将关闭时
     */
    @Override
    protected void onStop() {
        // Cleared before the base call, so a dialog stopped by any path, including Home or
        // rotation, is never returned again. The next instance() call creates a new one.
        mInstance = null;
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == SdkR.id.nd_my_btn_bind_account_action) {//绑定账号按钮
            // Reads and validates the form through the presenter; fields are not checked here.
            mPresenter.bindNdAccount();
        } else if (viewId == SdkR.id.nd_my_iv_bind_account_verify_code//图形验证码图片
                || viewId == SdkR.id.nd_my_tv_bind_account_verify_code_failed) {//加载图形验证码失败
            mPresenter.loadVerCode();
        }
        
    }


    @Override
    public String getAccount() {
        // Each getter returns the field's current text, which is empty when nothing has been
        // typed.
        return mEtAccount.getText().toString();
    }


    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }


    @Override
    public String getConfirmPassword() {
        return mEtConfirmPassword.getText().toString();
    }


    @Override
    public String getName() {
        return mEtName.getText().toString();
    }


    @Override
    public String getIdCardNo() {
        return mEtIdno.getText().toString();
    }


    @Override
    public String getVerCode() {
        return mEtVerCode.getText().toString();
    }
    @Override
    public View getFormLayout() {
        return mFormLayout;
    }


    @Override
    public void setEtAccountError() {
        // Each setEt*Error method marks one field invalid through ViewUtils; they are the
        // presenter's way of flagging input.
        ViewUtils.setInputValid(mEtAccount, false);
    }


    @Override
    public void setEtPasswordError() {
        ViewUtils.setInputValid(mEtPassword, false);
    }


    @Override
    public void setEtConfirmPwdError() {
        ViewUtils.setInputValid(mEtConfirmPassword, false);
    }


    @Override
    public void setEtNameError() {
        ViewUtils.setInputValid(mEtName, false);
    }


    @Override
    public void setEtIdNoError() {
        ViewUtils.setInputValid(mEtIdno, false);
    }


    @Override
    public void setEtVerCodeError() {
        ViewUtils.setInputValid(mEtVerCode, false);
    }
    
    @Override
    public void showVerCode() {
        // The verification-code row is found by id on each call, and nothing in this class hides
        // it again.
        findViewById(SdkR.id.nd_my_lly_bind_account_verify_code).setVisibility(View.VISIBLE);
    }
    @Override
    public void setVerCode(byte[] imgData) {
        // Null bytes and bytes BitmapFactory cannot decode both fall through to the failure state
        // below, whose text view is clickable to retry.
        if(imgData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            if (bitmap != null) {
                mIvVerifyCode.setImageBitmap(bitmap);
                mIvVerifyCode.setVisibility(View.VISIBLE);
                mTvVerCodeFailed.setVisibility(View.GONE);
                mPbVerCodeRefreshind.setVisibility(View.GONE);
                return;
            }
        }
        mIvVerifyCode.setVisibility(View.GONE);
        mTvVerCodeFailed.setVisibility(View.VISIBLE);
        mPbVerCodeRefreshind.setVisibility(View.GONE);
    }
    @Override
    public void refreshVerCode() {
        // Clears the old input and shows only the spinner until setVerCode reports the result.
        mEtVerCode.setText("");
        mIvVerifyCode.setVisibility(View.GONE);
        mTvVerCodeFailed.setVisibility(View.GONE);
        mPbVerCodeRefreshind.setVisibility(View.VISIBLE);
    }
    @Override
    public Dialog getDialog() {
        return this;
    }

}
