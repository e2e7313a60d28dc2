/*
 * Formats server timestamps, which are decimal strings of seconds since the epoch, using the
 * device's default time zone and locale; the three getStrTime variants differ only in pattern. The
 * input must be numeric: otherwise Long.parseLong throws NumberFormatException, and a null input
 * fails at trim.
 */
package com.dalrivo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具：服务器的时间是秒数字符串.
 */
public class DataUtils {

	private static String format(String unixSeconds, String fmt) {
		long seconds = Long.parseLong(unixSeconds.trim());
		// Seconds are multiplied by 1000 for Date's milliseconds; for example, "90" becomes 90000
		// ms after the epoch.
		return new SimpleDateFormat(fmt).format(new Date(seconds * 1000L));
	}

	public static String getStrTime(String unixSeconds) {
		return format(unixSeconds, "yyyy-MM-dd HH:mm");
	}

	public static String getStrTime2(String unixSeconds) {
		return format(unixSeconds, "MM-dd HH:mm");
	}

	public static String getStrTime3(String unixSeconds) {
		return format(unixSeconds, "HH:mm");
	}

	public static String getNowDate(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	public static Date stringToDate(String s, String fmt) {
		try {
			// Text that doesn't match fmt returns null, which callers must check for before
			// calling daysBetween.
			return new SimpleDateFormat(fmt).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 两个日期相隔的天数（d2 - d1），按日历日计. */
	public static int daysBetween(Date d1, Date d2) {
		long ms = d2.getTime() - d1.getTime();
		// Rounds total milliseconds over 86,400,000: 36 hours gives 2 (1.5 rounds up), and 11
		// hours gives 0.
		return (int) Math.round(ms / (24 * 60 * 60 * 1000.0));
	}
}
