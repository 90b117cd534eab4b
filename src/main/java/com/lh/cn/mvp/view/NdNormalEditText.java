/*
 * A text field that turns a paste into digits only. When the paste menu item is chosen on API 11
 * or later, it reads the clipboard's first item and lets the default paste run. It then replaces
 * the whole text with the clipboard's digits and places the caret. setFilters reads the limit of
 * any LengthFilter by reflection into lenMax, which the paste handler uses to cap the caret
 * position.
 */
package com.lh.cn.mvp.view;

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

public class NdNormalEditText extends EditText{

    /**
     * Holds the maximum length read from the last LengthFilter passed to setFilters. It stays 0 if
     * no filter was given or the reflection failed.
     */
    private int lenMax;

    public NdNormalEditText(Context context) {
        super(context);
    }

    public NdNormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NdNormalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {  //监听是否点击了粘贴按钮。
            if (Build.VERSION.SDK_INT < 11) {
                return super.onTextContextMenuItem(id);
            } else {
                final ClipboardManager clip = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 获得剪贴板的内容
                String text = getClipboardText(clip);
                // 这一步是先让系统来处理粘贴操作，然后将处理过的文本拿来处理。
                super.onTextContextMenuItem(android.R.id.paste);
                // For example, clipboard "12-34 ab5" becomes "12345". Both the field's former text
                // and the default paste result are overwritten.
                text=text.replaceAll("\\D+","");// 去除非数字
                setText(text);
                int len = text.length();
                // Keeps the caret within the length limit, since the filters that setText applies
                // may have shortened the text; otherwise the caret goes to the end.
                if(len > lenMax){
                    setSelection(lenMax);// 让光标置于文本末端
                }else{
                    setSelection(len);
                }
                // Returning true marks the paste as handled.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @TargetApi(11)
    private String getClipboardText(ClipboardManager clip) {
        ClipData data = clip.getPrimaryClip();
        // An empty or missing clip yields an empty string, so the paste clears the field.
        if (data == null || data.getItemCount() == 0) {
            return "";
        }
        CharSequence itemText = data.getItemAt(0).getText();
        return itemText == null ? "" : itemText.toString();
    }

    @Override
    public void setFilters(InputFilter[] inputFilters) {
        if(inputFilters != null){
            for(InputFilter filter: inputFilters){
                if(filter instanceof InputFilter.LengthFilter){
                    //通过反射获取输入框可输入最大的长度
                    try{
                        // mMax is a private field of LengthFilter, so it is read by reflection. On
                        // failure the error is logged and lenMax keeps its old value.
                        Field f = InputFilter.LengthFilter.class.getDeclaredField("mMax");
                        f.setAccessible(true);
                        lenMax = (Integer)f.get(filter);
                    }catch(NoSuchFieldException e){
                        Log.e("NoSuchFieldException","e:"+e.toString());
                    }catch (IllegalAccessException e){
                        Log.e("IllegalAccessException","e:"+e.toString());
                    }
                }
            }
        }
        // The filters are always passed on, whether or not the limit could be read.
        super.setFilters(inputFilters);
    }
}
