package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prinovik.android.lycheepark.R;
import com.prinovik.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheMainScreenWithItsModules() throws Exception {
		StandIn.start();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(MyApplication.getInstance() != null);
		for (int id : new int[] { R.id.main_publish_part_time_job, R.id.main_manager_job,
				R.id.main_find_person, R.id.main_pay_salary, R.id.main_message_notice, R.id.main_me }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}
}
