/*
 * Loads one page of the user's own jobs, filtered by status, and provides the JSON-to-Job mapping
 * that GetRecruitmentDetailRequest also uses. createRequestBody needs setUser first; status, page
 * index and page size default to "0", 1 and 100. On resultCode 0 every ReturnValue entry becomes a
 * Job in jobList. Otherwise resultMsg takes the server's message, with errorDesc preferred over
 * ReturnValue.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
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
 * 获取我发布的职位列表(按状态: -2 待审核 0 招聘中 -1 已结束)
 */
public class GetRecruitmentListRequest extends HttpRequest {

	private User user;
	/**
	 * Sent as the status filter; the class comment lists its values.
	 */
	private String status = "0";
	private int pageIndex = 1;
	private int pageSize = 100;
	private List<Job> jobList;
	private String selectedWelfare = "";
	private String resultMsg = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "getMyJobList");
		json.put("userId", user.getUserId());
		json.put("status", status);
		// Page index and size are sent as strings, for example "1" and "100".
		json.put("pageIndex", String.valueOf(pageIndex));
		json.put("pageSize", String.valueOf(pageSize));
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode == 0) {
			// Created only on success, so getJobList stays null after a failed reply, and an empty
			// array gives an empty list.
			jobList = new ArrayList<Job>();
			JSONArray array = json.getJSONArray("ReturnValue");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				jobList.add(parseJob(object));
				selectedWelfare = object.optString("jobremarks");
			}
		} else {
			// errorDesc is checked last, so it wins when both are present.
			if (json.has("ReturnValue")) {
				resultMsg = json.getString("ReturnValue");
			}
			if (json.has("errorDesc")) {
				resultMsg = json.getString("errorDesc");
			}
		}
	}

	/**
	 * 职位的字段与发布时上传的字段同名
	 */
	static Job parseJob(JSONObject object) throws JSONException {
		// Fields read with getString (jobId, status, title, jobType, salery, saleryType, sextype,
		// validfromdate, validtodate) are required and throw JSONException when missing. Fields
		// read with optString default to an empty string or the given fallback.
		Job job = new Job();
		job.setJobId(object.getString("jobId"));
		job.setStatus(object.getString("status"));
		job.setTopic(object.getString("title"));
		// jobType sets both the intention and the part-job id, and partJobName sets both names
		// below.
		job.setIntention(object.getString("jobType"));
		job.setPartJobId(object.getString("jobType"));
		job.setIntentionName(object.optString("partJobName"));
		job.setPartJobName(object.optString("partJobName"));
		job.setTeacherContent(object.optString("keydesc"));
		job.setSalary(object.getString("salery"));
		job.setSalaryType(object.getString("saleryType"));
		job.setSalaryMemo(object.optString("salaryMemo"));
		job.setPayType(object.optString("settlement"));
		job.setPayDate(object.optString("settlementMemo"));
		job.setPersonNum(object.optString("personCount"));
		job.setSexType(object.getString("sextype"));
		job.setStartTime(object.getString("validfromdate"));
		job.setEndTime(object.getString("validtodate"));
		job.setWorkTime(object.optString("jobTime"));
		job.setPlace(object.optString("address"));
		job.setLocation(object.optString("location"));
		// Coordinates default to "0" instead of an empty string when they are absent.
		job.setLongitude(object.optString("longitude", "0"));
		job.setLatitude(object.optString("latitude", "0"));
		job.setContacts(object.optString("contacter"));
		job.setContacts_phone(object.optString("telphone"));
		job.setDescription(object.optString("remark"));
		job.setIsResume(object.optString("isresume", "0"));
		job.setInterviewPlace(object.optString("resumeaddress"));
		job.setInterviewTime(object.optString("resumedatetime"));
		job.setJobCycle(object.optString("jobcycle"));
		// The apply, hire and browse counts default to "0" when they are absent.
		job.setApplyCount(object.optString("applyCount", "0"));
		job.setHireCount(object.optString("hireCount", "0"));
		job.setBrowseNum(object.optString("hitsCount", "0"));
		job.setCreateDate(object.optString("createDate"));
		return job;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 当resultCode==0时，可以调用这个方法获取列表
	 */
	public List<Job> getJobList() {
		return jobList;
	}

	public String getSelectedWelfare() {
		return selectedWelfare;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
