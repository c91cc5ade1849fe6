/*
 * Formats server time strings for display and turns a millisecond timestamp into a relative
 * Chinese label; each call builds its own SimpleDateFormat under Locale.CHINA.
 */
package com.prinovik.android.lycheepark.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器返回时间的格式化
 */
public class TimeUtil {

	/** 毫秒时间戳 -> 刚刚 / x分钟前 / x小时前 / x天前 */
	public static String getDescriptionTimeFromTimestamp(long timestamp) {
		// Whole seconds since the timestamp pick the unit: 90 s gives 1分钟前, 7200 s gives 2小时前; a
		// future timestamp gives a negative count and so 刚刚.
		long seconds = (System.currentTimeMillis() - timestamp) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		return seconds / 86400 + "天前";
	}

	/** yyyy-MM-dd HH:mm:ss -> MM-dd HH:mm */
	public static String getDateTime(String dateTime) {
		try {
			return format("MM-dd HH:mm").format(format("yyyy-MM-dd HH:mm:ss").parse(dateTime));
		} catch (ParseException e) {
			// Text that does not match the full pattern is returned unchanged.
			return dateTime;
		}
	}

	/** yyyy-MM-dd[ HH:mm:ss] */
	public static Date stringToDate(String date) throws ParseException {
		// parse(String) ignores text after the date, so a yyyy-MM-dd HH:mm:ss value also parses,
		// to midnight of that day.
		return format("yyyy-MM-dd").parse(date);
	}

	public static String dateToString(Date date) {
		return format("yyyy.MM.dd").format(date);
	}

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}
}
