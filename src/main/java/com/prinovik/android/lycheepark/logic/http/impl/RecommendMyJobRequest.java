/*
 * Notifies a student about one of the company's jobs. The body carries the userId and reallyName
 * of the User from setUser, the id of the Student from setStudent and the jobId of the Job from
 * setJob. All three setters must run before createRequestBody, which AES-encrypts the JSON into
 * requestParas; parseResponse reads back only the result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMyJobRequest extends HttpRequest {
	private User user;
	private Student student;

	private Job job;//职位发布时间信息

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "createNotice");
		jo.put("userId", user.getUserId());
		jo.put("relatedConUserId", student.getId());
		jo.put("jobId", job.getJobId());
		jo.put("reallyName", user.getReallyName());
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		// Any other keys in the reply are ignored.
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	/**
	 * 设置用户对象
	 * @param user
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setJob(Job job) {
		this.job = job;
	}
}
