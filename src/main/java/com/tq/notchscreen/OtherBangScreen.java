/*
 * Loads notch settings for the current system model from ini/notchdevice.ini under the SD card
 * resource path, using the model string as the section name. The constructor does all the work. It
 * stores the four edges through initBangParm only if the model and path are non-empty, the file
 * exists, hasNotch is 1 and the full-screen test passes. Otherwise the flag stays false and the
 * rectangle stays all zeros. Neither interface method uses its window argument.
 */
package com.tq.notchscreen;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.tq.base.IniFile;
import com.tq.my.MainActivityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OtherBangScreen implements  BangScreenSupport
{

	/**
	 * Non-null after construction. getBangSize hands out this same instance, so a change made by
	 * any caller is seen by later calls.
	 */
	private Rect 		mRect = null;
	private boolean	mIsBangScreen = false;
	public OtherBangScreen()
	{
		mRect = new Rect();
		mRect.left = mRect.right = mRect.top = mRect.bottom = 0;
		
		String strSysModel = BangScreenTools.getBangScreenTools().getSystemModel();
		String strResPath = MainActivityBase.getSDCardResPath();
		if( (strSysModel == null) || (strSysModel.length() ==0) )
		{
			return;
		}
		
		if( (strResPath == null) || (strResPath.length()==0 ))
		{
			return;
		}
		
		File 		 f = new File(strResPath +  "/ini/notchdevice.ini");
		
		if(f.exists())
		{
			IniFile inf = new IniFile(f);
			String strHasNotch = inf.get(strSysModel, "hasNotch", "0");
			// A non-numeric value makes parseInt throw NumberFormatException out of the
			// constructor.
			if(1 == Integer.parseInt(strHasNotch))
			{
				if(true == hasSettingFullScreen())
				{
					String strNotchLeft = inf.get(strSysModel, "NotchLeft", "0");
					String strNotchRight = inf.get(strSysModel, "NotchRight", "0");
					String strNotchTop = inf.get(strSysModel, "NotchTop", "0");
					String strNotchBottom = inf.get(strSysModel, "NotchBottom", "0");
					
					// The four values are edge coordinates, not a width and height, and a missing
					// key counts as 0.
					initBangParm(true, Integer.parseInt(strNotchLeft), Integer.parseInt(strNotchRight), 
							Integer.parseInt(strNotchTop), Integer.parseInt(strNotchBottom));
				}
			}
		}
	}
	
	public void initBangParm(boolean isBangSceen, int left, int right, int top, int bottom)
	{
		mIsBangScreen = isBangSceen;
		if(mRect == null)
		{
			mRect = new Rect();
		}
		
		mRect.left = left;
		mRect.right = right;
		mRect.top = top;
		mRect.bottom = bottom;
	}
	
    @Override
    public boolean hasNotBangScreen(Window window)
    {
        return mIsBangScreen;
    }

    @Override
    public List<Rect> getBangSize(Window window)
    {
        List<Rect> rects = new ArrayList<>();
        rects.add(mRect);
        return rects;
    }
    
	// 判断是否开启了全面屏显示
	public boolean hasSettingFullScreen()
	{
		boolean ret=true;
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
