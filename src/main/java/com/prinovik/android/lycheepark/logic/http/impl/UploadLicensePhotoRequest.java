/*
 * Sends a createDailyShow record as AES-encrypted JSON to the inherited BUSINESS_URL, built from
 * the four constructor values plus the inherited CONNECTION_STRING, then keeps only the result
 * code. Every field is fixed at construction, so one instance describes one record.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLicensePhotoRequest extends HttpRequest {
	
	private String uid;
	private String sid;
	private String rid;
	private String desc;
	
	
	public UploadLicensePhotoRequest(String uid, String sid, String rid,
			String desc) {
		super();
		this.uid = uid;
		this.sid = sid;
		this.rid = rid;
		this.desc = desc;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "createDailyShow");
		json.put("userId",uid);
		json.put("ShopID",sid);
		json.put("rid",rid);
		json.put("desc",desc);
		json.put("ConnectionString", CONNECTION_STRING);
		requestParas = AES.encrypt(json.toString(),new Key().getPrivateKey());

	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		// The result code arrives as a string and is parsed to an Integer; a non-numeric value
		// throws NumberFormatException.
		resultCode = Integer.valueOf(jo.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BUSINESS_URL;
	}
}
