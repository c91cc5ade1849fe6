/*
 * A ListView whose rows can reveal a strip of icon buttons. setAdapter wraps the given adapter in
 * MenuAdapter, which puts each row's content into a MenuLayout beside a hidden menu built from
 * mMenuCreator. onTouchEvent remembers the row under ACTION_DOWN; a mainly horizontal move past
 * the touch slop shows that row's menu when moving left and hides it when moving right. Tapping a
 * button hides the menu and reports row position, menu and button index to the listener. Without a
 * creator, rows get no buttons and swipes are ignored.
 */
package com.prinovik.android.lycheepark.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 左滑显示菜单, 右滑收起的列表; 没有设置SwipeMenuCreator时就是普通列表.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list itself only sees the MenuAdapter; the original stays reachable through
		// getWrappedAdapter.
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// Is INVALID_POSITION when the touch is off every row; getChildAt then returns null
			// and no menu changes.
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Counts as a swipe only when horizontal travel passes the touch slop and exceeds
			// vertical travel, so vertical scrolling still works.
			if (mMenuCreator != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				View row = getChildAt(mTouchPosition - getFirstVisiblePosition());
				if (row instanceof MenuLayout) {
					((MenuLayout) row).showMenu(dx < 0);
				}
				// Consuming the move keeps ListView from scrolling while a swipe is in progress.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				// Turning the release into a cancel stops ListView from treating the end of a
				// swipe as a row click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 一行: 内容在左, 菜单在右(默认隐藏) */
	private class MenuLayout extends LinearLayout {

		private View mContentView;
		private LinearLayout mMenuView;

		MenuLayout(Context context) {
			super(context);
			mMenuView = new LinearLayout(context);
			mMenuView.setVisibility(View.GONE);
		}

		void bind(View content, final int position) {
			// Views are re-added only when the wrapped adapter returns a different content view; a
			// recycled content view keeps its place.
			if (content != mContentView) {
				removeAllViews();
				mContentView = content;
				// Width 0 with weight 1 gives the content all the width the menu does not take.
				addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
			}
			// The menu is rebuilt and hidden on every bind, because a recycled layout may now show
			// another position.
			mMenuView.removeAllViews();
			mMenuView.setVisibility(View.GONE);
			if (mMenuCreator == null) {
				return;
			}
			final SwipeMenu menu = new SwipeMenu(getContext());
			mMenuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackgroundDrawable(item.getBackground());
				itemView.setImageResource(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showMenu(false);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				mMenuView.addView(itemView, new LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
			}
		}

		void showMenu(boolean show) {
			// A menu with no buttons stays hidden even when asked to show.
			mMenuView.setVisibility(show && mMenuView.getChildCount() > 0 ? View.VISIBLE
					: View.GONE);
		}
	}

	/** 把每行包进 MenuLayout, 其余交给原来的 adapter */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout = convertView instanceof MenuLayout ? (MenuLayout) convertView
					: new MenuLayout(parent.getContext());
			// Passing the layout's own content view as convertView lets the wrapped adapter
			// recycle it; a fresh layout passes null.
			layout.bind(mAdapter.getView(position, layout.mContentView, parent), position);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Every row is a MenuLayout, so a single view type lets any scrapped row be reused;
			// the wrapped adapter's own types are not reported.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
