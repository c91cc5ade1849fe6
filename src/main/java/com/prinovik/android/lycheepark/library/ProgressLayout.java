/*
 * Layout that switches among loading, content and error states by toggling visibility. Children
 * inflated from XML count as content, and a centered loading view and an error text view are added
 * after them. It starts in the loading state once inflation finishes.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载中 / 内容 / 错误提示 三种状态的布局, 初始为加载中
 */
public class ProgressLayout extends RelativeLayout {

	private LoadingView mProgressView;
	private TextView mErrorTextView;
	private List<View> mContentViews = new ArrayList<View>();

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are collected before the loading and error views are added, so those two never
		// count as content; views added later in code are not in the list either.
		for (int i = 0; i < getChildCount(); i++) {
			mContentViews.add(getChildAt(i));
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		mProgressView = new LoadingView(getContext());
		addView(mProgressView, params);
		mErrorTextView = new TextView(getContext());
		// A copy of params keeps CENTER_IN_PARENT for the error text without sharing one params
		// object between two children.
		addView(mErrorTextView, new LayoutParams(params));
		showProgress();
	}

	public void showProgress() {
		setState(View.VISIBLE, View.GONE, View.GONE);
	}

	public void showContent() {
		setState(View.GONE, View.VISIBLE, View.GONE);
	}

	public void showErrorText(String error) {
		mErrorTextView.setText(error);
		setState(View.GONE, View.GONE, View.VISIBLE);
	}

	private void setState(int progress, int content, int error) {
		mProgressView.setVisibility(progress);
		// All three visibilities are set on each call, so each state hides the other two.
		mErrorTextView.setVisibility(error);
		for (View v : mContentViews) {
			v.setVisibility(content);
		}
	}
}
