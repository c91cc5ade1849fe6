/*
 * Fetches the students awaiting salary payment for one job. createRequestBody needs setUser,
 * setSalary and setFilterType to be called first; it sends the user id, the salary's job id and
 * the filter as status. On resultCode 0, parseResponse turns each ReturnValue entry into a
 * Student. getListStudents returns null until a successful parse, and an empty list when the
 * server returns no entries.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取某个兼职待支付工资的学生列表
 */
public class GetPayPersonListRequest extends HttpRequest {

	private User user;
	private Salary salary;
	private String filterType;// 0 未支付
	private List<Student> listStudents;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getPayPersonList");
		jsonRequest.put("userId", user.getUserId());
		jsonRequest.put("jobId", salary.getJobId());
		jsonRequest.put("status", filterType);
		LogX.i("test_send", jsonRequest.toString());
		requestParas = AES.encrypt(jsonRequest.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		// Logs the whole parsed reply.
		LogX.i("test_receive", jsonResponse.toString());
		if (resultCode == 0) {
			// A new list for each parse, so parsing again does not add to an older result; it
			// stays null when resultCode is not 0.
			listStudents = new ArrayList<Student>();
			JSONArray jsonStudentArray = jsonResponse.getJSONArray("ReturnValue");
			for (int i = 0; i < jsonStudentArray.length(); i++) {
				// Every key read below is required. One missing field throws JSONException, and
				// HttpUtil then reports a parse error with the list only partly filled.
				JSONObject jsonStudentObject = jsonStudentArray.getJSONObject(i);
				Student student = new Student();
				student.setId(jsonStudentObject.getString("userId"));
				student.setReallyName(jsonStudentObject.getString("reallyName"));
				// headPic is a file name, which is turned into a full URL under HEADER_PIC_URL.
				student.setHeadPic(HEADER_PIC_URL + jsonStudentObject.getString("headPic"));
				student.setSalaryPayId(jsonStudentObject.getString("PDetailId"));
				student.setPaymentId(jsonStudentObject.getString("paymentId"));
				student.setHireJobId(jsonStudentObject.getString("jobId"));
				// The key is spelled exactly as the server sends it, saleryPrice.
				student.setSalaryPrice(jsonStudentObject.getString("saleryPrice"));
				listStudents.add(student);
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setSalary(Salary salary) {
		this.salary = salary;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public List<Student> getListStudents() {
		return listStudents;
	}
}
