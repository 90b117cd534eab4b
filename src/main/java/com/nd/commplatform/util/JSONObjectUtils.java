/*
 * Puts values into a JSONObject while silently skipping a null object or an empty key, and an
 * empty value for the String overload. Any exception from put is swallowed, so callers get no
 * signal that a value was left out.
 */
package com.nd.commplatform.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class JSONObjectUtils {

	public static void jsonPutValue(JSONObject jsonObject, String key,
			String value) {
		if (jsonObject != null) {
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				try {
					jsonObject.put(key, value);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void jsonPutValue(JSONObject jsonObject, String key, int value) {
		if (jsonObject != null) {
			if (!TextUtils.isEmpty(key)) {
				try {
					jsonObject.put(key, value);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void jsonPutValue(JSONObject jsonObject, String key,
			double value) {
		if (jsonObject != null) {
			if (!TextUtils.isEmpty(key)) {
				// JSONObject.put rejects NaN and infinite doubles with an exception, so such
				// values are silently not added.
				try {
					jsonObject.put(key, value);
				} catch (Exception e) {
				}
			}
		}
	}

}
