/*
 * Stacks a pull header above a ListView inside a vertical LinearLayout, so the header takes space
 * outside the list rather than becoming a list row. Touches pass through onInterceptTouchEvent,
 * which claims a downward drag only while the list is at its top and no refresh is running.
 * onTouchEvent then shows the header and, on release past REFRESH_DISTANCE, calls the refresh
 * listener. The list's scroll callback drives the sticky listener and load-more. The caller must
 * end each cycle with refreshComplete or loadMoreComplete, since mRefreshing and mLoading block
 * further pulls and loads until then.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 下拉刷新的列表容器: 刷新头在列表之外, 列表的位置不受影响; 设了加载监听和总条数时, 滚到底部加载更多.
 */
public class PullRefreshListView extends LinearLayout {

	/**
	 * Gets the list's first visible position on every scroll callback, with no filtering.
	 */
	public interface OnStickyShowListener {
		void onStickyShow(int firstVisibleItem);
	}

	/** 下拉超过此距离松开即刷新 */
	private static final int REFRESH_DISTANCE = 120;

	private ListView mListView;
	private View mHeader;
	private TextView mHeaderText;
	private View mHeaderProgress;
	private OnRefreshListener mOnRefreshListener;
	private OnStickyShowListener mOnStickyShowListener;
	private OnLoadListener mOnLoadListener;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mTotalCount;
	/**
	 * Y of the last ACTION_DOWN seen by the interceptor, and -1 before the first one; pull
	 * distances are measured from it.
	 */
	private float mDownY = -1;
	/**
	 * Distance of the current drag below mDownY; it is reset to 0 on each release so the next
	 * gesture starts from nothing.
	 */
	private float mPulled;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated against this LinearLayout without attaching, so its layout params fit this
		// parent. It starts GONE and is added before the list, which places it above the list.
		mHeader = LayoutInflater.from(context).inflate(R.layout.widget_pull_to_refresh_header,
				this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress_refresh);
		mHeader.setVisibility(View.GONE);
		addView(mHeader);
		mListView = new ListView(context);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mOnStickyShowListener != null) {
					mOnStickyShowListener.onStickyShow(firstVisibleItem);
				}
				// 滚到最后一条且还有未加载的条目时加载更多
				if (mOnLoadListener != null && !mLoading && totalItemCount < mTotalCount
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// mLoading is set before the listener runs so further scroll callbacks during
					// the load do not fire onLoadMore again. Example: mTotalCount 50, 20 items, 15
					// shown from position 5 gives 5 + 15 >= 20 and 20 < 50, so a load starts.
					mLoading = true;
					mOnLoadListener.onLoadMore();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getContentView() {
		return mListView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnStickyShowListener(OnStickyShowListener listener) {
		mOnStickyShowListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** 总条数: 列表条目少于它时, 滚到底部加载更多 */
	public void setTotalCount(int count) {
		// With the default of 0, totalItemCount can never be smaller, so load-more stays off until
		// this is set.
		mTotalCount = count;
	}

	/**
	 * Hides the header and allows pulling again; until this is called, onInterceptTouchEvent never
	 * claims another drag.
	 */
	public void refreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	/** 加载更多结束(成功或失败), 之后可再次加载 */
	public void loadMoreComplete() {
		mLoading = false;
	}

	/** 列表在顶部时向下拉, 由本容器处理 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stored even when the gesture is not claimed, because the move test below needs the
			// starting point.
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && atTop()
				&& ev.getY() - mDownY > 10) {
			// Claims the gesture once the finger is more than 10 px below the down point with the
			// list at its top. From then on the list stops getting the moves and onTouchEvent
			// receives them.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Measured from the intercepted down, so the first 10 px of movement count toward the
			// pull.
			mPulled = ev.getY() - mDownY;
			mHeader.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(mPulled > REFRESH_DISTANCE ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Either a refresh starts and the header stays up with progress shown until
			// refreshComplete, or the header is hidden again.
			if (mPulled > REFRESH_DISTANCE) {
				mRefreshing = true;
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				mHeader.setVisibility(View.GONE);
			}
			mPulled = 0;
			return true;
		}
		// Returning true for every action, including an ACTION_DOWN that no child took, keeps the
		// rest of the gesture coming to this view.
		return true;
	}

	/**
	 * True when the list is empty, or when position 0 is first and its top edge is not above the
	 * list's top. A first row scrolled up by even 1 px counts as not at top.
	 */
	private boolean atTop() {
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}
}
