/*
 * Requests a user's salary records filtered by payment status and maps each returned record into a
 * display-ready Salary bean. setUser and setFilterType must be called before createRequestBody,
 * which reads user.getUserId(), sends the filter as status and encrypts the logged JSON into
 * requestParas. parseResponse fills salaryList on resultCode 0 and resultMsg otherwise, so
 * salaryList stays null after a failed reply and resultMsg stays empty after a successful one.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Salary;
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
 * 获取工资列表, filterType 0 待支付, 1 已支付
 */
public class GetSalaryListRequest extends HttpRequest {

	private User user;
	private String filterType;
	private String resultMsg = "";
	private List<Salary> salaryList;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getSalaryList");
		jsonObject.put("userId", user.getUserId());
		jsonObject.put("status", filterType);
		LogX.i("test_send", jsonObject.toString());
		requestParas = AES.encrypt(jsonObject.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		LogX.i("test_receive", obj.toString());
		if (resultCode == 0) {
			// On success ReturnValue must be present: getJSONArray throws JSONException when it is
			// missing, unlike the optional fields checked with has below.
			JSONArray jsonArray = obj.getJSONArray("ReturnValue");
			salaryList = new ArrayList<Salary>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject subObj = jsonArray.getJSONObject(i);
				Salary bean = new Salary();
				bean.setSalary(subObj.getString("salery"));
				// saleryType "0" means a daily rate; every other value is shown as hourly.
				bean.setSalaryType(subObj.getString("saleryType").equals("0") ? "元/日" : "元/时");
				bean.setStayPayNum(Integer.parseInt(subObj.getString("noPayment")));
				bean.setAlreadyPayNum(Integer.parseInt(subObj.getString("payment")));
				bean.setJobTopic(subObj.getString("title"));
				String validfromdate = "";
				String validtodate = "";
				// Turns the server's yyyy-MM-dd text into yyyy.MM.dd; if either date fails to
				// parse, any side not yet converted stays empty, so the job date can come out as
				// only the dash or with one side missing.
				try {
					validfromdate = TimeUtil.dateToString(TimeUtil.stringToDate(subObj.getString("fromDate")));
					validtodate = TimeUtil.dateToString(TimeUtil.stringToDate(subObj.getString("endDate")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean.setJobDate(validfromdate + "—" + validtodate);
				bean.setJobId(subObj.getString("jobId"));
				bean.setDescription(subObj.getString("remark"));
				// Appends the people unit, so a count of 3 becomes "3人".
				bean.setEmploy(subObj.getString("employ") + "人");
				if (subObj.has("paymentType")) {
					bean.setAlreadyPayType(subObj.getString("paymentType"));
				}
				if (subObj.has("paymentId")) {
					bean.setPaymentId(subObj.getString("paymentId"));
				}
				String sexType = subObj.getString("sextype");
				bean.setSexType(sexType);
				// sextype "0" gives the women-only label; any other value gives the men-only
				// label.
				bean.setJobLimit(sexType.equals("0") ? "(限女)" : "(限男)");
				if (subObj.has("dayHours")) {
					bean.setJobTime(subObj.getString("dayHours"));
				}
				bean.setAlreadyMoney(subObj.getString("moneyCount"));
				salaryList.add(bean);
			}
		} else {
			if (obj.has("ReturnValue")) {
				resultMsg = obj.getString("ReturnValue");
			}
			// errorDesc is read after ReturnValue, so when both are present errorDesc wins.
			if (obj.has("errorDesc")) {
				resultMsg = obj.getString("errorDesc");
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public List<Salary> getSalaryList() {
		return salaryList;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
