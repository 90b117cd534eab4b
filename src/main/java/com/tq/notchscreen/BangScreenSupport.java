/*
 * Contract the device classes below implement: a boolean check on a Window and a list of notch
 * rectangles for it.
 */
package com.tq.notchscreen;

import android.graphics.Rect;
import android.view.Window;

import java.util.List;

public
interface BangScreenSupport
{
	public boolean hasNotBangScreen(Window window);

	public List<Rect> getBangSize(Window window);
}
