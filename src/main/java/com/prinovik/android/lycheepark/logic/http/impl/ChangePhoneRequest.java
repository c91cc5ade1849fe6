/*
 * Sends a change of account phone number and reads back the outcome. The constructor fixes all
 * four values. createRequestBody serializes them to JSON and AES-encrypts the text into the
 * inherited requestParas. parseResponse later reads the inherited responseContent into resultCode
 * and errorString.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneRequest extends HttpRequest {

	private String userId;
	private String userPhone;
	private String oldUserPhone;
	private String code;
	private String errorString = "";

	public ChangePhoneRequest(String userId, String userPhone,
			String oldUserPhone, String code) {
		super();
		this.userId = userId;
		this.code = code;
		this.userPhone = userPhone;
		this.oldUserPhone = oldUserPhone;
	}

	public String getPhone() {
		return userPhone;
	}

	public String getErrotString() {
		return errorString;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "changeAccount");
		json.put("userId", userId);
		// The new phone goes under userName and the old one under oldUserName.
		json.put("userName", userPhone);
		json.put("oldUserName", oldUserPhone);
		json.put("code", code);
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		resultCode = Integer.valueOf(json.getString("resultCode"));
		// ReturnValue is copied whatever the result code; without it, errorString keeps its empty
		// default.
		if (json.has("ReturnValue")) {
			errorString = json.getString("ReturnValue");
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.1:9011/business.ashx";
	}
}
