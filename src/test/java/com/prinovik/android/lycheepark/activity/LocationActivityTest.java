package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobsSupport.DeviceGeocoder.class)
public class LocationActivityTest {

	@Test
	public void picksTheDevicesPlace() throws Exception {
		JobsSupport.placeDevice(31.30, 120.58);
		LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		Intent result = JobsSupport.pickPlace(activity);
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
		Bundle bundle = result.getBundleExtra("bundle");
		assertEquals(31.30, Double.parseDouble(bundle.getString("latitude")), 1e-6);
		assertEquals(120.58, Double.parseDouble(bundle.getString("longitude")), 1e-6);
		assertEquals("江苏省_苏州市", bundle.getString("address"));
		assertEquals("人民路100号", ((TextView) activity.findViewById(R.id.location_address)).getText().toString());
	}
}
