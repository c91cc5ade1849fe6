/*
 * Converts dates between the server's yyyy-MM-dd and yyyy-MM-dd HH:mm text and the Chinese display
 * forms used by the date and time pickers. It also converts between dp, sp and pixels and turns
 * full-width characters into half-width ones. Each parse method returns null when the text does
 * not match its pattern, and each call builds a fresh SimpleDateFormat under Locale.CHINA.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式, 单位换算, 全角转半角
 */
public class Util {

	/** 提交给服务器的日期 */
	private static final String DATE = "yyyy-MM-dd";
	/** 显示的日期, 也是日期滚轮的文字 */
	private static final String CHINESE_DATE = "yyyy年MM月dd日";
	/** 显示的时间, 时间滚轮的文字拼接而成 */
	private static final String CHINESE_TIME = "HH时mm分";
	/** 提交给服务器的面试时间 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	public static String dateToString(Date date) {
		return format(DATE).format(date);
	}

	public static Date stringToDate(String date) {
		return parse(DATE, date);
	}

	public static String dateToChineseString(Date date) {
		return format(CHINESE_DATE).format(date);
	}

	public static Date chineseStringToDate(String date) {
		return parse(CHINESE_DATE, date);
	}

	public static String timeToChineseString(Date date) {
		return format(CHINESE_TIME).format(date);
	}

	public static Date chineseStringToTime(String time) {
		// The returned Date carries only the hour and minute; its day is the formatter's default.
		return parse(CHINESE_TIME, time);
	}

	public static String dateTimeToChineseString(Date date) {
		return format(CHINESE_DATE + " " + CHINESE_TIME).format(date);
	}

	public static Date chineseStringToDateTime(String date) {
		return parse(CHINESE_DATE + " " + CHINESE_TIME, date);
	}

	public static String dateTimeToString(Date date) {
		return format(DATE_TIME).format(date);
	}

	public static Date stringToDateTime(String date) {
		return parse(DATE_TIME, date);
	}

	/** 可用作文件名的当前时间 */
	public static String getDateForFileName() {
		return format("yyyyMMddHHmmss").format(new Date());
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds positive values to nearest: 3 dp at density 1.5 is
		// 4.5, giving 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity also includes the user's font size setting.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 全角字符转为半角 */
	public static String quanJiaoToBanjiao(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** 格式不符时返回 null */
	private static Date parse(String pattern, String date) {
		try {
			return format(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}
}
