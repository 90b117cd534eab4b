/*
 * Forwards calls to static methods on the class named by getPluginClassName, so initPlugin must
 * run first. Each method does nothing while pluginClass is null, looks the method up by exact
 * parameter types on every call, invokes it with a null receiver, and prints any failure, so a
 * missing class, a mismatched signature or an exception inside the target never reaches the
 * caller. None of them return a value.
 */
package com.lh.cn.plugin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public class NdPromoterPlugin extends BasePlugin {
    private static final String TAG = NdPromoterPlugin.class.getSimpleName();
	@Override
	protected String getPluginClassName() {
		return "com.nd.lh.promoter.SdkManager";
	}

	/**
	 * Invokes a static no-argument setDebug on the loaded class.
	 */
	public void setDebug() {
		if (pluginClass != null) {
			try {
				Method _method = pluginClass.getMethod("setDebug");
				if (_method != null) {
					_method.setAccessible(true);
					_method.invoke(null);
				    Log.d(TAG, "setDebug->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forwards all thirteen arguments in declared order; the getMethod type list must match the
	 * target's signature exactly or NoSuchMethodException is printed and nothing happens. An
	 * exception thrown inside the target arrives wrapped in InvocationTargetException and is
	 * printed too.
	 */
	public void openExtensionDialog(Context ctx, final String accountId, final String gameUid, final String token,
        final String roleName, final String roleId, final String platformId, final String appId,
        final String zoneName, final String zoneId, final String serverName, final String serverId,
        final String appKey) {

		if (pluginClass != null) {
			try {
				Method _method = pluginClass.getMethod("openExtensionDialog", 
						Context.class, String.class, String.class, String.class, String.class, 
						String.class, String.class, String.class, String.class, String.class, 
						String.class, String.class, String.class);
				if (_method != null) {
					_method.setAccessible(true);
					_method.invoke(null, ctx, accountId, gameUid, token, roleName, roleId, 
							platformId, appId, zoneName, zoneId, serverName, serverId, appKey);
				    Log.d(TAG, "openExtensionDialog->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the Handler unchanged, followed by gameUid, accountId, appId, platformId and appkey
	 * in that order.
	 */
	public void isBindAccount(Context context, final Handler handlerCallBack, final String gameUid,
	            final String accountId, final String appId, final String platformId, final String appkey) {

		if (pluginClass != null) {
			try {
				Method _method = pluginClass.getMethod("isBindAccount", 
						Context.class, Handler.class, String.class, String.class, 
						String.class, String.class, String.class);
				if (_method != null) {
					_method.setAccessible(true);
					_method.invoke(null, context, handlerCallBack, gameUid, accountId, appId, platformId, appkey);
				    Log.d(TAG, "isBindAccount->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same parameter list and order as isBindAccount, against the static
	 * openBindExtensionAccount.
	 */
	public void openBindExtensionAccount(Context context, final Handler handlerCallBack, final String gameUid,
            final String accountId, final String appId, final String platformId, final String appkey) {

		if (pluginClass != null) {
			try {
				Method _method = pluginClass.getMethod("openBindExtensionAccount", 
						Context.class, Handler.class, String.class, String.class, 
						String.class, String.class, String.class);
				if (_method != null) {
					_method.setAccessible(true);
					_method.invoke(null, context, handlerCallBack, gameUid, accountId, appId, platformId, appkey);
				    Log.d(TAG, "openBindExtensionAccount->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
