/*
 * Turns an epoch-millisecond timestamp into a relative label from string resources: just now,
 * minutes, hours or days ago, a month ago, or unknown.
 */
package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.r.Res;

public class DisplayTimeUtil {
	/**
	 * 格式化显示时间，将时间转换为*分钟前，*小时、*天、1个月前同样的格式化形式
	 * @param context
	 * @param time
	 */
	public static String formatDisplayTime(Context context,long time) {
		String formatedDisplayTime = "";
		// Zero or negative times have no known value and get the unknown label.
		if (time <= 0) {
			// time不存在时
			formatedDisplayTime = context
					.getString(Res.string.nd_login_timestamp_unknown);
		} else {
			long nowtime = System.currentTimeMillis();
			// 差值单位为秒
			long interval = (nowtime - time) / 1000;
			if (interval < 60L) {// 小于1min
				formatedDisplayTime = context
						.getString(Res.string.nd_login_timestamp_just_now);
			} else if (interval < 3600L) {// 小于1h
				long min = interval / 60L;
				formatedDisplayTime = context.getString(
						Res.string.nd_login_timestamp_format_minuter, min);

			} else if (interval < 86400L) {// 小于1day
				// Example: 7,200 seconds gives 2 hours.
				long hour = interval / 3600L;
				formatedDisplayTime = context.getString(
						Res.string.nd_login_timestamp_format_hour, hour);
			} else if (interval < 2592000L) {// 小于1month
				long day = interval / 86400L;
				formatedDisplayTime = context.getString(
						Res.string.nd_login_timestamp_format_day, day);
			} else {
				formatedDisplayTime = context
						.getString(Res.string.nd_login_timestamp_month_ago);
			}

		}
		return formatedDisplayTime;
	}
}
