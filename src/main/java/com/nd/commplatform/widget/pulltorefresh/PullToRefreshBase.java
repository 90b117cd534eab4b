package com.nd.commplatform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that asks its listener for more data when it is scrolled to its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public abstract T getRefreshableView();

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * Called by the subclass when its view shows its last item after a scroll.
	 */
	protected void onReachEnd() {
		if (mRefreshing || mListener == null
				|| (mMode != Mode.PULL_FROM_END && mMode != Mode.BOTH)) {
			return;
		}
		mRefreshing = true;
		mListener.onPullUpToRefresh(this);
	}
}
