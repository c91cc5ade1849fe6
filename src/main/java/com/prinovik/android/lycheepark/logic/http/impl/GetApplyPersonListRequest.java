/*
 * Builds an AES-encrypted getApplyByJobId query for one job's applicants and turns the JSON reply
 * into Student objects plus four counters. The caller must call setUser and setJob before
 * createRequestBody, because both are dereferenced there without a null check; setStatus is
 * optional. parseResponse reads the inherited responseContent and fills the fields that the
 * getters return. The counters default to "0". students stays null unless the reply has resultCode
 * 0 and a ReturnValue array.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.TimeUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取申请某个工作的求职者列表request
 * 
 */
public class GetApplyPersonListRequest extends HttpRequest {

	private User user = null;

	private Job job = null;

	/**
	 * Sent unchanged as the "status" filter; it is "0" unless setStatus replaces it.
	 */
	private String status = "0";

	private List<Student> students = null;

	/**
	 * This and the three counters below keep "0" until a reply with resultCode 0 or 2 overwrites
	 * all four.
	 */
	private String applyCount = "0";

	private String agreeCount = "0";

	private String refusalCount = "0";
	
	private String confirmCount = "0";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getApplyByJobId");
		rootObject.put("userId", user.getUserId());
		rootObject.put("jobId", job.getJobId());
		// Coordinates are sent as "0" on every request, whatever the device position.
		rootObject.put("longitude", "0");
		rootObject.put("latitude", "0");
		rootObject.put("status", status);
		LogX.i("test_send", rootObject.toString());
		// The plain JSON is logged first; then AES.encrypt, using the key from Key, turns it into
		// requestParas, the inherited payload field.
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// resultCode comes as a string, so a non-numeric value throws NumberFormatException rather
		// than JSONException.
		setResultCode(Integer
				.valueOf(rootObject.getString("resultCode")));
		if (resultCode == 0) {
			applyCount = rootObject.getString("applyCount");
			agreeCount = rootObject.getString("agreeCount");
			refusalCount = rootObject.getString("refusalCount");
			confirmCount = rootObject.getString("confirmCount");
			// With resultCode 0 but no ReturnValue key, students is left untouched, so callers
			// must still check it for null.
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject
						.getJSONArray("ReturnValue");
				students = new ArrayList<Student>();
				JSONObject object = null;
				Student student = null;
				String createDate = "";
				String operateDate = "";
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					student = new Student();
					student.setId(object.getString("jobUserId"));
					student.setReallyName(object
							.getString("reallyName"));
					student.setHeadPic(object.getString("headPic"));
					student.setSex(object.getString("sex"));
					// A missing key becomes 未填写 ("not filled in"), a value of "0" becomes 保密
					// ("kept private"), and anything else is copied; weight below uses the same
					// rule.
					if (object.has("height")) {
						if (object.getString("height").equals("0")) {
							student.setHeight("保密");
						} else {
							student.setHeight(object
									.getString("height"));
						}
					} else {
						student.setHeight("未填写");
					}

					if (object.has("weight")) {
						if (object.getString("weight").equals("0")) {
							student.setWeight("保密");
						} else {
							student.setWeight(object
									.getString("weight"));
						}
					} else {
						student.setWeight("未填写");
					}

					student.setHireJobId(object.getString("jobId"));
					List<PartTimeJob> jobList = new ArrayList<PartTimeJob>();
					// jobName arrives either as an empty string or as an array, so the string test
					// must come before getJSONArray. An empty value gives the student an empty but
					// non-null jobList.
					if (!object.getString("jobName").equals("")) {
						JSONArray jsonArray = object.getJSONArray("jobName");
						for (int j = 0; j < jsonArray.length(); j++) {
							PartTimeJob job = new PartTimeJob();
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							job.setPartJobName(jsonObject
									.getString("partJobName"));
							job.setPartJobId(jsonObject.getString("partJobId"));
							jobList.add(job);
						}
					}
					student.setJobList(jobList);

					createDate = object.getString("createDate");
					// The raw value must parse as a long timestamp, or Long.valueOf throws. It is
					// replaced by descriptive text, and that text is reused in distance below.
					createDate = TimeUtil
							.getDescriptionTimeFromTimestamp(Long
									.valueOf(createDate));// 转换过的创建时间
					student.setCreateDate(createDate);

					// 未处理的申请没有操作时间
					if (!"".equals(object.getString("operateDate"))) {
						// Applications with an empty operateDate leave the Student's operate date
						// unset.
						operateDate = object.getString("operateDate");
						student.setOperateDate(TimeUtil.getDateTime(operateDate));
					}

					String distance = object.getString("distance");
					// Packs two values into one string: distance "3.2" gives "3.2km|" followed by
					// the converted create time, so the reader must split on "|".
					distance += "km" + "|" + createDate;
					student.setDistance(distance);
					student.setScore(object.getString("score"));
					student.setSchool(object
							.getString("schoolName"));
					student.setApproveStatus(object
							.getString("ApproveStatus"));
					student.setDescription(object
							.getString("description"));
					String phoneStatus = object
							.getString("phoneStatus");
					student.setPhoneStatus(phoneStatus);
					student.setTelephone(object
							.getString("telphone"));
					student.setSalaryPayId(object
							.getString("PDetailId"));
					student.setPayStatus(object
							.getString("payStatus"));
					students.add(student);
				}
			}
		} else if (resultCode == 2) {
			// A resultCode of 2 carries only the four counters. students is not rebuilt, so it
			// keeps its earlier value.
			applyCount = rootObject.getString("applyCount");
			agreeCount = rootObject.getString("agreeCount");
			refusalCount = rootObject.getString("refusalCount");
			confirmCount = rootObject.getString("confirmCount");
		}
	}

	/**
	 * token is inherited and never assigned in this class.
	 */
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

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 当resultCode==0时，可以调用这个方法获取列表
	 */
	public List<Student> getStudents() {
		return students;
	}

	public String getApplyCount() {
		return applyCount;
	}

	public String getAgreeCount() {
		return agreeCount;
	}

	public String getRefusalCount() {
		return refusalCount;
	}

	public String getConfirmCount() {
		return confirmCount;
	}
}
