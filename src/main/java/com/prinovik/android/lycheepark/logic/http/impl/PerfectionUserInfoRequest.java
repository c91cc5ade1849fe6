/*
 * Submits a company's name and address for the User from setUser and reports the server's outcome.
 * createRequestBody reads the userId, reallyName and address and AES-encrypts the JSON into
 * requestParas. parseResponse sets the result code, and only when that code is non-zero does it
 * store the ReturnValue text that getResultMsg returns.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectionUserInfoRequest extends HttpRequest {
	private User user;
	
	private String resultMsg;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "setBusinessInfo");
		jo.put("userId", user.getUserId());
		jo.put("company",user.getReallyName());//真实姓名标志的是企业的名称
		jo.put("address", user.getAddress());
		LogX.i("test_send", jo.toString());
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		LogX.i("test_send", responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		// On success resultMsg is left untouched, so it stays null unless an earlier failed parse
		// on this same instance set it.
		if(this.resultCode!=0){
			if(jo.has("ReturnValue")){
				resultMsg = jo.getString("ReturnValue");
			}
		}
		
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	/**
	 * 设置被完善的信息用户对象
	 * @param user
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
	public User getUser(){
		return user;
	}

	public String getToken() {
		return token;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
