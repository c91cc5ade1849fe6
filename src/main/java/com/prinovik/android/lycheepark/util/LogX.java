package com.prinovik.android.lycheepark.util;

/**
 * 
 * @描述 日志工具
 * @说明 不输出日志
 */
public final class LogX {
	
	public static void i(String tag, String message){
	}
}
