/*
 * Sends the same getNotice operation as the reminder request, but keeps each NoticeList entry's
 * counters as strings in Notification objects. The caller sets the user, and createRequestBody
 * encrypts Type and userId into requestParas. parseResponse fills notificationList on resultCode
 * 0, or resultMsg on failure with errorDesc preferred. No sums are computed, so callers read the
 * separate counts from each entry.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Notification;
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
 * 获取通知请求
 */

public class GetNoticeRequest extends HttpRequest{
	private User user;
	/**
	 * Stays null unless a success reply contains NoticeList; it is an empty list when that array
	 * is empty.
	 */
	private List<Notification> notificationList = null;
	private String resultMsg = "";
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getNotice");
		jsonRequest.put("userId", user.getUserId());
		LogX.i("test_send", jsonRequest.toString());
		
		Key key = new Key();
    	requestParas = AES.encrypt(jsonRequest.toString(),key.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		
		if (resultCode == 0) {
			if(jsonResponse.has("NoticeList")) {
				JSONArray jsonNoticeList = jsonResponse.getJSONArray("NoticeList");
				JSONObject jsonNoticeInfo;	
				notificationList = new ArrayList<Notification>();
				Notification notification;
				// One Notification per array entry; any of the five keys missing in an entry
				// throws JSONException and stops parsing.
				for(int i=0;i<jsonNoticeList.length();i++){
					jsonNoticeInfo = jsonNoticeList.getJSONObject(i);
					notification = new Notification();
					
					notification.setEvaluationNotice(jsonNoticeInfo.getString("EvaluationNotice"));//待评价录取计数
					notification.setNoPaymentNotice(jsonNoticeInfo.getString("NoPaymentNotice"));//未支付酬劳计数
					notification.setNotice(jsonNoticeInfo.getString("notice"));
					notification.setJobnotice(jsonNoticeInfo.getString("jobnotice"));
					notification.setEmploymentNotice(jsonNoticeInfo.getString("EmploymentNotice"));
					
					notificationList.add(notification);
				}
			}
			
		}else{
			if(jsonResponse.has("ReturnValue")){
				resultMsg = jsonResponse.getString("ReturnValue");
			}
			if(jsonResponse.has("errorDesc")){
				resultMsg = jsonResponse.getString("errorDesc");
			}
		}
	}

	public String getToken() {
		return token;
	}
	
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Notification> getNotificationList() {
		return notificationList;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
