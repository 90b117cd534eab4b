/*
 * An Activity base that applies the orientation from ND2UIConstant and can show a large spinner as
 * a separate window added through WindowManager. showLoading and hideLoading only post messages;
 * the handler does the work. While the activity is stopped, a show request is recorded in
 * mLoadingPending instead of being drawn, and onStart re-sends it. onStop marks the activity
 * stopped and removes any spinner window.
 */
package com.nd.commplatform.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.ND2UIConstant;

public class BaseActivity extends Activity {
	public static final String TAG = "BaseActivity";
	protected ProgressBar mProgerssBar = null;
	
	/**
	 * Built during construction, so messages run on the looper of the thread that created the
	 * activity. Callers on other threads go through showLoading and hideLoading.
	 */
	protected Handler mHanlder = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				// A show that arrives while stopped is remembered rather than drawn; onStart turns
				// it back into a MSG_SHOW_LOADING.
				if (mStopped) {
					mLoadingPending = true;
					break;
				}
				initProgressBar(BaseActivity.this);
				if (mProgerssBar != null)
					mProgerssBar.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOADING:
				// Clearing the flag here also cancels a show that was requested while stopped and
				// is still pending.
				mLoadingPending = false;
				removeProgressBar();
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	private static final int MSG_SHOW_LOADING = 8001;
	private static final int MSG_HIDE_LOADING = 8002;
	private boolean mStopped = false;
	private boolean mLoadingPending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ND2UIConstant.screen_setting_orientation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStopped = false;
		if (mLoadingPending) {
			mLoadingPending = false;
			mHanlder.sendEmptyMessage(MSG_SHOW_LOADING);
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop->" + toString());
		super.onStop();
		mStopped = true;
		removeProgressBar();
	}

	private void initProgressBar(Context context) {
		Log.d(TAG, "initProgressBar()->mProgerssBar=" + mProgerssBar);
		// A new spinner window is built on every show, so any earlier one is removed first to
		// avoid leaving two windows.
		if (mProgerssBar != null) {
			removeProgressBar();
		}

		mProgerssBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		mProgerssBar.setIndeterminate(true);
		// Starts INVISIBLE; the handler makes it VISIBLE only after this method returns with a
		// non-null bar.
		mProgerssBar.setVisibility(View.INVISIBLE);
		mProgerssBar
				.setIndeterminateDrawable(mProgerssBar.getContext().getResources().getDrawable(Res.drawable.nd_progress_large));

		WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

		// A wrap-content application window that takes neither focus nor touches, so input keeps
		// going to the activity underneath.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		
		try {
			// If addView throws, the exception is printed and mProgerssBar still points at the bar
			// that was not added.
			windowManager.addView(mProgerssBar, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeProgressBar() {
		if (mProgerssBar != null) {
			try {
				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				windowManager.removeViewImmediate(mProgerssBar);
				// Cleared only after a successful removal, so a failed removal leaves the
				// reference in place for a later attempt.
				mProgerssBar = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Safe to call from any thread because it only sends a message to mHanlder.
	 */
	public void showLoading() {
		mHanlder.sendEmptyMessage(MSG_SHOW_LOADING);
	}

	public void hideLoading() {
		mHanlder.sendEmptyMessage(MSG_HIDE_LOADING);
	}

	public void removeLoading() {
	}

}
