/*
 * Null-safe checks for empty and blank strings, plus a null-safe equality test.
 */
package com.prinovik.android.lycheepark.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/** null 或 "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** null, "" 或只有空白 */
	public static boolean isBlank(String s) {
		// trim drops every char up to the space character, so tabs and newlines also count as
		// blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
