/*
 * Fetches the signed-in user's own profile and writes it back into the User object the caller
 * supplied. createRequestBody sends Type getMyInfoDetail with that user's id, AES-encrypted into
 * requestParas. parseResponse copies fields from the first ReturnValue entry onto that same User
 * instance. On a non-zero resultCode, or when ReturnValue is missing, nothing is copied, no
 * message is kept, and the User is left as it was.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录用户信息
 */

public class GetMyUserInfoRequest extends HttpRequest {
	/**
	 * Shared with the caller: parseResponse changes this object in place, so the caller sees the
	 * new profile through its own reference.
	 */
	private User user;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getMyInfoDetail");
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
			if(jsonResponse.has("ReturnValue")) {
				JSONArray jsonUserList = jsonResponse.getJSONArray("ReturnValue");
				// Only the first entry is used; an empty array makes getJSONObject(0) throw
				// JSONException, and so does any of the six keys below being absent.
				JSONObject jsonUser = jsonUserList.getJSONObject(0);
				
				user.setReallyName(jsonUser.getString("reallyName"));
				user.setApproveStatus(jsonUser.getString("approveStatus"));
				user.setAddress(jsonUser.getString("address"));
				user.setContact(jsonUser.getString("contactMobile"));
				user.setUserFlag(jsonUser.getString("buserFlag"));
				user.setNickName(jsonUser.getString("nickName"));
				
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

}
