/*
 * Sends a user's rating of a hired student and, on success, refreshes that user's profile from the
 * reply. setUser and setStudent must be called before createRequestBody, which dereferences both;
 * the rating strings may be left unset. The body is logged in plain text, then AES-encrypted into
 * requestParas. parseResponse writes straight into the same User object that was passed to
 * setUser, so the caller sees the new values without a getter.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价学生
 */
public class CommentStudentRequest extends HttpRequest {

	private User user;
	private Student student;
	private String workAttitude;
	private String wrokOntime;
	private String allWrokDays;
	private String technology;
	private String jobRightNess;
	private String remark;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "addCommnets");
		json.put("userId", user.getUserId());
		json.put("stuId", student.getId());
		json.put("jobId", student.getHireJobId());
		json.put("workAttitude", workAttitude);
		json.put("wrokOntime", wrokOntime);
		json.put("allWrokDays", allWrokDays);
		json.put("technology", technology);
		json.put("jobRightNess", jobRightNess);
		json.put("remark", remark);
		json.put("PDetailId", student.getSalaryPayId());
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		// Only a result code of 0 touches the User; any other code leaves it as it was.
		if (resultCode == 0) {
			if (json.has("ReturnValue")) {
				JSONArray jsona = json.getJSONArray("ReturnValue");
				// Only the first array element is read; an empty array makes getJSONObject(0)
				// throw JSONException before any User field changes.
				JSONObject js = jsona.getJSONObject(0);
				// Each getString throws JSONException if its key is missing, so a partial reply
				// can leave the User with some fields updated and others not.
				user.setReallyName(js.getString("reallyName"));
				user.setAddress(js.getString("address"));
				user.setContact(js.getString("contactMobile"));
				user.setUserFlag(js.getString("buserFlag"));
			}
		}
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.1:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setWorkAttitude(String workAttitude) {
		this.workAttitude = workAttitude;
	}

	public void setWrokOntime(String wrokOntime) {
		this.wrokOntime = wrokOntime;
	}

	public void setAllWrokDays(String allWrokDays) {
		this.allWrokDays = allWrokDays;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public void setJobRightNess(String jobRightNess) {
		this.jobRightNess = jobRightNess;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
