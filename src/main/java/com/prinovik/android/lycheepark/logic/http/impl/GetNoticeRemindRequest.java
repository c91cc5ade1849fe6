/*
 * Fetches the unread-notice counters for reminders and reduces them to three integers.
 * createRequestBody sends Type getNotice with a plain user id string, encrypted into requestParas.
 * parseResponse reads only the first NoticeList entry, and only on resultCode 0. The counters stay
 * 0 when the reply fails or has no NoticeList, and no error text is kept.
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
 * 获取通知提醒请求
 */

public class GetNoticeRemindRequest extends HttpRequest {
	private String userId;
	/**
	 * All three counters default to 0 and change only on a successful parse.
	 */
	private int noticeTotalNum;
	private int sysnoticeNum;
	private int jobnoticeNum;
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getNotice");
		jsonRequest.put("userId", userId);
		LogX.i("test_send", jsonRequest.toString());
		
		Key key = new Key();
    	requestParas = AES.encrypt(jsonRequest.toString(),key.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		
		if (resultCode == 0) {
			if (jsonResponse.has("NoticeList")) {
				JSONArray jsonNoticeList = jsonResponse.getJSONArray("NoticeList");
				JSONObject jsonNotice = jsonNoticeList.getJSONObject(0);				
				
				String sysnotice = jsonNotice.getString("notice");
				String jobNotice = jsonNotice.getString("sysnotice");
				String employmentNotice = jsonNotice.getString("EmploymentNotice");
				
				// Each counter arrives as a string; a non-numeric one throws NumberFormatException
				// and leaves all three fields unchanged.
				int notice = Integer.parseInt(sysnotice);
				int jobNoticeNum = Integer.parseInt(jobNotice);
				int employmentNoticeNum = Integer.parseInt(employmentNotice);
				
				// Example: notice 2, sysnotice 3 and EmploymentNotice 1 give sysnoticeNum 5,
				// jobnoticeNum 1 and noticeTotalNum 6.
				sysnoticeNum= notice+jobNoticeNum;//通知
				jobnoticeNum = employmentNoticeNum;//录取通知书
				
				noticeTotalNum = sysnoticeNum+jobnoticeNum;//通知提醒总数
			}
		}
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNoticeTotalNum() {
		return noticeTotalNum;
	}

	public int getSysnoticeNum() {
		return sysnoticeNum;
	}

	public int getJobnoticeNum() {
		return jobnoticeNum;
	}

}
