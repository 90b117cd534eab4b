/*
 * Builds a title bar entirely in code from a left button, a right button and a centred single-line
 * title between them. Every constructor runs init, so all three children exist before any setter
 * is called. Callers switch each button on or off with setLeftRegion and setRightRegion and set
 * the text with setTitleText.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

/**
 * 自定义标题栏
 * 
 */

public class NdTitleBar extends RelativeLayout {

	public NdTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NdTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public NdTitleBar(Context context) {
		super(context);
		init();
	}

	/**
	 * The buttons are created first and given their ids, which the title container's RIGHT_OF and
	 * LEFT_OF rules refer to.
	 */
	private void init() {
		setBackgroundResource(Res.drawable.nd_title_bar_bg);
		initLeft();
		initRight();
		initTitle();
	}

	private void initLeft() {
		mLeft = new Button(super.getContext());
		mLeft.setId(Res.id.nd_left_btn_id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// setMargins takes pixels, so MARGIN is 10 px on every screen density rather than a
		// density-scaled size.
		params.setMargins(MARGIN, 0, 0, 0);
		addView(mLeft, params);
		mLeft.setTextSize(16);
		mLeft.setTextColor(Color.WHITE);
		mLeft.setBackgroundResource(Res.drawable.nd_title_bar_return_btn2_xml);
		mLeft.setGravity(Gravity.CENTER);
	}

	private void initRight() {
		mRight = new Button(super.getContext());
		mRight.setId(Res.id.nd_right_btn_id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, MARGIN, 0);
		addView(mRight, params);
		mRight.setTextColor(Color.WHITE);
		mRight.setTextSize(16);
		mRight.setBackgroundResource(Res.drawable.nd_title_bar_action_btn2_xml);
	}

	private void initTitle() {
		Context ctx = super.getContext();
		// The title sits in its own container stretched between the two buttons; centring inside
		// that container keeps the text centred in the free space, and the end ellipsis cuts long
		// titles instead of letting them overlap a button.
		RelativeLayout rl = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams paramRl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramRl.addRule(RelativeLayout.RIGHT_OF, Res.id.nd_left_btn_id);
		paramRl.addRule(RelativeLayout.LEFT_OF, Res.id.nd_right_btn_id);
		paramRl.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rl, paramRl);
		mTitle = new TextView(ctx);
		mTitle.setId(Res.id.nd_title_txt_id);
		mTitle.setSingleLine();
		mTitle.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setTextAppearance(ctx, Res.style.nd_textview_0);
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(mTitle, paramsTitle);
	}

	public void setLeftRegion(boolean enable, String resId,
			View.OnClickListener listener) {
		setProperties(mLeft, enable, resId, listener);
	}

	public void setRightRegion(boolean enable, String resId,
			View.OnClickListener listener) {
		setProperties(mRight, enable, resId, listener);
	}

	/**
	 * Disabled buttons turn INVISIBLE rather than GONE, so they still take up their space and the
	 * title container keeps the same bounds whether or not a button shows. The String argument
	 * becomes the label as is; a disabled button keeps its previous listener but cannot be clicked
	 * while invisible.
	 */
	private static void setProperties(Button btn, boolean enable, String resId, View.OnClickListener listener) {
		if (!enable) {
			btn.setText("");
			btn.setVisibility(View.INVISIBLE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setText(resId);
			btn.setOnClickListener(listener);
		}
	}

	public void setTitleText(String txt) {
		mTitle.setText(txt);
	}

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;

	private static final int MARGIN = 10;
	
	
}
