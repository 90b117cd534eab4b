/*
 * Worker threads of CNetHttpTransfer call post, which packs event, id, code and exception into a
 * Message. handleMessage runs on this handler's looper and drops events whose id the transfer no
 * longer holds live. It removes the id on an event marked last, then calls the matching listener
 * if one is set. hasHTTPStatusListener is read on the worker thread, so whether a bad status ends
 * in onHTTPStatus or onProcessError depends on the listener present at that moment.
 */
package com.nd.net.netengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the events of CNetHttpTransfer on the looper of the thread that created it (the main
 * looper when that thread has none). Events of a cancelled or finished id are dropped.
 */
public class MessageHandler extends Handler {
	/**
	 * Event codes stay below LAST (0x10), so OR-ing in the flag keeps them apart:
	 * EVENT_PROCESS_ERROR | LAST is 0x14, and masking with ~LAST restores 4.
	 */
	static final int EVENT_BUILD_CONNECT = 1;
	static final int EVENT_HTTP_STATUS = 2;
	static final int EVENT_PROCESS_COMPLETE = 3;
	static final int EVENT_PROCESS_ERROR = 4;
	/** Set in Message.what on the last event of an id. */
	static final int LAST = 0x10;

	public interface OnProcessCompleteListener {
		void onProcessComplete(int id, int flag);
	}

	public interface OnBuildConnectListener {
		void onBuildConnect(int id, int code);
	}

	public interface OnProcessErrorListener {
		void onProcessError(int id, int code, Exception e);
	}

	public interface OnHTTPStatusListener {
		void onHTTPStatus(int id, int status);
	}

	private OnProcessCompleteListener onProcessCompleteListener;
	private OnBuildConnectListener onBuildConnectListener;
	private OnProcessErrorListener onProcessErrorListener;
	private OnHTTPStatusListener onHTTPStatusListener;

	public MessageHandler() {
		// A Handler needs a looper; a thread without one gets the main looper instead of an
		// exception.
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	public void setOnProcessCompleteListener(OnProcessCompleteListener listener) {
		onProcessCompleteListener = listener;
	}

	public void setOnBuildConnectListener(OnBuildConnectListener listener) {
		onBuildConnectListener = listener;
	}

	public void setOnProcessErrorListener(OnProcessErrorListener listener) {
		onProcessErrorListener = listener;
	}

	public void setOnHTTPStatusListener(OnHTTPStatusListener listener) {
		onHTTPStatusListener = listener;
	}

	boolean hasHTTPStatusListener() {
		return onHTTPStatusListener != null;
	}

	void post(int event, boolean last, int id, int code, Exception e) {
		// The id travels in arg1 and the code in arg2; the last flag is folded into what.
		sendMessage(obtainMessage(last ? event | LAST : event, id, code, e));
	}

	@Override
	public void handleMessage(Message msg) {
		int id = msg.arg1;
		CNetHttpTransfer transfer = CNetHttpTransfer.getInstance();
		// This drops events of cancelled ids, and also any events queued after the last one of an
		// id.
		if (!transfer.isLive(id)) {
			return;
		}
		if ((msg.what & LAST) != 0) {
			// The id is removed before the listener runs, so later events of this id are dropped.
			transfer.finish(id);
		}
		switch (msg.what & ~LAST) {
		case EVENT_BUILD_CONNECT:
			if (onBuildConnectListener != null)
				onBuildConnectListener.onBuildConnect(id, msg.arg2);
			break;
		case EVENT_HTTP_STATUS:
			if (onHTTPStatusListener != null)
				onHTTPStatusListener.onHTTPStatus(id, msg.arg2);
			break;
		case EVENT_PROCESS_COMPLETE:
			if (onProcessCompleteListener != null)
				onProcessCompleteListener.onProcessComplete(id, msg.arg2);
			break;
		case EVENT_PROCESS_ERROR:
			if (onProcessErrorListener != null)
				onProcessErrorListener.onProcessError(id, msg.arg2, (Exception) msg.obj);
			break;
		default:
			break;
		}
	}
}
