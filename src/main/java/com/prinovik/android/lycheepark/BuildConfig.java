package com.prinovik.android.lycheepark;

/**
 * 系统配置变量
 */
public final class BuildConfig
{
	public final static boolean DEBUG = true;
}
