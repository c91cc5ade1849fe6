/*
 * Tells the server to hire one applicant for a job. createRequestBody sends the user's id as
 * buserId, the student's id as userId and the student's hire job id as jobId, AES-encrypted;
 * parseResponse only records the result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录用申请人员
 */
public class HireApplyPersonRequest extends HttpRequest{
	
	private User user;
	/**
	 * Both user and student must be set before createRequestBody. The student object is returned
	 * as-is by getStudent.
	 */
	private Student student;
	
	public HireApplyPersonRequest() {
		super();
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "createHireStudentjob");
		jsonObject.put("buserId", user.getUserId());
		jsonObject.put("userId", student.getId());
		jsonObject.put("jobId", student.getHireJobId());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());
		
	}
	
	
	@Override
	public void parseResponse() throws JSONException {
		
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		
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
	
	public void setStudent(Student student) {
		this.student = student;
	}
	public Student getStudent() {
		return student;
	}
}
