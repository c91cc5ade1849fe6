package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the job tests share: the device's position and its address, picking a place on the map,
 * the stand-in's jobs of a user.
 */
class JobsSupport {

	/** The device is at this point, and Android's geocoder names it. */
	static void placeDevice(double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("江苏省");
		address.setLocality("苏州市");
		address.setFeatureName("人民路100号");
		address.setAddressLine(0, "江苏省苏州市人民路100号");
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		DeviceGeocoder.addresses = Arrays.asList(address);
	}

	/** Android's geocoder of the test device: answers the addresses the test gave it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {

		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/** Picks the device's place on the map screen and returns its result. */
	static Intent pickPlace(final LocationActivity activity) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((TextView) activity.findViewById(R.id.location_more_address)).getText().length() > 0;
			}
		});
		activity.findViewById(R.id.location_submit).performClick();
		return Shadows.shadowOf(activity).getResultIntent();
	}

	/** The user's jobs on the stand-in, newest first. */
	static JSONArray jobs(String userId) throws Exception {
		return StandIn.call("jobs", new JSONObject().put("userId", userId)).getJSONArray("rows");
	}

	static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}
}
