/*
 * Reads notch data from the HwNotchSizeUtil class, which is loaded by name and called by
 * reflection so the code still runs where that class is absent. The boolean check calls
 * hasNotchInScreen first and only then applies the decor-view full-screen test. getBangSize takes
 * the notch width and height from getNotchSize and places that rectangle centred at the top of the
 * screen. Any failure leaves the result false or the list empty.
 */
package com.tq.notchscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.tq.my.MainActivityBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaWeiBangScreen implements BangScreenSupport
{
    // 判断是否为刘海屏
	@Override
	public boolean hasNotBangScreen(Window window)
	{
		boolean ret=false;
		try
		{
			Class HwNotchSizeUtil = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
		    // The static method is invoked with the class as receiver; a null Boolean would throw
		    // on unboxing, be caught, and give false.
		    if(true == (Boolean)get.invoke(HwNotchSizeUtil))
		    {
		    	ret = hasSettingFullScreen();
		    }
		}  
		catch (ClassNotFoundException e)
		{
			Log.e("sjmy", "hasNotchInScreen ClassNotFoundException");
		} 
		catch (NoSuchMethodException e)
		{
			Log.e("sjmy", "hasNotchInScreen NoSuchMethodException");
		}
		catch (Exception e)
		{
			Log.e("sjmy", "hasNotchInScreen Exception");
		}
		catch (Throwable ex) 
		{
            ex.printStackTrace();
        }

		return ret;
	}

	
	/**
	 * Cached after the first load. It stays null if the context was null, and then nothing is
	 * added to the list.
	 */
	private Class hwBangSizeUtil=null;
	
    @Override
    public List<Rect> getBangSize(Window window) 
    {
    	ArrayList<Rect> 	allBangSize = new ArrayList <Rect>();
    	
    	int[] result = null;
    	if(window==null)
    	{
    		return allBangSize;
    	}
    	
    	Rect		rect = new Rect();
    	
    	try
        {
    		Context context = window.getContext();
    		if( (hwBangSizeUtil == null) && (context != null) )
    		{
    			hwBangSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
    		}
    		
    		if(hwBangSizeUtil != null)
    		{
    			Method get = hwBangSizeUtil.getMethod("getNotchSize");
                result = (int[]) get.invoke(hwBangSizeUtil);
                if(result != null)
                {
                	Resources resources = context.getResources();
                	if(resources!=null)
                	{
                		// Index 0 is read as width and index 1 as height, with no length check; a
                		// shorter array throws, is caught, and yields an empty list.
                		int bangWidth = (int)result[0];
                		int bangHeight = (int)result[1];
                		
                		DisplayMetrics dm = resources.getDisplayMetrics();
                		int screenWidth = dm.widthPixels;
                				
                		// Example: a screen 1080 wide and a notch 200 by 80 give left 440, right
                		// 640, top 0, bottom 80.
                		rect.left = (screenWidth-bangWidth)/2;
                		rect.bottom = bangHeight;
                		rect.right =rect.left + bangWidth;
                		rect.top = 0;
                		
                		allBangSize.add(rect);
                	}
                }
    			
    		}
        }
        catch(Exception e)
		{
			Log.e("sjmy", String.valueOf(e.getMessage()));
		}catch (Throwable e)
		{
			Log.e("sjmy", String.valueOf(e.getMessage()));
		}
    	
    	return allBangSize;
    }
    
    // 判断是否开启了全面屏显示
  	public boolean hasSettingFullScreen()
  	{
  		boolean ret=true;
 		// Below API 26 the result stays true with no check. Otherwise a decor-view screen x of 0
 		// counts as full-screen. MainActivityBase.mInstance must already be set.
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
