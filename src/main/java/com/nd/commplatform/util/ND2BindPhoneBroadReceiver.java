package com.nd.commplatform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.gsm.SmsMessage;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.act.SetPhoneNumAct;
import com.nd.commplatform.act.SetPhoneNumActNoLogin;

/**
 * Waits for an incoming SMS whose body equals an expected text, then sends the sender's number in
 * a phone-binding request. The logged-in or not-logged-in request is chosen by the SDK's login
 * state. The constructor schedules a 30-second timeout on a main-looper Handler. A matching SMS
 * cancels that timeout, unregisters the receiver and uploads the number; when the timeout fires it
 * unregisters the receiver and calls the callback with -2, -1 unless the callback reports it is
 * destroyed. Unregistration uses the ctx passed to the constructor.
 */
public class ND2BindPhoneBroadReceiver extends BroadcastReceiver {
	private String tips;
	private Handler myHandler;

	private final static int RECEIVE_ON_TIME = 2;//收到短信
	private final static int RECEIVE_TIME_OUT = 3;//超时

	private String sms_content;

	private NdCallbackListener callback;

	private Context ctx;

	public ND2BindPhoneBroadReceiver(String content,
			NdCallbackListener callback, Context ctx) {
		this.callback = callback;
		this.ctx = ctx;
		sms_content = content;
		closeLoading(30000);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			handleSmsReceived(intent, context);
		}
	}

	private void handleSmsReceived(Intent intent, Context context) {
		Bundle myBundle = intent.getExtras();
		SmsMessage[] messages = null;

		String sb = null;
		String phoneNum = null;
		if (myBundle != null) {
			// Each PDU is one message part; only the first part's sender and body are used.
			Object[] pdus = (Object[]) myBundle.get("pdus");
			messages = new SmsMessage[pdus.length];

			for (int i = 0; i < pdus.length; i++) {
				byte[] pdu = (byte[]) pdus[i];
				messages[i] = SmsMessage.createFromPdu(pdu);
			}

			// 只处理第一条短信
			phoneNum = messages[0].getDisplayOriginatingAddress();
			if (phoneNum != null && !phoneNum.trim().equals("".trim())
					&& phoneNum.length() >= 11) {
				// Keeps the last 11 characters: a 14-character number with a 3-character prefix
				// loses the prefix, and shorter numbers are kept whole.
				phoneNum = phoneNum.substring(phoneNum.length() - 11,
						phoneNum.length());
			}
			sb = messages[0].getMessageBody();

			if (phoneNum != null && sb != null
					&& sms_content.equals(sb)) {
				closeLoading();
				unRegisterSmsReceiver();
				uploadPhoneNum(phoneNum);
			}
		}
	}

	private void uploadPhoneNum(String phoneNum) {
		boolean isLogin = NdCommplatformSdk.getInstance()
				.isLogined();
		if (isLogin) {
			SetPhoneNumAct setPhoneNumAct = new SetPhoneNumAct();
			setPhoneNumAct.req(phoneNum, ctx, callback);
		} else {
			SetPhoneNumActNoLogin setPhoneNumActNoLogin = new SetPhoneNumActNoLogin();
			setPhoneNumActNoLogin.req(phoneNum, ctx, callback);
		}
	}

	/** 收到信息后关闭超时清除此广播 */
	private void closeLoading() {
		Message msg2 = loadingHandler().obtainMessage();
		msg2.what = RECEIVE_ON_TIME;
		// Removing the pending timeout keeps it from unregistering again or reporting failure
		// after a successful match.
		loadingHandler().removeMessages(RECEIVE_TIME_OUT);
		loadingHandler().sendMessage(msg2);
	}

	/** 短信超时设置 */
	private void closeLoading(long delay) {
		Message msg3 = loadingHandler().obtainMessage();
		msg3.what = RECEIVE_TIME_OUT;
		loadingHandler().sendMessageDelayed(msg3, delay);
	}

	/**取消广播接收器*/
	private void unRegisterSmsReceiver() {
		try {
			// A second unregister throws, and the catch only logs it.
			ctx.unregisterReceiver(this);
		} catch (Exception e) {
			LogDebug.d("ND2BindPhoneBroadReceiver",
					"unregister sms Receiver fail", ctx);
		}
	}

	private Handler loadingHandler() {
		if (myHandler != null) {
			return myHandler;
		}

		// Created lazily on first use, which is the constructor. It is bound to the main looper,
		// so timeout handling runs on the UI thread whichever thread built the receiver.
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case RECEIVE_ON_TIME:
					break;
				case RECEIVE_TIME_OUT:
				{
					if (RECEIVE_TIME_OUT == msg.what) {

						unRegisterSmsReceiver();
						if(!callback.isDestroy()){
							callback.callback(-2,
									-1);
						}
					}
				}
					break;

				}
			}
		};
		return myHandler;
	}

}
