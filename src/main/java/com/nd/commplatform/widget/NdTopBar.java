/*
 * A black top bar built in code, with an image pinned to the left and a close icon pinned to the
 * right, both vertically centred. Each constructor runs init, so both images exist however the bar
 * is created, and tapping the close icon calls UtilControlView.exit().
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.Res;

/**
 * 平台容器顶部栏
 * 
 */

public class NdTopBar extends RelativeLayout {

	public NdTopBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NdTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NdTopBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundResource(Res.color.nd_black);
		// No drawable is set on this image in this class; FIT_XY stretches any drawable it later
		// gets to its bounds.
		mPlatformImage = new ImageView(super.getContext());
		mPlatformImage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(ALIGN_PARENT_LEFT);
		params1.addRule(CENTER_VERTICAL);
		addView(mPlatformImage, params1);

		mClose = new ImageView(super.getContext());
		LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mClose, params2);
		mClose.setImageResource(Res.drawable.nd_close);
		mClose.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The handler is attached once per instance and calls exit directly, with no confirmation
		// step.
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilControlView.exit();
			}

		});
	}

	private ImageView mPlatformImage;
	private ImageView mClose;

}
