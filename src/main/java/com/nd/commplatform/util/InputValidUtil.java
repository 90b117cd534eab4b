/*
 * Swaps an input view's background between a normal drawable and an error drawable. The overloads
 * use different drawable pairs, and Java picks the EditText overload at compile time whenever the
 * argument's static type is EditText.
 */
package com.nd.commplatform.util;

import android.view.View;
import android.widget.EditText;

import com.nd.commplatform.r.Res;

public final class InputValidUtil
{
	public static void setInputValid(View et, boolean valid){
		if (valid)
			et.setBackgroundResource(Res.drawable.nd_login_input_bg);
		else
			et.setBackgroundResource(Res.drawable.nd_login_input_error_bg);
	}

	public static void setInputValid(EditText et, boolean valid)
	{
		if (valid)
			et.setBackgroundResource(Res.drawable.nd_input_base_line);
		else
			et.setBackgroundResource(Res.drawable.nd_input_base_line_error);
	}
}
