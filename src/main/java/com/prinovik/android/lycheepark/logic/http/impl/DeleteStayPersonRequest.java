/*
 * Removes a student from the list of people awaiting appointment, giving a reason ID. setUser and
 * setStudent must be called before createRequestBody. The user ID goes under buserId, while the
 * student supplies its own ID under cuserId plus its pay detail ID and hire job ID. The body is
 * logged, then AES-encrypted into requestParas. parseResponse keeps only the result code and any
 * error text.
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

/**
 * 删除待约人 
 */
public class DeleteStayPersonRequest extends HttpRequest{
	
	private User user;
	private Student student;
	private String reasonId;//原因id
	private String resultMsg = "";
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "deletePerson");
		json.put("buserId", user.getUserId());
		json.put("cuserId", student.getId());
		json.put("PDetailId", student.getSalaryPayId());
		json.put("reasonId", reasonId);
		json.put("jobId", student.getHireJobId());
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if(resultCode == 0) {
			json.has("ReturnValue");
		} else {
			if(json.has("ReturnValue")) {
				resultMsg = json.getString("ReturnValue");
			}
			// Checked second, errorDesc overrides ReturnValue when a failed reply has both; with
			// neither, resultMsg stays empty.
			if(json.has("errorDesc")) {
				resultMsg = json.getString("errorDesc");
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

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getResultMsg() {
		return resultMsg;
	}
	
}
