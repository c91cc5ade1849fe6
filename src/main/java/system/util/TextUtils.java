/*
 * Removes every whitespace character from str; null gives an empty string.
 */
package system.util;

/**
 * 文本处理
 */
public class TextUtils {

	/** 去掉空格, 制表符和换行 */
	public static String replaceBlank(String str) {
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
