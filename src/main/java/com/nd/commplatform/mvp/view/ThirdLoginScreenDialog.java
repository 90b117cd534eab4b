/*
 * Shows a dialog whose account and password fields start filled with the values given to the
 * constructor. onCreate inflates the layout and then runs initView, which finds both EditTexts and
 * copies the stored strings into them.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.nd.commplatform.r.Res;

public class ThirdLoginScreenDialog extends BaseDialog {

    private EditText mEtLoginAccount;// 账号
    private EditText mEtLoginPassword;// 密码

    private String pwd;
    private String userName;

    /**
     * The strings are only held here. They reach the fields in initView, which runs from onCreate,
     * so they must be given when the dialog is built.
     */
    public ThirdLoginScreenDialog(Context context, String userName, String pwd) {
        super(context);
        this.userName = userName;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_third_login_screen);
        initView();
        bindEvent();
        initData();
    }

    private void initView() {
        mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        mEtLoginAccount.setText(userName);
        mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        mEtLoginPassword.setText(pwd);
    }

    private void bindEvent() {

    }

    private void initData() {

    }
}
