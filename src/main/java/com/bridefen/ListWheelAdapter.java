/*
 * Presents an ArrayList as wheel content: item count is the list size, each item's text is its
 * toString, and a fixed maximum length is reported.
 */
package com.bridefen;

import java.util.ArrayList;

public class ListWheelAdapter<T> implements WheelAdapter {

	/**
	 * Used by the one-argument constructor when no length is given.
	 */
	public static final int DEFAULT_LENGTH = -1;
	
	private ArrayList<T> list;
	
	//最大字符长度
	private int length;
	
	public ListWheelAdapter(ArrayList<T> list, int length) {
		this.list = list;
		this.length = length;
	}
	
	public ListWheelAdapter(ArrayList<T> list) {
		this.list = list;
		this.length = DEFAULT_LENGTH;
	}
	
	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public String getItem(int index) {

		// An out-of-range index returns null rather than throwing. With 24 items, index 24 yields
		// null.
		if(index >= 0 && index < list.size()) {
			return list.get(index).toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}
