/*
 * Holds app-wide constants: a developer-mode switch, the platform id string and the relogin
 * action.
 */
package com.prinovik.android.lycheepark;

/**
 * 软件设置常量类
 */
public interface AppConfig
{
	public final static boolean developerMode = false;
	
	/** 各个应用平台区别码 */
	public final static String APP_ID = "11";
	
	/** Action 重新登录 */
	public static final String ACTION_MESSAGE_RELOGIN = "com.prinovik.action.relogin";
}
