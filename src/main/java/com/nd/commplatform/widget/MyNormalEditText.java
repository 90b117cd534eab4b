/*
 * An EditText whose paste keeps only digits and whose cursor respects a length limit read from its
 * filters. setFilters records the LengthFilter maximum in lenMax, and the paste handler uses it to
 * place the cursor after the filtered text is set.
 */
package com.nd.commplatform.widget;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.lang.reflect.Field;

public class MyNormalEditText extends EditText {
  private int lenMax;

    public MyNormalEditText(Context context) {
        super(context);
    }

    public MyNormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNormalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // On paste, keep only the digits of the clipboard text.
    @Override
    @SuppressWarnings("deprecation")
	public boolean onTextContextMenuItem(int id) {
      boolean bool;
      if (id == android.R.id.paste)
      {

          // Below API 11 the default paste runs unchanged, so non-digits are kept.
          if (Build.VERSION.SDK_INT < 11) {
              bool = super.onTextContextMenuItem(id);
          } else {
              ClipboardManager cb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
              String inputId = getClipboardText(cb);
              // The normal paste runs first, then setText replaces the whole field, so earlier
              // content and the paste position are discarded. Example: clipboard "ab12-34" leaves
              // the field holding "1234".
              bool = super.onTextContextMenuItem(android.R.id.paste);
              inputId = inputId.replaceAll("\\D+", "");
              setText(inputId);
              int len = inputId.length();
              // setText passes through the LengthFilter, so the text may be shorter than len;
              // capping at lenMax keeps setSelection inside the text. With lenMax at 0 (no filter
              // found), the cursor goes to the shorter of len and the current length.
              if(lenMax > 0 && len > lenMax)
                  setSelection(lenMax);
              else
                  setSelection(Math.min(len, length()));
              bool = true;
          }

      }else
      {
          bool = super.onTextContextMenuItem(id);
      }

      return bool;
	 
  }

    @TargetApi(11)
    private String getClipboardText(ClipboardManager clipboard){
        String clipboardText="";
        if (clipboard!=null){
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData!=null){
                ClipData.Item item = clipData.getItemAt(0);
                if (item!=null){
                    CharSequence text = item.getText();
                    if (text!=null){
                        clipboardText = text.toString();
                    }
                }
            }
        }
        return clipboardText;
    }

    // Remembers the max length of a LengthFilter, read from its private field.
    @Override
    public void setFilters(InputFilter[] inputFilters) {
        if (inputFilters != null) {
            for (InputFilter filter : inputFilters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    try {
                        Field mMax = InputFilter.LengthFilter.class.getDeclaredField("mMax");
                        mMax.setAccessible(true);
                        // Relies on the platform's private field name. If reflection fails, lenMax
                        // keeps its previous value, which starts at 0. With several LengthFilters,
                        // the last one wins.
                        lenMax = (Integer) mMax.get(filter);
                    } catch (NoSuchFieldException e) {
                        Log.e("NoSuchFieldException", "e:" + e.toString());
                    } catch (IllegalAccessException e) {
                        Log.e("IllegalAccessException", "e:" + e.toString());
                    }
                }
            }
        }
        super.setFilters(inputFilters);
    }
}
