/*
 * Runs a panel inside the platform's framed content where the signed-in user unbinds a phone
 * number. On creation it queries bind info through BindPhoneFlow and fills a tip with the login
 * account and the bound number. Requesting an SMS code starts a 60-second countdown driven by a
 * Handler that locks the request button. At the same time a broadcast receiver copies the code out
 * of the next incoming SMS into the code field. Submitting sends the code and number to the SDK;
 * on success bind info is searched again, local bind state cleared and the panel closed. The
 * receiver field is shared by gainSMSCode, which registers it, and by the receiver itself and
 * finish, which unregister it.
 */
package com.nd.commplatform.more.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneUnbindNumberView extends NdFrameInnerContent {

    private EditText mPhoneNumberEdit;
    private EditText mCodeEdit;
    private View mGainCodeBtn;
    private TextView mTimeText;
    /**
     * Seconds left in the resend countdown; handlerWait decrements it once per message and sets it
     * back to 60 when it reaches 0.
     */
    private int num = 60;
    private View mUnbindBtn;
    private TextView nd_unbind_phone_number_tips;

    /**
     * Drives the countdown by posting itself a message every second; a new one is created on each
     * handlerWait call.
     */
    private Handler handler;

    /**
     * gainSMSCode registers a receiver only when this is null; the receiver unregisters itself and
     * clears this field after a broadcast, and finish unregisters it if still set.
     */
    private SMSReceiver snsSendRechargeSMS;
    public NDPhoneUnbindNumberView(Context context) {
        super(context);
    }

    /**
     * Title bar with back button and the unbind title, no right button, no bottom bar, scrollable
     * content.
     */
    @Override
    protected void configureFrameView() {
        mTitleBarEnable = true;
        mLeftBtnEnable = true;
        mTitle = getContext().getString(Res.string.nd_unbind_phone_number_title);
        mRightBtnEnable = false;
        mRightBtnTxt = "";
        mRightAction = null;
        mIsBottomBarEnable = false;

        mIsContentScroll = true;
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(Res.layout.nd_unbind_phone_number, null);
    }

    /**
     * Binds the widgets, wires both buttons and starts the bind-info query at once; the tip stays
     * hidden until that query finishes.
     */
    @Override
    protected void initView(View v) {
        nd_unbind_phone_number_tips = (TextView) v
        .findViewById(Res.id.nd_unbind_phone_number_tips);
        nd_unbind_phone_number_tips.setVisibility(View.GONE);
        mPhoneNumberEdit = (EditText) v.findViewById(Res.id.nd_unbind_phone_number_bind_edit_phone_number);
        mCodeEdit = (EditText) v.findViewById(Res.id.nd_unbind_phone_number_bind_edit_code);
        mGainCodeBtn = v.findViewById(Res.id.nd_unbind_phone_number_gain);
        mGainCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gainSMSCode();
            }
        });
        mTimeText = (TextView) v.findViewById(Res.id.nd_unbind_phone_number_gain_text);
        mUnbindBtn = v.findViewById(Res.id.nd_unbind_phone_number_bind);
        mUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindPhone();
            }
        });
        
        _initContent(true, 0);
    }

    /**
     * Clears BindPhoneFlow's request flag before searching, as the success path of unBindPhone
     * also does. When the search finishes the tip is filled with the login account and
     * BindPhoneFlow.getPhoneNo(), whatever cmd is.
     */
    @Override
    protected void _initContent(boolean isNew, int fromVId) {
        clearFocus();
        notifyLoadStatus(true);
        BindPhoneFlow.setHasRequest(false);
        BindPhoneFlow.searchBindInfo(getContext(), new BindPhoneFlow.SearchListener() {
            
            @Override
            public void onFinish(int cmd, String msg) {
                notifyLoadStatus(false);
                nd_unbind_phone_number_tips.setVisibility(View.VISIBLE);
                nd_unbind_phone_number_tips.setText(
                        getContext().getString(Res.string.nd_unbind_phone_tips, 
                                NdCommplatformSdk.getInstance().getLoginAccount(), BindPhoneFlow.getPhoneNo()));
                
            }
        });
    }

    @Override
    public NdFrameInnerContent onConfigurationChanged(int orientation) {
        return super.onConfigurationChanged(orientation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Validates the typed number, then asks the SDK to send an unbind SMS code. The gain button
     * stays disabled until the callback; cmd 0 shows two toasts and starts the countdown, any
     * other code is passed to HttpToast. The SMS receiver is registered before the request is
     * sent.
     */
    private void gainSMSCode() {
        String phoneNo = mPhoneNumberEdit.getText().toString().trim();
        if (!validPhoneNo(phoneNo)) { 
            return;
        }
        
        // 获得验证码获得焦点
        mCodeEdit.requestFocus();
        mGainCodeBtn.setEnabled(false);
        NdCallbackListener smsCodeCallback = new NdCallbackListener() {
            
            @Override
            public void callback(int cmd, Object arg1) {
                // Re-enabled on every result; on success handlerWait disables it again straight
                // away for the countdown.
                mGainCodeBtn.setEnabled(true);
                notifyLoadStatus(false);

                switch (cmd) {
                case 0:
                    Toast.makeText(getContext(), Res.string.nd_sms_had_send_tip,
                            Toast.LENGTH_LONG).show();
                    Toast.makeText(getContext(),
                            Res.string.nd_bind_phone_wait_sms,
                            Toast.LENGTH_LONG).show();

                    // 等待换计时
                    handlerWait();
                    break;
                    
                default:
                    HttpToast.showResponseToast(this, getContext(), cmd);
                    break;
                }
            }
        };

        // 注册接收短信的广播
        if (null == snsSendRechargeSMS) {
            // Registered at most once per pending request; a repeat request while it is still
            // waiting reuses it.
            snsSendRechargeSMS = new SMSReceiver();
            getContext().registerReceiver(
                    snsSendRechargeSMS,
                    new IntentFilter(
                            "android.provider.Telephony.SMS_RECEIVED"));
        }
        
        add(smsCodeCallback);
        notifyLoadStatus(true);
        NdCommplatformSdk.getInstance().sendUnBindSMSCode(phoneNo, getContext(), smsCodeCallback);
    }

    /**
     * Shows the countdown text and posts a first message at once. Each message with num > 0 shows
     * num, schedules the next one a second later and decrements. From 60 the text shows 60, 59, …
     * 1, then the 61st message re-enables the button, hides the text and resets num to 60.
     */
    private void handlerWait() {
        mGainCodeBtn.setEnabled(false);
        mTimeText.setVisibility(View.VISIBLE);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (num > 0) {
                    mTimeText
                            .setText(getContext().getString(
                                    Res.string.nd_find_password_wait_format,
                                    num));
                    handler.sendMessageDelayed(new Message(), 1000);
                    num--;
                } else {
                    mGainCodeBtn.setEnabled(true);
                    mTimeText.setVisibility(View.INVISIBLE);
                    num = 60;
                }
            }
        };
        handler.sendMessage(new Message());
    }
    
    /**
     * Rebuilds SmsMessage objects from the "pdus" extra and takes as the code the text between the
     * first "（" and the last "）" of the first message part that has such a pair. For a body like
     * "…（123456）…" the field gets 123456.
     */
    private class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = null;
                if (bundle != null) {
                    Object smsc[] = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[smsc.length];
                    for (int i = 0; i < smsc.length; i++) {
                        byte[] bytes = (byte[]) smsc[i];
                        msgs[i] = SmsMessage.createFromPdu(bytes);
                    }
                }

                if (null != msgs) {
                    // 截取验证码
                    for (SmsMessage msg : msgs) {
                        String content = msg.getMessageBody();
                        int s = content.indexOf("（");
                        int e = content.lastIndexOf("）");

                        // Both marks must exist with the closing one after the opening; otherwise
                        // the next message part is tried and the field is left unchanged.
                        if (s >= 0 && e > s) {
                            String code = content.substring(s + 1, e);
                            mCodeEdit.setText(code);
                            // Puts the cursor after the filled code.
                            mCodeEdit.setSelection(mCodeEdit.getText().toString().length());
                            break;
                        }
                    }
                }
                // Runs after every SMS_RECEIVED broadcast, matched or not, so only the first SMS
                // after a request is examined; a new request registers a fresh receiver.
                context.unregisterReceiver(NDPhoneUnbindNumberView.this.snsSendRechargeSMS);
                NDPhoneUnbindNumberView.this.snsSendRechargeSMS = null;
            }
        }
    }
    
    /**
     * Validates the number and a non-empty code, then calls the SDK's unBindPhone with code and
     * number. The button stays disabled until the callback; each result goes first to
     * NdMiscCallbackListener.finishUnBindProcess, then failures are passed to HttpToast.
     */
    private void unBindPhone() {
        
        // 获得手机号码
        String phoneNo = mPhoneNumberEdit.getText().toString().trim();
        if (!validPhoneNo(phoneNo)) { 
            return;
        }

        // 获得验证码
        String code = mCodeEdit.getText().toString();
        if (!validSMSCode(code)) {
            return;
        }

        // unbind phone
        mUnbindBtn.setEnabled(false);
        NdCallbackListener ulbindCallback = new NdCallbackListener() {
            
            @Override
            public void callback(int cmd, Object arg1) {
                mUnbindBtn.setEnabled(true);
                notifyLoadStatus(false);
                NdMiscCallbackListener.finishUnBindProcess(cmd);
                switch (cmd) {
                case 0:
                    // On success, bind info is searched again first. Only when that search
                    // finishes is the local bind state cleared, the success toast shown and the
                    // panel closed.
                    notifyLoadStatus(true);
                    BindPhoneFlow.setHasRequest(false);
                    BindPhoneFlow.searchBindInfo(getContext(),
                            new BindPhoneFlow.SearchListener() {

                                @Override
                                public void onFinish(int cmd, String msg) {
                                    notifyLoadStatus(false);
                                    BindPhoneFlow.unbind(getContext());
                                    Toast.makeText(
                                            getContext(),
                                            Res.string.nd_unbind_phone_result_success_format,
                                            Toast.LENGTH_LONG).show();
                                    DialogManager.back();
                                }
                            });

                    break;
                default:
                    HttpToast.showResponseToast(this, getContext(), cmd);
                    break;
                }
            }
        };


        add(ulbindCallback);
        notifyLoadStatus(true);
        NdCommplatformSdk.getInstance().unBindPhone(code, phoneNo, getContext(), ulbindCallback);
    }

    /**
     * Rejects only an empty or whitespace-only code, with a toast; length and characters are not
     * checked.
     */
    private boolean  validSMSCode(String validCode) {
        validCode = validCode.trim();
        if (TextUtils.isEmpty(validCode)) {
            HttpToast.showToast(getContext(), Res.string.nd_unbind_phone_number_error_empty_code);
            return false;
        }

        return true;
    }
    /**
     * Requires exactly 11 characters, each from '0' to '9'. "13800000000" passes; "1380000000" (10
     * digits) or "1380000000a" gets the invalid-number toast; an empty or blank value gets the
     * empty-number toast instead.
     */
    private boolean validPhoneNo(String phoneNo) {
        // The trimmed value is used for checking. Callers also trim the text from the field
        // before sending it.
        phoneNo = phoneNo.trim();
        if (TextUtils.isEmpty(phoneNo)) {
            HttpToast.showToast(getContext(), 
                    Res.string.nd_unbind_phone_number_error_empty_number);
            return false;
        }

        boolean isValidPhone = phoneNo.length() == 11;
        // Runs even when the length is wrong, but it can only turn the flag false.
        for (int i = 0; i < phoneNo.length(); i++) {
            if ((phoneNo.charAt(i) < '0') || (phoneNo.charAt(i) > '9')) {
                isValidPhone = false;
                break;
            }
        }
        
        if (!isValidPhone) {
            HttpToast.showToast(getContext(), 
                    Res.string.nd_unbind_phone_number_error_invalid_number);
            return false;
        }
        
        return true;
    }
    
    /**
     * Asks UtilControlView to show view 4003 with no extra argument.
     */
    public static void show() {
        UtilControlView.showView(4003, null);
    }

    /**
     * Unregisters a receiver still waiting for an SMS before the base class finishes the panel.
     */
    @Override
    public void finish() {
        if(snsSendRechargeSMS != null)
            getContext().unregisterReceiver(snsSendRechargeSMS);
        super.finish();
    }
    
}
