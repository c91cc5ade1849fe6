/*
 * A horizontal pager that keeps as children only the adapter views within mSideBuffer positions of
 * the current one, laid side by side one width apart. A touch drag moves the scroll position. On
 * release, snapToScreen animates the Scroller to a child, and when the animation ends
 * computeScroll turns that child's index into an adapter position and calls fill, which rebuilds
 * the window around it and recycles the old children. mCurrentAdapterIndex and mCurrentBufferIndex
 * must stay in step, because the resting scroll offset is the buffer index times the width. The
 * FlowIndicator is told of each switch and each scroll change.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.prinovik.android.lycheepark.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滑动切换的视图(首页 banner): 只保留当前位置前后 sidebuffer 个子视图
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 切换页面时的回调, 指示器实现它 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Pixels per second, since velocity is computed over 1000 ms. A release faster than this moves
	 * one page, however short the drag.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private Adapter mAdapter;
	/**
	 * Children in left-to-right order, matching adapter positions from max(0, current -
	 * mSideBuffer) upward.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** 当前显示的在 adapter 中的位置 */
	private int mCurrentAdapterIndex;
	/** 当前显示的在子视图中的位置 */
	private int mCurrentBufferIndex;
	/**
	 * Replaced by the sidebuffer attribute; with 2, up to five children are held.
	 */
	private int mSideBuffer = 2;
	/**
	 * Buffer index the running snap is heading to, or -1 when no snap is pending; computeScroll
	 * uses it to know that a page change must be committed.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling;
	private float mLastMotionX;
	private int mTouchSlop;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Old children are dropped rather than recycled, because they came from the previous
		// adapter.
		removeAllViewsInLayout();
		mLoadedViews.clear();
		// A null or empty adapter leaves the view with no children, and onTouchEvent then ignores
		// touches.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			setSelection(0);
		}
	}

	@Override
	public View getSelectedView() {
		// Null when no children are loaded; notifySwitched treats that as nothing to report.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews
				.get(mCurrentBufferIndex) : null;
	}

	/** 显示 adapter 中的第 position 项 */
	@Override
	public void setSelection(int position) {
		// Stops any snap and clears mNextScreen so a running animation cannot later commit a
		// different page over this selection.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		fill(position);
		// getWidth() is 0 before the first layout; onLayout repeats this scroll once the width is
		// known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		notifySwitched();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator is linked back to this view and immediately told the current page, if
		// there is one.
		mIndicator.setViewFlow(this);
		notifySwitched();
	}

	/** 重新取出 position 前后的子视图, 旧的子视图交给 adapter 复用 */
	private void fill(int position) {
		// The old children become the convertView pool and are handed out in their old order.
		// Unused ones are discarded, and positions with none left get null.
		List<View> recycled = new ArrayList<View>(mLoadedViews);
		removeAllViewsInLayout();
		mLoadedViews.clear();
		// Computed in long so position + mSideBuffer cannot overflow. Example: 4 items, position
		// 3, buffer 2 gives last = min(3, 5) = 3 and first = 1, so the children are items 1 to 3
		// and the buffer index is 2.
		long last = Math.min((long) mAdapter.getCount() - 1, (long) position + mSideBuffer);
		for (int i = Math.max(0, position - mSideBuffer); i <= last; i++) {
			View child = mAdapter.getView(i, recycled.isEmpty() ? null : recycled.remove(0), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Added without a layout request for each child; a single requestLayout follows the
			// loop.
			addViewInLayout(child, -1, params, true);
			mLoadedViews.add(child);
		}
		mCurrentAdapterIndex = position;
		// Equals min(position, mSideBuffer): 0 at the first item, otherwise the number of children
		// to the left of the current one.
		mCurrentBufferIndex = position - Math.max(0, position - mSideBuffer);
		requestLayout();
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (view == null) {
			return;
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly this view's measured size, so each page is one full
		// width and a page's scroll offset is a multiple of getWidth().
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Resets the offset only when no animation is running, so a layout pass during a snap does
		// not cut the animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			// A down during a running snap is claimed at once, so the user can catch the moving
			// page.
			mScrolling = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
			mScrolling = true;
		}
		// Once claimed, the children stop getting the gesture until ACTION_UP in onTouchEvent
		// resets mScrolling.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which scrolls toward later pages.
			int dx = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			// Clamped to the loaded window, so the view cannot scroll before the first child or
			// past the last.
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getXVelocity();
			// 快速滑动切换到前后一页, 否则停在最近的一页
			if (velocity > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else {
				// Rounds to the nearest child: at width 400 and scrollX 620, (620 + 200) / 400 =
				// 2. Math.max avoids dividing by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			// The tracker goes back to the pool after each gesture and is obtained again on the
			// next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mScrolling = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the loaded children. The duration in ms is twice the distance in pixels, so a
		// 400 px snap takes 800 ms.
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != -1) {
			// Turns the target child back into an adapter position: with adapter index 5 at buffer
			// index 2, a snap to child 3 gives 5 + 3 - 2 = 6.
			int position = mCurrentAdapterIndex + mNextScreen - mCurrentBufferIndex;
			// Cleared before fill so a later computeScroll does not commit the same page twice.
			mNextScreen = -1;
			fill(position);
			// fill rebuilt the window around the new page, so the offset moves to its new buffer
			// index while the same page stays on screen.
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Passes on every scroll change, from drags and animations alike, so the indicator can
			// follow the movement.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
