/*
 * Nests a ListView inside a FrameLayout inside this vertical layout; the frame lets an empty view
 * sit over the list. Every scroll change checks whether the last item is visible and, if so, calls
 * onReachEnd. The base class then ignores repeat calls until onRefreshComplete.
 */
package com.nd.commplatform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView in a frame; scrolled to its last item it asks for the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private FrameLayout mFrame;
	private ListView mListView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mFrame = new FrameLayout(context);
		mListView = new ListView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				int count = getCount();
				// Requires real scrolling, so a short list that fits on screen, with first
				// position 0 and its top at the padding, never asks for more.
				boolean scrolled = getFirstVisiblePosition() > 0
						|| (getChildCount() > 0 && getChildAt(0).getTop() < getPaddingTop());
				if (count > 0 && scrolled && getLastVisiblePosition() == count - 1) {
					onReachEnd();
				}
			}
		};
		mFrame.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListView getRefreshableView() {
		return mListView;
	}

	public void setEmptyView(View emptyView) {
		// The empty view is added to the frame only when it has no parent; ListView.setEmptyView
		// then switches between it and the list.
		if (emptyView.getParent() == null) {
			mFrame.addView(emptyView);
		}
		mListView.setEmptyView(emptyView);
	}
}
