/*
 * Picks the already-hired filter. It is assigned after super.onAttach so it overrides whatever the
 * parent sets there.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;

public class AlreadyHireFragment extends ApplyPersonListFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FILTER_TYPE = FILTER_TYPE_ALREADY_HIRE;
	}
}
