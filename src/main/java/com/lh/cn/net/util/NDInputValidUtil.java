/*
 * Switches an input's background drawable to show a valid or invalid state. Which drawable pair is
 * used depends on whether the argument's compile-time type is View or EditText.
 */
package com.lh.cn.net.util;

import android.view.View;
import android.widget.EditText;

import com.lh.cn.resource.SdkR;

public final class NDInputValidUtil {

	public static void setInputValid(View et,boolean valid){
		if(valid){
			et.setBackgroundResource(SdkR.drawable.nd_login_input_bg);
		}else{
			et.setBackgroundResource(SdkR.drawable.nd_login_input_error_bg);
		}
	}
	

	public static void setInputValid(EditText et,boolean valid){
		if(valid){
			et.setBackgroundResource(SdkR.drawable.nd_input_base_line);
		}else{
			et.setBackgroundResource(SdkR.drawable.nd_input_base_line_error);
		}
	}
}
