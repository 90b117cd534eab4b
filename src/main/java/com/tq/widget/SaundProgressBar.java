/*
 * A plain ProgressBar subclass with only the three standard view constructors, so it can be named
 * in layout XML and styled like any progress bar.
 */
package com.tq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress bar of the update dialog, inflated from mycustomprogressdialog.
 */
public class SaundProgressBar extends ProgressBar
{
	public SaundProgressBar(Context context)
	{
		super(context);
	}

	public SaundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SaundProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
