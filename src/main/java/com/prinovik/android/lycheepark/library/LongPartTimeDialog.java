/*
 * Wheel dialog for choosing a long-term job's start and end dates: the base dialog supplies the
 * title, date view and text size, and a ThreeMonthsWheel is attached with that text size before
 * setDate is called.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;

import com.bridefen.ThreeMonthsWheel;
import com.prinovik.android.lycheepark.R;

/**
 * 长期兼职的起止日期选择(三个月内), 结果见 ThreeMonthsWheel.getStartDate()/getEndDate()
 */
public class LongPartTimeDialog extends WheelDialog {

	public LongPartTimeDialog(Context context) {
		super(context, R.string.long_part_time, R.id.longDate);
		ThreeMonthsWheel wheel = new ThreeMonthsWheel(mDateView);
		wheel.mTextSize = mTextSize;
		wheel.setDate();
	}
}
