/*
 * Builds the encrypted find-password request from a user's phone and new password plus a
 * validation code, and reads back the result code and any ReturnValue message. Callers must set
 * the user and the code before createRequestBody runs, because it reads user directly.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends HttpRequest {

	private String validateCode;
	private User user;
	private String errorMsg;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("Type", "findPassword");
		root.put("phone", user.getUsername());
		root.put("newPassWord",user.getPassword());
		root.put("validCode", validateCode);
		// The whole JSON body is AES-encrypted with the key from Key before it is stored for
		// sending.
		requestParas=AES.encrypt(root.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo=new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		// Both branches keep ReturnValue when it is present, so errorMsg stays null if the server
		// leaves it out.
		if(resultCode==0){
			if(jo.has("ReturnValue")){
				this.errorMsg=jo.getString("ReturnValue");
			}
		}else{
			if(jo.has("ReturnValue")){
				this.errorMsg=jo.getString("ReturnValue");
			}
			
		}	
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	
    public String getToken() {
		return token;
	}
	public void setUser(User user) {
		this.user = user;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
}
