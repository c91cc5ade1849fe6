/*
 * Declares a single no-argument callback for implementers to fill in.
 */
package com.prinovik.android.lycheepark.library;

/**
 * 加载更多
 * 
 */
public interface OnLoadListener {
	public abstract void onLoadMore();
}
