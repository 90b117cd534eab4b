/*
 * Loads android.util.FtFeature through the window's class loader and asks isFeatureSupport about
 * feature code 32 by reflection. Only a true answer leads to the decor-view full-screen test, and
 * reflection failures are logged and give false. The notch is a fixed 100 by 27 dp, converted to
 * pixels with the display density and centred at the top of the screen.
 */
package com.tq.notchscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.tq.my.MainActivityBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoBangScreen implements BangScreenSupport
{
	@Override
	public boolean hasNotBangScreen(Window window)
	{
		if(window == null)
		{
			return false;
		}
		
		Context context = window.getContext();
		ClassLoader classLoader = context.getClassLoader();
		Class ftFeatureClazz=null;
		boolean ret=false;
		
		try
		{
			ftFeatureClazz = classLoader.loadClass("android.util.FtFeature");
			if(ftFeatureClazz != null)
			{
				Method method = ftFeatureClazz.getMethod("isFeatureSupport", new Class[]{int.class});
				if(method != null)
				{
					// 0x20: 刘海屏特性
					boolean ifFeatureSupport = (boolean) method.invoke(ftFeatureClazz, new Object[]{32});
					// A null result from invoke throws on the cast to boolean; the Throwable
					// handler catches it and the result stays false.
					if(true == ifFeatureSupport)
					{
						ret = hasSettingFullScreen();
					}
				}
			}
		}catch(ClassNotFoundException e)
		{
			logError(e);
		}catch(NoSuchMethodException e) {
            logError(e);
        } catch(IllegalAccessException e) {
            logError(e);
        } catch(InvocationTargetException e) {
            logError(e);
        }catch (Throwable ex) 
    	 {
             ex.printStackTrace();
         } 
		
		return ret;
	}

	@Override
	public List<Rect> getBangSize(Window window) 
	{
		List<Rect> 			allBangSize = new ArrayList<Rect>();

		if(window == null)
		{
			return allBangSize;
		}
		
		Rect		rect = new Rect();
		Context 	context = window.getContext();
		Resources	resources = context.getResources();
		DisplayMetrics displayMetrics =resources.getDisplayMetrics();
		
		// Example: at density 3.0 this gives 300 by 81 pixels, and a 1080-wide screen gives left
		// 390 and right 690.
		int bangWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
		int bangHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics);
		
		rect.left = (displayMetrics.widthPixels-bangWidth)/2;
		rect.right =rect.left + bangWidth;
		rect.top = 0;
		rect.bottom = bangHeight;
		allBangSize.add(rect);
		return allBangSize;
	}
	
	/**
	 * String.valueOf turns a null message into the text "null", so Log.e always gets a string.
	 */
	private void logError(Exception e)
	{
		Log.e("sjmy", String.valueOf(e.getMessage()));
	}
	
	// 判断是否开启了全面屏显示
	public boolean hasSettingFullScreen()
	{
		boolean ret=true;
		// Below API 26 this returns true unchecked. Otherwise only a decor-view screen x of 0
		// counts as full-screen, and mInstance must already be set.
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
