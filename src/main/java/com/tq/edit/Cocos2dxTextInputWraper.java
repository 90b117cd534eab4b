/*
 * Watches the edit box and forwards each text change to the surface view's insertText, rewriting
 * the text first in some modes. beforeTextChanged records the old text and where the change
 * starts, and afterTextChanged compares against them. Money mode regroups digits with commas,
 * limit mode trims to a GBK byte count, and multi-line mode re-applies the text and caret. Editor
 * action DONE or 0 sends the final text with flag 1 and closes the keyboard. The last constructed
 * instance is kept in mInstace.
 */
package com.tq.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class Cocos2dxTextInputWraper implements TextWatcher,
		TextView.OnEditorActionListener 
{
	// ===========================================================
	// Fields
	// ===========================================================
	public static	Cocos2dxTextInputWraper 		mInstace = null;
	private 		final Cocos2dxGLSurfaceView 	mCocos2dxGLSurfaceView;
	/**
	 * The text before the current change. It is set in beforeTextChanged and overwritten after
	 * each forward.
	 */
	private 		String 							mText;
	private 		String 							mOriginText = "";
	/**
	 * Set to 1 before the multi-line setText, so the nested callback it triggers only resets the
	 * flag to 0.
	 */
	private 		int 							mMultiLineModeFlag = 0;
	private 		int 							mStart = 0;
	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxTextInputWraper(final Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView) 
	{
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
		mInstace = this;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setOriginText(String pOriginText)
	{
		mOriginText = pOriginText;
	}
	// removeLeftZero
	public String removeLeftZero(final String pStr)
	{
		// Returns "" for null or empty input, and "0" when every character is '0'. For example,
		// "0070" gives "70" and "000" gives "0".
		String str = "";
	      if(TextUtils.isEmpty(pStr)==false)
	      {
	    	  final int len = pStr.length();
	    	  int i=0;
	          for(; i<len; ++i)
	          {
	              if(pStr.charAt(i) != '0')
	                  break;
	          }

	          if(i < len) 
	        	  str = pStr.substring(i, len);
	          
	          if(TextUtils.isEmpty(str))
	        	  str = "0";
	      }	     
	      return str;
	}// removeLeftZero
	
	public String string2MoneyString(final String pMoneyStr) 
	{
		if (!TextUtils.isEmpty(pMoneyStr)) 
		{
			String strMoneyStr = pMoneyStr;
			// The length check keeps a lone "0" unchanged.
			if(pMoneyStr.charAt(0) == '0' && pMoneyStr.length() > 1)
				strMoneyStr = removeLeftZero(pMoneyStr);
	        // Reverses the digits so groups of three are cut from the right. For example,
	        // "1234567" reverses to "7654321", groups as "765,432,1" and reverses back to
	        // "1,234,567".
	        strMoneyStr = new StringBuilder(strMoneyStr).reverse().toString();
	        
	        String retValStr = "";
	        final int nStrlen = strMoneyStr.length();
	        for (int i = 0; i < nStrlen; i++) 
	        {	            
	        	if(i*3+3>nStrlen)
	            {
	        		retValStr += strMoneyStr.substring(i*3, nStrlen);
	        		break;
	            }
	        	retValStr += strMoneyStr.substring(i*3, i*3+3) + ",";
	        }
	        // An exact multiple of three leaves a trailing comma. For example, "654321" gives
	        // "654,321,", which is trimmed before reversing.
	        if(retValStr.endsWith(","))
	        	retValStr = retValStr.substring(0, retValStr.length()-1);
	        
	        return new StringBuilder(retValStr).reverse().toString();
	    }
	    return "";
	}//string2MoneyString
	
	public static String subStr(String str, int subSLength)throws UnsupportedEncodingException 
	{
		    if (str == null)
		       return "";
		    else 
		    {
		    	int tempSubLength = subSLength;//截取字节数
		        // Cuts to subSLength characters, then drops one character at a time until the GBK
		        // byte length fits. For example, four Chinese characters (8 bytes) with limit 5
		        // end as two characters (4 bytes).
		        String subStr = str.substring(0,str.length() < subSLength ? str.length() : subSLength);//截取的子串
		        int subStrByetsL = subStr.getBytes("GBK").length;//截取子串的字节长度
		        while (subStrByetsL > tempSubLength) 
		        {
		            int subSLengthTemp = --subSLength;
		            subStr = str.substring(0, subSLengthTemp > str.length()? str.length(): subSLengthTemp);
		            subStrByetsL = subStr.getBytes("GBK").length;
		        }
		        return subStr;
		    }
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void afterTextChanged(final Editable pSendText) 
	{			
		if(mCocos2dxGLSurfaceView.getCocos2dxEditText().isMoneyTypeEdit())
		{
			String insertText = pSendText.toString();
			// setText below re-enters this watcher. The nested call sees the same digits already
			// grouped and does nothing, which ends the recursion.
			insertText = insertText.replaceAll(",", "");						
	        String strTmp = mText.replaceAll(",", "");
	        // Rewrites when the digits changed or the text is not in grouped form. Otherwise
	        // nothing is forwarded.
	        if(!strTmp.equals(insertText) || !pSendText.toString().equals(string2MoneyString(insertText))) 
	        {
	            final String str = string2MoneyString(insertText);
	            mCocos2dxGLSurfaceView.getCocos2dxEditText().setText(str);
	            mCocos2dxGLSurfaceView.getCocos2dxEditText().setSelection(str.length());               
	            mCocos2dxGLSurfaceView.insertText(str, 0);
	            mText = pSendText.toString();
	        }
		}
		else 
		{
			if(mCocos2dxGLSurfaceView.getCocos2dxEditText().isEditLimitMode())
			{
				String strText = pSendText.toString();
				int nCurBytes = 0;
				try 
				{
					// If encoding fails, nCurBytes stays 0 and no trim happens.
					nCurBytes = strText.getBytes("GBK").length;
				} 
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
				final int nMaxBytes = mCocos2dxGLSurfaceView.getCocos2dxEditText().getEditLimit();
				if(nCurBytes > nMaxBytes)
				{
					String str = "";
					try {
						str = subStr(strText, nMaxBytes);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mCocos2dxGLSurfaceView.getCocos2dxEditText().setText(str);	
					mCocos2dxGLSurfaceView.getCocos2dxEditText().setSelection(str.length());
					mCocos2dxGLSurfaceView.insertText(str, 0);
					mText = pSendText.toString();
					// Returns early so the untrimmed text is not forwarded after the trimmed one.
					return;
				}
			}
			
			if(mCocos2dxGLSurfaceView.getCocos2dxEditText().isEditMultiLineMode())
			{
				if(mMultiLineModeFlag == 0)
				{
					String strText = pSendText.toString();
					int nSel = strText.length()-mText.length();
					if(nSel > 0)
					{
						mMultiLineModeFlag = 1;
						// Puts the caret after the inserted characters. For example, mStart 5 with
						// 3 characters added gives caret 8.
						int nCurSel = mStart + nSel; 
						mCocos2dxGLSurfaceView.getCocos2dxEditText().setText(strText);
						mCocos2dxGLSurfaceView.getCocos2dxEditText().setSelection(nCurSel);
					}
				}
				else 
				{
					mMultiLineModeFlag = 0;
				}
				
			}
			String strText = pSendText.toString();
			// Every path that reaches here forwards the full text with flag 0.
			mCocos2dxGLSurfaceView.insertText(strText, 0);
			mText = pSendText.toString();
		}
	}//afterTextChanged

	@Override
	public void beforeTextChanged(final CharSequence pCharSequence,final int start, final  int count, final int after) 
	{
		// Runs before every change, so mText and mStart describe the state afterTextChanged
		// compares against.
		mStart = start;
		mText = pCharSequence.toString();
	}

	@Override
	public void onTextChanged(final CharSequence pCharSequence, final int start,final int before, final int count) 
	{
		/* Do nothing. */
	}

	@Override
	public boolean onEditorAction(final TextView pTextView,final int pActionID, final KeyEvent pKeyEvent) 
	{
		// 0 also arrives for Enter without an IME action. Focus moves to the surface view even
		// when the action came from another TextView. Returning false lets default handling
		// continue.
		if ((pActionID == EditorInfo.IME_ACTION_DONE || pActionID == 0 ))
		{
			this.mCocos2dxGLSurfaceView.requestFocus();
			if(this.mCocos2dxGLSurfaceView.getCocos2dxEditText() == pTextView)
			{
				final String text = pTextView.getText().toString();
				final String insText = text;
				this.mCocos2dxGLSurfaceView.insertText(insText, 1);
				Cocos2dxGLSurfaceView.closeIMEKeyboard();
			}
		}
		return false;
	}
}
