/*
 * Loads one job's details. createRequestBody sends the user id and the id of the Job passed to
 * setJob. On resultCode 0, parseResponse replaces that Job with a new one built by
 * GetRecruitmentListRequest.parseJob from the first ReturnValue entry, and adds jobremarks and any
 * applicant list. On any other code it stores the server's message in resultMsg. The Job passed in
 * is not updated, so callers read getJob after the call.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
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
 * 获取职位详情
 */
public class GetRecruitmentDetailRequest extends HttpRequest {

	private User user;
	private Job job;
	private String selectedWelfare = "";
	private String resultMsg = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "getJobDetail");
		json.put("userId", user.getUserId());
		json.put("jobId", job.getJobId());
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode == 0) {
			// Cleared first, so an empty ReturnValue array yields a null job instead of the Job
			// passed in.
			job = null;
			JSONArray array = json.getJSONArray("ReturnValue");
			if (array.length() > 0) {
				JSONObject object = array.getJSONObject(0);
				job = GetRecruitmentListRequest.parseJob(object);
				// optString gives an empty string when jobremarks is missing.
				selectedWelfare = object.optString("jobremarks");
				// 报名或录用的学生头像
				if (object.has("applyUsers")) {
					// Built only when applyUsers is present; otherwise setApplyUsers is not
					// called.
					List<Student> students = new ArrayList<Student>();
					JSONArray users = object.getJSONArray("applyUsers");
					for (int i = 0; i < users.length(); i++) {
						Student student = new Student();
						// Each entry must have userId, reallyName and headPic, or JSONException
						// ends the parse.
						student.setId(users.getJSONObject(i).getString("userId"));
						student.setReallyName(users.getJSONObject(i).getString("reallyName"));
						student.setHeadPic(users.getJSONObject(i).getString("headPic"));
						students.add(student);
					}
					job.setApplyUsers(students);
				}
			}
		} else {
			// When both keys are present, errorDesc is read last and wins; with neither, resultMsg
			// stays empty.
			if (json.has("ReturnValue")) {
				resultMsg = json.getString("ReturnValue");
			}
			if (json.has("errorDesc")) {
				resultMsg = json.getString("errorDesc");
			}
		}
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public Job getJob() {
		return job;
	}

	public String getSelectedWelfare() {
		return selectedWelfare;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
