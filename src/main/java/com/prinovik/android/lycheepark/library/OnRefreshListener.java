/*
 * Declares a single no-argument callback, onRefresh, with no return value.
 */
package com.prinovik.android.lycheepark.library;

/**
 * 下拉刷新
 * 
 */
public interface OnRefreshListener {

	public void onRefresh();
}
