/*
 * Dialog listing third-party login options. onCreate inflates the layout, creates
 * ThirdLoginPresenter, hides both option rows, binds their clicks and then asks the presenter to
 * initialise platforms. The presenter reveals rows through displayWXLogin and displayQQLogin and
 * can hide or show the whole content.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.commplatform.mvp.iview.IThirdLoginView;
import com.nd.commplatform.mvp.presenter.ThirdLoginPresenter;
import com.nd.commplatform.r.Res;

public class ThirdLoginDialog extends BaseDialog implements IThirdLoginView, View.OnClickListener {

    private RelativeLayout mContentView;

    private LinearLayout mLayoutWx;

    private LinearLayout mLayoutQQ;

    private ThirdLoginPresenter mPresenter;

    public ThirdLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.layout.nd_account_third_login);
        // The presenter must exist before initData uses it, and initView must run before
        // bindClickEvent attaches listeners to the views it finds.
        mPresenter = new ThirdLoginPresenter(this);
        initView();
        bindClickEvent();
        initData();
    }

    private void initData() {
        mPresenter.initThirdLoginPlatform();
    }

    private void initView(){
        mContentView = (RelativeLayout) findViewById(Res.id.nd_dialog_main);
        mLayoutWx = (LinearLayout) findViewById(Res.id.nd_btn_third_login_weixin);
        mLayoutQQ = (LinearLayout) findViewById(Res.id.nd_btn_third_login_qq);
        // Both rows start hidden, so only options the presenter turns on ever appear.
        mLayoutWx.setVisibility(View.GONE);
        mLayoutQQ.setVisibility(View.GONE);
    }

    private void bindClickEvent() {
        mLayoutWx.setOnClickListener(this);
        mLayoutQQ.setOnClickListener(this);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (Res.id.nd_btn_third_login_weixin == id) {
            // The weixin row passes 4 and the qq row 3, the same codes PhoneLoginDialog uses.
            mPresenter.thirdPlatformLogin(4);

        } else if (Res.id.nd_btn_third_login_qq == id) {
            mPresenter.thirdPlatformLogin(3);
        }
    }

    @Override
    public void displayQQLogin(boolean isVisible) {
        mLayoutQQ.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayWXLogin(boolean isVisible) {
        mLayoutWx.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideContentView() {
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_account_other_login_title;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * 第三方平台未开通，关闭弹窗
     *
     * @return true
     */
    @Override
    public boolean isCloseDialogAfterLoadPlatformFailed() {
        // Answers true when the presenter asks whether to close after loading platforms fails.
        return true;
    }

    /**
     * No-op: this dialog has no separate platform entry button to show or hide.
     */
    @Override
    public void displayThirdLogin(boolean isVisible) {
    }
}
