/*
 * Fetches a score breakdown for one user: a total score plus five numbered scores. Which JSON keys
 * fill those five depends on typeId. setTypeId must be called before parseResponse, because typeId
 * is compared there and a null value throws NullPointerException. Every score stays null unless
 * resultCode is 0 and ReturnValue is present.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评价详情
 * 
 * 
 */
public class GetGradeDetailRequest extends HttpRequest {

	private String userId;

	private String totalScore;

	private String typeId;

	private String firstScore;

	private String secondScore;

	private String thirdScore;

	private String forthScore;

	private String fifthScore;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMyCommentsDetail");
		rootObject.put("userId", userId);
		// typeId is a String here and is sent as given, unlike the int typeId in
		// GetCommentRequest.
		rootObject.put("typeId", typeId);
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject
						.getJSONArray("ReturnValue");
				// Only the first array element is read; an empty array throws JSONException.
				JSONObject object = array.getJSONObject(0);
				totalScore = object.getString("totalScore");
				// "0" maps saleryOntime, payOntime, jobRight, workTimes and bcoordinate to first
				// through fifth. Any other value, "1" included, maps workAttitude, wrokOntime,
				// allWrokDays, technology and jobRightNess instead.
				if (typeId.equals("0")) {//招聘者评价详情
					firstScore = object.getString("saleryOntime");
					secondScore = object.getString("payOntime");
					thirdScore = object.getString("jobRight");
					forthScore = object.getString("workTimes");
					fifthScore = object.getString("bcoordinate");
				} else {//工作者评价详情
					firstScore = object.getString("workAttitude");
					secondScore = object.getString("wrokOntime");
					thirdScore = object.getString("allWrokDays");
					forthScore = object.getString("technology");
					fifthScore = object.getString("jobRightNess");
				}
			}
		}
	}

	/**
	 * token is inherited and not set by this class.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public String getFirstScore() {
		return firstScore;
	}

	public String getSecondScore() {
		return secondScore;
	}

	public String getThirdScore() {
		return thirdScore;
	}

	public String getForthScore() {
		return forthScore;
	}

	public String getFifthScore() {
		return fifthScore;
	}

}
