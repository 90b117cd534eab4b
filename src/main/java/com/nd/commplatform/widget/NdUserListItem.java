/*
 * One row of a user list: after inflation it binds name, avatar, content text and an action icon
 * as public fields for an adapter to fill. Instances created in code without inflation keep those
 * fields null.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

public class NdUserListItem extends RelativeLayout {
	public NdUserListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdUserListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdUserListItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Runs from onFinishInflate, when the row layout's children exist; an id missing from that
	 * layout leaves its field null.
	 */
	private void init() {
		mName = (TextView) findViewById(Res.id.nd_user_name_txt);
		mHeader = (ImageView) findViewById(Res.id.nd_user_image);
		mContent = (TextView) findViewById(Res.id.nd_user_content);
		mFlag = (ImageView) findViewById(Res.id.nd_user_action_btn);
	}

	public TextView mName;
	public ImageView mHeader;
	public TextView mContent;
	public ImageView mFlag;
}
