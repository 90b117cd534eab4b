/*
 * A TextView subclass that adds no behaviour; its three constructors pass context, attributes and
 * default style straight to TextView.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NdTextView extends TextView {

	public NdTextView(Context context) {
		super(context);
	}

	public NdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
