/*
 * Shows one of two text lines in an empty list area, either a loading message or a no-data hint,
 * and each setter makes one visible while hiding the other. Both TextViews are bound only in
 * onFinishInflate, so the setters work only on instances inflated from a layout that holds both
 * ids.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

/**
 * 列表为空时的提示信息界面
 * 
 */

public class NdListBlankView extends RelativeLayout {

	public NdListBlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdListBlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdListBlankView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here and not in the constructors because the layout's children exist only once
		// inflation has finished.
		mLoadingTxt = (TextView) findViewById(Res.id.nd_empty_listview_txt);
		mNoDataTxt = (TextView) findViewById(Res.id.nd_empty_listview_no_data_txt);
	}

	/**
	 * 设置列表无数据时的空显示界面
	 */
	public void setNoDataHint(int id) {
		// Hiding the loading text first keeps exactly one message on screen when the no-data hint
		// replaces it.
		mLoadingTxt.setVisibility(GONE);
		mNoDataTxt.setVisibility(VISIBLE);
		mNoDataTxt.setText(id);
	}

	private void setLoadingHint(int txtId, int bgId) {
		// The background is set only on this loading path; setNoDataHint leaves whatever
		// background was last applied.
		setBackgroundResource(bgId);
		mLoadingTxt.setVisibility(VISIBLE);
		mNoDataTxt.setVisibility(GONE);
		mLoadingTxt.setText(txtId);
	}

	/**
	 * 设置默认空显示
	 * @param backgroundResourceId 背景的资源文件id
	 */
	public void setLoadingDefaultHint(int backgroundResourceId) {
		setLoadingHint(Res.string.nd_list_item_loading,backgroundResourceId);
	}

	private TextView mLoadingTxt;
	private TextView mNoDataTxt;

}
