/*
 * An EditText that the game places over its GL surface for typing. OpenEdit configures it from a
 * mode bit mask and a length limit, setting font size, input type, key listener and filters.
 * OnEditMove positions it in an AbsoluteLayout, widening the text-area rectangle by the view's
 * padding. The Back key sends the current text to the surface view's insertText and closes the
 * keyboard. Cocos2dxTextInputWraper reads the mode getters to decide how typed text is rewritten.
 */
package com.tq.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText
{

	// ===========================================================
	// Constants
	// ===========================================================
	private final int MODE_EDIT_NUM 			= 1 << 1;
	private final int MODE_EDIT_READ_ONLY 		= 1 << 2;
	private final int MODE_EDIT_IS_PASSWORD 	= 1 << 3;
	private final int MODE_EDIT_MUL_LINE 		= 1 << 4;// 多行模式
	private final int MODE_EDIT_MONEY_TYPE 		= 1 << 5;
	private final int MODE_EDIT_DOT_INPUT 		= 1 << 6;
	// ===========================================================
	// Fields
	// ===========================================================

	private static int mInputMode = 0;
	/**
	 * 0 means no limit. The LengthFilter counts characters, while Cocos2dxTextInputWraper compares
	 * this value against the GBK byte count.
	 */
	private int 	   mEditLimit = 0;
	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	/**
	 * The cached total paddings. All four at zero means "not measured", so OnEditMove re-measures
	 * on each call while they stay zero.
	 */
	private int 	   m_nPaddingLeft = 0;
	private int 	   m_nPaddingBottom = 0;
	private int 	   m_nPaddingTop = 0;
	private int 	   m_nPaddingRight = 0;
	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditText(final Context context) 
	{
		super(context);
	}

	public Cocos2dxEditText(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public Cocos2dxEditText(final Context context, final AttributeSet attrs,final int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void initTotalPadding()
	{
		// On an exception all four reset to 0, so the next OnEditMove tries again.
		try
		{
			m_nPaddingLeft = getTotalPaddingLeft();
			m_nPaddingBottom = getTotalPaddingBottom();
			m_nPaddingTop = getTotalPaddingTop();
			m_nPaddingRight = getTotalPaddingRight();
		}
		catch(Exception e)
		{
			m_nPaddingLeft = 0;
			m_nPaddingBottom = 0;
			m_nPaddingTop = 0;
			m_nPaddingRight = 0;
			e.printStackTrace();
		}

	}

	/**
	 * onKeyDown uses this view without a null check, so it must be set before key events arrive.
	 */
	public void setCocos2dxGLSurfaceView(final Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView) 
	{
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean dispatchKeyEventPreIme(final KeyEvent pKeyEvent) 
	{
		// Only Back is intercepted before the IME sees it. A first key-down passes through. Key-up
		// closes the keyboard, sends the text with flag 1 (as the done action does) and consumes
		// the event.
		if (this.mCocos2dxGLSurfaceView == null || pKeyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) 
		{
			return super.dispatchKeyEventPreIme(pKeyEvent);
		} 
		else 
		{
			if (pKeyEvent.getAction() == KeyEvent.ACTION_DOWN
					&& pKeyEvent.getRepeatCount() == 0) 
			{
				return super.dispatchKeyEventPreIme(pKeyEvent);
			} 
			else if (pKeyEvent.getAction() == KeyEvent.ACTION_UP) 
			{
				Cocos2dxGLSurfaceView.closeIMEKeyboard();
				final String insText = this.getText().toString();
				this.mCocos2dxGLSurfaceView.insertText(insText, 1);
				return true;
			}
			return super.dispatchKeyEventPreIme(pKeyEvent);
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) 
	{
		// Every key-down is reported as handled. Back also moves focus to the surface view.
		super.onKeyDown(pKeyCode, pKeyEvent);

		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			this.mCocos2dxGLSurfaceView.requestFocus();
		}
		return true;
	}


	/**
	 * mInputMode is static, so the last OpenEdit on any instance decides the mode that all
	 * instances report.
	 */
	public boolean isMoneyTypeEdit() {
		return (mInputMode & MODE_EDIT_MONEY_TYPE) != 0;
	}
	/*
	 *  是否只读
	 */
	public boolean isReadOnlyTypeEdit() {
		return (mInputMode & MODE_EDIT_READ_ONLY) != 0;
	}

	public boolean isEditLimitMode() {
		return mEditLimit > 0;
	}

	public boolean isEditMultiLineMode() {
		return (mInputMode & MODE_EDIT_MUL_LINE) != 0;
	}

	public int getEditLimit() {
		return mEditLimit;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void setEditPos(int x, int y, int w, int h) 
	{
		// Requires the view to be attached under an AbsoluteLayout. Otherwise the cast or the
		// field writes throw.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)this.getLayoutParams();
		params.x = x;
		params.y = y;
		params.width = w;
		params.height = h;
		this.setGravity(Gravity.TOP | Gravity.LEFT);
		this.setLayoutParams(params);
	}

	public void OnEditMove(int x, int y, int w, int h) 
	{
		if(m_nPaddingLeft == 0 && m_nPaddingBottom == 0 &&
					m_nPaddingTop == 0 && m_nPaddingRight == 0)
		{
			initTotalPadding();
		}
		// Shifts the position and grows the size so the text area lands on the given rectangle.
		// For example, paddings of 8/6/8/6 with (100,50,200,40) give position (92,44) and size
		// 216x52.
		int nX = x-m_nPaddingLeft;
		int nY = y-m_nPaddingTop;
		int nW = m_nPaddingLeft + w + m_nPaddingRight;
		int nH = h + m_nPaddingBottom + m_nPaddingTop;
		setEditPos(nX,nY,nW,nH);
	}// OnEditMove

	public void SetEditText(String pText)
	{
		setText(pText);
	}
	
	public void OpenEdit(float fFontSize, int x, int y, int w, int h,
			String pText, int nEditLimit, String pShowTextWhenEmpty,int nMode) 
	{
		// setTextSize(float) takes sp, so the pixel size is divided by scaledDensity. For example,
		// 48 px at density 3 gives 16 sp, which renders as 48 px.
		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float value = dm.scaledDensity;
		float fTextSize = fFontSize/value;
		setTextSize(fTextSize);// pText_Size
		// Filters are cleared first so that an earlier limit does not persist when nEditLimit is 0
		// or less.
		this.setFilters(new InputFilter[0]);
		setText(pText);
		this.setHint(pShowTextWhenEmpty);
		this.getBackground().setAlpha(0);
		this.setTextColor(Color.rgb(255, 255, 255)); // pText_Color
		// The box has zero size until OnEditMove supplies a rectangle.
		setEditPos(0,0,0, 0);
		
		mInputMode = nMode;
		mEditLimit = 0;
		
		if(nEditLimit > 0){
			mEditLimit = nEditLimit;
			InputFilter[] filters = { new InputFilter.LengthFilter(nEditLimit) }; 
			this.setFilters(filters); 
		}
		// The password bit overrides the number, multi-line, dot and money bits.
		if ((nMode & MODE_EDIT_IS_PASSWORD) != 0) {
			this.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			int nInputFlagConstraints = 0;

			if ((nMode & MODE_EDIT_NUM) != 0) {
				nInputFlagConstraints |= InputType.TYPE_CLASS_NUMBER;// 数字
			} else {
				nInputFlagConstraints |= InputType.TYPE_CLASS_TEXT; // 正常文字
			}

			if ((nMode & MODE_EDIT_MUL_LINE) != 0) {
				nInputFlagConstraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE; // 多行
			}

			this.setInputType(nInputFlagConstraints);

			if ((nMode & MODE_EDIT_DOT_INPUT) != 0) {
				setKeyListener(new NumberKeyListener(){
							protected char[] getAcceptedChars(){       
					            char[] numberChars ={'1','2','3','4','5','6','7','8','9','0','.'}; //设置只能输入的内容       
					            return numberChars;       
					        }       
								public int getInputType() {
					            return InputType.TYPE_CLASS_PHONE;
					        }  
				} );
			}
			
			// Set after the dot listener, so if both bits are set this one wins and only digits
			// are accepted.
			if ((nMode & MODE_EDIT_MONEY_TYPE) != 0) {
				setKeyListener(new NumberKeyListener(){
					protected char[] getAcceptedChars(){       
			            char[] numberChars ={'1','2','3','4','5','6','7','8','9','0'}; //设置只能输入的内容       
			            return numberChars;       
			        }       
						public int getInputType() {
			            return InputType.TYPE_CLASS_PHONE;
			        }  
				} );
			}
		}
		// Runs last, so read-only removes any listener set above, even in password mode.
		if (isReadOnlyTypeEdit()) {
			setKeyListener(null);
		}

	}// OpenEdit

}
