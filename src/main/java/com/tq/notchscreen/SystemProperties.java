/*
 * Lazily created singleton that looks up android.os.SystemProperties.get(String) by reflection in
 * its constructor and keeps the Method in a static field. get invokes that method and returns the
 * trimmed value. It returns an empty string for a null key, a missing method, a null result or any
 * exception.
 */
package com.tq.notchscreen;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties
{

	static private Method getStringProperty;
	static private SystemProperties single = null;
	
	//静态工厂方法   
	static public SystemProperties getSingle()
	{
		if (single == null)
		{  
			synchronized (SystemProperties.class)
			{  
				single = new SystemProperties();
			}  
		}  
	    return single;
	}  

	private SystemProperties() 
	{
		Class clz = getClass("android.os.SystemProperties");
		getStringProperty = getMethod(clz);
	}  
	
	private Class getClass(String clzName)
	{
		Class clz = null;
		try
		{
			// If Class.forName fails, the system class loader is tried next; if that also fails,
			// the class stays null and no method is looked up.
			clz = Class.forName(clzName);
		} catch (ClassNotFoundException e) 
		{
			Log.e("sjmy", e.getMessage());
			try 
			{
				clz = ClassLoader.getSystemClassLoader().loadClass(clzName);
			} catch (ClassNotFoundException e2) 
			{
				Log.e("sjmy", e2.getMessage());
			} catch (Throwable e2) 
			{
				Log.e("sjmy", e2.getMessage());
			}
		}catch (Throwable e) 
    	 {
             e.printStackTrace();
         } 
		 
		 return clz;
	}
	
	private Method getMethod(Class clz)
	{
		Method ret=null;
		
		if(clz!=null)
		{
			try
			{
				ret = clz.getMethod("get", String.class);
			}
			catch (Exception e) 
			{  
				Log.e("sjmy", e.getMessage());
			} 
			catch (Throwable e) 
			{
				Log.e("sjmy", e.getMessage());
			}
		}
		
		return ret;
	}
	
	public final String get(String key) 
	{  
	    String ret = "";  
	    if (key == null) 
	    {
	    	return ret;
	    }
	    
	    try 
	    {
	    	if(getStringProperty!=null) 
	    	{
	    		// The receiver is null because the reflected get is static.
	    		ret = (String)(getStringProperty.invoke(null, key));
	    		
	    		if(ret!=null)
	    		{
	    			ret = ret.trim();
	    		}
	    		else
	    		{
	    			ret = "";
	    		}
	    	}
	    } catch (Exception e) {}  
	    catch (Throwable ex) {
	    	ex.printStackTrace();
	    }
	    return ret;  
	}  
}
