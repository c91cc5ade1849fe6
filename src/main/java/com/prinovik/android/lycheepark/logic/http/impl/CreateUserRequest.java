/*
 * Registers a new account from a phone number, password, validation code and optional invitation
 * code, and keeps the server's error text on failure. setUser must be called before
 * createRequestBody, which takes both the phone (from the username) and the password from that
 * User. The JSON is AES-encrypted into requestParas.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserRequest extends HttpRequest {

	private User user;
	private String validateCode;
	private String errorMsg = "";
	/**
	 * Defaults to an empty string, so the inviteCode key is sent even when setInviteCode is never
	 * called.
	 */
	private String inviteCode = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "setAccount");
		json.put("phone", user.getUsername());
		json.put("passWord", user.getPassword());
		json.put("validCode", validateCode);
		json.put("inviteCode", inviteCode);
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		// errorMsg is filled only on a non-zero code; on success it keeps its empty default.
		if (resultCode != 0) {
			if (json.has("ReturnValue")) {
				errorMsg = json.getString("ReturnValue");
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

	public User getUser() {
		return user;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

}
