/*
 * Wheel dialog for picking an interview date and time: the base dialog supplies the title, date
 * view and text size, and an InterviewTimeWheel is attached to that view with the same text size
 * before setDate is called.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;

import com.bridefen.InterviewTimeWheel;
import com.prinovik.android.lycheepark.R;

/**
 * 面试日期和时间选择, 结果见 InterviewTimeWheel 的静态方法
 */
public class InterviewTimeDialog extends WheelDialog {

	public InterviewTimeDialog(Context context) {
		super(context, R.string.select_interview_time, R.id.interviewDate);
		InterviewTimeWheel wheel = new InterviewTimeWheel(mDateView);
		wheel.mTextSize = mTextSize;
		wheel.setDate();
	}
}
