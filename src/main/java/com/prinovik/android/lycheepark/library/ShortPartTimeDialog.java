/*
 * Opens the shared wheel dialog titled short_part_time with the shortDate container shown, then
 * builds a OneWeekWheel on the date layout using the dialog's text size.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;

import com.bridefen.OneWeekWheel;
import com.prinovik.android.lycheepark.R;

/**
 * 短期兼职的起止日期选择(8天内), 结果见 OneWeekWheel.getStartDate()/getEndDate()
 */
public class ShortPartTimeDialog extends WheelDialog {

	public ShortPartTimeDialog(Context context) {
		super(context, R.string.short_part_time, R.id.shortDate);
		OneWeekWheel wheel = new OneWeekWheel(mDateView);
		wheel.mTextSize = mTextSize;
		wheel.setDate();
	}
}
