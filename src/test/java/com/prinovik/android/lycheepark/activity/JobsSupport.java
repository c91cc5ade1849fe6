package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.next;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.impl.PublishPartTimeJobRequest;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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

	/**
	 * Publishes a job as the preview screen does (PublishPartTimeJobRequest), from today for a
	 * week, with an interview and the welfare tags given; returns the stand-in's row.
	 */
	static JSONObject publish(User user, String title, String welfare) throws Exception {
		Job job = new Job();
		job.setTopic(title);
		job.setIntention("2");
		job.setSalary("15");
		job.setSalaryType("1");
		job.setPayType("0");
		job.setPayDate("每周五");
		job.setPersonNum("3");
		job.setSexType("-1");
		job.setStartTime(Util.dateToString(new Date()));
		job.setEndTime(Util.dateToString(new Date(System.currentTimeMillis() + 6 * 86400000L)));
		job.setJobCycle("0");
		job.setPlace("人民路100号");
		job.setLongitude("120.58");
		job.setLatitude("31.3");
		job.setLocation("江苏省_苏州市");
		job.setContacts("王经理");
		job.setContacts_phone("13812345678");
		job.setDescription("站店介绍商品");
		job.setJobToken(UUID.randomUUID().toString());
		job.setIsResume("1");
		job.setInterviewPlace("人民路100号三楼");
		job.setInterviewTime(Util.dateToString(new Date()) + " 23:59");
		PublishPartTimeJobRequest request = new PublishPartTimeJobRequest();
		request.setUser(user);
		request.setJob(job);
		request.setSelectedWelfare(welfare);
		TestSupport.send(request);
		return jobs(user.getUserId()).getJSONObject(0);
	}

	/** A student of the students' app who wants this type of job. */
	static JSONObject student(String name, String partJobIds) throws Exception {
		return StandIn.call("student", new JSONObject().put("reallyName", name).put("partJobIds", partJobIds)
				.put("headPic", "h" + name + ".png"));
	}

	/** The operators' review of the job. */
	static void review(JSONObject job, boolean pass) throws Exception {
		job.put("status", StandIn.call("review", new JSONObject().put("jobId", job.getString("jobId"))
				.put("pass", pass)).getString("status"));
	}

	static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the screen starts the next one, and returns its intent. The started screens
	 * are kept for the whole app, so the ones before must have been taken (forget).
	 */
	static Intent awaitNext(final Activity activity) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return next(activity);
	}

	/** Forgets the screens started so far. */
	static void forget(Activity activity) {
		while (next(activity) != null) {
		}
	}
}
