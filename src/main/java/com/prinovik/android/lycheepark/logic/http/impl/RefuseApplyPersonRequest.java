/*
 * Declines a student's application to a job. It sends the company's userId, the student's id, the
 * job id stored on the Student as its hire job id, and the refusal reason id and text from
 * setRefId and setRefName. createRequestBody logs this JSON and then AES-encrypts it into
 * requestParas; parseResponse records only the result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseApplyPersonRequest extends HttpRequest {
	private User user;
	private Student student;
	private String refId;
	private String refName;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "declineJobToStu");
		jo.put("userId", user.getUserId());//当前企业id
		jo.put("jobUserId", student.getId());//当前申请职位的学生id
		// The job id comes from the Student rather than from a separate Job, so the Student passed
		// to setStudent must already carry the job it applied for.
		jo.put("jobId",student.getHireJobId());//职位id
		jo.put("refusedId", refId);//拒绝原因id
		jo.put("reason", refName);//拒绝原因描述
		LogX.i("test_send", jo.toString());
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
			JSONObject jo = new JSONObject(responseContent);
			this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
			if(resultCode==0){
				jo.has("ReturnValue");
			}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}
}
