/*
 * Base for optional add-on bridges: a subclass names a class that may be absent, and initPlugin
 * checks that it exists, loads it through the context's class loader, and invokes its static
 * init(Context). pluginClass stays null when the class is missing, and subclasses check it before
 * each reflective call. Failures are only printed.
 */
package com.lh.cn.plugin;

import android.content.Context;
import android.util.Log;

import com.nd.util.ToolUtil;

import java.lang.reflect.Method;

public abstract class BasePlugin {
	
    private static final String TAG = BasePlugin.class.getSimpleName();
	
	/**
	 * Set only by initPlugin; null before that call or when the named class is absent.
	 */
	protected Class pluginClass = null;
	
	public void initPlugin(Context context) {
		String clsName = getPluginClassName();
		try {
			boolean isExist = ToolUtil.isClassExist(clsName);
			Log.d(TAG, "initPlugin->" + clsName + " is exist:" + isExist);
            if (isExist) {
            	// Passing false skips static initialization here; it runs when init is invoked.
            	pluginClass = Class.forName(clsName, false, context.getClassLoader());  
            	if (pluginClass != null) {
            		Method _method = pluginClass.getMethod("init", Context.class);
                    if (_method != null) {
                    	_method.setAccessible(true);
                        // The null receiver requires init to be static.
                        _method.invoke(null, context);
                        Log.d(TAG, "initPlugin->" + clsName + " invoke init end");
                    }
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected abstract String getPluginClassName();
}
