/*
 * Draws a vertical picker that shows visibleItems rows from a WheelAdapter, with the current item
 * in the middle row between two lines. Drags move the current item one row per row height of
 * travel, and short taps on another row jump to it. Every change goes through setCurrentItem,
 * which wraps or clamps the index, notifies listeners and redraws.
 */
package com.bridefen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动换项, 中间一行为当前项
 */
public class WheelView extends View {

	/** 文字大小(px), 0 时用默认大小 */
	public int TEXT_SIZE = 0;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/**
	 * Y of the down event, or of the last whole row a drag used up, so leftover movement carries
	 * into the next move.
	 */
	private float lastY;
	/** 这次按下后是否拖过一行 */
	private boolean dragged;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#E8453C"));
		linePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resets to the first item without calling the change listeners.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negatives too: with 10 items, -1 becomes 9 and 12 becomes 2.
			index = ((index % count) + count) % count;
		} else {
			// Clamps instead: with 10 items, -3 becomes 0 and 12 becomes 9.
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSize() {
		// Defaults to 16 scaled pixels, e.g. 32 px at a scaled density of 2.
		return TEXT_SIZE > 0 ? TEXT_SIZE : 16 * getResources().getDisplayMetrics().scaledDensity;
	}

	private int itemHeight() {
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, itemHeight() * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		// With 5 rows center is 2, so row i shows item currentItem - 2 + i.
		int center = visibleItems / 2;
		textPaint.setTextSize(textSize());
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - center + i;
			if (cyclic && adapter.getItemsCount() > 0) {
				index = ((index % adapter.getItemsCount()) + adapter.getItemsCount()) % adapter.getItemsCount();
			}
			// In a non-cyclic wheel, out-of-range indexes rely on the adapter returning null,
			// which skips the row.
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == center ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
			canvas.drawText(text, getWidth() / 2, h * i + h / 2 + textSize() / 3, textPaint);
		}
		// 当前项上下两条线
		canvas.drawLine(0, h * center, getWidth(), h * center, linePaint);
		canvas.drawLine(0, h * (center + 1), getWidth(), h * (center + 1), linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// 每拖过一行换一项
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY -= steps * itemHeight();
				dragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// 没有拖动, 点中上下的项时转到该项
			if (!dragged && Math.abs(event.getY() - lastY) < itemHeight() / 4) {
				// Tapped row is y / itemHeight; with 5 rows a tap in row 0 moves two items back,
				// row 4 two forward.
				setCurrentItem(currentItem + (int) (event.getY() / itemHeight()) - visibleItems / 2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
