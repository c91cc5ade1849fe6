/*
 * Sends every field of an existing job, identified by its jobId, so the server can store the
 * edited version. The User from setUser supplies the userId, the Job from setJob supplies the
 * other fields, and setSelectedWelfare supplies the jobremarks value. All of these must be set
 * before createRequestBody, which AES-encrypts the JSON into requestParas. parseResponse stores
 * the result code and, only on failure, the ReturnValue text for getResultMsg.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishEditPartTimeJobRequest extends HttpRequest {
	private User user;
	private String resultMsg;
	/**职位发布时间信息*/
	private Job job;
	private String selectedWelfare;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "setPartJobInfo");
		jo.put("userId", user.getUserId());
		// Unlike PublishPartTimeJobRequest, this body carries jobId and jobTime; with org.json, a
		// null value passed to put removes that key instead of sending null.
		jo.put("jobId", job.getJobId());
		jo.put("sextype", job.getSexType());
		jo.put("jobType", job.getIntention());
		jo.put("keydesc", job.getTeacherContent());
		jo.put("salery", job.getSalary());
		jo.put("saleryType", job.getSalaryType());
		jo.put("settlement", job.getPayType());
		jo.put("personCount", job.getPersonNum());
		jo.put("validfromdate", job.getStartTime());
		jo.put("validtodate", job.getEndTime());
		jo.put("address", job.getPlace());
		jo.put("longitude", job.getLongitude());
		jo.put("latitude", job.getLatitude());
		jo.put("contacter", job.getContacts());
		jo.put("telphone",job.getContacts_phone());
		jo.put("remark", job.getDescription());
		jo.put("title", job.getTopic());
		jo.put("jobTime", job.getWorkTime());
		jo.put("jobToken", job.getJobToken());
		jo.put("location", job.getLocation());
		jo.put("settlementMemo", job.getPayDate());
		jo.put("resumeaddress", job.getInterviewPlace());
		jo.put("resumedatetime", job.getInterviewTime());
		jo.put("jobremarks", selectedWelfare);
		jo.put("isresume", job.getIsResume());
		jo.put("jobcycle", job.getJobCycle());
		LogX.i("test_send", jo.toString());
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		// A zero result leaves resultMsg as it was, so the result code has to be checked before
		// the message is read.
		if(this.resultCode!=0){
			if(jo.has("ReturnValue")){
				resultMsg = jo.getString("ReturnValue");
			}
		}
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

	public void setJob(Job job) {
		this.job = job;
	}

	public void setSelectedWelfare(String selectedWelfare) {
		this.selectedWelfare = selectedWelfare;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
