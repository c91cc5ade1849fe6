/*
 * Draws a row of dots, one per page, with the current page's dot drawn with the active paint and
 * radius. Attributes give the radius, separation (three times the radius by default), centering,
 * colors and fill-or-stroke styles. setCount sets how many dots there are, onSwitched picks the
 * current one, and each triggers a redraw.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prinovik.android.lycheepark.R;

/**
 * banner 下方的圆点指示器, 当前页的圆点用 activeColor 画出
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;

	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	/** 圆点个数, 即 banner 个数 */
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// getDimension returns the default unchanged, so without the attribute the radius is 4
		// pixels.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				3 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		// activeType defaults to 1, so the current dot is filled, while inactive dots default to
		// STYLE_STROKE outlines.
		initPaint(mPaintActive, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, 1));
		initPaint(mPaintInactive,
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		// Any type other than 0 gives FILL.
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	public void setCount(int count) {
		mCount = count;
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		// Only redraws; the dot count still has to come from setCount.
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void onSwitched(View view, int position) {
		// Positions past the count wrap, e.g. position 7 with 3 dots marks dot 1; a zero count
		// returns 0 instead of dividing by zero.
		mCurrent = mCount == 0 ? 0 : position % mCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// Centers the row's middle in the view and ignores left padding, e.g. width 200, 3
			// dots and separation 12 give left = (200 - 24) / 2 = 88, so dots at 88, 100 and 112.
			left = (getWidth() - (mCount - 1) * mCircleSeparation) / 2;
		}
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			float x = left + i * mCircleSeparation;
			if (i == mCurrent) {
				canvas.drawCircle(x, y, mActiveRadius, mPaintActive);
			} else {
				canvas.drawCircle(x, y, mRadius, mPaintInactive);
			}
		}
	}
}
