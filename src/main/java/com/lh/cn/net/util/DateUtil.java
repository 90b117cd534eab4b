package com.lh.cn.net.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期帮助类
 * 
 */
public class DateUtil {

	/**
	 * 当前日期
	 * 
	 * @return 系统当前日期
	 */
	public static Date getNow() {
		return new Date(System.currentTimeMillis());
	}

	/**
	 * 当前时间
	 * 
	 * @return 系统当前时间
	 */
	public static Date getCurrentDate() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * 当前时间的Unix时间戳
	 * 
	 * @return Unix格式时间戳(秒)
	 */
	public static long getCurrentDateStamp() {
		return getCurrentDateStampMillis() / 1000;
	}

	/**
	 * 当前时间的Unix时间戳(毫秒)
	 * 
	 * @return Unix格式时间戳(毫秒)
	 */
	public static long getCurrentDateStampMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 时间日期的时间戳
	 * 
	 * @param date
	 *            时间
	 * @return Unix格式时间戳(秒)
	 */
	public static long getCurrentDateStamp(Date date) {
		return getDateStamp(date);
	}

	/**
	 * 时间日期的时间戳
	 * 
	 * @param date
	 *            时间日期
	 * @return Unix格式时间戳(秒)
	 */
	public static long getDateStamp(Date date) {

		return date.getTime() / 1000;
	}
}
