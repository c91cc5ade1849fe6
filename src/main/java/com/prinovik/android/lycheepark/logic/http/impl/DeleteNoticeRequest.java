/*
 * Deletes one notice for a user and keeps an error message when the server refuses. setUser and
 * setNotification must be called before createRequestBody, which reads the notice type and ID from
 * the Notification; typeId is sent alongside as set by setTypeId. The body is logged, then
 * AES-encrypted into requestParas. parseResponse reads only the result code and error text.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Notification;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除消息
 */
public class DeleteNoticeRequest extends HttpRequest {

	private User user;
	private Notification notification;
	private String typeId;
	private String resultMsg = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "deleteNotice");
		json.put("userId", user.getUserId());
		json.put("noticeType", notification.getNoticeType());
		json.put("noticeId", notification.getNoticeId());
		json.put("typeId", typeId);
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode == 0) {
			json.has("ReturnValue");
		} else {
			if (json.has("ReturnValue")) {
				resultMsg = json.getString("ReturnValue");
			}
			// Checked second, errorDesc replaces any ReturnValue text. For example, a reply with
			// ReturnValue x and errorDesc y leaves resultMsg as y.
			if (json.has("errorDesc")) {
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

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
