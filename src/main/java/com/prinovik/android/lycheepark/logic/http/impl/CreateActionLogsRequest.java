/*
 * Reports an activity event to the server for statistics, tagged with the app version and a fixed
 * platform remark. setmContext must be called before createRequestBody, since the version name is
 * looked up from that Context. setUser is optional. The reply is parsed only for its result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import android.content.Context;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

import system.util.SystemUtil;

/**
 * 活动统计
 * 
 * @ClassName CreateActionLogsRequest
 */
public class CreateActionLogsRequest extends HttpRequest {

	private User user;
	private String actionId;// 活动id
	private Context mContext;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "CreateActionLogs");// api名
		// With a null user or an empty user ID the request carries -1 instead, so events can still
		// be logged without a user.
		String tempUserId = "-1";
		if (user != null && !user.getUserId().equals("")) {
			tempUserId = user.getUserId();
		}
		json.put("userId", tempUserId);
		json.put("actionId", actionId);
		json.put("version", SystemUtil.getAppVersionName(mContext));
		json.put("remark", "B-Android");
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode == 0) {
			// Nothing is stored from a successful reply; callers read only the result code.
			json.has("ReturnValue");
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

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

}
