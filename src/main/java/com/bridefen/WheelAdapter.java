package com.bridefen;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

	int getItemsCount();

	/** 超出范围时返回 null */
	String getItem(int index);

	/** 最大字符长度, -1 不限 */
	int getMaximumLength();
}
