/*
 * Reuses the notice list, narrowed to system notices by setting the filter type on attach.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;

/**
 * 系统通知界面
 */
public class SystemNoticeFragment extends NoticeFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FILTER_TYPE = FILTER_TYPE_SYSTEM_NOTICE;
	}
}
