/*
 * Updates one profile field of the User from setUser, chosen by the string given to setTypeId.
 * createRequestBody sends the userId and the typeId, plus the matching User value as content for
 * the types "0" to "3". It then AES-encrypts the JSON into requestParas, and parseResponse reads
 * back only the result code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoRequest extends HttpRequest {
	/**修改的用户信息
	 *    0                  地址
	 *    1                  昵称    
	 *    2                  联系电话
	 *    3                  描述  
	 */
	private User user;
	private String typeId;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "updateBusinessInfo");
		jo.put("userId", user.getUserId());
		jo.put("typeId", typeId);
		// typeId must be set before this runs, since a null makes equals throw; any value other
		// than "0" to "3" sends no content key at all.
		if(typeId.equals("0")){
			jo.put("content", user.getAddress());
		}else if(typeId.equals("1")){
			jo.put("content", user.getNickName());
		}else if(typeId.equals("2")){
			jo.put("content", user.getContact());
		}else if(typeId.equals("3")){
			jo.put("content", user.getDescription());
		}
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());	
	}

	@Override
	public void parseResponse() throws JSONException {
			JSONObject jo = new JSONObject(responseContent);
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

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
