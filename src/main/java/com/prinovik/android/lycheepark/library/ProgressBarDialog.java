/*
 * Dialog with a title, a progress bar and two labels that show progress as a count and as a
 * percentage.
 */
package com.prinovik.android.lycheepark.library;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 带进度条的对话框(下载更新)
 */
public class ProgressBarDialog extends Dialog {

	private ProgressBar mProgressBar;
	private TextView mTitle;
	private TextView mProgressNumber;
	private TextView mProgressPercent;

	public ProgressBarDialog(Context context) {
		super(context, R.style.common_progress_dialog);
		setContentView(R.layout.widget_progress_bar_dialog);
		mProgressBar = (ProgressBar) findViewById(R.id.common_progress_bar_dialog_progress);
		mTitle = (TextView) findViewById(R.id.common_progress_bar_dialog_title);
		mProgressNumber = (TextView) findViewById(R.id.common_progress_bar_dialog_progress_number);
		mProgressPercent = (TextView) findViewById(R.id.common_progress_bar_dialog_progress_percent);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setMax(int max) {
		mProgressBar.setMax(max);
		// Reapplies the current progress so the count and percent labels reflect the new max.
		setProgress(mProgressBar.getProgress());
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
		mProgressNumber.setText(progress + "/" + mProgressBar.getMax());
		// Integer math rounds down, e.g. 37 of 120 gives 3700 / 120 = 30%; Math.max turns a max of
		// 0 into 1 to avoid dividing by zero, and progress * 100 overflows int beyond about 21.4
		// million.
		mProgressPercent.setText(progress * 100 / Math.max(1, mProgressBar.getMax()) + "%");
	}
}
