/*
 * Applicant notice tab that sets FILTER_TYPE to the apply-notice type when attached.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;

public class ApplyNoticeFragment extends NoticeFragment{
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FILTER_TYPE = FILTER_TYPE_APPLY_NOTICE;
	}

	
}
