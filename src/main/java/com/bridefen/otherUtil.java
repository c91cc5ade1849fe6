/*
 * Formats today plus the given number of days, rolling over months and years, as a Chinese
 * year-month-day string.
 */
package com.bridefen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class otherUtil {

	/**
	 * 今天之后第 day 天的日期, 格式与 Util.chineseStringToDate 相同
	 */
	public static String getDateAfterDays(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(c.getTime());
	}
}
