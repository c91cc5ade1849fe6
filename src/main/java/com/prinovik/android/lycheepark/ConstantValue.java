/*
 * Defines the two codes for showing and closing the progress prompt.
 */
package com.prinovik.android.lycheepark;

/**
 * 静态常量类
 */
public interface ConstantValue
{
	/** 等待进度丰常量区域 */
	public final static int PROMPT_PROGRESS_SHOW = 0;
	
	public final static int PROMPT_PROGRESS_CLOSE = 1;
}
