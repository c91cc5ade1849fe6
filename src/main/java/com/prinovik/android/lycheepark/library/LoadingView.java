/*
 * Displays a loading label with an animated drawable above it and a trailing ellipsis that grows
 * one dot at a time. A single background thread bumps a shared counter every 300 ms and posts an
 * empty message, and the handler then rewrites the text on the thread that created the view. Only
 * the one-argument constructor sets this up.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载页
 * 
 */
public class LoadingView extends TextView {

	private ScheduledExecutorService mService;
	private CharSequence firstText;
	/**
	 * Shared between the timer thread and the handler, hence atomic.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(0);

	class TimeTask implements Runnable {
		@Override
		public void run() {
			mAtomicInteger.incrementAndGet();
			mHandler.sendEmptyMessage(0);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int num = mAtomicInteger.intValue();
			// Values above 4 are clamped to 4, so the cycle still resets if several ticks arrive
			// before one message is handled. Each suffix is three characters long, so the text
			// length stays the same.
			switch (num > 4 ? 4 : num) {
			case 1:
				setText(firstText + ".  ");
				break;
			case 2:
				setText(firstText + ".. ");
				break;
			case 3:
				setText(firstText + "...");
				break;
			case 4:
				setText(firstText + "   ");
				mAtomicInteger.set(0);
				break;
			default:
				break;
			}
			// 控件隐藏后停止定时器
			if (getVisibility() == View.GONE) {
				// Only GONE stops the timer here; INVISIBLE keeps it ticking until the view is detached.
				mService.shutdownNow();
			}
		};
	};

	public LoadingView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflated views skip init(), so no animation or timer starts and mService stays null.
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.anim.loading_animation);
		setCompoundDrawablesWithIntrinsicBounds(null, mAnimationDrawable, null, null);
		setCompoundDrawablePadding(14);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setTextSize(12.0f);
		setTextColor(Color.GRAY);
		firstText = getResources().getString(R.string.loading);
		setText(firstText + "   ");
		mAnimationDrawable.start();

		mService = Executors.newSingleThreadScheduledExecutor();
		// With zero initial delay, the first tick sets the counter to 1 right away.
		mService.scheduleWithFixedDelay(new TimeTask(), 0, 300, TimeUnit.MILLISECONDS);
	}

	/** 所在页面关闭时停止定时器 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mService is null for views built by the two constructors that skip init().
		if (mService != null) {
			mService.shutdownNow();
		}
	}

}
