/*
 * Wraps one private prefs file. Each getInstance call builds a new wrapper, but all of them read
 * and write the same file through the application context.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain text values of the SDK in the prefs file "nd_shared_preferences".
 */
public class NDSharedPreferences {
	private SharedPreferences mPref;

	private NDSharedPreferences(Context ctx) {
		mPref = ctx.getApplicationContext().getSharedPreferences("nd_shared_preferences", Context.MODE_PRIVATE);
	}

	public static NDSharedPreferences getInstance(Context ctx) {
		return new NDSharedPreferences(ctx);
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void putString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	/**
	 * Returns null for a key that was never stored.
	 */
	public String getString(String key) {
		return mPref.getString(key, null);
	}
}
