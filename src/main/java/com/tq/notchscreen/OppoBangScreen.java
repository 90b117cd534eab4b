/*
 * Detects a notch from a package-manager system feature and, only when that feature is present,
 * applies the decor-view full-screen test. The notch is a fixed 216 by 54 pixel rectangle centred
 * at the top of the screen.
 */
package com.tq.notchscreen;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.tq.my.MainActivityBase;

import java.util.ArrayList;
import java.util.List;

public class OppoBangScreen implements BangScreenSupport
{
	// 判断是否为oppo刘海屏
	@Override
	public boolean hasNotBangScreen(Window window)
	{
		boolean ret=false;
		if(window == null)
		{
			return false;
		}
		
		Context context = window.getContext();
		if( (true == context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) )
		{
			ret = hasSettingFullScreen();
		}
		return ret;
	}

	@Override
	public List<Rect> getBangSize(Window window) 
	{
		Rect 			rect = new Rect();
		List<Rect> 		allBangSize = new ArrayList<Rect>();

		if(window == null)
		{
			return allBangSize;
		}

		Context context = window.getContext();
		DisplayMetrics displayMetrics =context.getResources().getDisplayMetrics();
		// These pixel sizes are not scaled by density. Example: a width of 1080 gives left 432 and
		// right 648.
		int bangWidth = 216;
		int bangHeight = 54;
		
		rect.left = (displayMetrics.widthPixels-bangWidth)/2;
		rect.right =rect.left + bangWidth;
		rect.bottom = bangHeight;
		rect.top = 0;
		
		allBangSize.add(rect);
		return allBangSize;
	}
	
	// 判断是否开启了全面屏显示
	public boolean hasSettingFullScreen()
	{
		boolean ret=true;
		// Below API 26 this returns true unchecked, and mInstance is dereferenced without a null
		// check.
		if(Build.VERSION.SDK_INT >=26)
		{
			MainActivityBase mainAct = MainActivityBase.mInstance;
			Window window = mainAct.getWindow();
			View decorView = window.getDecorView();
			if(decorView!=null)
			{
				int[] leftTop = { 0, 0 };
		        //获取视图在屏幕的坐标（x,y）  
		        decorView.getLocationOnScreen(leftTop);  
		        if(leftTop[0]==0)
		        {
		        	ret = true;
		        }
		        else
		        {
		        	ret = false;
		        }
			}
		}
		
		return ret;
	}
}
