/*
 * Returns the current time as a Date or as Unix epoch seconds or milliseconds, and converts a Date
 * to epoch seconds.
 */
package com.nd.lh.promoter.net.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static Date getNow() {
        Date timeNow = new Date(System.currentTimeMillis());
        return timeNow;
    }

    public static Date getCurrentDate() {
        Calendar cal = Calendar.getInstance();

        return cal.getTime();
    }

    public static long getCurrentDateStamp() {
        return getCurrentDateStampMillis()/1000;
    }

    public static long getCurrentDateStampMillis() {
        long now = System.currentTimeMillis();

        return now;
    }

    public static long getCurrentDateStamp(Date date) {
        return getDateStamp(date);
    }

    public static long getDateStamp(Date date)
    {
        // Integer division truncates, so 1500 ms gives 1 second; a null date throws
        // NullPointerException.
        long stamp = date.getTime() / 1000l;
        return stamp;
    }
}
