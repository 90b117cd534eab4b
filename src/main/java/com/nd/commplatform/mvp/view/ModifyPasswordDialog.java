/*
 * Collects an old and a new password and hands the work to a ModifyPasswordPresenter. When the
 * confirm button is clicked, the presenter's doSubmit runs, and the presenter can read both fields
 * back through getOldString and getNewString. The presenter and views are set up in onCreate,
 * before any click can arrive.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.commplatform.mvp.iview.IModifyPasswordView;
import com.nd.commplatform.mvp.presenter.ModifyPasswordPresenter;
import com.nd.commplatform.r.Res;

public class ModifyPasswordDialog extends BaseDialog implements IModifyPasswordView, View.OnClickListener {
    private ModifyPasswordPresenter mPresenter;
    private EditText mViewOldPwd;
    private EditText mViewNewPwd;
    private Button mConfirmBtn;

    public ModifyPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutViewId());
        // The presenter is created in onCreate, so onClick can only reach it after the dialog has
        // been created.
        mPresenter = new ModifyPasswordPresenter(this);
        initView();
        bindEvent();
    }

    private void initView() {
        mViewOldPwd = findViewById(Res.id.nd_more_password_old);
        mViewNewPwd = findViewById(Res.id.nd_more_password_new);
        mConfirmBtn = findViewById(Res.id.nd_btn_confirm);
    }

    private void bindEvent() {
        mConfirmBtn.setOnClickListener(this);
    }

    private int getLayoutViewId() {
        return Res.layout.nd_modify_password;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered in bindEvent, so this is the one id that can
        // arrive here.
        if (v.getId() == Res.id.nd_btn_confirm) {
            mPresenter.doSubmit();
        }
    }

    @Override
    public String getOldString() {
        // Returns an empty string instead of failing when the field has not been looked up yet, so
        // callers always get a non-null value.
        return mViewOldPwd != null ? mViewOldPwd.getText().toString() : "";
    }

    @Override
    public String getNewString() {
        return mViewNewPwd != null ? mViewNewPwd.getText().toString() : "";
    }

    @Override
    protected int getTitleId() {
        // Supplies the modify-password title string as this dialog's title resource for
        // BaseDialog.
        return Res.string.nd_more_password_title;
    }
}
