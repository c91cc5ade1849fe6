/*
 * Asks the server to change the password of the User set by setUser, sending its userId with the
 * old and new values from setOldPwd and setNewPwd. All three setters must run before
 * createRequestBody, which AES-encrypts the JSON into requestParas, and parseResponse keeps only
 * the numeric result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordRequest extends HttpRequest {
	private User user;
	private String oldPwd;
	private String newPwd;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "setAccountPassWord");
		jo.put("userId", user.getUserId());
		jo.put("oldKey", oldPwd);
		jo.put("newKey", newPwd);
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());	
	}

	@Override
	public void parseResponse() throws JSONException {
			JSONObject jo = new JSONObject(responseContent);
			// A resultCode that is not an integer string makes Integer.valueOf throw
			// NumberFormatException.
			this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

}
