/*
 * Writes debug messages to logcat and, through LogMyMsg, appends each one with a timestamp to a
 * log file whose folder depends on MainActivityBase's resource path and the storage state.
 * initMyLog turns on the mLogout flag when a marker file sits in the external storage root.
 * LogMyException sends an exception's formatted stack trace to both logcat and that file.
 */
package com.tq.base;

import android.os.Environment;
import android.util.Log;

import com.tq.my.MainActivityBase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLog
{
	/**
	 * Starts false and is only ever set true, by initMyLog; nothing here resets it.
	 */
	public static boolean mLogout = false;
	
	public static void  initMyLog()
	{
		 // The flag changes only when external storage is mounted and the marker file exists in
		 // its root; in every other case mLogout keeps its previous value.
		 boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);		 
         if(state)
         {
		     File sdCardDir=Environment.getExternalStorageDirectory();
		     String strSDCardResPath = sdCardDir.getPath();
		     
		     File resFile= new File(strSDCardResPath, "tq_log_sjmy.dat");	 
		  	 if(resFile.exists())
			  {
			  	  mLogout = true;
			  }			  
         }
	}
	
	private static DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd-HH-mm-ss");
	
	public static void  Logout(String strKey , String strMsg )
	{
		Log.d(strKey, strMsg) ;
	}
	
	public static void  LogMyMsg ( String strMsg )
	{
	    Log.d("simy", strMsg) ;
		try
		{
			String time = formatter.format(new Date());
		    String fileName = "myJavalog.log";
		    String path ;
		    // Folder choice: with no resource path, use /sdcard/ when external storage is mounted,
		    // else the app's private files dir; otherwise use a debug subfolder of the resource
		    // path. Every branch ends in a slash so fileName can be appended directly.
		    if(MainActivityBase.mStrSDCardResPath.isEmpty())
		    {
		    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		    	{
		    		path= "/sdcard/" ;
				}
		    	else
		    	{
		    		File strDataPath = MainActivityBase.mInstance.getFilesDir();
					path= strDataPath.getPath().toString() + "/";
		    	}
			}
		    else
		    {
		    	path= MainActivityBase.mStrSDCardResPath + "/debug/" ;
			}
		
		    
		    if(!path.isEmpty())
		    {
					File dir = new File(path);
			 	  if(!dir.exists()) 
					{
					    dir.mkdirs();
					}
					// Opened in append mode, so each call adds one line: the message, four spaces,
					// the formatted timestamp, then CRLF.
					FileOutputStream fos = new FileOutputStream(path + fileName, true);
					try
					{
					fos.write(strMsg.getBytes());
					fos.write(new String("    ").getBytes());
					fos.write(time.getBytes());
					fos.write(new String("\r\n").getBytes());

					}
					finally
					{
					fos.close();
					}
		    }
			else
			{
				Log.e("sjmy " , "LogMyMsg path is empty, strMsg " + strMsg) ;
			}
		}
		catch (Exception e) 
		{
			// Any exception, such as an IO error, is only reported to logcat, so logging never
			// throws to the caller.
			Log.e("sjmy " , "LogMyMsg an error occured while writing file strMsg=" + strMsg) ;
        }
	}

	public static void LogMyException(Exception e)
	{
		String strStack = getStackMsg(e);
		Log.e("simy", strStack) ;
		LogMyMsg(strStack);
	}

	//错误信息获取
	public static String getStackMsg(Exception e) 
	{
		// Builds the exception's toString followed by one stack frame per line, each ending in a
		// newline.
		StringBuffer sb = new StringBuffer();
		sb.append(e.toString() + "\n");
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++)
		{
			StackTraceElement element = stackArray[i];
			sb.append(element.toString() + "\n");
		}
		return sb.toString();
	}	
	
}
