package com.prinovik.android.lycheepark.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * What the applicants and student tests share: a recruiting job, seeded students and their
 * applications, the stand-in's view of a student, and looking at a screen's views.
 */
class StudentsSupport {

	/** A recruiting job of the user. */
	static Job job(String userId) throws Exception {
		JSONObject row = StandIn.call("salaryJob", new JSONObject().put("userId", userId)
				.put("title", "商场促销").put("jobType", "2").put("salery", "120")
				.put("saleryType", "0").put("sextype", "-1").put("validfromdate", "2026-12-20")
				.put("validtodate", "2026-12-31"));
		Job job = new Job();
		job.setJobId(row.getString("jobId"));
		job.setTopic(row.getString("title"));
		return job;
	}

	/** A student of the students' app. */
	static JSONObject student(String name, String sex, String partJobIds) throws Exception {
		return StandIn.call("student", new JSONObject().put("reallyName", name).put("sex", sex)
				.put("partJobIds", partJobIds).put("schoolName", "苏州大学"));
	}

	/** The student applied to the job and the application is in the status. */
	static Student apply(Job job, JSONObject student, String status, String payStatus)
			throws Exception {
		StandIn.call("apply", new JSONObject().put("jobId", job.getJobId())
				.put("studentId", student.getString("userId")).put("status", status)
				.put("payStatus", payStatus));
		Student bean = new Student();
		bean.setId(student.getString("userId"));
		bean.setReallyName(student.getString("reallyName"));
		bean.setSex(student.getString("sex"));
		bean.setHireJobId(job.getJobId());
		return bean;
	}

	/** The student's application (the students' app's view of it). */
	static JSONObject application(Student student) throws Exception {
		return StandIn.call("student_state", new JSONObject().put("studentId", student.getId()))
				.getJSONArray("applications").getJSONObject(0);
	}

	/** The shown list of the screen with the id (a tab's fragments each have one). */
	static ListView list(View view, int id) {
		View list = find(view, id);
		return list instanceof PullRefreshListView ? ((PullRefreshListView) list)
				.getContentView() : (ListView) list;
	}

	/** The shown view with the id. */
	static View find(View view, int id) {
		if (view instanceof ListView) {
			Shadows.shadowOf((ListView) view).populateItems();
		}
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Pulls the list down past the refresh distance and lets go. */
	static void pull(PullRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 40, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 50, ys[i], 0));
		}
	}

	/** Runs the step with the server out of reach, as without a network, until a new toast shows. */
	static void offline(Runnable step, final String toast) throws Exception {
		String server = System.getProperty("lycheepark.server");
		System.setProperty("lycheepark.server", "http://127.0.0.1:1");
		final int shown = ShadowToast.shownToastCount();
		try {
			step.run();
			TestSupport.await(() -> ShadowToast.shownToastCount() > shown
					&& toast.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("lycheepark.server", server);
		}
	}
}
