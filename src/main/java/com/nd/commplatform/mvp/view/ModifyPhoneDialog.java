/*
 * Walks the user through changing or cancelling a bound phone number across three pages. The home
 * page shows the current binding. Step one checks identity with the old number and a code, and
 * step two sets a new number with its own code. Each page sits in a ViewStub, and switchPage shows
 * one stub (inflating it on first show), hides the others and looks up that page's widgets.
 * ModifyPhonePresenter drives the flow: this view forwards clicks to it, and it calls back through
 * IModifyPhoneView to toggle buttons, fill pages and switch pages, with an isOld flag choosing
 * step-one or step-two widgets.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.IModifyPhoneView;
import com.nd.commplatform.mvp.presenter.ModifyPhonePresenter;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.InputValidUtil;
import com.nd.commplatform.util.PhonyUtil;
import com.nd.commplatform.widget.NdTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPhoneDialog extends BaseDialog implements IModifyPhoneView, View.OnClickListener {

    /**
     * Page indices accepted by switchPage and recorded in mPage.
     */
    public static final int INDEX_HOME = 0; // 首页

    public static final int INDEX_STEP_ONE = 1; // 第一步(验证身份)

    public static final int INDEX_STEP_TWO = 2; // 第二步(设置新手机)

    /**
     * Created in onCreate; every method that uses it relies on onCreate having run first.
     */
    private ModifyPhonePresenter mPresenter;

    // 首页
    private ViewStub homeViewStub;

    /**
     * Home-page widgets stay null until the home stub is inflated and initViewHome looks them up.
     */
    private Button changeBtn;

    private Button completeBtn;

    private View bindPhoneLl;

    private View bindPhoneTip;

    private TextView bindPhoneTv;

    private NdTextView bindContentTv;

    // 第一步
    private ViewStub oneViewStub;

    /**
     * Step-one widgets stay null until step one is first shown, which is why cleanInputContent
     * checks each one for null.
     */
    private EditText mEtMobileNoOld;

    private EditText mEtVerifyCodeOld;

    private Button oldSendBtn;

    private Button nextBtn;

    private TextView mTips;

    // 第二步
    private ViewStub twoViewStub;

    /**
     * Step-two widgets stay null until step two is first shown.
     */
    private EditText mEtMobileNoNew;

    private EditText mEtVerifyCodeNew;

    private Button newSendBtn;

    private Button saveBtn;

    /**
     * Written only by switchPage, after the stubs are updated, and set even for a page value
     * outside the three indices.
     */
    private int mPage = INDEX_HOME;

    /**
     * Number found in the step-one tips text, dialled when its link is tapped; stays null if the
     * text holds no match.
     */
    private String mPhone;

    public ModifyPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up the stubs, and the presenter must
        // exist first because initView calls reqBindInfo.
        setContentView(Res.layout.nd_modify_phone);
        mPresenter = new ModifyPhonePresenter(this);
        initView();
    }

    private void initView() {
        homeViewStub = (ViewStub) findViewById(Res.id.nd_modify_phone_home_stub);
        oneViewStub = (ViewStub) findViewById(Res.id.nd_modify_phone_one_stub);
        twoViewStub = (ViewStub) findViewById(Res.id.nd_modify_phone_two_stub);
        switchPage(INDEX_HOME);
        // switchPage has just inflated and shown the home stub; hiding it keeps its layout space
        // but shows nothing while the bind info is requested, and only another
        // switchPage(INDEX_HOME) in this class makes it visible again.
        homeViewStub.setVisibility(View.INVISIBLE);
        mPresenter.reqBindInfo();
    }

    /**
     * Each lookup is guarded by a null check, so repeated visits to home bind each widget and
     * listener only once.
     */
    private void initViewHome() {
        if (completeBtn == null) {
            completeBtn = (Button) findViewById(Res.id.nd_tv_confirm_no);
            completeBtn.setOnClickListener(this);
        }

        if (changeBtn == null) {
            changeBtn = (Button) findViewById(Res.id.nd_phone_change);
            changeBtn.setOnClickListener(this);
        }

        if (bindPhoneLl == null) {
            bindPhoneLl = findViewById(Res.id.nd_bind_phone_ll);
        }

        if (bindPhoneTv == null) {
            bindPhoneTv = (TextView) findViewById(Res.id.nd_bind_phone_tv);
        }

        if (bindContentTv == null) {
            bindContentTv = (NdTextView) findViewById(Res.id.nd_phone_content_view);
            bindContentTv.setTextColor(getContext().getResources().getColor(Res.color.nd_text_color_99));
        }

        if (bindPhoneTip == null) {
            bindPhoneTip = findViewById(Res.id.nd_bind_phone_tip);
        }
    }

    private void initViewOne() {
        if (nextBtn == null) {
            nextBtn = (Button) findViewById(Res.id.nd_btn_next);
            nextBtn.setOnClickListener(this);
        }
        if (oldSendBtn == null) {
            oldSendBtn = (Button) findViewById(Res.id.nd_btn_send_old);
            oldSendBtn.setOnClickListener(this);
        }
        if (mEtMobileNoOld == null) {
            mEtMobileNoOld = (EditText) findViewById(Res.id.nd_et_mobile_no_old);
        }
        if (mEtVerifyCodeOld == null) {
            mEtVerifyCodeOld = (EditText) findViewById(Res.id.nd_et_verify_code_old);
        }
        // The tips text is parsed only on first lookup: the first run of four digits, a dash and
        // eight digits becomes mPhone, e.g. "call 1234-56789012 now" gives "1234-56789012".
        if (mTips == null) {
            mTips = (TextView) findViewById(Res.id.nd_tips);
            String text = mTips.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Pattern pattern = Pattern.compile("\\d{4}-\\d{8}");
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    mPhone = matcher.group();
                }
                if (!TextUtils.isEmpty(mPhone)) {
                    // For the example above, start is 5 and end is 5 + 13 = 18, so the span covers
                    // [5, 18).
                    int start = text.indexOf(mPhone);
                    int end = start + mPhone.length();
                    if (start != -1) {
                        mTips.setText(getClickableSpan(start, end));
                        mTips.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
    }

    /**
     * Binds step-two widgets once, mirroring initViewOne but with no tips parsing.
     */
    private void initViewTwo() {
        if (saveBtn == null) {
            saveBtn = (Button) findViewById(Res.id.nd_btn_confirm);
            saveBtn.setOnClickListener(this);
        }
        if (newSendBtn == null) {
            newSendBtn = (Button) findViewById(Res.id.nd_btn_send);
            newSendBtn.setOnClickListener(this);
        }
        if (mEtMobileNoNew == null) {
            mEtMobileNoNew = (EditText) findViewById(Res.id.nd_et_mobile_no);
        }
        if (mEtVerifyCodeNew == null) {
            mEtVerifyCodeNew = (EditText) findViewById(Res.id.nd_et_verify_code);
        }
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Stops the presenter's send-code countdown along with the dialog.
        mPresenter.destroySendTimer();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_account_set_modify_phone;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_btn_next) {
            mPresenter.nextBtnClick();

        } else if (id == Res.id.nd_phone_change) {
            // Resets step-one inputs before showing the page; on the first visit those widgets are
            // still null, so nothing is cleared.
            cleanInputContent(true);
            switchPage(INDEX_STEP_ONE);

        } else if (id == Res.id.nd_btn_confirm) {
            mPresenter.confirmModifyPhone();

        } else if (id == Res.id.nd_btn_send_old) {
            // True targets the old number's send button and fields, false the new one's.
            mPresenter.sendVerifyCode(true);

        } else if (id == Res.id.nd_btn_send) {
            mPresenter.sendVerifyCode(false);

        } else if (id == Res.id.nd_tv_confirm_no) {
            onBack();
        }
    }

    @Override
    public void switchPage(int page) {
        // Making a stub visible inflates it on first use, so each init method after it can find
        // that page's widgets.
        switch (page) {
            case INDEX_HOME:
                homeViewStub.setVisibility(View.VISIBLE);
                oneViewStub.setVisibility(View.GONE);
                twoViewStub.setVisibility(View.GONE);
                mTitleTv.setText(Res.string.nd_modify_phone_title);
                initViewHome();
                break;
            case INDEX_STEP_ONE:
                homeViewStub.setVisibility(View.GONE);
                oneViewStub.setVisibility(View.VISIBLE);
                twoViewStub.setVisibility(View.GONE);
                initViewOne();
                // The step-one title and next-button text follow the presenter state: 78001 gives
                // the cancel title with "yes", 78000 the identity-verify title with "next", and
                // any other value leaves both unchanged.
                int state = mPresenter.getState();
                if (state == 78001) {
                    mTitleTv.setText(Res.string.nd_phone_modify_cancel);
                    nextBtn.setText(Res.string.nd_yes);
                } else if (state == 78000){
                    mTitleTv.setText(Res.string.nd_identity_verify);
                    nextBtn.setText(Res.string.nd_btn_next);
                }
                break;
            case INDEX_STEP_TWO:
                homeViewStub.setVisibility(View.GONE);
                oneViewStub.setVisibility(View.GONE);
                twoViewStub.setVisibility(View.VISIBLE);
                mTitleTv.setText(Res.string.nd_set_new_phone);
                initViewTwo();
                break;
        }
        mPage = page;

    }

    @Override
    public void onBack() {
        // Pops back through DialogManager; if the presenter reports a modification and the dialog
        // now on top is an AccountSetDialog, its info is refreshed.
        BaseDialog dialog = DialogManager.back();
        if (mPresenter.isModify()) {
            if (dialog != null && dialog instanceof AccountSetDialog) {
                ((AccountSetDialog) dialog).refreshInfo();
            }
        }
    }

    @Override
    public EditText getEtMobileNo(boolean isOld) {
        // Returns null for a step whose page has not yet been shown.
        return isOld ? mEtMobileNoOld : mEtMobileNoNew;
    }

    @Override
    public EditText getEtVerifyCode(boolean isOld) {
        return isOld ? mEtVerifyCodeOld : mEtVerifyCodeNew;
    }

    @Override
    public void setSendBtn(boolean isOld, boolean isEnable) {
        if (isOld) {
            oldSendBtn.setEnabled(isEnable);
        } else {
            newSendBtn.setEnabled(isEnable);
        }
        // Enabling a send button also clears the presenter's total period for that side; disabling
        // leaves it alone.
        if (isEnable) {
            mPresenter.clearTotalPeriod(isOld);
        }
    }

    @Override
    public void setNextBtn(boolean isEnable) {
        // Assumes step one has been shown; saveBtn in setConfirmBtn likewise needs step two.
        nextBtn.setEnabled(isEnable);
    }

    @Override
    public void setConfirmBtn(boolean isEnable) {
        saveBtn.setEnabled(isEnable);
    }

    @Override
    public void setSendBtnText(boolean isOld, String text) {
        if (isOld) {
            oldSendBtn.setText(text);
        } else {
            newSendBtn.setText(text);
        }
    }

    @Override
    public void setSendBtnStyle(boolean isOld, int style) {
        if (isOld) {
            oldSendBtn.setTextAppearance(getContext(), style);
        } else {
            newSendBtn.setTextAppearance(getContext(), style);
        }
    }

    @Override
    public void setSendBtnBackground(boolean isOld, int resId) {
        if (isOld) {
            oldSendBtn.setBackgroundResource(resId);
        } else {
            newSendBtn.setBackgroundResource(resId);
        }
    }

    @Override
    public void cleanInputContent(boolean isOld) {
        // Goes through setSendBtn so the presenter's period is cleared too, restores the default
        // send text, empties both fields and marks them valid again.
        if (isOld) {
            if (oldSendBtn != null) {
                setSendBtn(true, true);
                oldSendBtn.setText(getContext().getString(Res.string.nd_send_verifycode));
            }
            if (mEtMobileNoOld != null) {
                mEtMobileNoOld.setText("");
                InputValidUtil.setInputValid(mEtMobileNoOld, true);
            }
            if (mEtVerifyCodeOld != null) {
                mEtVerifyCodeOld.setText("");
                InputValidUtil.setInputValid(mEtVerifyCodeOld, true);
            }
        } else {
            if (newSendBtn != null) {
                setSendBtn(false, true);
                newSendBtn.setText(getContext().getString(Res.string.nd_send_verifycode));
            }
            if (mEtMobileNoNew != null) {
                mEtMobileNoNew.setText("");
                InputValidUtil.setInputValid(mEtMobileNoNew, true);
            }
            if (mEtVerifyCodeNew != null) {
                mEtVerifyCodeNew.setText("");
                InputValidUtil.setInputValid(mEtVerifyCodeNew, true);
            }
        }

    }

    @Override
    public void showChangePhoneView(String phoneNum) {
        changeBtn.setText(Res.string.nd_phone_change_str);
        bindPhoneLl.setVisibility(View.VISIBLE);
        // TextUtils.isEmpty also covers null, so a missing number falls back to
        // BindPhoneFlow.getPhoneNo().
        if (!TextUtils.isEmpty(phoneNum)) {
            bindPhoneTv.setText(phoneNum);
        } else {
            bindPhoneTv.setText(BindPhoneFlow.getPhoneNo());
        }
        bindContentTv.setText(getContext().getString(Res.string.nd_modify_phone_text));
        bindPhoneTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelBindView(String text) {
        // The cancel layout hides the phone row and tip and puts the given text in the content
        // view.
        changeBtn.setText(Res.string.nd_phone_modify_cancel);
        bindPhoneLl.setVisibility(View.GONE);
        bindContentTv.setText(text);
        bindPhoneTip.setVisibility(View.GONE);
    }

    @Override
    public void showHomeCompleteBtn(boolean isShow) {
        // The button exists only after the home page has been initialised.
        if (completeBtn != null) {
            if (isShow) {
                completeBtn.setVisibility(View.VISIBLE);
            } else {
                completeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A span that hands clicks to the wrapped listener; updateDrawState only sets the colour
     * rgb(2, 152, 255) and skips the super call, so the link text is not underlined.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.rgb(2, 152, 255));
        }
    }


    /**
     * Rebuilds the tips text as a SpannableString with a click span over [start, end);
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link, and mPhone is
     * checked again at click time before dialling.
     */
    private SpannableString getClickableSpan(int start, int end){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mPhone)) {
                    PhonyUtil.callPhone(getActivityContext(), mPhone);
                }
            }
        };
        SpannableString spannableInfo = new SpannableString(mTips.getText().toString());
        //设置部分文字点击事件
        Clickable clickableSpan = new Clickable(listener);
        spannableInfo.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }
}
