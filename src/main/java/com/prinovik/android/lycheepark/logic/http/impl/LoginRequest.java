/*
 * Sends a login request with the phone and password of the User given to setUser, then copies the
 * profile the server returns back into that same User object. createRequestBody needs setUser
 * first, because it reads that User to build the JSON body, which it AES-encrypts into
 * requestParas. parseResponse needs responseContent to hold the reply. It then writes the result
 * code and the token, and either the profile fields or the error text.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.StringUtils;
import com.selmedor.key.Key;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends HttpRequest {
	private User user;
	private List<User> userList;
	private String errorMsg;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "login");
		jo.put("phone", user.getUsername());
		jo.put("passWord", user.getPassword());
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		// The token is replaced only when the reply carries one; otherwise it keeps its earlier
		// value.
		if(jo.has("Token")){
			token = jo.getString("Token");
		}
		if (resultCode == 0) {
			if (jo.has("ReturnValue")) {// 返回的是用户信息
				JSONArray ja = jo.getJSONArray("ReturnValue");
				// Only the first entry of the array is used; an empty array makes getJSONObject
				// throw JSONException.
				JSONObject u = ja.getJSONObject(0);
					user.setApproveStatus(u.getString("approveStatus"));
					user.setAddress(u.getString("address"));
					user.setNickName(u.getString("nickName"));
					String userId = u.getString("userId");
					// A blank userId or score leaves the User's existing value in place, while the
					// other fields are always overwritten, and a missing key throws.
					if (!StringUtils.isEmpty(userId)) {
						user.setUserId(userId);
					}
					String score = u.getString("score");
					if (!StringUtils.isEmpty(score)) {
						user.setScore(score);
					}
					user.setUserFlag(u.getString("buserFlag"));
					user.setContact(u.getString("contactMobile"));
					user.setReallyName(u.getString("reallyName"));
					user.setDescription(u.getString("summary"));
					user.setIsAlipayBaoFlag(u.getString("isAlipayBaoFlag"));
					user.setIsLocalCertification(u.getString("isLocalCertification"));
					user.setUsername(u.getString("userName"));
					
					String pic = u.getString("pic");
					// Example: pic "a.jpg_b.jpg" splits into two names, each prefixed with
					// COMPANY_PIC_URL, so picNum becomes "2"; an empty pic keeps the empty array
					// and picNum "0".
					String[] pics = new String[] {};
					if (!pic.equals("")) {
						pics = pic.split("_");
						for (int p = 0; p < pics.length; p++) {
							pics[p] = COMPANY_PIC_URL + pics[p];
						}
					}
					user.setPics(pics);
					
					user.setPicNum(String.valueOf(pics.length));
				}
			} else {
				if (jo.has("ReturnValue")) {//登陆失败
					errorMsg = jo.getString("ReturnValue");
				}
			}
		
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public User getUser(){
		return user;
	}

	public String getToken() {
		return token;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
