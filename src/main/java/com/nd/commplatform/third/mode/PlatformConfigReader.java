/*
 * Reads the raw resource third_platform_info as text and turns it into a ThirdPlatformConfig with
 * Gson. readConfig calls readFile, which returns null if the resource can't be opened or read.
 * readConfig returns null for null or empty text, and also for text that Gson rejects, so callers
 * must handle null.
 */
package com.nd.commplatform.third.mode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.commplatform.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * 读取第三方平台配置资源文件为ThirdPlatformConfig
 */
public class PlatformConfigReader {

	private static String readFile(Context ctx) {
		String content = null;
		try {
			InputStream inputStream = ctx.getResources().openRawResource(Res.raw.third_platform_info);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder sb = new StringBuilder();
			String s;
			while ((s = reader.readLine()) != null)
				sb.append(s).append('\n');
			reader.close();
			inputStream.close();
			content = sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public static ThirdPlatformConfig readConfig(Context ctx) {
		final String platformStr = readFile(ctx);
		if (TextUtils.isEmpty(platformStr))
			return null;
		ThirdPlatformConfig result = null;
		Gson gson = new Gson();
		Type type = new TypeToken<ThirdPlatformConfig>() {
		}.getType();
		try {
			// A parse failure is swallowed and leaves result null.
			result = gson.fromJson(platformStr, type);
		} catch (Exception e) {
		}
		return result;
	}
}
