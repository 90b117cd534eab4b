/*
 * Hosts one content panel at a time inside an inflated frame with a title bar, and drives a
 * separate loading-spinner window. init inflates the frame once and adds the spinner to the
 * WindowManager; attach swaps in a panel, registers itself as the panel's helper, lets the panel
 * initialise, then rebuilds the title bar from the panel's flags. Panels report loading through
 * onLoad, which shows or hides the spinner, and destory removes the spinner window. init must run
 * before attach, getWindow or any update, since they all read the views it creates.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.Res;

public class NdPlatformPanelHelper implements
		NdFrameInnerContent.OnUpdateContentOuterFrameListener, View.OnClickListener {
	private static final String TAG = "NdPlatformPanelHelper";

	/**
	 * Only the first call builds views; later calls just replace mCtx, which the return-button
	 * label lookup reads.
	 */
	public void init(Context ctx) {
		mCtx = ctx;
		if (mWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			mWindow = inflater.inflate(Res.layout.nd_frame, null);
			mTitleBar = (NdTitleBar) mWindow.findViewById(Res.id.nd_titlepanel);
			mContent = (RelativeLayout) mWindow.findViewById(Res.id.nd_content);

			// The spinner window wraps its content and takes neither focus nor touches, so input
			// still reaches the views beneath it while it shows.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mLayoutParams = lp;
			mWindowManager = (WindowManager) mCtx
					.getSystemService(Context.WINDOW_SERVICE);
			if (mProgerssBar != null) {
				mWindowManager.removeViewImmediate(mProgerssBar);
			}
			mProgerssBar = new ProgressBar(mCtx, null,
					android.R.attr.progressBarStyleLarge);
			mProgerssBar.setIndeterminate(true);
			mProgerssBar.setVisibility(View.INVISIBLE);
			mProgerssBar.setIndeterminateDrawable(mProgerssBar.getContext()
					.getResources().getDrawable(Res.drawable.nd_progress_large));
			// The spinner is added invisible and stays in the window manager until destory; onLoad
			// only toggles its visibility.
			mWindowManager.addView(mProgerssBar, lp);
		}
	}

	public void setCategory(int aCategory) {
	}

	/**
	 * 显示panel，如果有，则替换原先的panel；如果没有，则直接显示并传入参数
	 * 
	 * @param panel
	 *            显示的内容
	 * @param isNew
	 *            是否是后续进入
	 * @param fromVId
	 *            如果是向前进入，则判断从哪里进入
	 */
	public void attach(NdFrameInnerContent panel, boolean isNew, int fromVId) {
		Log.d(TAG, "panel:" + panel);
		// oldPanel is non-null only when the container holds exactly one child, and that child is
		// cleared before the new panel is added.
		NdFrameInnerContent oldPanel = getCurrentContent();
		if (oldPanel != null) {
			mContent.removeAllViews();
		}
		if (panel != null) {
			panel.setHelper(this);
			mContent.addView(panel, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Only a newly entered panel gets this helper registered as its outer-frame listener
			// here.
			if (isNew) {
				panel.setOnUpdateContentOuterFrameListener(this);
			}
			// initContent runs before updateOuterFrame, so any title settings the panel makes
			// while initialising are what the bar shows.
			panel.initContent(isNew, fromVId);
			updateOuterFrame();
		}
	}

	/**
	 * The two counts are not read; the current panel, if there is one, is told to refresh through
	 * _notifyParam.
	 */
	public void setNewMessageCount(int myMsg, int sysMsg) {
		NdFrameInnerContent content = getCurrentContent();
		if (content != null) {
			content._notifyParam();
		}
	}

	public void clearMyMsg() {
	}

	public void clearSysMsg() {
	}

	public int[] getMsgCount() {
		return null;
	}

	/**
	 * A panel with the title bar disabled hides the whole bar; otherwise the left button always
	 * carries the return label and routes clicks to this helper's onClick, while the right button
	 * uses the panel's own text and action.
	 */
	private void updateTitleBar(NdFrameInnerContent panel) {
		if (!panel.mTitleBarEnable) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			if (!panel.mLeftBtnEnable) {
				mTitleBar.setLeftRegion(false, null, null);
			} else {
				mTitleBar.setLeftRegion(true, mCtx.getString(Res.string.nd_topbar_ret), this);
			}

			mTitleBar.setTitleText(panel.mTitle);

			if (!panel.mRightBtnEnable) {
				mTitleBar.setRightRegion(false, null, null);
			} else {
				mTitleBar.setRightRegion(true, panel.mRightBtnTxt, panel.mRightAction);
			}
		}
	}

	private NdFrameInnerContent getCurrentContent() {
		NdFrameInnerContent panel = null;
		int count = mContent.getChildCount();
		// Any single child is cast to NdFrameInnerContent; zero or several children yield null.
		if (1 == count) {
			panel = (NdFrameInnerContent) mContent.getChildAt(0);
		}
		return panel;
	}

	private void updateBottomBar(NdFrameInnerContent panel) {
	}

	/**
	 * 更新外层显示
	 */
	protected void updateOuterFrame() {
		int count = mContent.getChildCount();
		// An empty container hides the title bar instead of showing stale title data.
		if (count <= 0) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			NdFrameInnerContent panel = getCurrentContent();
			if (panel != null) {
				updateTitleBar(panel);
				updateBottomBar(panel);
			}
		}
	}

	public View getWindow() {
		return mWindow;
	}

	@Override
	public void onLoad(boolean isLoadding) {
		if (mProgerssBar != null) {
			mProgerssBar.setVisibility(isLoadding ? View.VISIBLE : View.INVISIBLE);
			// Each time loading starts, the stored window params are reapplied to the spinner;
			// stopping only hides it.
			if (isLoadding && mWindowManager != null && mLayoutParams != null) {
				mWindowManager.updateViewLayout(mProgerssBar, mLayoutParams);
			}
		}
	}

	@Override
	public void onUpdateBottomBar() {
		NdFrameInnerContent panel = getCurrentContent();
		if (panel != null) {
			updateBottomBar(panel);
		}
	}

	@Override
	public void onUpdateTitleBar() {
		getCurrentContent();
	}

	@Override
	public void onClick(View v) {
		// Reached from the title bar's left button, the only view this helper registers itself on.
		UtilControlView.showPreView(null);
	}

	private RelativeLayout mContent;
	private ProgressBar mProgerssBar;
	private View mWindow;
	private NdTitleBar mTitleBar;
	private WindowManager mWindowManager;
	private Context mCtx;
	private WindowManager.LayoutParams mLayoutParams;

	/**
	 * Nulling the manager makes a second call a no-op. init on the same instance will not re-add
	 * the spinner afterwards, because mWindow is already set.
	 */
	public void destory() {
		if (mWindowManager != null) {
			mWindowManager.removeViewImmediate(mProgerssBar);
			mWindowManager = null;
		}
	}
}
