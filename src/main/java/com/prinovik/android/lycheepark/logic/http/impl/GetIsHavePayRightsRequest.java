/*
 * Asks, through an encrypted request, whether the user passed to setUser has pay rights. setUser
 * must come before createRequestBody, which dereferences the user without a check. result holds
 * the raw ReturnValue text after a reply with resultCode 0, and stays null otherwise.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证招聘者是否有发薪权限
 * 
 */
public class GetIsHavePayRightsRequest extends HttpRequest {

	private User user;

	private String result;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getIsPaoPaoPaid");
		rootObject.put("userId", user.getUserId());
		LogX.i("test", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// Sets the inherited resultCode directly; a non-numeric code throws NumberFormatException.
		resultCode = Integer.valueOf(rootObject
				.getString("resultCode"));
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				// The value is kept as plain text; turning it into a yes or no is left to the
				// caller.
				result = rootObject.getString("ReturnValue");
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public String getResult() {
		return result;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
