package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.Intent;

import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetPayPersonListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetSalaryListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PaySalaryRequest;
import com.prinovik.standin.StandIn;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * What the salary tests share: a user's job with hired students, screens started with an extra,
 * the stand-in's pay lines of a job.
 */
class SalarySupport {

	/** Logs a new user in and gives it a recruiting job with the named students hired; the jobId. */
	static String hiredJob(String phone, String... names) throws Exception {
		String userId = TestSupport.login(phone).getUserId();
		String jobId = StandIn.call("salaryJob", new JSONObject().put("userId", userId).put("title", "超市理货员")
				.put("salery", "100").put("saleryType", "0").put("sextype", "-1")
				.put("validfromdate", "2026-07-01").put("validtodate", "2026-07-10").put("remark", "整理货架"))
				.getString("jobId");
		for (String name : names) {
			String studentId = StandIn.call("student", new JSONObject().put("reallyName", name))
					.getString("userId");
			StandIn.call("apply", new JSONObject().put("jobId", jobId).put("studentId", studentId)
					.put("status", "1"));
		}
		return jobId;
	}

	/** The user's first salary row of the tab: "0" to pay, "1" paid. */
	static Salary salary(String filterType) throws Exception {
		GetSalaryListRequest request = new GetSalaryListRequest();
		request.setUser(MyApplication.getInstance().getCurrentUser());
		request.setFilterType(filterType);
		return TestSupport.send(request).getSalaryList().get(0);
	}

	/** Pays every student still to pay on the salary, each the amount, by the platform. */
	static void payAll(Salary salary, String price) throws Exception {
		GetPayPersonListRequest persons = new GetPayPersonListRequest();
		persons.setUser(MyApplication.getInstance().getCurrentUser());
		persons.setSalary(salary);
		persons.setFilterType("0");
		List<Student> students = TestSupport.send(persons).getListStudents();
		for (Student student : students) {
			student.setSalaryPrice(price);
		}
		PaySalaryRequest pay = new PaySalaryRequest();
		pay.setUser(MyApplication.getInstance().getCurrentUser());
		pay.setStudents(students);
		pay.setTotalPrice(String.valueOf(Double.parseDouble(price) * students.size()));
		pay.setPayFlag("2");
		pay.setBaseUrl(HttpRequest.BUSINESS_URL);
		TestSupport.send(pay);
	}

	static <T extends Activity> T start(Class<T> screen, String key, Serializable extra) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, extra)).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen, Intent started) {
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** The stand-in's pay lines, orders and comments of the job. */
	static JSONObject lines(String jobId) throws Exception {
		return StandIn.call("salaryLines", new JSONObject().put("jobId", jobId));
	}
}
