/*
 * Phone-number login dialog that also offers third-party login, switching to account login and
 * fast registration. onCreate inflates the layout, initView binds views and applies ConstantParam
 * display flags, then initData creates PhoneLoginPresenter and ThirdLoginPresenter. Clicks go to
 * those presenters or to DialogManager, and the presenters read the entered number back through
 * getMobileNo and getEtMobileNo. A switch button shared through ConstantParam is moved into this
 * dialog's root layout when views are bound and again on every show.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.iview.IPhoneLoginView;
import com.nd.commplatform.mvp.iview.IThirdLoginView;
import com.nd.commplatform.mvp.presenter.PhoneLoginPresenter;
import com.nd.commplatform.mvp.presenter.ThirdLoginPresenter;
import com.nd.commplatform.r.Res;

public class PhoneLoginDialog extends BaseDialog implements IPhoneLoginView, IThirdLoginView, View.OnClickListener {
    private View mLayoutPhone;
    private EditText mPhoneEt;
    private View mBtnThirdLoginQQ;
    private View mBtnThirdLoginPlatform;
    private View mBtnThirdLoginWx;
    private PhoneLoginPresenter mPresenter;
    private ThirdLoginPresenter mThirdLoginPresenter;
    /**
     * Number to prefill, set only by the two-argument constructor and applied in initData when not
     * empty.
     */
    private String mPhone;
    private RelativeLayout mainView;
    private TextView versionTv;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    public PhoneLoginDialog(Context context, String phone) {
        super(context);
        mPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_phone_login);
        initView();
        initData();
    }


    /**
     * The shared view can have only one parent, so it is detached from any current parent before
     * being added here with its stored layout params; nothing happens unless the button, params
     * and mainView all exist.
     */
    private void showSwitchBtn(){
        // 处理图标
        if (ConstantParam.switchBtn != null
                && mainView != null
                && ConstantParam.switchBtnLp != null) {
            if (ConstantParam.switchBtn.getParent() != null
                    && ConstantParam.switchBtn.getParent() instanceof ViewGroup) {
                ((ViewGroup)ConstantParam.switchBtn.getParent()).removeView(ConstantParam.switchBtn);
            }
            mainView.addView(ConstantParam.switchBtn, ConstantParam.switchBtnLp);
        }
    }

    @Override
    public void show() {
        super.show();

        // Re-attaches on each show, since the same static view may have been moved into another
        // dialog after initView ran.
        showSwitchBtn();

    }

    private void initView() {
        mainView = (RelativeLayout) findViewById(Res.id.nd_dialog_modal_bg);
        mLayoutPhone = findViewById(Res.id.nd_layout_account);
        mLayoutPhone.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(Res.id.nd_et_mobile_no);

        Button nextBtn = (Button) findViewById(Res.id.nd_btn_next);
        nextBtn.setOnClickListener(this);

        View linkBtn = findViewById(Res.id.nd_tv_fast_register_link);
        linkBtn.setOnClickListener(this);

        View accountBtn = findViewById(Res.id.nd_tv_account);
        accountBtn.setOnClickListener(this);

        mBtnThirdLoginWx = findViewById(Res.id.nd_btn_third_login_weixin);
        mBtnThirdLoginQQ = findViewById(Res.id.nd_btn_third_login_qq);
        mBtnThirdLoginPlatform = findViewById(Res.id.nd_login_third_login);
        mBtnThirdLoginWx.setOnClickListener(this);
        mBtnThirdLoginQQ.setOnClickListener(this);
        mBtnThirdLoginPlatform.setOnClickListener(this);

        versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
        // Shows the fixed version label only when the flag is set.
        if(ConstantParam.showLoginVersion){
            versionTv.setVisibility(View.VISIBLE);
            versionTv.setText("V3.0.6.200212");
        }else{
            versionTv.setVisibility(View.GONE);
        }

        if(ConstantParam.showFastRegister){
            linkBtn.setVisibility(View.VISIBLE);
        }else{
            linkBtn.setVisibility(View.GONE);
        }

        // mainView was assigned above, so this first attach can succeed before the dialog is
        // shown.
        showSwitchBtn();
    }

    private void initData() {
        mPresenter = new PhoneLoginPresenter(this);
        mThirdLoginPresenter = new ThirdLoginPresenter(this);
        // When third-party login is off, all three entry buttons are hidden and the third-login
        // presenter is never initialised for this form.
        if (ConstantParam.thirdPlatformLoginVisible) {
            mThirdLoginPresenter.initThirdLoginPlatformInLoginForm();
        } else {
            mBtnThirdLoginWx.setVisibility(View.GONE);
            mBtnThirdLoginQQ.setVisibility(View.GONE);
            mBtnThirdLoginPlatform.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPhone)) {
            mPhoneEt.setText(mPhone);
        }
        // mBackView comes from BaseDialog; the presenter decides whether a back arrow appears.
        mBackView.setVisibility(mPresenter.isShowBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeLoginAccount(String account) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (Res.id.nd_btn_next == id) {
            mPresenter.next();

        } else if (Res.id.nd_btn_third_login_weixin == id) {
            // The weixin button passes 4 and the qq button 3 to thirdPlatformLogin, while the
            // platform button is routed through PhoneLoginPresenter instead.
            mThirdLoginPresenter.thirdPlatformLogin(4);

        } else if (Res.id.nd_btn_third_login_qq == id) {
            mThirdLoginPresenter.thirdPlatformLogin(3);

        } else if (Res.id.nd_login_third_login == id) {
            mPresenter.openThirdLoginPlatform();

        } else if (Res.id.nd_tv_fast_register_link == id) {
            mPresenter.openFastRegister();

        } else if (Res.id.nd_tv_account == id) {
            DialogManager.showDialog(LoginDialog.class, getActivityContext());

        }else if (Res.id.nd_layout_account == id) {
            // Tapping the account area focuses the phone field and raises the keyboard.
            showInput();
        }
    }

    @Override
    public void onBack() {
        // Back handling is left entirely to the presenter.
        mPresenter.onBack();
    }

    @Override
    public String getMobileNo() {
        return mPhoneEt.getText().toString();
    }

    @Override
    public View getEtMobileNo() {
        return mPhoneEt;
    }

    @Override
    public View getLayoutPhone() {
        return mLayoutPhone;
    }

    @Override
    public void displayQQLogin(boolean isVisible) {
        mBtnThirdLoginQQ.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayWXLogin(boolean isVisible) {
        mBtnThirdLoginWx.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayThirdLogin(boolean isVisible) {
        mBtnThirdLoginPlatform.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideContentView() {

    }

    @Override
    public void showContentView() {

    }

    @Override
    public boolean isCloseDialogAfterLoadPlatformFailed() {
        // Answers false, unlike ThirdLoginDialog, when the presenter asks whether to close after
        // loading platforms fails.
        return false;
    }

    @Override
    public void hideInput() {
        InputMethodManager imm  = (InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the input method is active and the field is attached to a window, since
        // hiding needs its window token.
        if(imm.isActive() && mPhoneEt.getWindowToken() != null){
            imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 2);
        }
    }

    /**
     * 显示软键盘
     */
    public void showInput() {
        // Focus is requested first so the implicit keyboard request targets the phone field.
        mPhoneEt.requestFocus();
        InputMethodManager imm  = (InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPhoneEt, InputMethodManager.SHOW_IMPLICIT);
    }
}
