/*
 * Animates a progress bar from 0 to 100 and then closes the dialog and notifies an optional finish
 * callback. Ticks alternate between updateProgress, which picks the next value, and handler, which
 * draws it and schedules the next tick. Progress pauses at 90 while mCode is still -1, until count
 * reaches MAX_COUNT. Calling setIUpdateProcess shortens each tick from 18 ms to 1 ms.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.nd.commplatform.mvp.iview.IInitView;
import com.nd.commplatform.r.Res;

public class InitDialog extends BaseDialog implements IInitView {

	private ProgressBar mInitPb;

	private static int PROGRESS_MAX = 100;
	private static int PROGRESS_WAIT = 90;
	private static int DELAYED_TIME = 18;
	private static int FAST_DELAYED_TIME = 1;
	private static int MAX_COUNT = 700;

	private int mCode = -1;
	private String mError = "";

	private int count = 0;

	protected boolean mIsTaskFinished = false;

	private IUpdateProcess mIUpdateProcess;

	public InitDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutViewId());
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (handler != null && updateProgress != null) {
			handler.removeCallbacks(updateProgress);
		}
	}

	private void initView() {
		mInitPb = (ProgressBar) findViewById(Res.id.nd_init_pb);
		mInitPb.setMax(PROGRESS_MAX);

		handler.post(updateProgress);
	}

	/**
	 * 获取对话框布局Id
	 * 
	 * @return 对话框布局Id
	 */
	private int getLayoutViewId() {
		return Res.layout.nd_init;
	}

	/**
	 * Draws arg1 on the bar and re-posts updateProgress while the value is below 100, so reaching
	 * 100 ends the ticking.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mInitPb.setProgress(msg.arg1);

			if (msg.arg1 < PROGRESS_MAX) {
				if (mIsTaskFinished) {
					handler.postDelayed(updateProgress, FAST_DELAYED_TIME);
				} else {
					handler.postDelayed(updateProgress, DELAYED_TIME);
				}
			}
		}
	};

	Runnable updateProgress = new Runnable() {

		int progress = 0;

		public void run() {
			count++;

			// Holding at 90 sends the same value again. For example, with no code set and no
			// process set, the pause lasts until the 700th tick, which adds up to about 700 × 18
			// ms ≈ 12.6 s of delay in total.
			if (mCode == -1 && progress == PROGRESS_WAIT && count < MAX_COUNT) {
				Message msg = handler.obtainMessage();
				msg.arg1 = progress;
				handler.sendMessage(msg);
			} else {
				progress++;
				Message msg = handler.obtainMessage();
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}
			// At 100 the dialog closes before the finish callback runs; with no callback set it
			// just closes.
			if (progress >= PROGRESS_MAX) {
				handler.removeCallbacks(updateProgress);
				closeDialog();
				if (mIUpdateProcess != null) {
					mIUpdateProcess.finish();
				}
			}
		}
	};

	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public String getError() {
		return mError;
	}

	public void setError(String mError) {
		this.mError = mError;
	}

	/**
	 * Besides storing the callback, this switches ticks to FAST_DELAYED_TIME. It does not end the
	 * pause at 90.
	 */
	public void setIUpdateProcess(IUpdateProcess process) {
		this.mIUpdateProcess = process;
		mIsTaskFinished = true;
	}

	public interface IUpdateProcess {
		public void finish();
	}
}
