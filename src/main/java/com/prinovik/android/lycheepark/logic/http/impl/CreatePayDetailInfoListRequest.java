/*
 * Asks the server for the pay detail records that link the given student ID string to one job, for
 * the logged-in user. The constructor takes the student and job IDs. createRequestBody adds the
 * current user from MyApplication and encrypts the body. parseResponse fills the list that
 * getSalaries returns, each record holding only a user ID and a pay detail ID.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.bean.PayDetailInfo;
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
 * 获取学生对应的报酬信息列表
 * 
 * @ClassName CreatePayDetailInfoListRequest
 */
public class CreatePayDetailInfoListRequest extends HttpRequest {

	private List<PayDetailInfo> salaries;
	private String cUIDS = "";// 学生的id
	private String jobId = "";// 岗位id

	public CreatePayDetailInfoListRequest(String cuids, String jobId) {
		super();
		this.cUIDS = cuids;
		this.jobId = jobId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "BContinueSalary");
		User user = MyApplication.getInstance().getCurrentUser();
		// With no current user the buserId key is left out of the body rather than failing.
		if (user != null) {
			json.put("buserId", user.getUserId());
		}
		json.put("cuserId", cUIDS);
		json.put("jobId", jobId);
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode == 0) {
			if (json.has("ReturnValue")) {
				JSONArray array = json.getJSONArray("ReturnValue");
				// salaries stays null until a reply with code 0 and a ReturnValue array arrives.
				// An empty array yields an empty list, and each new parse replaces the previous
				// list.
				salaries = new ArrayList<PayDetailInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					PayDetailInfo salary = new PayDetailInfo();
					salary.userId = jobj.getString("userId");
					salary.pDetailId = jobj.getString("pDetailId");
					salaries.add(salary);
				}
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

	public List<PayDetailInfo> getSalaries() {
		return salaries;
	}

}
