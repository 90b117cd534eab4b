/*
 * Holds one row of a message list and exposes its name, time, avatar, content and new-message flag
 * views as public fields, so a list adapter can fill them directly. The fields are bound in
 * onFinishInflate, so they stay null for instances built in code without inflation.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

/**
 * 消息列表的列表项
 * 
 */

public class NdMessageListItem extends RelativeLayout {
	public NdMessageListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdMessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdMessageListItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		mName = (TextView) findViewById(Res.id.nd_user_name_txt);
		mTime = (TextView) findViewById(Res.id.nd_message_time_txt);
		mHeader = (ImageView) findViewById(Res.id.nd_user_image);
		mContent = (TextView) findViewById(Res.id.nd_message_content);
		// Carriage returns in the message text are displayed as zero-width characters, so a stray
		// \r does not show up in the row.
		mContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mNewMessageFlag = (ImageView) findViewById(Res.id.nd_new_message_flag);
	}

	public TextView mName;
	public TextView mTime;
	public ImageView mHeader;
	public TextView mContent;
	public ImageView mNewMessageFlag;
}
