/*
 * One row of the recharge record list, built in code: the constructor inflates the row layout into
 * itself and binds its four text views as public fields for an adapter to fill.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

/**
 * 充值记录列表，单个列表项
 * 
 */

public class NdRechargeListItem extends RelativeLayout {

	public NdRechargeListItem(Context context) {
		super(context);
		// Inflated with a null root, then added with match-parent params so the row layout fills
		// this wrapper.
		View view = inflate(context, Res.layout.nd_more_records_item, null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// findViewById searches the whole subtree, so the inflated children can be found right
		// after addView.
		mTitle = (TextView) findViewById(Res.id.nd_type_text);
		mCount = (TextView) findViewById(Res.id.nd_count_text);
		mDesc = (TextView) findViewById(Res.id.nd_money_text);
		mTime = (TextView) findViewById(Res.id.nd_time_text);
	}

	public TextView mTitle;
	public TextView mCount;
	public TextView mDesc;
	public TextView mTime;
}
