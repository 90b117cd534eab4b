/*
 * Shows a fixed row of digit images driven by a 1x1 EditText that does the real text entry. Each
 * change to the field reaches afterTextChanged, which redraws the boxes as digit images or an
 * underline; once every box is filled it hides the keyboard and passes the text to the
 * OnCompleteListener. Tapping the row, and a delayed call after construction, focus the field,
 * open the keyboard and scroll the nearest ScrollView ancestor so the row stays above the
 * keyboard.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeInput extends LinearLayout implements
		TextWatcher {
	private static final String TAG = "VerificationCodeInput";
	private int box;
	private int boxWidth;
	private int boxHeight;
	private int childHPadding;
	private int childVPadding;
	private EditText mEditText;
	private String inputType;
	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	private static final int[] NUMBER_ARRAY = new int[] {
		Res.drawable.nd_number_0,
		Res.drawable.nd_number_1,
		Res.drawable.nd_number_2,
		Res.drawable.nd_number_3,
		Res.drawable.nd_number_4,
		Res.drawable.nd_number_5,
		Res.drawable.nd_number_6,
		Res.drawable.nd_number_7,
		Res.drawable.nd_number_8,
		Res.drawable.nd_number_9
	};

	public VerificationCodeInput(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// box is both the number of image boxes and the input length limit. The literal paddings
		// and sizes are overwritten below by dip conversions, leaving 8 dp side margins, 5 dp
		// vertical margins and 20 dp square boxes.
		box = 7;
		boxWidth = 80;
		boxHeight = 80;
		childHPadding = 14;
		childVPadding = 14;
		childHPadding = ND2UIUtil.dip2px(context, 8.0f);
		childVPadding = ND2UIUtil.dip2px(context, 5.0f);
		inputType = "number";
		boxWidth = ND2UIUtil.dip2px(context, 20.0f);
		boxHeight = ND2UIUtil.dip2px(context, 20.0f);
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void initEditText() {
		mEditText = new EditText(getContext());
		// A 1x1 size keeps the field focusable and able to take keyboard input while it is barely
		// visible.
		LayoutParams editLayout = new LayoutParams(1, 1);
		mEditText.setLayoutParams(editLayout);
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		// Capping input at box characters keeps the text no longer than the list of image views.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				box) });
		// inputType is set to number in the constructor, so this branch runs and replaces the
		// phone type set just above.
		if (TYPE_NUMBER.equals(inputType)) {
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (TYPE_PASSWORD.equals(inputType)) {
			mEditText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else if (TYPE_TEXT.equals(inputType)) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (TYPE_PHONE.equals(inputType)) {
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		mEditText.addTextChangedListener(this);
		addView(mEditText);
	}
	
	public void showInput() {
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		scrollToEditText();
	}
	
	private void scrollToEditText() {
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				int[] array = new int[] { 0, 0 };
				mEditText.getLocationInWindow(array);
				mEditText.getWindowVisibleDisplayFrame(rect);
				// array[1] is the field's top in window coordinates, and adding this row's height
				// estimates where the row ends; if that lies below the visible frame, which the
				// keyboard shrinks, it scrolls by the gap. Example: top 900, height 100, visible
				// bottom 800 gives a scroll of 200.
				if (array[1] + getHeight() > rect.bottom) {
					scheduleScroll(mEditText, array[1] + getHeight()
							- rect.bottom);
				}
			}
		}, 200);
	}
	
	/**
	 * Walks up the parent chain until it finds a ScrollView; if there is none, nothing scrolls.
	 */
	private void scheduleScroll(View view, int dy) {
		if (view instanceof ScrollView) {
			view.scrollBy(0, dy);
		} else {
			ViewParent parent = view.getParent();
			if (parent instanceof View) {
				scheduleScroll((View) parent, dy);
			}
		}
	}

	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active and the field is attached to a
		// window, since the token is null otherwise.
		if (imm.isActive()) {
			if (mEditText.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void initViews() {
		initEditText();
		for (int i = 0; i < box; ++i) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(Res.drawable.nd_number_line);
			LayoutParams imageLayout = new LayoutParams(boxWidth,
					boxHeight);
			imageLayout.bottomMargin = childVPadding;
			imageLayout.topMargin = childVPadding;
			imageLayout.leftMargin = childHPadding;
			imageLayout.rightMargin = childHPadding;
			imageView.setLayoutParams(imageLayout);
			mImageViewList.add(imageView);
			addView(imageView);
		}
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showInput();
			}
		});
		TextView tv = new TextView(getContext());
		LayoutParams editLayout = new LayoutParams(1, 1);
		tv.setLayoutParams(editLayout);
		addView(tv);
		// Posted with a 300 ms delay, so the focus and keyboard request run after construction
		// returns rather than inside it.
		mEditText.postDelayed(new Runnable() {
			@Override
			public void run() { 
				showInput();
			}
		}, 300);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	private OnCompleteListener listener;

	public interface OnCompleteListener {
		public void onComplete(String text);
	}

	public void clearText() {
		// Empty text leaves index at 0 in updateNumber, so every box goes back to the underline
		// image.
		mEditText.setText("");
		updateNumber();
	}

	@Override
	public LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		// Children declared in XML get this layout's own LayoutParams type built from their
		// attributes.
		return new LayoutParams(getContext(), attrs);
	}

	private static final String TYPE_TEXT = "text";

	private static final String TYPE_PASSWORD = "password";

	private static final String TYPE_PHONE = "phone";

	private static final String TYPE_NUMBER = "number";

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Runs before each edit, so the row is re-checked against the keyboard every time the text
		// changes.
		this.scrollToEditText();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateNumber();
		
	}
	
	private void updateNumber() {
		String content = mEditText.getText().toString();
		int index = 0;
		if (!TextUtils.isEmpty(content)) {
			// Bounded by both the text length and the box count. Subtracting '0' maps a digit
			// character to its index, so '3' selects nd_number_3.
			for (; index < content.length() && index < mImageViewList.size(); ++index) {
				// 将char减去'0'，得到对应数字的int值
				int intNum = content.charAt(index) - '0';
				mImageViewList.get(index).setImageResource(NUMBER_ARRAY[intNum]);
			}
		}
		// index reaches the box count only when the text fills every box, which with 7 boxes means
		// 7 characters. For "123", boxes 0 to 2 show digits and boxes 3 to 6 fall to the else
		// branch and show the underline.
		if (index >= mImageViewList.size()) {
			hideInput();
			if (listener != null) {
				listener.onComplete(content);
			}
		} else {
			for (int i = index; i < mImageViewList.size(); ++i) {
				mImageViewList.get(i).setImageResource(
						Res.drawable.nd_number_line);
			}
		}
	}
}
