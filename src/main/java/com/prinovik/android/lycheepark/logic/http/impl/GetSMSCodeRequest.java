/*
 * Builds the encrypted request that asks the server to text a verification code to a phone, and
 * keeps the server's error text when it refuses. setPhone and setTypeId must run before
 * createRequestBody; a field left null makes org.json drop that key from the body.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.RequestKey;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码 typeId 0:注册 1:修改手机号 5:找回密码
 */
public class GetSMSCodeRequest extends HttpRequest {

	private String phone;
	private String typeId;
	private String errorMsg = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "getValidCode");
		json.put(RequestKey.REGISTER_PHONE, phone);
		json.put(RequestKey.TYPE_ID, typeId);
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		// errorMsg keeps its initial empty string on success, or when a failed reply carries no
		// ReturnValue.
		if (resultCode != 0) {
			if (json.has("ReturnValue")) {
				errorMsg = json.getString("ReturnValue");
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
