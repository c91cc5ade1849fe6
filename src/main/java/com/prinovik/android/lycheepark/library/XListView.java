/*
 * A ListView whose header row has content that grows as the user drags down at the top, and whose
 * footer starts a load when tapped. onTouchEvent tracks raw Y between moves and adds half of each
 * move to the header height. On release it either starts a refresh, if the height is past
 * REFRESH_HEIGHT, or collapses the header. mRefreshing and mLoading stay true until stopRefresh
 * and stopLoadMore, which blocks new pulls and taps. Because the header is a list row, adapter
 * positions are shifted by one.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 下拉刷新, 点击底部加载更多的列表. 头部是列表的第一行, 位置从1开始.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 下拉超过此高度松开即刷新 */
	private static final int REFRESH_HEIGHT = 120;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Raw Y of the previous event, so each move adds only the change since the last one.
	 */
	private float mLastY = -1;
	/**
	 * Current header content height in px; setHeaderHeight keeps it in step with the layout
	 * params.
	 */
	private int mHeaderHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent. The header and footer rows stay in the list, and only their
		// inner content is resized or hidden.
		View header = inflater.inflate(R.layout.widget_xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header);
		View footer = inflater.inflate(R.layout.widget_xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		// Starts collapsed, so nothing shows until a pull.
		setHeaderHeight(0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Hiding the footer content also stops taps on it, and startLoadMore checks the flag as
		// well. The hint and progress are reset, but mLoading is left unchanged.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.pull_to_refresh_load_label);
		mFooterProgress.setVisibility(View.GONE);
	}

	/** 进入页面时显示正在刷新并刷新 */
	public void pullRefreshing() {
		// Shows the header at exactly REFRESH_HEIGHT and starts a refresh without any touch.
		setHeaderHeight(REFRESH_HEIGHT);
		startRefresh();
	}

	public void stopRefresh() {
		mRefreshing = false;
		// Setting the height to 0 also hides the progress.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.pull_to_refresh_load_label);
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so that resizing the header, which shifts the rows, does not
			// change the measured movement.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes on a downward move, or on any move while it is already open. An
			// upward drag on an open header shrinks it before the list starts to scroll.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// Halving adds resistance: a 60 px finger move adds 30 px, so reaching
				// REFRESH_HEIGHT 120 takes more than 240 px of drag.
				setHeaderHeight(Math.max(0, mHeaderHeight + (int) (deltaY / 2)));
				mHeaderHint.setText(mHeaderHeight > REFRESH_HEIGHT
						? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				// Returning true consumes the move, so the list does not scroll while the header
				// changes size.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A refresh keeps the header at its pulled height; otherwise the header goes back to
			// 0.
			if (!mRefreshing && mHeaderHeight > REFRESH_HEIGHT) {
				startRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// Downs, ups and moves that were not consumed still reach ListView, so taps and normal
		// scrolling keep working.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores taps while a load is running or when loading is disabled, so only one load runs
		// at a time.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.pull_to_refresh_loading_label);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		// Writes the height into the existing layout params; the requestLayout below applies it.
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (height == 0) {
			mHeaderProgress.setVisibility(View.GONE);
		}
		mHeaderContent.requestLayout();
	}
}
